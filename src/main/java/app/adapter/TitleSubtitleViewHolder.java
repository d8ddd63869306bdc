/*
 * Looks up the program row's title and subtitle views once, at construction, so each bind only
 * sets text; a missing id leaves that field null.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.R;

/** A program row of the user's program list: title and optional subtitle. */
public final class TitleSubtitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView subtitle;

    public TitleSubtitleViewHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.title);
        this.subtitle = view.findViewById(R.id.subtitle);
    }
}
