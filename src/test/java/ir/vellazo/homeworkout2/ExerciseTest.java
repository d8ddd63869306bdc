/*
 * Runs the exercise screen, the favourites list and the add-to-workout dialogs under Robolectric
 * against the SQLite database opened through DatabaseHelper. Helpers seed rows straight into
 * ExerciseTBenc, FavoritesTB and ProgramListTB, and raw COUNT queries read the results back. Each
 * test builds an activity, acts on it through menu clicks, row clicks or dialog views, then runs
 * the main looper so posted work, fragment transactions and snackbar animations settle before it
 * asserts. The screens read and write static fields of App and NutritionTips, so tearDown puts
 * those back to their defaults after every test.
 */
package ir.vellazo.homeworkout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;
import app.model.MenuItem2;
import app.program.dialog.NewProgramDialog;
import app.program.dialog.ProgramPickerDialog;
import app.program.dialog.SetPickerDialog;
import ir.vellazo.homeworkout2.activity.ExerciseActivity;
import ir.vellazo.homeworkout2.activity.FavoritesActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;

/** Issue 7: exercise details, favourite toggle, favourites list, "add to my workout". */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    /**
     * Writable handle used both by the seeding helpers and by count(); the tests depend on the
     * screens reading this same database.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Called before the database is opened so that every test starts from the same Screens
        // snackbar state.
        Screens.forgetSnackbars();
        // Opening the helper here means its tables exist before any helper inserts into them or
        // any activity is built.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication(), 1).getWritableDatabase();
    }

    @After
    public void tearDown() {
        // Robolectric gives each test a fresh application, but class statics survive from test to
        // test, so the lines below reset them by hand.
        db.close();
        // These defaults are what the other tests expect, for example selectedDay 0 makes the
        // picker show its first day label and durationMode true makes a duration the starting
        // value.
        App.selectedDay = 0;
        App.countIndex = 0;
        App.durationIndex = 0;
        App.countMode = false;
        App.durationMode = true;
        App.typeMode = false;
        App.customValue = "";
        App.programActive = false;
        App.appVisitCount = 0;
        App.discountStartTime = -1;
        App.discountEndTime = -1;
        app.nutrition.NutritionTips.tipIndex = 0;
    }

    // ---- helpers ----

    private static void idle() {
        // Runs every task that is due now on the paused main looper without moving the clock, so
        // delayed tasks still wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowTitle(RecyclerView rv, int position) {
        // Reads the R.id.title text of the row that Screens.row returns; a row without that view
        // would fail here rather than return an empty string.
        return ((TextView) Screens.row(rv, position).findViewById(R.id.title)).getText().toString();
    }

    /** Texts of the snackbars attached to the window, after their show/hide animations ran. */
    private static List<String> snackbars(FragmentActivity activity) {
        // Moving the looper clock 600 ms lets show and hide animations finish, so a snackbar that
        // was dismissed in that time has already left the view tree and is not collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<String> texts = new ArrayList<>();
        // The whole decor view is searched because a snackbar attaches to whatever parent it finds
        // from its anchor, not to a known container.
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // Any view carrying the Material snackbar_text id counts, and the depth-first walk returns
        // the texts in view-tree order.
        if (v.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    private static View snackbarAction(FragmentActivity activity) {
        // findViewById returns the first match in the tree, or null when no snackbar is attached.
        return activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns null when no fragment of the type is attached, which the tests use to prove that
        // a dialog was dismissed.
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Does not break on a match, so the last matching fragment in the manager's list wins.
            if (type.isInstance(f)) found = type.cast(f);
        }
        return found;
    }

    private int count(String sql) {
        // Only fits single-row, single-column queries such as SELECT COUNT(*); moveToFirst is not
        // checked because COUNT always yields one row.
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Stores both ids so that the screen can be reached either by ExerciseID or by ExerciseIDonGW
     * with is_from_gw, and keeps the title in a1 unenciphered.
     */
    private void exercise(int id, int gwId, String title) {
        ContentValues v = new ContentValues();
        v.put("ExerciseID", id);
        v.put("ExerciseIDonGW", gwId);
        v.put("a1", title);
        // stands for the enciphered video, icon and description names
        v.put("a2", "QUJD");
        v.put("a3", "REVG");
        v.put("a4", "R0hJ");
        db.insert("ExerciseTBenc", null, v);
    }

    /**
     * Fills every FavoritesTB column that the undo test later compares, for example FileName
     * file1010 and Description desc1010 for id 1010, so a reinsertion can be checked column by
     * column.
     */
    private void favourite(int id, String title) {
        ContentValues v = new ContentValues();
        v.put("ExerciseID", id);
        v.put("Title", title);
        v.put("FileName", "file" + id);
        v.put("TargetIcon", "muscle_chest");
        v.put("Description", "desc" + id);
        db.insert("FavoritesTB", null, v);
    }

    /**
     * Only ProgramID and Title are written; the picker test expects a small id such as 12 to be
     * left out and the large ids to be listed largest first.
     */
    private void program(long id, String title) {
        ContentValues v = new ContentValues();
        v.put("ProgramID", id);
        v.put("Title", title);
        db.insert("ProgramListTB", null, v);
    }

    private static Intent exerciseIntent(int id) {
        // The exercise_id extra is the id that ExerciseActivity looks up and later hands on to the
        // program picker.
        return new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class).putExtra("exercise_id", id);
    }

    private static FavoritesActivity favourites() {
        // setup runs create, start, resume and visible; the idle call then flushes any list
        // loading that was posted to the main looper.
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The picker as the exercise screen's AddToWorkout item opens it. */
    private static ProgramPickerDialog picker(ExerciseActivity activity) {
        // The click goes through the activity's options-menu handler, and idling commits the
        // dialog's fragment transaction so that fragment() can find it.
        shadowOf(activity).clickMenuItem(R.id.AddToWorkout);
        idle();
        return fragment(activity, ProgramPickerDialog.class);
    }

    // ---- exercise details ----

    @Test
    public void detailsScreenStopsAtTheContentCipher() {
        // No ExerciseTBenc row: the screen is built and keeps the layout as it is.
        ExerciseActivity empty = Robolectric.buildActivity(ExerciseActivity.class, exerciseIntent(3001)).setup().get();
        // -1 means no ExerciseTBenc row matched id 3001.
        assertEquals(-1, empty.resolvedExerciseId);
        assertEquals("", empty.titleText.getText().toString());
        assertEquals(0, empty.levelViewContainer.getChildCount());
        assertEquals(0, empty.videoContainer.getChildCount());

        // A stored row (by ExerciseID, and by ExerciseIDonGW with is_from_gw): the row is found and
        // its id resolved, then a2 decodes to null and the fileName.isEmpty() check throws before the
        // title, level, muscles, description, video or tip are set.
        exercise(2045, 9045, "Push up");
        // The second intent uses the GW id 9045 with is_from_gw, so both lookup paths have to
        // resolve to the same row and to ExerciseID 2045.
        Intent[] intents = {exerciseIntent(2045), exerciseIntent(9045).putExtra("is_from_gw", true)};
        for (Intent intent : intents) {
            ActivityController<ExerciseActivity> controller = Robolectric.buildActivity(ExerciseActivity.class, intent);
            Throwable thrown = null;
            // The failure inside onCreate reaches the test as a RuntimeException that may wrap the
            // real cause.
            try {
                controller.setup();
            } catch (RuntimeException e) {
                thrown = e;
            }
            while (thrown != null && !(thrown instanceof NullPointerException)) thrown = thrown.getCause();
            assertNotNull(thrown);
            StackTraceElement top = thrown.getStackTrace()[0];
            // Checking the topmost frame ties the throw to onCreate itself and not to a method
            // that onCreate calls.
            assertEquals(ExerciseActivity.class.getName() + ".onCreate", top.getClassName() + "." + top.getMethodName());
            // The controller still holds the half-built instance, so the fields set before the
            // throw can be inspected.
            ExerciseActivity activity = controller.get();
            assertEquals(2045, activity.resolvedExerciseId);
            assertNull(activity.fileName);
            assertEquals("", activity.titleText.getText().toString());
        }
    }

    @Test
    public void favouriteMenuTogglesOnAndOff() {
        // Only the screen without a row can be built (see above), so resolvedExerciseId is -1 and
        // there is no ExerciseTBenc row to copy into FavoritesTB.
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, exerciseIntent(3001)).setup().get();
        shadowOf(activity).clickMenuItem(R.id.FavouriteAddRemove);
        assertTrue(activity.isFavorite);
        // Exactly one snackbar is attached after the first toggle, carrying the added text.
        assertEquals(List.of(activity.getString(R.string.ExMnuAddedFromFav)), snackbars(activity));

        shadowOf(activity).clickMenuItem(R.id.FavouriteAddRemove);
        assertFalse(activity.isFavorite);
        // contains is used because the snackbar from the first toggle can still be attached next
        // to the deleted one.
        assertTrue(snackbars(activity).contains(activity.getString(R.string.ExMnuDeletedFromFav)));
        // After the on and off pair, FavoritesTB is left with no rows.
        assertEquals(0, count("SELECT COUNT(*) FROM FavoritesTB"));
    }

    // ---- favourites list ----

    @Test
    public void drawerFavouritesListsTheRowsAndATapOpensTheExercise() {
        favourite(1010, "Squat");
        favourite(2020, "Plank");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int position = -1;
        // Scans the drawer items for the favorites key; when there are several matches the last
        // one wins, and when there are none position stays -1.
        for (int i = 0; i < main.items.size(); i++) {
            if ("favorites".equals(((MenuItem2) main.items.get(i)).key)) position = i;
        }
        Screens.clickRow(main.recyclerView, position);
        // The shadow only records the started intent, so the test builds FavoritesActivity from
        // that intent itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoritesActivity.class.getName(), started.getComponent().getClassName());

        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, started).setup().get();
        idle();
        RecyclerView list = activity.favoritesList;
        assertEquals(2, list.getAdapter().getItemCount());
        // The rows show in insertion order, which in this case is also ascending ExerciseID.
        assertEquals("Squat", rowTitle(list, 0));
        assertEquals("Plank", rowTitle(list, 1));
        // No empty-list snackbar is shown while rows exist.
        assertTrue(snackbars(activity).isEmpty());

        Screens.clickRow(list, 1);
        Intent exercise = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), exercise.getComponent().getClassName());
        // The tapped row passes its own ExerciseID, and the -1 default shows when the extra is
        // missing.
        assertEquals(2020, exercise.getIntExtra("exercise_id", -1));
    }

    @Test
    public void leavingAndReturningKeepsTheFavouritesListsScrollPosition() {
        // Thirty rows, with ids 1001 to 1030, are more than fit on the screen, so scrolling to
        // position 20 moves the first visible row past 0.
        for (int id = 1001; id <= 1030; id++) favourite(id, "Row " + id);
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
        RecyclerView list = controller.get().favoritesList;
        list.scrollToPosition(20);
        idle();
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 0);

        // Leaving and coming back without recreating the activity; the position has to survive
        // whatever reload restart and resume do.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(first, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void longPressDeletesAndUndoReinserts() {
        favourite(1010, "Squat");
        favourite(2020, "Plank");
        FavoritesActivity activity = favourites();
        Screens.row(activity.favoritesList, 0).performLongClick();
        // The long press deletes the row from the database at once, before the snackbar times out.
        assertEquals(0, count("SELECT COUNT(*) FROM FavoritesTB WHERE ExerciseID=1010"));
        assertEquals(1, activity.favoritesList.getAdapter().getItemCount());
        assertEquals(List.of("حذف شد"), snackbars(activity));

        // The snackbar's action is the undo, and the query below requires all five columns to be
        // restored.
        snackbarAction(activity).performClick();
        idle();
        assertEquals(1, count("SELECT COUNT(*) FROM FavoritesTB WHERE ExerciseID=1010 AND Title='Squat'"
                + " AND FileName='file1010' AND TargetIcon='muscle_chest' AND Description='desc1010'"));
        assertEquals(2, activity.favoritesList.getAdapter().getItemCount());
    }

    @Test
    public void emptyListAndDeletingTheLastFavourite() {
        // An empty table shows the indefinite "nothing added" snackbar.
        FavoritesActivity empty = favourites();
        assertEquals(0, empty.favoritesList.getAdapter().getItemCount());
        // Ten seconds is well past any timed snackbar duration, so a snackbar still showing now is
        // the indefinite one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("هیچ آیتمی وارد لیست نکرده\u200cاید"), snackbars(empty));

        // Deleting the last row: the undo snackbar stays up (not replaced by the empty one), and undo
        // brings the row back.
        favourite(1010, "Squat");
        FavoritesActivity activity = favourites();
        // Deleting the only row empties the list, which could bring up the empty snackbar, but the
        // assertion below allows only the deletion snackbar.
        Screens.row(activity.favoritesList, 0).performLongClick();
        assertEquals(0, activity.favoritesList.getAdapter().getItemCount());
        assertEquals(List.of("حذف شد"), snackbars(activity));
        snackbarAction(activity).performClick();
        idle();
        assertEquals(1, count("SELECT COUNT(*) FROM FavoritesTB WHERE ExerciseID=1010"));
        assertEquals(1, activity.favoritesList.getAdapter().getItemCount());
        // After undo, neither the deletion snackbar nor the empty-list snackbar remains.
        assertTrue(snackbars(activity).isEmpty());
    }

    @Test
    public void helpMenuShowsTheHint() {
        FavoritesActivity activity = favourites();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only one word of the message is checked, so the wording around it can change.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("طولانی"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    // ---- add to my workout ----

    @Test
    public void addToWorkoutListsTheUsersProgramsNewestFirstPlusTheNewProgramRow() {
        // ProgramID 12 is expected to be left out of the list, while the two ids of millisecond
        // size, 5000 apart, are expected to show with the larger one first.
        program(12, "built-in");
        program(1700000000000L, "Older");
        program(1700000005000L, "Newer");
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, exerciseIntent(3001)).setup().get();
        ProgramPickerDialog dialog = picker(activity);
        assertNotNull(dialog);
        assertEquals(3001, dialog.exerciseId);
        RecyclerView list = dialog.programList;
        // Three rows: the two user programs plus the new-program row, whose view type is 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Newer", rowTitle(list, 0));
        assertEquals("Older", rowTitle(list, 1));
        assertEquals(2, list.getAdapter().getItemViewType(2));
        // selectedDay is 0 after tearDown, and the label shows the day index plus one.
        assertEquals("روز 1", dialog.dayText.getText().toString());
    }

    @Test
    public void dayAndValueChoicesComeBackThroughThePicker() {
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, exerciseIntent(3001)).setup().get();
        ProgramPickerDialog dialog = picker(activity);

        // day
        dialog.dayText.performClick();
        idle();
        SetPickerDialog days = fragment(activity, SetPickerDialog.class);
        // Row 2 sets selectedDay to 2, the label becomes day 3, and the day picker dismisses
        // itself.
        Screens.clickRow(days.recyclerView, 2);
        assertEquals(2, App.selectedDay);
        assertEquals("روز 3", dialog.dayText.getText().toString());
        assertNull(fragment(activity, SetPickerDialog.class));

        // a duration from the list the picker opens with
        dialog.detailText.performClick();
        idle();
        SetPickerDialog values = fragment(activity, SetPickerDialog.class);
        String[] durations = activity.getResources().getStringArray(R.array.Duration);
        // Row 1 of the Duration array sets durationIndex to 1, and the dialog shows that array
        // entry.
        Screens.clickRow(values.recyclerView, 1);
        assertTrue(App.durationMode);
        assertEquals(1, App.durationIndex);
        assertEquals(durations[1], dialog.detailText.getText().toString());

        // a count from the type tab
        dialog.detailText.performClick();
        idle();
        values = fragment(activity, SetPickerDialog.class);
        // After typeTab, the rows come from the Custom array; picking row 0 turns countMode on and
        // durationMode off.
        values.typeTab.performClick();
        Screens.clickRow(values.recyclerView, 0);
        assertTrue(App.countMode);
        assertFalse(App.durationMode);
        assertEquals(0, App.countIndex);
        assertEquals(activity.getResources().getStringArray(R.array.Custom)[0], dialog.detailText.getText().toString());

        // free text from the count tab
        dialog.detailText.performClick();
        idle();
        values = fragment(activity, SetPickerDialog.class);
        values.countTab.performClick();
        values.inputEditText.setText("3 sets");
        // hintImage confirms the typed text: typeMode goes on, countMode goes off, and the text is
        // stored in App.customValue.
        values.hintImage.performClick();
        idle();
        assertTrue(App.typeMode);
        assertFalse(App.countMode);
        assertEquals("3 sets", App.customValue);
        assertEquals("3 sets", dialog.detailText.getText().toString());
    }

    @Test
    public void tappingAProgramAddsTheExerciseToTheChosenDay() {
        long pid = 1700000000000L;
        program(pid, "Mine");
        App.selectedDay = 2; // pickerDays[2] = day 3
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, exerciseIntent(3001)).setup().get();
        ProgramPickerDialog dialog = picker(activity);
        // "Mine" is the only user program, so it is row 0.
        Screens.clickRow(dialog.programList, 0);

        Cursor c = db.rawQuery("SELECT * FROM ProgramTBenc", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // ID is the ProgramID digits followed by the day in two digits: 1700000000000 with day 3
        // gives 170000000000003.
        assertEquals(Long.parseLong(pid + "03"), c.getLong(c.getColumnIndex("ID")));
        assertEquals(pid, c.getLong(c.getColumnIndex("ProgramID")));
        // Day is stored one-based, so selectedDay 2 becomes Day 3.
        assertEquals(3, c.getInt(c.getColumnIndex("Day")));
        // the exercise id, value and side flag go through the content cipher, which gives null
        assertTrue(c.isNull(c.getColumnIndex("b1")) && c.isNull(c.getColumnIndex("b2")) && c.isNull(c.getColumnIndex("b3")));
        c.close();
        assertEquals("اضافه شد", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, ProgramPickerDialog.class));

        // a second add to the same day updates that row instead of adding one
        dialog = picker(activity);
        Screens.clickRow(dialog.programList, 0);
        assertEquals(1, count("SELECT COUNT(*) FROM ProgramTBenc"));
    }

    @Test
    public void newProgramRowCreatesAProgramOfTwoOrMoreCharacters() {
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, exerciseIntent(3001)).setup().get();
        ProgramPickerDialog picker = picker(activity);
        // With no user programs, row 0 is the new-program row, and tapping it opens
        // NewProgramDialog.
        Screens.clickRow(picker.programList, 0);
        NewProgramDialog dialog = fragment(activity, NewProgramDialog.class);
        assertNotNull(dialog);

        dialog.nameInput.setText("a");
        // ivDone confirms; the one-character name "a" gets an error on the field and nothing is
        // inserted.
        dialog.getView().findViewById(R.id.ivDone).performClick();
        assertEquals("نام خیلی کوتاه است", String.valueOf(dialog.nameInput.getError()));
        assertEquals(0, count("SELECT COUNT(*) FROM ProgramListTB"));

        dialog.nameInput.setText("Leg day");
        dialog.getView().findViewById(R.id.ivDone).performClick();
        idle();
        Cursor c = db.rawQuery("SELECT ProgramID FROM ProgramListTB WHERE Title='Leg day'", null);
        assertTrue(c.moveToFirst());
        long pid = c.getLong(0);
        c.close();
        // The new program's id is expected to be larger than 100000, which keeps it apart from
        // small ids such as 12.
        assertTrue(pid > 100000);
        // and the day row holding the exercise (day 1), b1-b3 null through the cipher
        assertEquals(1, count("SELECT COUNT(*) FROM ProgramTBenc WHERE ProgramID=" + pid + " AND Day=1 AND ID=" + pid + "01"));
        assertEquals("اضافه شد", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, NewProgramDialog.class));
        // Saving the new program closes both dialogs.
        assertNull(fragment(activity, ProgramPickerDialog.class));
    }
}
