/*
 * Edits or deletes a program's title and subtitle in ProgramListTB. onCreateView installs input
 * filters on both fields. onStart loads the current values for the program_id argument and treats
 * the host activity as a ProgramEditListener. save validates and writes the fields, and onClick
 * handles save, close and a two-tap delete that also removes the program's day rows. Each
 * successful write is reported to the listener before the dialog closes.
 */
package app.program.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;

import androidx.fragment.app.FragmentActivity;
import app.callbacks.EditorActionHandler;
import app.callbacks.ForbiddenCharFilter;
import app.database.DatabaseHelper;
import ir.vellazo.homeworkout2.R;

public class ProgramTitleDialog extends DialogFragment implements View.OnClickListener {

    public Dialog dialog;
    public FragmentActivity activity;
    public TextInputEditText titleInput;
    public TextInputEditText subtitleInput;
    public ProgramEditListener listener;
    public long programId = -1;
    /**
     * Arms the two-tap delete; it is never reset, so once armed, any later delete tap removes the
     * program.
     */
    public boolean confirmDelete = false;

    @Override
    public final void onStart() {
        super.onStart();

        dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitting the
            // content.
            dialog.getWindow().setLayout(-1, -2
            );
        }

        activity = getActivity();
        // The host activity must implement ProgramEditListener or this cast throws
        // ClassCastException.
        listener = (ProgramEditListener) getActivity();

        titleInput.setOnEditorActionListener(new EditorActionHandler(1, this));

        BaseBundle args = getArguments();
        if (args != null) {
            programId = args.getLong("program_id", -1);
        }

        // Without a program id the fields stay empty and nothing is loaded.
        if (programId == -1) {
            return;
        }

        DatabaseHelper dbHelper = new DatabaseHelper(activity, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only the first matching row is used; with none, the fields stay empty.
        Cursor cursor = db.rawQuery("SELECT * FROM ProgramListTB WHERE ProgramID = " + programId + ";", null);
        if (cursor.moveToFirst()) {
            titleInput.setText(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
            subtitleInput.setText(cursor.getString(cursor.getColumnIndexOrThrow("SubTitle")));
        }
        cursor.close();
        db.close();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    /**
     * Validates the trimmed title (non-empty, at least 3 characters, no ';') and then the subtitle
     * (no ';'). It stops at the first failure with an error on that field and leaves the dialog
     * open. Example: "  ab " trims to "ab" and is rejected as too short, while "abc" passes.
     */
    public final void save() {
        ContentValues programValue = new ContentValues();

        CharSequence newTitle = titleInput.getText();
        // A null text closes the dialog without saving.
        if (newTitle == null) {
            dismiss();
            return;
        }
        String title = newTitle.toString().trim();

        if (title.isEmpty()) {

            titleInput.setError("عنوان تمرین را وارد کنید");
            titleInput.requestFocus();
            return;
        }

        if (title.length() < 3) {
            titleInput.setError("عنوان تمرین خیلی کوتاه است");
            titleInput.requestFocus();
            return;
        }

        if (title.contains(";")) {
            titleInput.setError("عنوان نباید حاوی کاراکتر ';' باشد");
            titleInput.requestFocus();
            return;
        }

        // The subtitle may be stored as an empty string; it is null only when the field returns no
        // text.
        String subTitle = null;
        CharSequence newSubTitle = subtitleInput.getText();
        if (newSubTitle != null) {
            subTitle = newSubTitle.toString().trim();

            if (subTitle.contains(";")) {
                subtitleInput.setError("نباید حاوی کاراکتر ';' باشد");
                subtitleInput.requestFocus();
                return;
            }
        }

        programValue.put("Title", title);
        programValue.put("SubTitle", subTitle);

        DatabaseHelper dbHelper = new DatabaseHelper(activity, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update("ProgramListTB", programValue, "ProgramID = " + programId, null);
        db.close();

        // The listener is told only after the row is written.
        listener.onProgramUpdated(title, subTitle);

        dismiss();
    }

    @Override
    public final void onClick(View v) {
        int ViewId = v.getId();
        if (ViewId == R.id.dialog_program_title_btn_delete) {
            if (confirmDelete) {
                DatabaseHelper dbHelper = new DatabaseHelper(activity, 1);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete("ProgramListTB", "ProgramID = " + programId, null);
                // Day rows use ids programId*100 through programId*100+99, so program 12 deletes
                // ids 1200 to 1299.
                db.delete("ProgramTBfromGW", "ID BETWEEN " + programId * 100 + " AND " + (programId * 100 + 99), null);
                db.close();

                listener.onProgramDeleted();
                dismiss();
            } else {
                // The first tap hides the keyboard, using the focused view's window token or, with
                // nothing focused, that of a new unattached view, then warns and arms the delete.
                InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                View view2 = this.dialog.getCurrentFocus();
                if (view2 == null) {
                    view2 = new View(this.activity);
                }
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                }
                Toast.makeText(activity, "برای تایید حذف، دوباره کلیک کنید", Toast.LENGTH_SHORT).show();
                this.confirmDelete = true;
            }

        } else if (ViewId == R.id.dialog_program_title_btn_save) {
            save();

        } else if (ViewId == R.id.dialog_program_title_btn_close) {
            dismiss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_program_title, container, false);

        // One filter instance is shared by both fields, and each field is also capped at 60
        // characters.
        ForbiddenCharFilter forbiddenCharFilter = new ForbiddenCharFilter(1);

        titleInput = view.findViewById(R.id.txtTitle);
        titleInput.setFilters(new InputFilter[]{forbiddenCharFilter, new InputFilter.LengthFilter(60)});

        subtitleInput = view.findViewById(R.id.txtSubTitle);
        subtitleInput.setFilters(new InputFilter[]{forbiddenCharFilter, new InputFilter.LengthFilter(60)});

        RelativeLayout deleteBtn = view.findViewById(R.id.dialog_program_title_btn_delete);
        deleteBtn.setOnClickListener(this);

        ImageView closeBtn = view.findViewById(R.id.dialog_program_title_btn_close);
        closeBtn.setOnClickListener(this);

        ImageView saveBtn = view.findViewById(R.id.dialog_program_title_btn_save);
        saveBtn.setOnClickListener(this);

        return view;
    }
}
