/*
 * Receives per-row actions, each keyed by the row's adapter position: edit, move down, move up,
 * remove and select.
 */
package app.adapter;

public interface ItemActionListener {
    void onItemEdit(int i);

    void onItemMoveDown(int i);

    void onItemMoveUp(int i);

    void onItemRemove(int i);

    void onItemSelected(int i);
}
