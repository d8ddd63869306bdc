/*
 * Holds a label text and a frame layout for one row; both fields start null and must be assigned
 * by the creating code before binding uses them.
 */
package app.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FrameViewHolder extends RecyclerView.ViewHolder {
    public TextView labelText;
    public FrameLayout frame;

    public FrameViewHolder(View view) {
        super(view);
    }
}
