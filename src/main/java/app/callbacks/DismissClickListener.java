/*
 * Closes the dialog whenever its button is pressed.
 */
package app.callbacks;

import android.content.DialogInterface;

/**
 * Dialog click listener that simply dismisses the dialog.
 * <p>
 * Use this for dialogs where pressing the button should
 * just close the dialog without any action.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Every value, including ones with no case of their own, reaches the same dismiss call, so
     * index never changes what a press does.
     */
    public final int index;

    public DismissClickListener(int index) {
        this.index = index;
    }

    // Called when the user presses the button
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (index) {
            case 0:
                // Close the dialog
                dialog.dismiss();
                return;
            case 1:
                // Close the dialog
                dialog.dismiss();
                return;
            case 2:
                // Close the dialog
                dialog.dismiss();
                return;
            default:
                // Close the dialog
                dialog.dismiss();
        }
    }
}
