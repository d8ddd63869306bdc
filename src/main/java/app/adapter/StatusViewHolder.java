/*
 * Holds the title and image of a status row, looked up by id at construction. ItemAdapter mode 2
 * sets the image from each day's progress and disabled state.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.R;

public final class StatusViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView image;

    public StatusViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.title);
        this.image = (ImageView) view.findViewById(R.id.img);
    }
}
