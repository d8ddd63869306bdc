/*
 * Live search for QuicklyAddActivity: each text change copies the whole current text into the
 * activity's searchQuery and reloads the exercise list. The before and after callbacks do nothing.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import ir.vellazo.homeworkout2.activity.QuicklyAddActivity;

public final class QuicklyAddTextWatcher implements TextWatcher {

    public final QuicklyAddActivity activity;

    public QuicklyAddTextWatcher(QuicklyAddActivity act) {
        this.activity = act;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int keyCode, int count, int index) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int now) {

        // Load exercises
        String text = charSequence.toString();
        // The query is stored before the reload runs, so loadExercises sees the new text.
        this.activity.searchQuery = text;
        this.activity.loadExercises();

    }

}
