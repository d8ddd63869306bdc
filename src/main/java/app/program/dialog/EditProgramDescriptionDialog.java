/*
 * Dialog that replaces a program's stored description. onCreateView builds the input, limited by
 * ForbiddenCharFilter(1) and 3400 characters, and hooks close and save to DialogClickListener.
 * onStart reads program_id from the arguments and fills the shared fields the listener uses. Once
 * per dialog, it also loads the current text from ProgramListTB.
 */
package app.program.dialog;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;

import app.callbacks.ForbiddenCharFilter;
import androidx.fragment.app.FragmentActivity;
import app.database.DatabaseHelper;
import ir.vellazo.homeworkout2.R;

/**
 * Has a text input that take a new description for an existing program.
 */
public class EditProgramDescriptionDialog extends DialogFragment {
    /**
     * The host activity cast to DescriptionCallback in onStart; the save button calls its
     * loadDescription.
     */
    public DescriptionCallback calb;
    public FragmentActivity context;
    public TextInputEditText descriptionInput;
    /**
     * Set from the program_id argument; -1 means missing and dismisses the dialog.
     */
    public long programId;
    // Set once the stored description is in the field, so a later start keeps the user's edits.
    public boolean descriptionLoaded;

    public EditProgramDescriptionDialog() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Taken from the activity on every start; the activity must implement DescriptionCallback
        // or the cast throws ClassCastException.
        context = getActivity();
        calb = (DescriptionCallback) getActivity();
        if (getArguments() == null) {
            dismiss();
        } else {
            programId = getArguments().getLong("program_id", -1);
            if (programId == -1) {
                dismiss();
                return;
            }
            if (descriptionLoaded) {
                return;
            }
            descriptionLoaded = true;
            SQLiteDatabase db = new DatabaseHelper(context, 1).getReadableDatabase();
            Cursor exec = db.rawQuery("SELECT ProgramDescription FROM ProgramListTB WHERE ProgramID=" + programId + ";", null);
            // With no matching row the field stays empty.
            if (exec.moveToFirst()) {
                descriptionInput.setText(exec.getString(0));
            }
            exec.close();
            db.close();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The title bar is removed here because window features can't be requested after
            // content is added to the window.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View edDial = inflater.inflate(R.layout.edit_description_dialog, container, false);
        ForbiddenCharFilter one = new ForbiddenCharFilter(1);
        descriptionInput = edDial.findViewById(R.id.ed_text);
        // A recreated dialog gets the edited text back from its saved state.
        descriptionLoaded = savedInstanceState != null;
        // Filters also apply to the setText in onStart, so a stored description longer than 3400
        // characters is cut when loaded.
        descriptionInput.setFilters(new InputFilter[]{one, new InputFilter.LengthFilter(3400)});
        ImageView c = edDial.findViewById(R.id.close_edit_dialog);
        c.setOnClickListener(new DialogClickListener(this, 0));
        ImageView u = edDial.findViewById(R.id.update_des);
        u.setOnClickListener(new DialogClickListener(this, 1));
        return edDial;
    }

}
