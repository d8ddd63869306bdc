/*
 * Holds a program row's container, title, subtitle and four icons, all starting null until the
 * creating code sets them. ProgramItemClickListener and ItemLongClickListener mode 0 read its
 * position.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ProgramViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView title;
    public TextView subtitle;

    public ImageView icon1;

    public ImageView icon2;

    public ImageView icon3;

    public ImageView icon4;

    public ProgramViewHolder(View view) {
        super(view);
    }
}
