/*
 * Lets the user add one exercise to a stored program day, choosing a count, duration or custom
 * type value and a service flag before saving. newInstance packs the day id, exercise id, title
 * and details into arguments, which onStart reads back after onCreateView has bound the views. The
 * chosen value lives in static App fields (mode flags, indexes, custom text), so it carries over
 * between dialogs; onValuesChosen updates them from the picker and onClick turns them into a new
 * entry. Saving decodes the day row's three parallel lists, appends one item to each, and writes
 * them back re-encoded.
 */
package app.program.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import app.dispatch.TaggedDelegate;
import androidx.fragment.app.FragmentActivity;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import app.database.DatabaseHelper;

public class AddExerciseDialog extends DialogFragment implements View.OnClickListener,PickerCallback {
    public FragmentActivity activity;

    /**
     * -1 means not supplied: the label setup in onStart needs both ids, and saving needs
     * programDayId.
     */
    public int exerciseId = -1;
    public long programDayId = -1;
    public TextView titleView;
    public TextView detailsView;
    public SwitchCompat flagSwitch;
    public TextView valueView;
    /**
     * Created in onStart and used in onClick to decode and re-encode the b1, b2 and b3 columns.
     */
    public TaggedDelegate cipher;

    public AddExerciseDialog(){}

    /**
     * Values go into arguments rather than the constructor, so a fragment the framework recreates
     * through the empty constructor still gets them back.
     */
    public static AddExerciseDialog newInstance(long programDayId,
            int exerciseId,
            String exerciseTitle,
            String programDetails) {
        Bundle args = new Bundle();
        args.putLong("program_day_id", programDayId);
        args.putInt("exercise_id", exerciseId);
        args.putString("exercise_title", exerciseTitle);
        args.putString("program_details", programDetails);
        AddExerciseDialog f = new AddExerciseDialog();
        f.setArguments(args);

        return f;
    }

