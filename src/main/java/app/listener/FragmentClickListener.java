/*
 * Routes two kinds of callbacks to the owner given at construction: bottom-navigation selections
 * on the program details screens, and the result of a launched screen on the program list. The
 * type chosen at construction decides how owner is cast, so an owner of the wrong class fails with
 * ClassCastException when the callback fires.
 */
package app.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.navigation.NavigationBarView;

import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.ProgramDetails4WeekActivity;
import ir.vellazo.homeworkout2.activity.ProgramDetails4WeekFromGwActivity;
import ir.vellazo.homeworkout2.activity.ProgramWeeksListActivity;

/**
 * Carries a list's owner to the row clicks (types 2, 3, 7, 8 and 9, read by MultiClickListener),
 * switches the day tabs of the program details screens (4 and 5) and reloads the program list when
 * a details screen returns a change (6).
 */
public final class FragmentClickListener implements NavigationBarView.OnItemSelectedListener,
        ActivityResultCallback<ActivityResult> {

    /**
     * Only 4 has its own branch below; every other type reaches the default branch, which expects
     * the other details screen as owner.
     */
    public final int type;
    public final Object owner;

    public FragmentClickListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (type) {
            // Type 4 reloads without reading which item was tapped, so the same call serves every
            // tab of that screen.
            case 4:
                ((ProgramDetails4WeekActivity) owner).loadExerciseList();
                return true;
            default:
                ProgramDetails4WeekFromGwActivity activity = (ProgramDetails4WeekFromGwActivity) owner;
                // Items other than the two day tabs change nothing but still return true, so the
                // bar still shows them as selected.
                if (item.getItemId() == R.id.navigation_day_1gw) {
                    activity.loadExerciseList("1");
                } else if (item.getItemId() == R.id.navigation_day_2gw) {
                    activity.loadExerciseList("2");
                }
                return true;
        }
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        // A cancelled screen or one that returns no Intent leaves the list as it is; only a
        // deleted or edited result reloads it, and calling equals on the literal keeps a missing
        // extra from throwing.
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            String returned = data.getStringExtra("returned_value");
            if ("deleted".equals(returned) || "edited".equals(returned)) {
                ((ProgramWeeksListActivity) owner).loadPrograms();
            }
        }
    }
}
