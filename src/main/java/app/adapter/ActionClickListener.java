/*
 * Routes a click on one of a detail row's action buttons to an ItemActionListener. The callback is
 * chosen by the mode fixed at construction, and it is passed the row's current adapter position.
 */
package app.adapter;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final DetailViewHolder holder;
    public final ItemActionListener listener;

    public ActionClickListener(DetailViewHolder detailViewHolder, ItemActionListener itemActionListener, int i) {
        this.mode = i;
        this.holder = detailViewHolder;
        this.listener = itemActionListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Mode 0 moves up, 1 moves down, 2 edits, and any other value removes. The position is
        // read at click time rather than bind time, so it stays current after rows shift.
        switch (this.mode) {
            case 0:
                this.listener.onItemMoveUp(this.holder.getBindingAdapterPosition());
                return;
            case 1:
                this.listener.onItemMoveDown(this.holder.getBindingAdapterPosition());
                return;
            case 2:
                this.listener.onItemEdit(this.holder.getBindingAdapterPosition());
                return;
            default:
                this.listener.onItemRemove(this.holder.getBindingAdapterPosition());
                return;
        }
    }
}
