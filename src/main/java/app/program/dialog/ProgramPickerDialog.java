/*
 * Lets the user add one exercise to an existing program or create a new one. It shows the chosen
 * day, the count, duration or custom value, and an active switch. onStart fills these from App
 * static fields, then loads ProgramListTB into the RecyclerView followed by one type-2 entry; it
 * returns early when no exercise id was passed. Tapping the day or detail text opens
 * SetPickerDialog with this fragment as target, and onValuesChosen writes the results back into
 * App and the labels. NewProgramDialog reads the public fields exerciseId, exerciseHelper,
 * enabledSwitch and host when it stores the exercise.
 */
package app.program.dialog;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemAdapter;
import app.database.DatabaseHelper;
import app.dispatch.TaggedDelegate;
import androidx.fragment.app.FragmentActivity;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import app.model.ProgramEntry;
import app.callbacks.RecyclerViewUtils;

import java.util.ArrayList;

public class ProgramPickerDialog extends DialogFragment implements View.OnClickListener, PickerCallback {
    /**
     * Holds ProgramEntry objects and is handed straight to the adapter; a new list is built on
     * every onStart.
     */
    public ArrayList programs;
    /**
     * -1 means no exercise id was passed, and onStart then stops before loading any programs.
     */
    public int exerciseId = -1;
    public TaggedDelegate exerciseHelper;
    public FragmentActivity host;
    public SwitchCompat enabledSwitch;
    public TextView dayText, detailText, titleText;
    public RecyclerView programList;

    @Override
    public void onStart() {
        super.onStart();
        host = getActivity();

        // Set dialog layout
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The switch mirrors App.programActive, so its state carries over from one opening of the
        // dialog to the next.
        enabledSwitch.setChecked(App.programActive);
        // Created before the early return, so exerciseHelper exists even when no exercise id
        // arrives.
        exerciseHelper = new TaggedDelegate(host);

        // Read arguments: exerciseId and exercise title
        BaseBundle args = getArguments();
        if (args != null) {
            // The title is set even when the id is missing and the rest of onStart is skipped.
            exerciseId = args.getInt("exercise_id", -1);
            String title = args.getString("exercise_title", "");
            titleText.setText(title);
        }

        // If no exercise id, nothing to do
        if (exerciseId == -1) {
            return;
        }

        // Show the current day and count/duration/type selection
        dayText.setText(getResources().getStringArray(R.array.pickerValues_days)[App.selectedDay]);
        // Only the first flag that is true is used; if none is set, detailText keeps its layout
        // text.
        if (App.countMode) {
            detailText.setText(getResources().getStringArray(R.array.pickerValues_count)[App.countIndex]);
        } else if (App.durationMode) {
            detailText.setText(getResources().getStringArray(R.array.pickerValues_duration)[App.durationIndex]);
        } else if (App.typeMode) {
            detailText.setText(App.customValue);
        }

        // Query programs from DB
        programs = new ArrayList();
        SQLiteDatabase db = new DatabaseHelper(this.host, 1).getReadableDatabase();
        // Ids at or below 100000 are left out. Ids created by NewProgramDialog are millisecond
        // timestamps, so descending order lists the newest programs first.
        Cursor operations = db.rawQuery(
                "SELECT * FROM ProgramListTB WHERE ProgramID>100000 ORDER BY ProgramID DESC ;",
                null);

        if (operations.moveToFirst()) {
            do {
                long programId = operations.getLong(operations.getColumnIndex("ProgramID"));
                String title = operations.getString(operations.getColumnIndex("Title"));
                String subTitle = operations.getString(operations.getColumnIndex("SubTitle"));

                ProgramEntry daysRange = new ProgramEntry();
                // Type 1 marks a program row, which the adapter can tell apart from the type 2
                // entry added after the loop.
                daysRange.type = 1;
                daysRange.id = programId;
                daysRange.title = title;
                daysRange.subTitle = subTitle;

                programs.add(daysRange);
            } while (operations.moveToNext());
        }

        operations.close();
        db.close();

        // Trailing entry of type 2 after the program rows
        ProgramEntry addEntry = new ProgramEntry();
        // Added after the loop, so it is always the last item, even when no program rows were
        // found.
        addEntry.type = 2;
        programs.add(addEntry);

        // Setup adapter
        TaggedDelegate dispatch = new TaggedDelegate(24, this);
        ItemAdapter adapter = new ItemAdapter(4);
        adapter.callback = dispatch;
        adapter.items = programs;

        RecyclerViewUtils.applyLayout(1, programList);
        RecyclerViewUtils.applyDefaults(programList);
        programList.setAdapter(adapter);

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
    public void onValuesChosen(String entry, boolean range, boolean isCount, boolean isDuration, boolean isType, int position, String text) {
        // The flags are checked in the order range, count, duration, type; the first true one is
        // applied and the method returns.
        if (range) {
            // Day picker
            App.selectedDay = position;
            dayText.setText(text);
            return;
        }
        if (isCount) {
            // Count
            App.countIndex = position;
            detailText.setText(text);
            // Exactly one mode flag is left true. onStart, onClick and NewProgramDialog all rely
            // on that flag to choose the array or picker key.
            App.countMode = true;
            App.durationMode = false;
            App.typeMode = false;
            return;
        }
        if (isDuration) {
            // Duration
            App.durationIndex = position;
            detailText.setText(text);
            App.countMode = false;
            App.durationMode = true;
            App.typeMode = false;
            return;
        }
        if (isType) {
            // Custom / type
            App.durationIndex = -4;
            detailText.setText(entry);
            App.countMode = false;
            App.durationMode = false;
            App.typeMode = true;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ivClose) {
            // Close dialog
            dismiss();
            return;
        }

        if (viewId == R.id.txtDay) {
            SetPickerDialog picker = SetPickerDialog.newInstance(true, "DAY");
            // The day picker uses this fragment as its target with request code 3188, and the
            // detail picker below uses 2582.
            picker.setTargetFragment(this, 3188);
            picker.show(host.getSupportFragmentManager(), null);
            return;
        }

        if (viewId == R.id.txtSetOrDuration) {
            // For example, durationMode true gives "DURATION", and with no flag set the key is
            // null.
            String pickerKey = App.countMode ? "COUNT" : (App.durationMode ? "DURATION" : (App.typeMode ? "TYPE" : null));
            SetPickerDialog picker = SetPickerDialog.newInstance(false, pickerKey);
            picker.setTargetFragment(this, 2582);
            picker.show(host.getSupportFragmentManager(), null);
            return;
        }

        if (viewId == R.id.rlProgramDeactive) {
            // The switch and App.programActive are flipped together, so the next onStart shows the
            // same state.
            if (enabledSwitch.isChecked()) {
                enabledSwitch.setChecked(false);
                App.programActive = false;
            } else {
                enabledSwitch.setChecked(true);
                App.programActive = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_program_picker, container, false);

        programList = view.findViewById(R.id.rvPrograms);
        titleText = view.findViewById(R.id.txtMovementName);

        ((ImageView) view.findViewById(R.id.ivClose)).setOnClickListener(this);

        ((RelativeLayout) view.findViewById(R.id.rlProgramDeactive)).setOnClickListener(this);
        // Only the surrounding row has a click listener; the switch itself changes only through
        // onClick.
        enabledSwitch = view.findViewById(R.id.switchActive);

        dayText = view.findViewById(R.id.txtDay);
        dayText.setOnClickListener(this);

        detailText = view.findViewById(R.id.txtSetOrDuration);
        detailText.setOnClickListener(this);

        return view;
    }
}
