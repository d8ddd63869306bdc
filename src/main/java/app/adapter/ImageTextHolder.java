/*
 * Row holder with public icon and label views; the adapter finds and assigns both after
 * constructing it.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageTextHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView label;

    public ImageTextHolder(View view) {
        super(view);
    }
}
