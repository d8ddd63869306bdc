/*
 * Reacts to spinner selections. Kind 0, the only one handled, stores the chosen range on the food
 * list screen and reloads its foods, while other kinds and cleared selections do nothing.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import ir.vellazo.homeworkout2.activity.FoodListActivity;


/**
 * Listener for item-selection events across multiple
 * adapter views, routed to the correct host via an
 * internal mode value.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object view;

    public SpinnerSelectionListener(int kind, Object view) {
        this.kind = kind;
        this.view = view;
    }

    // Called when an item in the adapter is selected
    @Override
    public final void onItemSelected(AdapterView<?> par, View v, int pos, long id) {
        switch (kind) {
            case 0:
                // pos indexes a string array resource, so the spinner's entries must line up with
                // that array. Position 2, for example, stores the array's third string as range
                // before loadFoods runs.
                FoodListActivity d = (FoodListActivity) view;
                // Save the chosen range and reload the food list
                d.range = d.getResources().getStringArray(2130903043)[pos];
                d.loadFoods();
                return;
        }
    }

    // Called when the selection disappears; nothing to do
    @Override
    public final void onNothingSelected(AdapterView<?> par) {
        switch (kind) {
            case 0:
                return;
        }
    }
}
