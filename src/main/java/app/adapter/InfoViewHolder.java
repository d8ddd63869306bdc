package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The constructor fills no field. The creator must assign them before they are read.
 */
public final class InfoViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView image;

    public InfoViewHolder(View view) {
        super(view);
    }
}
