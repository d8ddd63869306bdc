package app.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import h0.a0_2;

/**
 * The constructor fills neither field. The creator must assign them before binding.
 */
public final class FrameViewHolder extends a0_2 {
    public TextView title;
    public FrameLayout frame;

    public FrameViewHolder(View view) {
        super(view);
    }
}
