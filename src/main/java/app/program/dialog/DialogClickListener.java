/*
 * Handles the close and save buttons of EditProgramDescriptionDialog, told apart by type. Saving
 * writes the trimmed input to ProgramListTB for the dialog's programId, then has the host reload
 * the description and closes the dialog.
 */
package app.program.dialog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.database.DatabaseHelper;

/**
 * Not so fancy custom click listener. Just differentiates different clicks in this dialog.
 *
 * @see EditProgramDescriptionDialog
 */
public final class DialogClickListener implements View.OnClickListener {
    public final EditProgramDescriptionDialog dialog;
    public final int type;

    /**
     * @param dialog Target.
     * @param type   Type of listener. 0: cancel, 1: update.
     */
    public DialogClickListener(EditProgramDescriptionDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only 0 closes; any other type saves.
        if (type == 0) {
            dialog.dismiss();
        } else {
            // If either check fails, nothing is saved and the dialog stays open.
            if (dialog.context != null && dialog.descriptionInput.getText() != null) {
                SQLiteDatabase db = new DatabaseHelper(dialog.context, 1).getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("ProgramDescription", dialog.descriptionInput.getText().toString().trim());
                db.update("ProgramListTB", cv, "ProgramID=" + dialog.programId, null);
                db.close();
                // Called after the update and close so the host rereads the new text.
                dialog.calb.loadDescription();
                dialog.dismiss();
            }
        }
    }
}
