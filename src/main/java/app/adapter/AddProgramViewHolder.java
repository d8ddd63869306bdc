/*
 * Wraps the program list's trailing row view without looking up any children, so it exposes only
 * itemView.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The trailing "new program" row of the user's program list. */
public final class AddProgramViewHolder extends RecyclerView.ViewHolder {
    public AddProgramViewHolder(View view) {
        super(view);
    }
}
