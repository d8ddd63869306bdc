package app.adapter;

import android.view.View;

import h0.a0_2;

/**
 * Exposes no child views. ItemAdapter mode 2 uses it for type 2 rows and only sets a click
 * listener on it.
 */
public final class PlaceholderViewHolder extends a0_2 {
    public PlaceholderViewHolder(View view) {
        super(view);
    }
}
