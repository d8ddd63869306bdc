/*
 * Edits one exercise entry of a program day from a dialog shown over a ProgramOverviewActivity.
 * onCreateView binds the views. onStart reads the day id, list position, title, time string and
 * mirror flag from the arguments, sorts the time into a m:s duration, an xN count or custom text,
 * and records matching picker indexes in App's static fields. Tapping the time opens
 * SetPickerDialog, which reports back through onValuesChosen and sets selectedValue and
 * exerciseKind. onClick then rewrites the ';'-separated, cipher-encoded columns of the
 * ProgramTBenc row (replacing the time, flipping the mirror flag or removing the entry) and asks
 * the host to reload.
 */
package app.program.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import androidx.fragment.app.FragmentActivity;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.ProgramOverviewActivity;
import app.dispatch.TaggedDelegate;
import app.util.ExerciseMode;
import app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity must implement ProgramOverviewHost for the cast in onStart, and the click handlers
 * further cast it to ProgramOverviewActivity, so any other host fails with ClassCastException.
 */
public class ExerciseEditDialog extends DialogFragment implements View.OnClickListener, PickerCallback {
    public FragmentActivity activity;
    public ProgramOverviewHost host;

    public TextView titleView;
    public SwitchCompat mirrorSwitch;
    public TextView durationView;

    /**
     * Row ID in ProgramTBenc; dividing it by 100 yields the program id used for the read-only
     * check.
     */
    public long programDayId;
    /**
     * Index of the exercise inside each ';'-separated column list; onStart dismisses the dialog
     * when it stays -1.
     */
    public int position = -1;

    /**
     * Arms the two-tap delete: the first tap only sets this and shows a warning toast, and the
     * second tap performs the delete.
     */
    public boolean confirmedDelete = false;
    /**
     * Value picked in SetPickerDialog; -1 means nothing was picked, so a save tap only closes the
     * dialog.
     */
    public int selectedValue = -1;
    public String customValue = null;
    // 1 = duration, 2 = count, 3 = custom text
    public int exerciseKind;

    /**
     * When true, taps on time, delete and mirroring only show a warning and close the dialog.
     */
    public boolean isReadOnly = false;
    /**
     * Encodes and decodes the stored column strings; it is created anew in each onStart.
     */
    public TaggedDelegate cipher;

    // Converts "m:s" into a total number of seconds
    public static String toSeconds(String input) {
        // Example: "2:05" gives 120 seconds here and 125 in total. Input without a ':' throws
        // ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException; seconds are
        // not range-checked, so "1:75" yields 135.
        long minuteTosecond = Long.parseLong(input.split(":")[0]) * 60;
        return String.valueOf(Long.parseLong(input.split(":")[1]) + minuteTosecond);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // onStart runs after onCreateView, so the views used below are already bound.
        activity = getActivity();
        host = (ProgramOverviewHost) activity;

        // Only resize if dialog is non-null
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }

        cipher = new TaggedDelegate(activity);

        BaseBundle bundle = getArguments();
        if (bundle == null) {
            // برگشت در صورت وجود مشکل
            dismiss();
            return;
        }

        // Both ids default to -1 when missing; the check below closes the dialog in that case,
        // after the title has already been set.
        programDayId = bundle.getLong("program_day_id", -1);
        position = bundle.getInt("position", -1);

        titleView.setText(bundle.getString("exercise_title", ""));

        if (position == -1 || programDayId == -1) {
            dismiss();
            return;
        }

        // Without a time string, parsing and the rest of setup are skipped.
        String exerciseTime = bundle.getString("exercise_time", null);
        if (exerciseTime == null) return;


        boolean mirror = bundle.getBoolean("mirror_mode", false);
        mirrorSwitch.setChecked(mirror);

        int convertedTime = 0;
        boolean isNumeric = false;
        boolean contain = false;