    @Override
    public final void onStart() {
        super.onStart();

        activity = getActivity();
        final Dialog d = getDialog();

        if (d != null&&d.getWindow() != null) {
            d.getWindow().setLayout(WindowManager.LayoutParams
                    .MATCH_PARENT, WindowManager. LayoutParams.WRAP_CONTENT);
        }

        // Mirrors the shared App.programActive, so the switch shows the last choice made in any
        // instance of this dialog.
        flagSwitch.setChecked(App.programActive);

        cipher = new TaggedDelegate(activity);

        // Arguments are read on every start, so a restart restores ids and labels. Missing keys
        // fall back to -1 and empty text.
        Bundle args = getArguments();
        if(args!=null){
            exerciseId = args.getInt("exercise_id",-1);
            programDayId = args.getLong("program_day_id",-1);
            titleView.setText(args.getString("exercise_title",""));
            detailsView.setText(args.getString("program_details",""));
        }

        // The label shows whichever mode is active in App, taking the title at the saved index.
        // For example, countMode with countIndex 2 shows the third entry of count_counts_titles.
        // With no mode set, the label keeps its layout text.
        if(exerciseId!=-1&&programDayId!=-1){
            if(App.countMode){
                valueView.setText(getResources().getStringArray(R.array.count_counts_titles)[App.countIndex]);
            }else if(App.durationMode){
                valueView.setText(getResources().getStringArray(R.array.count_duration_titles)[App.durationIndex]);
            }else if(App.typeMode){
                valueView.setText(App.customValue);
            }

        }

    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window w = dialog.getWindow();
        if (w != null) {
            w.requestFeature( Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public final void onValuesChosen(String unknownCount, boolean flag, boolean isCounts, boolean isDuration, boolean isType,int counts, String cTitle) {
        if(isCounts){
            App.countIndex = counts;
            valueView.setText(cTitle);
            App.countMode = true;
            App.durationMode = false;
            App.typeMode = false;
        }else if(isDuration){
            App.durationIndex = counts;
            valueView.setText(cTitle);
            App.countMode = false;
            App.durationMode = true;
            App.typeMode = false;
        }else if(isType){
            App.durationIndex = -4;
            valueView.setText(unknownCount);
            App.countMode = false;
            App.durationMode = false;
            App.typeMode = true;
        }
    }

    @Override
    public final void onClick(View v) {

        if(v.getId()==R.id.close_dialog){

            dismiss();

        }else if(v.getId()==R.id.yes_cancel_dialog){

            // Without a day id there is no row to update, so the dialog closes without saving.
            if(programDayId==-1){
                dismiss();
                return;
            }

            final int counts;
            final int duration;
            // Counts mode stores the id from count_counts_ids at countIndex in both values.
            // Duration mode keeps only the duration id, and type mode uses -4 as its marker.
            if(App.countMode){
                duration = getResources().getIntArray(R.array.count_counts_ids)[App.countIndex];
                counts = duration;
            }else if(App.durationMode){
                duration = getResources().getIntArray(R.array.count_duration_ids)[App.durationIndex];
                counts = -1;
            }else if(App.typeMode){
                duration = -4;
                counts = -1;
            }else{
                duration = -1;
                counts = -1;
                // With no value picked yet there is nothing to append to b2, so the day stays
                // as it is, as the add from the exercise list does.
                dismiss();
                return;
            }

            // Stored as 1 or 0 in the b3 list.
            final int isService = flagSwitch.isChecked()?1:0;

            // The day row's lists b1, b2 and b3 are read here. If no row matches, the three
            // encoded strings stay empty.
            DatabaseHelper db = new DatabaseHelper(activity, 1);
            SQLiteDatabase database = db.getReadableDatabase();
            String sql = "SELECT * FROM ProgramTBenc WHERE ID=" + programDayId + ";";
            Cursor cursor = database.rawQuery(sql, null);

            String db1_encoded = "";
            String db2_encoded = "";
            String db3_encoded = "";
            if (cursor.moveToFirst()){
                db1_encoded = cursor.getString(cursor.getColumnIndex("b1"));
                db2_encoded = cursor.getString(cursor.getColumnIndex("b2"));
                db3_encoded = cursor.getString(cursor.getColumnIndex("b3"));
            }


            // The read handle is closed before a write handle is opened from the same helper.
            cursor.close();
            database.close();

            String db1 = cipher.decodeText(db1_encoded);
            String db2 = cipher.decodeText(db2_encoded);
            String db3 = cipher.decodeText(db3_encoded);


            // Refuses the add once the decoded id list already holds 50 entries. A
            // single stored id has no ';' and never trips this.
            if(db1!=null&&db1.contains(";")&&db1.split(";").length>=50){
                Toast.makeText(activity,"تعداد حرکات هر روز نمیتواند بیشتر از 50 باشد.",Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }


            // Each entry is "#<value>c" for counts, "#<value>d" for durations, or the type text
            final String data2;
            // Example: with db2 "#10c" and a count id of 15, data2 becomes "#10c;#15c". With an
            // empty list it is just "#15c".
            if (App.countMode) {
                if(db2!=null&&!db2.isEmpty()){
                    data2 = db2 + ";#" + counts + "c";
                }else{
                    data2 = "#"+counts+"c";
                }
            }else if(App.durationMode){
                if(db2!=null&&!db2.isEmpty()){
                    data2 = db2 + ";#" + duration + "d";
                }else{
                    data2 = "#"+duration+"d";
                }
            }else if(App.typeMode){
                if(db2!=null&&!db2.isEmpty()){
                    data2 = db2 + ";" + App.customValue;
                }else{
                    data2 = App.customValue;
                }
            }else{
                data2 = null;
            }



            // The three lists stay parallel, holding one exercise id in b1, one value in b2 and
            // one flag in b3 per position. For example, b1 "4;9" with exerciseId 7 becomes
            // "4;9;7", and b3 "1;0" with the switch off becomes "1;0;0".
            ContentValues cv = new ContentValues();
            if(db1!=null&&!db1.isEmpty())
                cv.put("b1", cipher.encryptText(db1 + ";" + exerciseId));
            else
                cv.put("b1", cipher.encryptText("" + exerciseId));
            cv.put("b2", cipher.encryptText(data2));
            if (db3!=null&&!db3.isEmpty()) {
                cv.put("b3", cipher.encryptText(db3 + ";" + isService));
            }else{
                cv.put("b3", cipher.encryptText("" + isService));
            }

            SQLiteDatabase database2 = db.getWritableDatabase();
            // Replaces all three columns of the one day row in a single update.
            database2.update("ProgramTBenc", cv, "ID=?", new String[]{""+programDayId});
            database2.close();

            Toast.makeText(activity, "اضافه شد", Toast.LENGTH_SHORT).show();

            dismiss();

        }else if(v.getId()==R.id.time_count_picker){
            // Opens the picker preset to the current mode name, or null when no mode is set. This
            // dialog, which implements PickerCallback, is set as the picker's target fragment, so
            // the choice can come back to onValuesChosen.
            SetPickerDialog picker = SetPickerDialog
                    .newInstance(false,
                            App.countMode?"COUNT":
                            App.durationMode?"DURATION":
                            App.typeMode?"TYPE":null);
            picker.setTargetFragment(this, 2584);
            picker.show(activity.getSupportFragmentManager(), null);
        }else if (v.getId() == R.id.rel31) {
            // A tap anywhere on the row flips the switch and stores the new state in
            // App.programActive, which onStart reads for the next dialog.
            if (flagSwitch.isChecked()) {
                flagSwitch.setChecked(false);
                App.programActive = false;
            } else {
                flagSwitch.setChecked(true);
                App.programActive = true;
            }
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here, before onStart runs, so the fields used there and in onClick are
        // set. valueView is both the value label and the picker button.
        View rootView = inflater.inflate(R.layout.add_exercise_dialog,
                container, false);

        titleView = rootView.findViewById(R.id.add_exercise_dialog_title);
        detailsView = rootView.findViewById(R.id.add_exercise_dialog_details);

        ((ImageView) rootView.findViewById(R.id.close_dialog)).setOnClickListener(this);

        RelativeLayout rl = rootView.findViewById(R.id.rel31);
        rl.setOnClickListener(this);
        flagSwitch = rootView.findViewById(R.id.service_switch);

        valueView = rootView.findViewById(R.id.time_count_picker);
        valueView.setOnClickListener(this);

        Button yesButton = rootView.findViewById(R.id.yes_cancel_dialog);
        yesButton.setOnClickListener(this);

        return rootView;
    }
}
