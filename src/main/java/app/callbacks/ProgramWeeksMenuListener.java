/*
 * Keeps the program weeks screen's filterKey and list in step with its bottom navigation. Picking
 * the free tab moves a WD key to its NE counterpart and loads with argument 0, and picking the pro
 * tab does the reverse and loads with 2. When a screen launched for a result returns OK with
 * returned_value deleted or edited, the list is reloaded for whichever tab is selected.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.navigation.NavigationBarView;

import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.ProgramWeeksBothListActivity;

/**
 * Listener for the program weeks list: switches the product key
 * when a bottom navigation item is picked, and reloads the list
 * when an opened screen reports a deletion or edit.
 */
public final class ProgramWeeksMenuListener
        implements NavigationBarView.OnItemSelectedListener, ActivityResultCallback<ActivityResult> {

    public final ProgramWeeksBothListActivity activity;

    public ProgramWeeksMenuListener(ProgramWeeksBothListActivity activity) {
        this.activity = activity;
    }

    // Switch the product key to match the tapped item and reload the list
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // For example, filterKey p-G-WD becomes p-G-NE here. Keys other than the four p-L and p-G
        // values are left as they are, and the list still reloads.
        if (id == R.id.navigation_free) {
            if (activity.filterKey.equals("p-L-WD")) {
                activity.filterKey = "p-L-NE";
            } else if (activity.filterKey.equals("p-G-WD")) {
                activity.filterKey = "p-G-NE";
            }
            activity.loadPrograms(0);
            // Returning true lets the navigation bar show the tapped item as selected; unknown
            // items return false.
            return true;
        }
        if (id == R.id.navigation_pro) {
            if (activity.filterKey.equals("p-L-NE")) {
                activity.filterKey = "p-L-WD";
            } else if (activity.filterKey.equals("p-G-NE")) {
                activity.filterKey = "p-G-WD";
            }
            activity.loadPrograms(2);
            return true;
        }
        return false;
    }

    // Reload the program list after the opened screen returns with an action
    @Override
    public void onActivityResult(ActivityResult result) {
        // Canceled results, missing data or extras, and any other returned_value leave the list
        // untouched.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String value = extras.getString("returned_value", null);
                    // Refresh the list if the opened screen reported a deletion or edit
                    if (value != null && (value.equals("deleted") || value.equals("edited"))) {
                        // The argument passed to loadPrograms mirrors the tab handler above, 0 for
                        // free and 2 for pro, so a reload keeps the current tab's view.
                        if (activity.bottomNav.getSelectedItemId() == R.id.navigation_free) {
                            activity.loadPrograms(0);
                            return;
                        }
                        if (activity.bottomNav.getSelectedItemId() == R.id.navigation_pro) {
                            activity.loadPrograms(2);
                        }
                    }
                }
            }
        }
    }
}
