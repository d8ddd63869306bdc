/*
 * Collects a name and an optional description for a new training program, stores it in
 * ProgramListTB and then updates whichever screen opened it. onStart reads the ProgramTarget from
 * the arguments and closes the dialog at once if the table already holds 60 programs. When the
 * done icon is tapped, onClick validates the name and inserts the row keyed by the current time in
 * milliseconds. It then branches on the target: for the program picker it also stores that
 * picker's pending exercise in ProgramTBenc using the picker's fields and the App selections, and
 * for the program list it reloads the list. The caller must set a target fragment whose class
 * matches the ProgramTarget it passes.
 */
package app.program.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;

import app.database.DatabaseHelper;
import app.fragment.ProgramListFragment;
import androidx.fragment.app.FragmentActivity;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import app.callbacks.ForbiddenCharFilter;

import java.util.Calendar;

public class NewProgramDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Read from the "target_fragment" argument. Its ordinal selects the branch in onClick, where
     * getTargetFragment is cast to the class that branch expects.
     */
    public ProgramTarget target;
    public FragmentActivity host;
    public TextInputEditText nameInput, descriptionInput;

    @Override
    public void onStart() {
        super.onStart();
        // host serves as the Context for every DatabaseHelper opened here, so it must be set
        // before the count query below.
        host = getActivity();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        Bundle args = getArguments();
        // Without arguments there is no target to update, so the dialog closes immediately.
        if (args == null) {
            dismiss();
            return;
        }

        target = (ProgramTarget) args.getSerializable("target_fragment");
        if (target == null) {
            dismiss();
        }

        // At most 60 programs may exist
        SQLiteDatabase database = new DatabaseHelper(host, 1).getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT ProgramID FROM ProgramListTB;", null);
        // moveToFirst fails on an empty table, so getCount is only consulted when at least one row
        // exists. For example, 60 rows shows the toast and dismisses, while 59 rows keeps the
        // dialog open.
        if (cursor.moveToFirst() && cursor.getCount() >= 60) {
            Toast.makeText(host, "تعداد برنامه‌های تمرینی نمیتواند بیشتر از 60 باشد", 0).show();
            cursor.close();
            database.close();
            dismiss();
        } else {
            cursor.close();
            database.close();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Dialog without a title bar
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(1);
        }
        return dialog;
    }

    @Override
    public void onClick(View view) {
        long nowInMillis;
        SQLiteDatabase database;
        int viewId = view.getId();
        if (viewId == R.id.ivDone) {
            if (nameInput.getText() == null) {
                nameInput.setError("یک نام برای برنامه بنویسید");
                nameInput.requestFocus();
                return;
            }

            String title = nameInput.getText().toString();

            // The description stays null when empty, so no SubTitle value is written for it.
            // Unlike the title, it is stored without trimming.
            String subTitle = null;
            if (descriptionInput.getText() != null) {
                String candidate = descriptionInput.getText().toString();
                if (!candidate.isEmpty()) {
                    subTitle = candidate;
                }
            }

            if (title.isEmpty()) {
                nameInput.setError("یک نام برای برنامه بنویسید");
                nameInput.requestFocus();
                return;
            }

            // Length is checked after trimming. For example, "  a " trims to "a", length 1, and is
            // rejected, while "ab" passes; the title is stored in its trimmed form.
            String trimmedTitle = title.trim();
            if (trimmedTitle.length() < 2) {
                nameInput.setError("نام خیلی کوتاه است");
                nameInput.requestFocus();
                return;
            }

            ContentValues values = new ContentValues();
            // The millisecond timestamp becomes the program id. This keeps the id above the
            // ProgramPickerDialog filter ProgramID>100000, and later programs get larger ids.
            nowInMillis = Calendar.getInstance().getTimeInMillis();
            values.put("ProgramID", nowInMillis);
            values.put("Title", trimmedTitle);
            if (subTitle != null) {
                values.put("SubTitle", subTitle);
            }

            database = new DatabaseHelper(host, 1).getWritableDatabase();
            database.insert("ProgramListTB", null, values);
            database.close();

            // The ordinal follows the declaration order in ProgramTarget: 0 is
            // ADD_TO_PROGRAM_DIALOG and 1 is PROGRAM_LIST_FRAGMENT.
            int targetId = target.ordinal();
            if (targetId == 0) {
                // ADD_TO_PROGRAM_DIALOG
                ProgramPickerDialog dialogFragment = (ProgramPickerDialog) getTargetFragment();
                if (dialogFragment != null) {
                    // App.selectedDay indexes the pickerDays array, which turns the chosen
                    // position into the day number that gets stored.
                    int dayValue = dialogFragment.getResources().getIntArray(R.array.pickerDays)[App.selectedDay];

                    // value stays -1 when no mode flag is set. Type mode sets -4, but b2 below
                    // then uses App.customValue instead.
                    int value = -1;
                    if (App.countMode) {
                        value = dialogFragment.getResources().getIntArray(R.array.pickerCount)[App.countIndex];
                    } else if (App.durationMode) {
                        value = dialogFragment.getResources().getIntArray(R.array.pickerDuration)[App.durationIndex];
                    } else if (App.typeMode) {
                        value = -4;
                    }

                    // For example, count mode with value 12 gives "#12c" and duration mode with
                    // value 30 gives "#30d". Type mode stores App.customValue as it is, and with
                    // no mode set b2 stays null.
                    String b2 = null;
                    if (App.countMode) {
                        b2 = "#" + value + "c";
                    } else if (App.durationMode) {
                        b2 = "#" + value + "d";
                    } else if (App.typeMode) {
                        b2 = App.customValue;
                    }

                    // Every stored column goes through the picker's encryptText: b1 is the
                    // exercise id as text, b2 is the value string, and b3 is "1" or "0" from the
                    // picker's switch.
                    ContentValues encryptedValues = new ContentValues();
                    encryptedValues.put("b1", dialogFragment.exerciseHelper.encryptText(dialogFragment.exerciseId + ""));
                    encryptedValues.put("b2", dialogFragment.exerciseHelper.encryptText(b2));
                    encryptedValues.put("b3", dialogFragment.exerciseHelper.encryptText(dialogFragment.enabledSwitch.isChecked() ? "1" : "0"));

                    SQLiteDatabase encryptedWritable = new DatabaseHelper(dialogFragment.host, 1).getWritableDatabase();
                    // Row id: program id followed by the day as two digits
                    if (dayValue < 10) {
                        // For example, program id 5000 with day 3 becomes "5000"+"0"+"3", parsed
                        // as 500003. Day 12 takes the else branch and becomes 500012, so every day
                        // adds exactly two digits.
                        encryptedValues.put("ID", Long.parseLong(nowInMillis + "0" + dayValue));
                    } else {
                        encryptedValues.put("ID", Long.parseLong(nowInMillis + "" + dayValue));
                    }
                    encryptedValues.put("ProgramID", nowInMillis);
                    encryptedValues.put("Day", dayValue);

                    // insert returns -1 on failure, so the toast only confirms a stored row, while
                    // both dialogs are dismissed either way.
                    long insertedId = encryptedWritable.insert("ProgramTBenc", null, encryptedValues);
                    encryptedWritable.close();

                    if (insertedId != -1) {
                        Toast.makeText(dialogFragment.host, "اضافه شد", 0).show();
                    }

                    dialogFragment.dismiss();
                }
                dismiss();
                return;
            } else if (targetId == 1) {
                // PROGRAM_LIST_FRAGMENT
                ProgramListFragment programFragment = (ProgramListFragment) getTargetFragment();
                if (programFragment != null) {
                    // The scroll position is captured before loadPrograms and reapplied after it,
                    // and only then is the snackbar shown.
                    programFragment.saveScrollPosition();
                    programFragment.loadPrograms();
                    programFragment.restoreScrollPosition();
                    programFragment.showSnackbar("برنامه جدید ساخته شد", R.color.snackbarBackground);
                }
                dismiss();
                return;
            } else {
                return;
            }
        } else if (viewId == R.id.ivClose) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_program, container, false);

        ImageView close = view.findViewById(R.id.ivClose);
        close.setOnClickListener(this);

        ImageView done = view.findViewById(R.id.ivDone);
        done.setOnClickListener(this);

        // One filter instance serves both fields; the name is limited to 35 characters and the
        // description to 50.
        ForbiddenCharFilter charFilter = new ForbiddenCharFilter(1);

        nameInput = view.findViewById(R.id.etName);
        nameInput.setFilters(new InputFilter[]{charFilter, new InputFilter.LengthFilter(35)});

        descriptionInput = view.findViewById(R.id.etDescription);
        descriptionInput.setFilters(new InputFilter[]{charFilter, new InputFilter.LengthFilter(50)});

        return view;
    }
}
