/*
 * Holds a row's title, subtitle and colour-bar views in mutable fields that the constructor leaves
 * null; whoever binds the row must assign them before use.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A program row of the built-in program lists with a level colour bar; the adapter finds its views. */
public final class TitleColorViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public View colorView;

    public TitleColorViewHolder(View view) {
        super(view);
    }
}
