/*
 * Holds two text views for a title and subtitle row; both start null and are assigned by the code
 * that creates the holder.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextPairViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;

    public TextPairViewHolder(View view) {
        super(view);
    }
}
