package app.adapter;

import android.view.View;

import h0.a0_2;

/**
 * Holds only the item view and exposes no child views to fill.
 */
public final class EmptyViewHolder extends a0_2 {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