        int[] values = null;
        // A ':' marks a minutes:seconds duration, e.g. "0:45" is shown as 45 seconds and selects
        // the time value array.
        if (exerciseTime.contains(":")) {

            contain = true;
            exerciseKind = 1;
            durationView.setText(toSeconds(exerciseTime) + " ثانیه");
            values = getResources().getIntArray(R.array.array_spinner_value_time);

        } else if (exerciseTime.startsWith("x") && (exerciseTime.length() == 3 || exerciseTime.length() == 2)) {
            if (exerciseTime.length() == 3) {
                if (Character.isDigit(exerciseTime.charAt(2)) && Character.isDigit(exerciseTime.charAt(1))) {

                    isNumeric = true;
                    exerciseKind = 2;
                    durationView.setText(exerciseTime.substring(1, exerciseTime.length()) + " بار");
                    values = getResources().getIntArray(R.array.array_spinner_value_count);
                }
            } else if (exerciseTime.length() == 2) {
                if (Character.isDigit(exerciseTime.charAt(1))) {

                    isNumeric = true;
                    exerciseKind = 2;

                    durationView.setText(exerciseTime.substring(1, exerciseTime.length()) + " بار");
                    values = getResources().getIntArray(R.array.array_spinner_value_count);
                }
            }
        }

        // Anything not recognised above is shown as custom text exactly as stored.
        if(!contain && !isNumeric) {
            exerciseKind = 3;
            durationView.setText(exerciseTime);
        }

        // Mode 0 is parsed as m:s and mode 1 as the digits after 'x'; these branches parse the
        // string again, so exerciseKind and the string's shape must agree.
        int inputMode = ExerciseMode.ordinal(exerciseKind);
        if (inputMode == 0) {
            convertedTime = Integer.parseInt(toSeconds(exerciseTime));
        } else if (inputMode == 1) {
            convertedTime = Integer.parseInt(exerciseTime.substring(1, exerciseTime.length()));
        } else if (inputMode == 2) {
            convertedTime = -4;
        } else {
            convertedTime = 10;
        }

        // Finds the first entry of the chosen value array equal to the parsed number and stores
        // its index, e.g. "x12" with 12 at index 4 of the count array sets App.countIndex to 4. No
        // match leaves the stored index unchanged.
        if (values != null) {
            Log.i("sir", "not null");
            for (int i = 0; i < values.length; i++) {
                Log.i("sir", "times : " + values[i]);
                Log.i("sir", "intTime : " + convertedTime);

                if (values[i] == convertedTime) {
                    switch (inputMode) {
                        case 0:
                            App.durationIndex = i;
                            Log.i("sir", "spinnerDurationSelectionPosition: " + App.durationIndex);
                            break;
                        case 1:
                            App.countIndex = i;
                            Log.i("sir", "spinnerCountSelectionPosition: " + App.countIndex);
                            break;
                    }
                    break;
                }
            }
        } else if (exerciseKind == 3) {
            App.customValue = exerciseTime;
        }

        // Day ids are the program id times 100 plus a day offset, the same range
        // ProgramTitleDialog deletes. For example, 123405 gives program 1234, which is editable,
        // and 504 gives program 5, which is read-only.
        long programId = programDayId / 100;
        isReadOnly = programId < 1000;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the window content is set, which is why
        // it happens here rather than in onStart.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    /**
     * Callback from SetPickerDialog. Only the first true flag among countFlag, durationFlag and
     * customFlag is applied, and with none set nothing changes. The position indexes the same
     * resource array onStart searched, so selectedValue becomes that array entry.
     */
    @Override
    public final void onValuesChosen(String customValue, boolean flag, boolean countFlag, boolean durationFlag, boolean customFlag, int position, String displayText) {
        if (countFlag) {
            App.countIndex = position;
            selectedValue = getResources().getIntArray(R.array.array_spinner_value_count)[position];
            App.countMode = true;
            App.durationMode = false;
            App.typeMode = false;
            exerciseKind = 2;
            durationView.setText(displayText);
        } else if (durationFlag) {
            App.durationIndex = position;
            selectedValue = getResources().getIntArray(R.array.array_spinner_value_time)[position];
            App.countMode = false;
            App.durationMode = true;
            App.typeMode = false;
            exerciseKind = 1;
            durationView.setText(displayText);
        } else if (customFlag) {
            // -4 marks a custom choice; because it differs from -1, a later save writes
            // customValue.
            selectedValue = -4;
            App.durationIndex = -4;
            this.customValue = customValue;
            App.countMode = false;
            App.durationMode = false;
            App.typeMode = true;
            exerciseKind = 3;
            durationView.setText(customValue);
        }
    }

