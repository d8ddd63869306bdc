/*
 * Holds a title, subtitle and icon for one row, with all fields starting null until the creating
 * code sets them. ItemLongClickListener mode 2 uses its position to index the food list.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class InfoViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public ImageView iconView;

    public InfoViewHolder(View view) {
        super(view);
    }
}
