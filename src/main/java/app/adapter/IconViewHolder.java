/*
 * Row holder with an icon view and a title view; the constructor leaves both null for its creator
 * to assign.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView titleView;

    public IconViewHolder(View view) {
        super(view);
    }

}
