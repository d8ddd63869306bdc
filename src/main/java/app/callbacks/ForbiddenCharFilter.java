/*
 * Input filter that drops blocked characters by returning an empty replacement, while returning
 * null keeps the input as typed. Mode 0 blocks only the two quote marks, and any other mode blocks
 * a wider set of punctuation.
 */
package app.callbacks;

import android.text.InputFilter;
import android.text.Spanned;

import ir.vellazo.homeworkout2.activity.QuicklyAddActivity;

public final class ForbiddenCharFilter implements InputFilter {

    public final int mode;

    public ForbiddenCharFilter(int action) {
        this.mode = action;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int i;
        CharSequence a;

        switch (this.mode) {

            case 0:
                a = null;
                i = QuicklyAddActivity.DEFAULT_MODE;
                // contains tests whether the typed text is a substring of the blocked list, so a
                // single blocked character is dropped but "'x" is kept because it does not appear
                // there.
                if (source != null && "'\"".contains(source.toString())) {
                    a = "";
                }
                return a;

            default:
                a = null;
                if (source != null && "'^~:;#\"/\\".contains(source.toString())) {
                    a = "";
                }

                return a;

        }

    }
}
