/*
 * Row holder with one public title view, left null until its creator assigns it.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public TextHolder(View view) {
        super(view);
    }
}