    /**
     * Dispatches by view id to close, save, time picker, two-tap delete and mirror toggle. Save,
     * delete and mirror each read the row, decode one or more ';'-separated lists, change the
     * entry at position, rejoin and re-encode them, then write the row back.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.ed_imgClose) {
            dismiss();

        } else if (view.getId() == R.id.ed_imgSave) {
            if (selectedValue != -1) {

                // Save path: rebuilds the b2 entry at this position from the picked value.
                DatabaseHelper dbHelper = new DatabaseHelper(this.activity, 1);
                SQLiteDatabase db = dbHelper.getReadableDatabase();

                Cursor dayCursor = db.rawQuery("SELECT b2 FROM ProgramTBenc WHERE ID=" + programDayId + ";", null);
                // If the row is missing, the dialog just closes without writing.
                if (dayCursor.moveToFirst()) {
                    // b2 decodes to one entry per exercise, separated by ';'; String.split drops
                    // trailing empty entries.
                    String[] content = cipher.decodeText(dayCursor.getString(dayCursor.getColumnIndex("b2"))).split(";");
                    dayCursor.close();
                    db.close();

                    ContentValues updatedData = new ContentValues();

                    List<String> contentList = new ArrayList<>(Arrays.asList(content));
                    int inputMode = ExerciseMode.ordinal(exerciseKind);
                    // Example: a picked duration of 30 becomes "#30d", a count of 12 becomes
                    // "#12c", and custom text is stored as typed.
                    if (inputMode == 0) {
                        contentList.set(position, "#" + selectedValue + "d");
                    } else if (inputMode == 1) {
                        contentList.set(position, "#" + selectedValue + "c");
                    } else if (inputMode == 2) {
                        contentList.set(position, customValue);
                    }

                    // Rejoins with ';' and drops the final separator; an empty list stays an empty
                    // string.
                    StringBuilder contentBuilder = new StringBuilder();
                    for (String string : contentList) {
                        contentBuilder.append(string).append(";");
                    }
                    if (contentBuilder.length() != 0) {
                        contentBuilder.setLength(contentBuilder.length() - 1);
                    }

                    updatedData.put("b2", cipher.encryptText(contentBuilder.toString()));
                    SQLiteDatabase db2 = dbHelper.getWritableDatabase();
                    // The update goes through a second, writable handle because the read handle
                    // was closed above.
                    db2.update("ProgramTBenc", updatedData, "ID=?", new String[]{programDayId + ""});
                    db2.close();

                    ((ProgramOverviewActivity)host).showSnackbar("ویرایش شد", Snackbar.LENGTH_SHORT, R.color.green);

                    ((ProgramOverviewActivity)host).saveScrollPosition();
                    ((ProgramOverviewActivity)host).loadExercises();
                    ((ProgramOverviewActivity)host).restoreScrollPosition();

                } else {
                    dayCursor.close();
                    db.close();
                    dismiss();
                }

            }
            // Reached after every save tap, so the dialog closes whether or not a value was
            // picked.
            dismiss();
        } else if (view.getId() == R.id.ed_btnTime) {
            // Read-only programs refuse the edit with a warning and close; the same check guards
            // delete and mirroring.
            if (isReadOnly) {
                ((ProgramOverviewActivity)host).showSnackbar(activity.getString(R.string.is_read_only_warning), Snackbar.LENGTH_SHORT, R.color.orange);
                dismiss();
                return;
            }
            String sourceTag = null;

            // The picker opens in the mode of the current kind; an unmatched mode passes a null
            // tag.
            int inputMode = ExerciseMode.ordinal(exerciseKind);
            if (inputMode == 0) {
                sourceTag = "DURATION";
            } else if (inputMode == 1) {
                sourceTag = "COUNT";
            } else if (inputMode == 2) {
                sourceTag = "TYPE";
            }

            SetPickerDialog numberPickerDialog = SetPickerDialog.newInstance(false, sourceTag);
            // Registering this dialog as target fragment lets the picker deliver onValuesChosen
            // back here.
            numberPickerDialog.setTargetFragment(this, 6907);
            numberPickerDialog.show(activity.getSupportFragmentManager(), null);
        } else if (view.getId() == R.id.ed_txtDelete) {

            if (isReadOnly) {
                ((ProgramOverviewActivity)host).showSnackbar(activity.getString(R.string.is_read_only_warning), Snackbar.LENGTH_SHORT, R.color.orange);
                dismiss();
                return;
            }

            // The flag is never cleared, so once armed, any later delete tap in this dialog
            // deletes.
            if (!confirmedDelete) {
                confirmedDelete = true;
                Toast.makeText(activity, getString(R.string.warning_delete_program_day), Toast.LENGTH_SHORT).show();
            } else {

                DatabaseHelper dbHelper = new DatabaseHelper(this.activity, 1);

                SQLiteDatabase db = dbHelper.getReadableDatabase();

                // b1, b2 and b3 hold parallel lists indexed by position, so the entry is removed
                // from all three to keep them aligned. For example, removing position 1 from
                // "a;b;c" leaves "a;c" in each column.
                Cursor dayCursor = db.rawQuery("SELECT b1, b2, b3 FROM ProgramTBenc WHERE ID=" + programDayId + ";", null);
                if (dayCursor.moveToFirst()) {

                    String[] encodedTitle = cipher.decodeText(dayCursor.getString(dayCursor.getColumnIndex("b1"))).split(";");
                    String[] encodedContent = cipher.decodeText(dayCursor.getString(dayCursor.getColumnIndex("b2"))).split(";");
                    String[] encodedMirror = cipher.decodeText(dayCursor.getString(dayCursor.getColumnIndex("b3"))).split(";");
                    dayCursor.close();
                    db.close();

                    ContentValues updatedData = new ContentValues();

                    List<String> contentList = new ArrayList<>(Arrays.asList(encodedTitle));
                    contentList.remove(position);

                    StringBuilder contentBuilder = new StringBuilder();
                    for (String string : contentList) {
                        contentBuilder.append(string).append(";");
                    }
                    if (contentBuilder.length() != 0) {
                        contentBuilder.setLength(contentBuilder.length() - 1);
                    }

                    updatedData.put("b1", cipher.encryptText(contentBuilder.toString()));

                    contentList = new ArrayList<>(Arrays.asList(encodedContent));
                    contentList.remove(position);

                    contentBuilder = new StringBuilder();
                    for (String string : contentList) {
                        contentBuilder.append(string).append(";");
                    }
                    if (contentBuilder.length() != 0) {
                        contentBuilder.setLength(contentBuilder.length() - 1);
                    }

                    updatedData.put("b2", cipher.encryptText(contentBuilder.toString()));

                    contentList = new ArrayList<>(Arrays.asList(encodedMirror));
                    contentList.remove(position);

                    contentBuilder = new StringBuilder();
                    for (String string : contentList) {
                        contentBuilder.append(string).append(";");
                    }
                    if (contentBuilder.length() != 0) {
                        contentBuilder.setLength(contentBuilder.length() - 1);
                    }

                    updatedData.put("b3", cipher.encryptText(contentBuilder.toString()));

                    SQLiteDatabase db2 = dbHelper.getWritableDatabase();
                    db2.update("ProgramTBenc", updatedData, "ID=?", new String[]{programDayId + ""});
                    db2.close();

                    ((ProgramOverviewActivity)host).showSnackbar("حذف شد", Snackbar.LENGTH_SHORT, R.color.orange);
                    ((ProgramOverviewActivity)host).saveScrollPosition();
                    ((ProgramOverviewActivity)host).loadExercises();
                    ((ProgramOverviewActivity)host).restoreScrollPosition();

                } else {
                    dayCursor.close();
                    db.close();
                }
                // Closes the dialog both after a delete and when the row was not found.
                dismiss();

            }

        } else if (view.getId() == R.id.ed_btnMirroring) {
            if (isReadOnly) {
                ((ProgramOverviewActivity)host).showSnackbar(activity.getString(R.string.is_read_only_warning), Snackbar.LENGTH_SHORT, R.color.orange);
                dismiss();
                return;
            }
            // Flips the switch and copies the new state into App.programActive; the switch state
            // then decides the stored flag.
            if (mirrorSwitch.isChecked()) {
                mirrorSwitch.setChecked(false);
                App.programActive = false;
            } else {
                mirrorSwitch.setChecked(true);
                App.programActive = true;
            }

            // Stored as "1" or "0" in this exercise's slot in b3.
            int switchValue = mirrorSwitch.isChecked() ? 1 : 0;

            DatabaseHelper dbHelper = new DatabaseHelper(this.activity, 1);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor dayCursor = db.rawQuery("SELECT b3 FROM ProgramTBenc WHERE ID=" + programDayId + ";", null);
            // Unlike save and delete, a successful toggle leaves the dialog open; only a missing
            // row closes it.
            if (dayCursor.moveToFirst()) {

                String[] content = cipher.decodeText(dayCursor.getString(dayCursor.getColumnIndex("b3"))).split(";");
                dayCursor.close();
                db.close();

                ContentValues updatedData = new ContentValues();

                List<String> contentList = new ArrayList<>(Arrays.asList(content));
                contentList.set(position, switchValue + "");

                StringBuilder contentBuilder = new StringBuilder();
                for (String string : contentList) {
                    contentBuilder.append(string).append(";");
                }
                if (contentBuilder.length() != 0) {
                    contentBuilder.setLength(contentBuilder.length() - 1);
                }

                updatedData.put("b3", cipher.encryptText(contentBuilder.toString()));
                SQLiteDatabase db2 = dbHelper.getWritableDatabase();
                db2.update("ProgramTBenc", updatedData, "ID=?", new String[]{programDayId + ""});
                db2.close();
                ((ProgramOverviewActivity)host).saveScrollPosition();
                ((ProgramOverviewActivity)host).loadExercises();
                ((ProgramOverviewActivity)host).restoreScrollPosition();

            } else {
                dayCursor.close();
                db.close();
                dismiss();
            }

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Routes all clicks to onClick. The time text view doubles as the picker button, and taps
        // go to the whole mirroring row rather than the switch itself.
        View view = inflater.inflate(R.layout.dialog_edit_program, container, false);


        titleView = view.findViewById(R.id.ed_txtTitle);

        ImageView closeIcon = view.findViewById(R.id.ed_imgClose);
        closeIcon.setOnClickListener(this);

        ImageView saveIcon = view.findViewById(R.id.ed_imgSave);
        saveIcon.setOnClickListener(this);

        LinearLayout mirroringButton = view.findViewById(R.id.ed_btnMirroring);
        mirroringButton.setOnClickListener(this);

        mirrorSwitch = view.findViewById(R.id.ed_switchMirroring);

        durationView = view.findViewById(R.id.ed_btnTime);
        durationView.setOnClickListener(this);

        TextView deleteText = view.findViewById(R.id.ed_txtDelete);
        deleteText.setOnClickListener(this);

        return view;
    }
}
