/*
 * Runs the foods tab of MainActivity, FoodListActivity and FoodInfoDialog against FoodTB rows
 * inserted directly. A group row starts FoodListActivity with a group position and a range string
 * of inclusive a-b pairs joined by commas. The activity loads the FoodIDs that fall in those
 * ranges and, when any are found, appends an item with id -3 that opens the store page. Tests read
 * the loaded items through the activity's foods list and the shown rows through the RecyclerView
 * returned by Screens.layout; tearDown resets the statics that MainActivity.onCreate loads from
 * preferences.
 */
package ir.vellazo.homeworkout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;
import app.fragment.FoodListFragment;
import app.model.FoodItem2;
import app.program.dialog.FoodInfoDialog;
import ir.vellazo.homeworkout2.activity.FoodListActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;

/** Issue 8: food groups, a group's food list (ranges, spinner), the food info dialog, store links. */
@RunWith(RobolectricTestRunner.class)
public class FoodsTest {

    /**
     * Writable handle used to seed FoodTB before any activity is built.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication(), 1).getWritableDatabase();
    }

    @After
    public void tearDown() {
        // The database is per test, but the statics below carry over, so they are put back to
        // their defaults.
        db.close();
        // MainActivity.onCreate loads these statics from the (fresh) preferences
        App.appVisitCount = 0;
        App.discountStartTime = -1;
        App.discountEndTime = -1;
        app.nutrition.NutritionTips.tipIndex = 0;
        App.nutritionAppInstalled = false;
    }

    /**
     * Icon is named from the id, for example food_1001.png; a100 to a103 are the nutrient numbers
     * that the info dialog turns into calories, protein, carbs and fat.
     */
    private void food(int id, String title, String subTitle, double a100, double a101, double a102, double a103) {
        ContentValues v = new ContentValues();
        v.put("FoodID", id);
        v.put("Title", title);
        v.put("SubTitle", subTitle);
        v.put("Icon", "food_" + id + ".png");
        v.put("a100", a100);
        v.put("a101", a101);
        v.put("a102", a102);
        v.put("a103", a103);
        db.insert("FoodTB", null, v);
    }

    private void foods(int... ids) {
        for (int id : ids) {
            // Filler rows titled f plus the id, with no subtitle and 100 in every value, for tests
            // that only look at which ids get listed.
            food(id, "f" + id, null, 100, 100, 100, 100);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the activity's loaded model list, which includes the trailing -3 item, rather than
     * what the adapter shows.
     */
    private static List<Integer> ids(FoodListActivity activity) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : activity.foods) {
            ids.add(((FoodItem2) o).id);
        }
        return ids;
    }

