/*
 * One editor-action listener serves three screens and picks its behaviour by mode. Mode 0 treats
 * target as a QuicklyAddActivity, mode 1 as a ProgramTitleDialog, and any other value as a
 * MeasureInputDialog. The target's type must match the mode, or the cast throws
 * ClassCastException. onEditorAction always returns false, so the text view's own handling of the
 * action still runs afterwards.
 */
package app.callbacks;

import app.program.dialog.MeasureInputDialog;
import app.program.dialog.ProgramTitleDialog;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import ir.vellazo.homeworkout2.activity.QuicklyAddActivity;

public final class EditorActionHandler implements TextView.OnEditorActionListener {

    public final int mode;
    public final Object target;

    public EditorActionHandler(int mode, Object delegate) {
        this.mode = mode;
        this.target = delegate;

    }

    @Override
    public final boolean onEditorAction(TextView view, int i, KeyEvent event) {
        int defaultValue;
        switch (this.mode) {

            case 0:
                Activity activity = (QuicklyAddActivity) this.target;
                defaultValue = QuicklyAddActivity.DEFAULT_MODE;
                // Hide the soft keyboard on the search action
                if (i == 3) {
                    InputMethodManager inputMan = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View cf = activity.getCurrentFocus();
                    // With nothing focused, a new View is created so there is still something to
                    // call getWindowToken on.
                    if (cf == null) {
                        cf = new View(activity);
                    }
                    if ((inputMan != null)) {
                        inputMan.hideSoftInputFromWindow(cf.getWindowToken(), 0);
                    }
                }
                break;

            case 1:
                ProgramTitleDialog programTitleDialog = (ProgramTitleDialog) this.target;
                // 6 is EditorInfo.IME_ACTION_DONE, so pressing Done on the keyboard saves the
                // title.
                if (i == 6) {
                    programTitleDialog.save();
                }
                break;

            default:
                MeasureInputDialog measureInputDialog = (MeasureInputDialog) this.target;
                // Likewise, the Done action submits the measurement dialog; other actions are
                // ignored.
                if (i == 6) {
                    measureInputDialog.submit();
                }
                break;

        }

        return false;
    }

}
