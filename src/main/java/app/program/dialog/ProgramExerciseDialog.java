/*
 * Edits one exercise entry of a program day stored in the ProgramTBenc table. Each row is keyed by
 * a day ID and holds three parallel semicolon-separated lists: exercise ids in b1, rep texts in b2
 * and 0/1 counter flags in b3, each passed through the TaggedDelegate cipher on every read and
 * write. newInstance packs the ids, the occurrence number and the title into arguments. onStart
 * loads the row, locates the entry by counting matching ids, and fills the rep field and switch.
 * onClick saves in place, moves the entry to the day picked in the spinner, or deletes it on a
 * second click, then the host reloads its list.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;

import androidx.fragment.app.FragmentActivity;
import app.callbacks.ForbiddenCharFilter;
import app.callbacks.RecyclerViewUtils;
import app.database.DatabaseHelper;
import app.dispatch.TaggedDelegate;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.ProgramDetails4WeekActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The view fields are set in onCreateView, and the arguments, listener and cipher in onStart.
 * onClick therefore relies on onStart having run and having found the entry.
 */
public class ProgramExerciseDialog extends DialogFragment implements View.OnClickListener {
    public AppCompatSpinner setSpinner;
    /**
     * initialPosition is the spinner position taken from the day ID's last digit. exerciseId is
     * compared as text against the entries of b1.
     */
    public int initialPosition, exerciseId;
    public TextView exerciseNameText;
    // Set by the first click on delete; the second click actually deletes.
    public boolean deleteRequested = false;
    public TextInputEditText repCountEdit;
    /**
     * Row ID of the day being edited; its last digit doubles as the spinner position, and a move
     * rewrites its last two digits.
     */
    public long _DayId;
    /**
     * Which occurrence of exerciseId in b1 this entry is, counted from 1; any value of 1 or less
     * picks the first match.
     */
    public int _ExerciseNumber;
    /**
     * The host activity, cast in onStart. The save and delete paths cast it again to
     * ProgramDetails4WeekActivity, so the host must be that class.
     */
    public ProgramEditCallback listener;
    public FragmentActivity context;
    public SwitchCompat counterToggle;
    /**
     * Built from the activity in onStart; every list read from the row is decrypted with it and
     * every list written is encrypted with it first.
     */
    public TaggedDelegate cipher;