    private static FoodListActivity open(int position, String range) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodListActivity.class);
        intent.putExtra("position", position);
        // The range is passed as given, so a test can try any combination of ranges without going
        // through the group list.
        intent.putExtra("range", range);
        FoodListActivity activity = Robolectric.buildActivity(FoodListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void foodsTabGroupOpensItsListWithExactlyTheRowsInRangePlusMoreFoods() {
        // 1000 and 2000 sit just outside the first group's 1001-1999 range and test both bounds;
        // 1001 and 1999 sit on them.
        foods(1000, 1001, 1500, 1999, 2000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_foods);
        idle();

        FoodListFragment tab = main.extraFragment;
        // The RecyclerView returned by Screens.layout is the one the view-holder lookups below run
        // on.
        RecyclerView groups = Screens.layout(tab.recyclerView);
        String[] names = main.getResources().getStringArray(R.array.foods_name);
        // the groups from the arrays plus the trailing "more foods" row
        assertEquals(names.length + 1, groups.getAdapter().getItemCount());
        TextView first = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_overview_v2_title);
        assertEquals(names[0], first.getText().toString());

        Screens.clickRow(groups, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FoodListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("position", -1));
        // The first group sends position 0 and the range 1001-1999.
        assertEquals("1001-1999", started.getStringExtra("range"));

        FoodListActivity list = Robolectric.buildActivity(FoodListActivity.class, started).setup().get();
        idle();
        // Both bounds are included, 1000 and 2000 are left out, and the -3 more-foods item comes
        // last.
        assertEquals(List.of(1001, 1500, 1999, -3), ids(list));
        RecyclerView rv = Screens.layout(list.foodList);
        assertEquals(4, rv.getAdapter().getItemCount());
        TextView title = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_food_title);
        assertEquals("f1500", title.getText().toString());
    }

    @Test
    public void foodsTabMoreFoodsRowOpensTheStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_foods);
        idle();
        RecyclerView groups = main.extraFragment.recyclerView;
        Screens.clickRow(groups, groups.getAdapter().getItemCount() - 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Only part of the data URI is checked, so the store address can change around it.
        assertTrue(started.getDataString().contains("nutritionfacts"));
    }

    @Test
    public void rangeRules() {
        // The ids sit on range bounds, in the gaps and outside; for example 5000 falls between the
        // two ranges and 6000 just before 6001-6999.
        foods(4000, 4001, 4999, 5000, 5001, 5999, 6000, 6001, 7001, 8001, 8999, 9000);
        // "a-b,c-d": both ranges, bounds included, the gap and the outside left out
        assertEquals(List.of(4001, 4999, 5001, 5999, -3), ids(open(3, "4001-4999,5001-5999")));
        // "a-b,c-d,e-f"
        assertEquals(List.of(6001, 7001, 8001, 8999, -3), ids(open(4, "6001-6999,7001-7999,8001-8999")));
        // a range with no rows lists nothing, not even the "more foods" row
        assertEquals(List.of(), ids(open(1, "2001-2999")));
    }

    @Test
    public void spinnerChangesTheRangeAndReloads() {
        foods(1001, 2001, 2500);
        FoodListActivity activity = open(0, "1001-1999");
        assertEquals(List.of(1001, -3), ids(activity));

        AppCompatSpinner spinner = activity.rangeSpinner;
        // Spinner entry 1 stands for 2001-2999; idling lets the selection callback run and reload
        // the list.
        spinner.setSelection(1);
        idle();
        assertEquals("2001-2999", activity.range);
        assertEquals(List.of(2001, 2500, -3), ids(activity));
        assertEquals(3, Screens.layout(activity.foodList).getAdapter().getItemCount());
    }

    @Test
    public void rowOpensFoodInfoWithItsValues() {
        // 1632 / 3.9 / 4.184 = 100.01 kcal; protein 210/21 = 10 g of 56 (17%); fat 630/63 = 10 g of 65 (15%)
        food(1001, "Apple", "raw, 100 g", 1632, 210, -1, 630);
        FoodListActivity activity = open(0, "1001-1999");
        Screens.clickRow(activity.foodList, 0);

        FoodInfoDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoodInfoDialog) dialog = (FoodInfoDialog) f;
        }
        assertNotNull(dialog);
        assertEquals(1001, dialog.getArguments().getInt("food_id"));
        assertEquals("Apple", dialog.titleView.getText().toString());
        assertEquals("raw, 100 g", dialog.subtitleView.getText().toString());
        assertEquals(View.VISIBLE, dialog.subtitleView.getVisibility());
        // 1632 works out to 100.01 kcal, and the dialog shows it as the whole number 100.
        assertEquals("100 kcal", dialog.caloriesView.getText().toString());
        String protein = dialog.proteinView.getText().toString();
        // 10 g of 56 is 17.86%, shown as 17%, so the percentage is cut down to a whole number and
        // not rounded; the grams keep one decimal.
        assertTrue(protein, protein.contains("17%") && protein.contains("10.0") && protein.endsWith("g"));
        // a102 is -1, and the dialog shows n/a in place of a carbs value.
        assertEquals("n/a", dialog.carbsView.getText().toString());
        String fat = dialog.fatView.getText().toString();
        // 10 g of 65 is 15.38%, shown as 15%.
        assertTrue(fat, fat.contains("15%") && fat.contains("10.0"));

        // the long press opens the same dialog
        ((DialogFragment) dialog).dismiss();
        idle();
        Screens.layout(activity.foodList).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        boolean again = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // |= keeps the flag true once any FoodInfoDialog has been seen.
            again |= f instanceof FoodInfoDialog;
        }
        assertTrue(again);
    }

    @Test
    public void moreFoodsRowAsksForTheStorePage() {
        foods(1001);
        FoodListActivity activity = open(0, "1001-1999");
        // With one food, row 1 is the -3 more-foods item.
        Screens.clickRow(activity.foodList, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().contains("nutritionfacts"));
    }

    @Test
    public void searchMenuShowsTheUpsellDialog() {
        FoodListActivity activity = open(0, "1001-1999");
        shadowOf(activity).clickMenuItem(R.id.action_search);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // Only a fragment of the upsell message is checked.
        assertTrue(message.getText().toString().contains("700"));

        // The positive button leaves for the store page, as the more-foods row does.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().contains("nutritionfacts"));
    }
}
