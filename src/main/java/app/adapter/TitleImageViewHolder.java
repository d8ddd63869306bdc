/*
 * Holds a title and image looked up by id at construction. ItemLongClickListener mode 1 casts to
 * it to read the position of the row to remove.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.R;

public final class TitleImageViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView image;

    public TitleImageViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.title);
        this.image = (ImageView) view.findViewById(R.id.img);
    }
}
