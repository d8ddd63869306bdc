/*
 * Checks two list screens through their rows: the food groups list on the foods tab, and the
 * user's program list behind the home screen's products card. Each test launches MainActivity and
 * lets the main looper settle. It then forces the RecyclerView through measure and layout so its
 * view holders exist, reads the row texts, and clicks or long-presses a row to check the intent
 * started or the dialog added. Static App and NutritionTips fields that a launch sets are put back
 * after every test so the next launch starts from the same state.
 */
package ir.vellazo.homeworkout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseHelper;
import app.fragment.ProgramListFragment;
import app.nutrition.NutritionTips;
import app.program.dialog.ProgramEditDialog;
import ir.vellazo.homeworkout2.activity.FoodListActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;
import ir.vellazo.homeworkout2.activity.ProgramDaysListActivity;

/**
 * A MultiTypeAdapter row (food groups, mode 1) and an ItemAdapter row (the user's programs, mode
 * 3), bound on real models on the screens that show them, and the MultiClickListener cases their
 * taps reach.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * The application context shares its database and preferences with the launched activity, so
     * rows and flags written through it are what the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetApp() {
        // A launch copies stored values into these statics, which outlive the activity, so each
        // test resets them.
        App.appVisitCount = 0;
        App.discountStartTime = -1;
        App.discountEndTime = -1;
        App.proGNe = false;
        App.hasAnyPro = false;
        NutritionTips.tipIndex = 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView binds rows only during layout, and nothing lays it out in a test, so it is
        // measured and laid out at 1080 × 1920 first; a position outside that area has no holder,
        // and the lookup then fails on null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work posted during create, start and resume finish before the test touches any
        // view.
        idle();
        return activity;
    }

    @Test
    public void foodGroupRowShowsItsNameAndOpensItsFoods() {
        MainActivity activity = launch();
        activity.bottomNavigation.findViewById(R.id.navigation_foods).performClick();
        idle();
        RecyclerView list = activity.extraFragment.recyclerView;
        String[] names = activity.getResources().getStringArray(R.array.foods_name);
        String[] ranges = activity.getResources().getStringArray(R.array.foods_des);

        // Row 1 maps to index 1 of both resource arrays: its title is the name, and the
        // FoodListActivity it starts gets that position and the matching range.
        View second = row(list, 1);
        assertEquals(names[1], text(second, R.id.item_overview_v2_title));
        second.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoodListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals(ranges[1], next.getStringExtra("range"));

        // The trailing row (range "1-1") opens the nutrition app's store page instead.
        View last = row(list, names.length);
        // The extra row sits one past the last food group, at index names.length.
        assertEquals("دریافت موادغذایی بیشتر", text(last, R.id.item_overview_v2_title));
        last.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString().contains("nutritionfacts"));
    }

    @Test
    public void programRowShowsItsTitleAndOpensItsDaysAndLongPressEditsIt() {
        // A user program is written straight into ProgramListTB before launch, so the list reads
        // it from the database.
        SQLiteDatabase db = new DatabaseHelper(context, 1).getWritableDatabase();
        ContentValues program = new ContentValues();
        program.put("ProgramID", 100007L);
        program.put("Title", "برنامه من");
        program.put("SubTitle", "چهار روز");
        db.insert("ProgramListTB", null, program);
        db.close();
        // Visit 4 makes this launch visit 5, which shows neither the promo nor the rate prompt.
        // p-G-NE grants a plan, so the products card opens the program list instead of the
        // products screen.
        context.getSharedPreferences("hw2_sh", Context.MODE_PRIVATE).edit()
                .putInt("app_visit", 4).putBoolean("p-G-NE", true).commit();
        MainActivity activity = launch();
        activity.homeFragment.productsCard.performClick();
        idle();
        // The program list replaces the home fragment in the container, so it is found by the
        // container's id.
        ProgramListFragment programs = (ProgramListFragment) activity.getSupportFragmentManager()
                .findFragmentById(activity.fragmentContainer.getId());

        View first = row(programs.recyclerView, 0);
        assertEquals("برنامه من", text(first, R.id.title));
        assertEquals("چهار روز", text(first, R.id.subtitle));
        first.performClick();
        // A tap hands the row's id, title and subtitle to ProgramDaysListActivity as extras.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramDaysListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100007L, next.getLongExtra("program_id", -1));
        assertEquals("برنامه من", next.getStringExtra("program_title"));
        assertEquals("چهار روز", next.getStringExtra("program_sub_title"));

        // performLongClick returns true only when a long-click listener took the press; here that
        // listener adds ProgramEditDialog.
        assertTrue(first.performLongClick());
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProgramEditDialog));
    }
}
