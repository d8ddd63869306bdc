package app.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import h0.a0_2;

/**
 * The constructor does not find the check box. Whoever creates this holder must assign checkBox
 * before it is bound.
 */
public final class CheckBoxViewHolder extends a0_2 {
    public AppCompatCheckBox checkBox;

    public CheckBoxViewHolder(View view) {
        super(view);
    }
}
