/*
 * Wraps the picker's trailing row view and looks up no child views, so only itemView is available.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The trailing "new program" row of the "add to my workout" picker. */
public final class AddEntryViewHolder extends RecyclerView.ViewHolder {
    public AddEntryViewHolder(View view) {
        super(view);
    }
}
