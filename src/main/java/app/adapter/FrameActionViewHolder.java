/*
 * Caches a program row's title and subtitle views. bind copies the ProgramItem's texts into them
 * and attaches new tap and long-press listeners that carry this holder and the callback, so the
 * handlers can tell which row fired.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.TaggedDelegate;
import app.model.ProgramItem;
import ir.vellazo.homeworkout2.R;
import ui.click.MultiClickListener;

/** An open program row of the built-in program lists: title and subtitle; a tap or long press opens it. */
public final class FrameActionViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView subtitle;

    public FrameActionViewHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.title);
        this.subtitle = view.findViewById(R.id.subtitle);
    }

    public void bind(FragmentActivity context, ProgramItem item, TaggedDelegate callback) {
        title.setText(item.title);
        subtitle.setText(item.subTitle);
        // New listeners replace the old ones on every bind, so a recycled row never acts for the
        // item it showed before.
        itemView.setOnClickListener(new MultiClickListener(this, callback, 12));
        itemView.setOnLongClickListener(new ItemLongClickListener(this, callback, 4));
    }
}
