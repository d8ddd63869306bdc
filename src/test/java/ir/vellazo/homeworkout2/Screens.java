/*
 * Static helpers shared by the screen tests. Some open the main screen and tap a drawer row, while
 * others lay out RecyclerViews that have no window so their rows get view holders. The database
 * helpers open DatabaseHelper version 1 on the Robolectric application for each call and close it
 * again, so they can run between screen steps. resetAppState and forgetSnackbars clear static
 * state that would otherwise carry from one test to the next.
 */
package ir.vellazo.homeworkout2;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseHelper;
import app.nutrition.NutritionTips;
import ir.vellazo.homeworkout2.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the screen tests: drawer taps, list layout, rows in database 1, App state reset. */
final class Screens {
    private Screens() {
    }

    /** Launches the main screen, taps the drawer row with this key and returns the started intent. */
    static Intent drawer(String key) {
        // Returns null when the tap starts no activity.
        return shadowOf(tapDrawer(key)).getNextStartedActivity();
    }

    /** Launches the main screen and taps the drawer row with this key. */
    static MainActivity tapDrawer(String key) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Later matches overwrite earlier ones, so if keys repeat the last row with the key is
        // tapped.
        int position = -1;
        for (int i = 0; i < main.items.size(); i++) {
            if (key.equals(main.items.get(i).key)) position = i;
        }
        // Scrolling before layout brings the target row into the laid-out range.
        main.recyclerView.scrollToPosition(position);
        layout(main.recyclerView);
        main.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        return main;
    }

    /** Lays a list out tall enough that every row is bound. */
    static RecyclerView layout(RecyclerView list) {
        // EXACTLY specs force a 1080×20000 size, so holders exist for every row that fits in 20000
        // px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Lays the list out again on every call, so rows added since the last layout also get
        // holders.
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row and lets the main looper run what the tap posted. */
    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        // Click handlers may post work, such as adapter updates or navigation, that only runs once
        // the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Inserts one row into a table of the workout database; values are column, value pairs. */
    static void insert(String table, Object... values) {
        ContentValues row = new ContentValues();
        // Even indexes are column names and odd indexes their values, so an odd-length argument
        // list throws. Values are stored as their toString text, and null stays SQL NULL.
        for (int i = 0; i < values.length; i += 2) {
            row.put((String) values[i], values[i + 1] == null ? null : values[i + 1].toString());
        }
        // Each call uses its own helper and closes it, so open connections do not pile up between
        // inserts.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), 1).getWritableDatabase();
        db.insert(table, null, row);
        db.close();
    }

    /** The first column of every row a query returns. */
    static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), 1).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) values.add(cursor.getString(0));
        cursor.close();
        db.close();
        return values;
    }

    /** The App state a launch or a workout screen changes, back to its initial values. */
    static void resetAppState() {
        // These are the static fields a launch or workout screen changes, so tests that open those
        // screens call this to start from the same values.
        App.appVisitCount = 0;
        App.discountStartTime = -1;
        App.discountEndTime = -1;
        App.keepScreenOn = false;
        App.voiceEnabled = true;
        App.voiceGenderIsFemale = true;
        App.restTimeCoefficient10x = 10F;
        NutritionTips.tipIndex = 0;
    }

    /**
     * Forgets the snackbar an earlier test's screen left up. Tests never destroy their activities,
     * so an indefinite snackbar would stay current and keep the next test's snackbars queued.
     */
    static void forgetSnackbars() throws ReflectiveOperationException {
        // Clears the static singleton field of SnackbarManager through reflection, which drops the
        // manager together with its current snackbar; a renamed field in the Material library
        // makes this throw.
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }
}
