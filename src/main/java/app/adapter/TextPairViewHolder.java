package app.adapter;

import android.view.View;
import android.widget.TextView;

import h0.a0_2;

/**
 * The constructor fills neither text view. The creator must assign both before binding.
 */
public final class TextPairViewHolder extends a0_2 {
    public TextView firstText;
    public TextView secondText;

    public TextPairViewHolder(View view) {
        super(view);
    }
}
