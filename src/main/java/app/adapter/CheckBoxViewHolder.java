/*
 * Holds a single checkbox row; the checkbox field starts null and is assigned by the code that
 * inflates the view, as ItemAdapter does in mode 1.
 */
package app.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckBoxViewHolder extends RecyclerView.ViewHolder {
    public AppCompatCheckBox checkBox;

    public CheckBoxViewHolder(View view) {
        super(view);
    }
}