    /**
     * The keys written here must match the keys read in onStart; keeping the values in arguments
     * lets a recreated fragment read them again.
     */
    public static ProgramExerciseDialog newInstance(long _DayId, int _EId, int _ExerciseNumber, String _Title)
    {
        Bundle args = new Bundle();

        args.putLong("program_details_id", _DayId);
        args.putInt("exercise_id", _EId);
        args.putInt("number_of_exercise_id", _ExerciseNumber);
        args.putString("exercise_title", _Title);

        ProgramExerciseDialog dialog = new ProgramExerciseDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_program_exercise, container, false);
        ForbiddenCharFilter filter = new ForbiddenCharFilter(1);
        repCountEdit = view.findViewById(R.id.dialog_program_exercise_rep_count);
        // Rep text is capped at 25 characters; the ';' check in onClick still guards the list
        // separator, which this filter list does not name.
        repCountEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(25)});
        exerciseNameText = view.findViewById(R.id.dialog_program_exercise_title);

        // Spinner positions stand for the last digit of a day ID, which is how a change of
        // selection becomes a move to another day.
        setSpinner = view.findViewById(R.id.dialog_exercise_set_spinner);
        ImageView cancelImg = view.findViewById(R.id.dialog_program_exerclise_cancel);
        cancelImg.setOnClickListener(this);
        ImageView saveImg = view.findViewById(R.id.dialog_program_exerclise_save);
        saveImg.setOnClickListener(this);
        ImageView deleteImg = view.findViewById(R.id.ddialog_program_exerclise_delete_section);
        deleteImg.setOnClickListener(this);
        counterToggle = view.findViewById(R.id.timer_switchCompat);
        LinearLayout switchLayout = view.findViewById(R.id.dialog_program_exerciselayout_counter);
        switchLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists once the dialog starts, so it is set to full screen width with height
        // fitted to its content.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
        context = getActivity();

        // A host that does not implement ProgramEditCallback makes this cast throw
        // ClassCastException.
        listener = (ProgramEditCallback) getActivity();
        cipher = new TaggedDelegate(context);
        Bundle arg = getArguments();

        // Without arguments there is nothing to load, so the dialog closes before any field is
        // filled.
        if (arg == null) {
            dismiss();
            return;
        }
        exerciseId = arg.getInt("exercise_id", -1);
        _DayId = arg.getLong("program_details_id", -1);
        _ExerciseNumber = arg.getInt("number_of_exercise_id", -1);
        String title = arg.getString("exercise_title", "");
        exerciseNameText.setText(title);

        // Each missing key falls back to -1, so any absent id closes the dialog; the single |
        // still evaluates all three plain comparisons.
        if (_DayId == -1 | exerciseId == -1 | _ExerciseNumber == -1) {
            dismiss();
            return;
        }
        // The last digit of the day id is the selected set position.
        String DayIds = "" + _DayId;
        // Example: day ID 1103 gives initialPosition 3. onClick compares this digit with the
        // spinner to choose between an in-place save and a move.
        initialPosition = Integer.parseInt("" + DayIds.charAt(DayIds.length() - 1));
        setSpinner.setSelection(initialPosition);
        // The row is read here only to prefill the fields; each onClick branch reads it again
        // before writing, so these values are not reused for the update.
        DatabaseHelper reader = new DatabaseHelper(context, 1);
        SQLiteDatabase db = reader.getReadableDatabase();
        String selection = RecyclerViewUtils.buildIdQuery(new StringBuilder("SELECT * FROM ProgramTBenc WHERE ID = "), _DayId, ";");

        String Eids, reps, switches;
        Eids = reps = switches = "";
        Cursor cursor = db.rawQuery(selection, null);
        // If no row has this ID, the three lists stay empty and the check below closes the dialog.
        if (cursor.moveToFirst()) {
            Eids = RecyclerViewUtils.readDecrypted(cursor, "b1", cipher);
            reps = RecyclerViewUtils.readDecrypted(cursor, "b2", cipher);
            switches = RecyclerViewUtils.readDecrypted(cursor, "b3", cipher);
        }
        cursor.close();
        db.close();

        if (Eids.isEmpty()) {
            dismiss();
            return;
        }
        // Find the n-th occurrence of this exercise in the day's list.
        int number_of_exercises = Eids.split(";").length, Index = -1;
        int ExerciseNumber = _ExerciseNumber;

        // Example: b1 "4;7;4;9", exerciseId 4, _ExerciseNumber 2. At i=0 the match drops the
        // counter to 1; at i=2 the match finds the counter at 1, so Index is 2. Each onClick
        // branch repeats this search, so a repeated exercise maps to the same position every time.
        for (int i = 0; i < number_of_exercises; i++) {
            if (
                    Eids.split(";")[i].equals("" + exerciseId)
            ) {
                if (ExerciseNumber <= 1) {
                    Index = i;
                    break;
                } else {
                    ExerciseNumber--;
                }
            }

        }
        // Fewer matches than _ExerciseNumber leave Index at -1, and the dialog closes without
        // touching the fields.
        if (Index == -1) {
            dismiss();
            return;
        }
        // b2 and b3 are indexed with the position found in b1, so the three lists must have the
        // same number of entries.
        repCountEdit.setText(reps.split(";")[Index]);
        counterToggle.setChecked(switches.split(";")[Index].equals("1"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back presses and outside touches do not cancel the dialog, so it closes only through the
        // dismiss calls in onStart and onClick.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
        }
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.dialog_program_exerclise_cancel) {
            dismiss();
        } else if (id == R.id.dialog_program_exerclise_save) {
            // A null Editable gets the same error and focus as an empty entry.
            if (repCountEdit.getText() == null) {
                repCountEdit.setError("تعداد تکرار حرکات را وارد کنید");
                repCountEdit.requestFocus();
                return;
            }
            String REPText = repCountEdit.getText().toString().trim();


            if (REPText.isEmpty()) {
                repCountEdit.setError("تعداد تکرار حرکات را وارد کنید");
                repCountEdit.requestFocus();
                return;
            }
            // ';' separates entries in all three lists, so a rep text containing it would split
            // into extra entries and shift every later position.
            if (REPText.contains(";")) {
                repCountEdit.setError("این قسمت نباید حاوی کاراکتر ' ; ' باشد.");
                repCountEdit.requestFocus();
                return;
            }

            // A spinner position different from the one derived from the day ID means the entry
            // moves to another day; an equal position edits it in place.
            int selectedPos = setSpinner.getSelectedItemPosition();
            String Eids, reps, switches;
            Eids = reps = switches = "";

            if (selectedPos != initialPosition) {
                // Move the exercise to another day: append it there, then remove it here.
                int switchs = counterToggle.isChecked() ? 1 : 0;
                DatabaseHelper helper;
                ContentValues cv = new ContentValues();
                // The last two digits of the day ID are replaced by '0' and the spinner position.
                // Example: day ID 1103 with position 1 gives "11" + "0" + "1" = 1101.
                long newdayids = Long.parseLong(String.valueOf(_DayId).substring(0, String.valueOf(_DayId).length() - 2) + "0" + selectedPos);
                helper = new DatabaseHelper(context, 1);
                SQLiteDatabase databases = helper.getWritableDatabase();
                SQLiteDatabase db = helper.getReadableDatabase();
                String selections = "SELECT * FROM ProgramTBenc WHERE ID = " + newdayids + ";";

                Cursor cursors = db.rawQuery(selections, null);

                // If the target day has no row yet, a row with only an ID is inserted so the
                // update below has a row to change; its lists stay empty.
                if (cursors.moveToFirst()) {

                    Eids = RecyclerViewUtils.readDecrypted(cursors, "b1", cipher);
                    reps = RecyclerViewUtils.readDecrypted(cursors, "b2", cipher);
                    switches = RecyclerViewUtils.readDecrypted(cursors, "b3", cipher);

                } else {
                    ContentValues cvs = new ContentValues();
                    cvs.put("ID", newdayids);
                    databases.insert("ProgramTBenc", null, cvs);
                }
                cursors.close();
                // A target day already holding 99 or more entries gets nothing added, and the
                // exercise stays in its current day.
                if (!Eids.isEmpty() && Eids.split(";").length >= 99) {
                    Toast.makeText(context, "تعداد حرکات یک روز از برنامه، نباید بیشتر از 99 باشد.", Toast.LENGTH_LONG).show();
                    db.close();
                    dismiss();
                } else {
                    // An empty target list takes the new value alone, otherwise the value is
                    // appended after a ';'. In each case the new entry lands last, at the same
                    // index in all three lists.
                    if (Eids.isEmpty()) {
                        String value = "" + exerciseId;
                        value = cipher.encryptText(value);
                        cv.put("b1", value);
                    } else {
                        String value = Eids + ";" + exerciseId;
                        value = cipher.encryptText(value);
                        cv.put("b1", value);
                    }
                    if (reps.isEmpty()) {
                        String value = "" + REPText;
                        value = cipher.encryptText(value);
                        cv.put("b2", value);
                    } else {
                        String value = reps + ";" + REPText;
                        value = cipher.encryptText(value);
                        cv.put("b2", value);
                    }
                    if (switches.isEmpty()) {
                        String value = "" + switchs;
                        value = cipher.encryptText(value);
                        cv.put("b3", value);
                    } else {
                        String value = switches + ";" + switchs;
                        value = cipher.encryptText(value);
                        cv.put("b3", value);
                    }
                    // The target row is written before the source row is read again, so the entry
                    // is added to the new day before it is removed from the old one.
                    helper.getWritableDatabase().update("ProgramTBenc", cv, "ID=" + newdayids, null);
                    cv.clear();

                    // The source row is read afresh after the target update, and its entry is
                    // located with the same occurrence search as in onStart.
                    String selection = RecyclerViewUtils.buildIdQuery(new StringBuilder("SELECT * FROM ProgramTBenc WHERE ID = "), _DayId, ";");
                    Cursor cursor = db.rawQuery(selection, null);
                    if (cursor.moveToFirst()) {
                        Eids = RecyclerViewUtils.readDecrypted(cursor, "b1", cipher);
                        reps = RecyclerViewUtils.readDecrypted(cursor, "b2", cipher);
                        switches = RecyclerViewUtils.readDecrypted(cursor, "b3", cipher);

                    }
                    cursor.close();
                    db.close();
                    if (Eids.isEmpty()) {
                        dismiss();
                        return;
                    }
                    int number_of_exercises = Eids.split(";").length, Index = -1;
                    int ExerciseNumber = _ExerciseNumber;
                    for (int i = 0; i < number_of_exercises; i++) {
                        if (
                                Eids.split(";")[i].equals("" + exerciseId)
                        ) {
                            if (ExerciseNumber <= 1) {
                                Index = i;
                                break;
                            } else {
                                ExerciseNumber--;
                            }
                        }

                    }
                    if (Index == -1) {
                        dismiss();
                        return;
                    }
                    //Get all from database ---end
                    ArrayList<String> Eidss = new ArrayList<String>(
                            Arrays.asList(Eids.split(";")));
                    // remove(int) drops the element at Index, not a matching value; the same Index
                    // is removed from b2 and b3 so the lists stay aligned.
                    Eidss.remove(Index);

                    StringBuilder builder = new StringBuilder();
                    for (String s : Eidss) {
                        builder.append(s);
                        builder.append(";");
                    }
                    // The loop leaves a ';' after each element. trimTrailing is called only when
                    // something was appended, so removing the only entry stores an empty list.
                    if (builder.length() != 0) {
                        RecyclerViewUtils.trimTrailing(builder, 1);
                    }
                    String value = builder.toString();
                    value = cipher.encryptText(value);
                    cv.put("b1", value);

                    ArrayList<String> repsA = new ArrayList<String>(
                            Arrays.asList(reps.split(";")));
                    repsA.remove(Index);

                    builder = new StringBuilder();
                    for (String s : repsA) {
                        builder.append(s);
                        builder.append(";");
                    }
                    if (builder.length() != 0) {
                        RecyclerViewUtils.trimTrailing(builder, 1);
                    }
                    value = builder.toString();
                    value = cipher.encryptText(value);
                    cv.put("b2", value);

                    ArrayList<String> switchesA = new ArrayList<String>(
                            Arrays.asList(switches.split(";")));
                    switchesA.remove(Index);

                    builder = new StringBuilder();
                    for (String s : switchesA) {
                        builder.append(s);
                        builder.append(";");
                    }
                    if (builder.length() != 0) {
                        RecyclerViewUtils.trimTrailing(builder, 1);
                    }
                    value = builder.toString();
                    value = cipher.encryptText(value);
                    cv.put("b3", value);
                    SQLiteDatabase db15 = helper.getWritableDatabase();
                    db15.update("ProgramTBenc", cv, "ID = " + _DayId, null);
                    // Only the source day is written at this point; the target was updated
                    // earlier. The host is then cast to ProgramDetails4WeekActivity and reloads
                    // its list to show the move.
                    db15.close();
                    ((ProgramDetails4WeekActivity) listener).loadExerciseList();
                    Toast.makeText(context, "ویرایش شد", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
                if (App.f) {
                }
            } else {


                // Same day: only the b2 and b3 entries at the found position are overwritten, so
                // b1 and the order of entries stay as they were.
                ContentValues cv = new ContentValues();
                DatabaseHelper reader = new DatabaseHelper(context, 1);
                SQLiteDatabase dbe = reader.getReadableDatabase();
                String selection = RecyclerViewUtils.buildIdQuery(new StringBuilder("SELECT * FROM ProgramTBenc WHERE ID = "), _DayId, ";");
                // Get all from database---start

                Cursor cursor = dbe.rawQuery(selection, null);
                if (cursor.moveToFirst()) {
                    Eids = RecyclerViewUtils.readDecrypted(cursor, "b1", cipher);
                    reps = RecyclerViewUtils.readDecrypted(cursor, "b2", cipher);
                    switches = RecyclerViewUtils.readDecrypted(cursor, "b3", cipher);

                }
                cursor.close();
                dbe.close();
                if (Eids.isEmpty()) {
                    dismiss();
                    return;
                }
                int number_of_exercises = Eids.split(";").length, Index = -1;
                int ExerciseNumber = _ExerciseNumber;
                for (int i = 0; i < number_of_exercises; i++) {
                    if (
                            Eids.split(";")[i].equals("" + exerciseId)
                    ) {
                        if (ExerciseNumber <= 1) {
                            Index = i;
                            break;
                        } else {
                            ExerciseNumber--;
                        }
                    }

                }
                if (Index == -1) {
                    dismiss();
                    return;
                }
                // split returns a fixed-size array, so the slot is replaced directly; the list
                // copy is used only by the branches that remove an entry.
                String[] repsA = reps.split(";");
                repsA[Index] = REPText;

                StringBuilder builder = new StringBuilder();
                for (String s : repsA) {
                    builder.append(s);
                    builder.append(";");
                }
                if (builder.length() != 0) {
                    RecyclerViewUtils.trimTrailing(builder, 1);
                }
                String value = builder.toString();
                value = cipher.encryptText(value);
                cv.put("b2", value);

                // repsA is reused for the switch list. The toggle is stored as "1" or "0", which
                // matches the equals("1") test in onStart.
                repsA = switches.split(";");
                repsA[Index] = counterToggle.isChecked() ? "1" : "0";

                builder = new StringBuilder();
                for (String s : repsA) {
                    builder.append(s);
                    builder.append(";");
                }
                if (builder.length() != 0) {
                    RecyclerViewUtils.trimTrailing(builder, 1);
                }
                value = builder.toString();
                value = cipher.encryptText(value);
                cv.put("b3", value);
                SQLiteDatabase db15 = reader.getWritableDatabase();
                db15.update("ProgramTBenc", cv, "ID = " + _DayId, null);
                db15.close();
                ((ProgramDetails4WeekActivity) listener).loadExerciseList();
                Toast.makeText(context, "ویرایش شد", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        } else if (id == R.id.ddialog_program_exerclise_delete_section) {
            // The first click only arms deletion and shows a toast; the next click on the same
            // dialog performs it.
            if (!deleteRequested) {

                deleteRequested = true;
                Toast.makeText(context, "برای حذف، دوباره کلیک کنید", Toast.LENGTH_SHORT).show();


            } else {
                // The row is read again and the entry found by the same occurrence search. That
                // index is then removed from all three lists, as the move branch does for the
                // source day.
                ContentValues cv = new ContentValues();
                DatabaseHelper reader = new DatabaseHelper(context, 1);
                SQLiteDatabase dbe = reader.getReadableDatabase();
                String selection = RecyclerViewUtils.buildIdQuery(new StringBuilder("SELECT * FROM ProgramTBenc WHERE ID = "), _DayId, ";");

                // Get all from database---start

                Cursor cursor = dbe.rawQuery(selection, null);
                String Eids, reps, switches;
                Eids = reps = switches = "";
                if (cursor.moveToFirst()) {
                    Eids = RecyclerViewUtils.readDecrypted(cursor, "b1", cipher);
                    reps = RecyclerViewUtils.readDecrypted(cursor, "b2", cipher);
                    switches = RecyclerViewUtils.readDecrypted(cursor, "b3", cipher);

                }
                cursor.close();
                dbe.close();
                if (Eids.isEmpty()) {
                    dismiss();
                    return;
                }
                int number_of_exercises = Eids.split(";").length, Index = -1;
                int ExerciseNumber = _ExerciseNumber;

                for (int i = 0; i < number_of_exercises; i++) {
                    if (
                            Eids.split(";")[i].equals("" + exerciseId)
                    ) {
                        if (ExerciseNumber <= 1) {
                            Index = i;
                            break;
                        } else {
                            ExerciseNumber--;
                        }
                    }

                }
                if (Index == -1) {
                    dismiss();
                    return;
                }
                //Get all from database ---end
                ArrayList<String> Eidss = new ArrayList<String>(
                        Arrays.asList(Eids.split(";")));
                Eidss.remove(Index);

                StringBuilder builder = new StringBuilder();
                for (String s : Eidss) {
                    builder.append(s);
                    builder.append(";");
                }
                if (builder.length() != 0) {
                    RecyclerViewUtils.trimTrailing(builder, 1);
                }
                String value = builder.toString();
                value = cipher.encryptText(value);
                cv.put("b1", value);

                ArrayList<String> repsA = new ArrayList<String>(
                        Arrays.asList(reps.split(";")));
                repsA.remove(Index);

                builder = new StringBuilder();
                for (String s : repsA) {
                    builder.append(s);
                    builder.append(";");
                }
                if (builder.length() != 0) {
                    RecyclerViewUtils.trimTrailing(builder, 1);
                }
                value = builder.toString();
                value = cipher.encryptText(value);
                cv.put("b2", value);

                ArrayList<String> switchesA = new ArrayList<String>(
                        Arrays.asList(switches.split(";")));
                switchesA.remove(Index);

                builder = new StringBuilder();
                for (String s : switchesA) {
                    builder.append(s);
                    builder.append(";");
                }
                if (builder.length() != 0) {
                    RecyclerViewUtils.trimTrailing(builder, 1);
                }
                value = builder.toString();
                value = cipher.encryptText(value);
                cv.put("b3", value);
                SQLiteDatabase db15 = reader.getWritableDatabase();
                // The where clause matches the row ID, so only this day's row is rewritten with
                // the shortened lists.
                db15.update("ProgramTBenc", cv, "ID=" + _DayId, null);
                db15.close();

                ((ProgramDetails4WeekActivity) listener).loadExerciseList();
                Toast.makeText(context, "حذف شد", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }


}
