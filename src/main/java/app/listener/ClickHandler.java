/*
 * One listener class serves several buttons: tag picks the branch, and target must be the type
 * that branch casts it to, otherwise onClick throws ClassCastException. Branches run inside the
 * tap, so the database work of tag 4 happens on the main thread.
 */
package app.listener;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import app.dispatch.TaggedDelegate;
import app.program.dialog.NewProgramDialog;
import app.program.dialog.ProgramTarget;
import ir.vellazo.homeworkout2.activity.ProgramDaysListActivity;
import ir.vellazo.homeworkout2.activity.ProgramOverviewActivity;
import ir.vellazo.homeworkout2.activity.RunProgramActivity;

/**
 * Button taps by tag: 3 starts the overview's workout day, 4 adds the next day to a custom
 * program, 5 and 6 open the new-program dialog for the program list or the "add to my workout"
 * picker, and 7, 8 and 9 close their dialog.
 */
public final class ClickHandler implements View.OnClickListener {

    public final int tag;
    public final Object holder;
    public final Object target;

    public ClickHandler(int tag, Object target) {
        // The two-argument form leaves holder null; no branch reads holder.
        this(null, target, tag);
    }

    public ClickHandler(Object holder, Object target, int tag) {
        this.tag = tag;
        this.holder = holder;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (tag) {
            case 3: {
                ProgramOverviewActivity activity = (ProgramOverviewActivity) target;
                Intent intent = new Intent(activity, RunProgramActivity.class);
                intent.putExtra("program_day_id", activity.dayId);
                activity.startActivity(intent);
                return;
            }
            case 4: {
                DayClickListener dayListener = (DayClickListener) target;
                ProgramDaysListActivity activity = (ProgramDaysListActivity) dayListener.owner;
                SQLiteDatabase db = ((DatabaseHelper) dayListener.arg).getWritableDatabase();
                // MAX over no rows still returns one row holding NULL, which getInt reads as 0, so
                // a program without days gets day 1; e.g. program 7 with days 1 to 3 gets day 4.
                Cursor cursor = db.rawQuery("SELECT MAX(Day) FROM ProgramTBenc WHERE ProgramID = ?",
                        new String[]{String.valueOf(activity.programId)});
                int day = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
                cursor.close();
                ContentValues values = new ContentValues();
                // The row ID is programId * 100 + day, e.g. 704 for program 7, day 4; only ID,
                // ProgramID and Day are filled.
                values.put("ID", activity.programId * 100 + day);
                values.put("ProgramID", activity.programId);
                values.put("Day", day);
                db.insert("ProgramTBenc", null, values);
                db.close();
                // Reloads the day list after the insert, so the new day appears at once.
                activity.loadDays();
                return;
            }
            case 5:
            case 6: {
                // target must be a TaggedDelegate whose target is the Fragment that receives the
                // dialog's result.
                Fragment owner = (Fragment) ((TaggedDelegate) target).target;
                Bundle args = new Bundle();
                args.putSerializable("target_fragment",
                        tag == 5 ? ProgramTarget.PROGRAM_LIST_FRAGMENT : ProgramTarget.ADD_TO_PROGRAM_DIALOG);
                NewProgramDialog dialog = new NewProgramDialog();
                dialog.setArguments(args);
                // The tag becomes the request code, so the target fragment can tell which button
                // opened the dialog.
                dialog.setTargetFragment(owner, tag);
                dialog.show(owner.getParentFragmentManager(), null);
                return;
            }
            // Every other tag, not only 7 to 9, dismisses target, which must then be a
            // DialogFragment.
            default:
                ((DialogFragment) target).dismiss();
        }
    }
}
