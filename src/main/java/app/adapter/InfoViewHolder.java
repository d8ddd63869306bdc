package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import h0.a0_2;

/**
 * The constructor fills no field. The creator must assign them before they are read.
 */
public final class InfoViewHolder extends a0_2 {
    public TextView title;
    public TextView subtitle;
    public ImageView image;

    public InfoViewHolder(View view) {
        super(view);
    }
}
