/*
 * Seeds ProgramListTB and ProgramTBfromGW, then starts the program lists, the details screens and
 * the day overview with the extras their callers send. It checks rows, lock states, started
 * intents, toasts and snackbars. The list helper idles the main looper and lays the RecyclerView
 * out at 1080 x 1920 so rows have holders; row, lockStates, tap and text all go through it or
 * through a holder it bound. Plan flags are static on App and are cleared after each test.
 */
package ir.vellazo.homeworkout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.adapter.FrameActionViewHolder;
import app.adapter.TitleColorViewHolder;
import app.database.DatabaseHelper;
import app.fragment.HomeFragment;
import app.program.dialog.EditProgramDescriptionDialog;
import app.program.dialog.ProgramDayDialog;
import ir.vellazo.homeworkout2.activity.ExerciseActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;
import ir.vellazo.homeworkout2.activity.ProgramDetails4WeekActivity;
import ir.vellazo.homeworkout2.activity.ProgramDetails4WeekFromGwActivity;
import ir.vellazo.homeworkout2.activity.ProgramOverviewActivity;
import ir.vellazo.homeworkout2.activity.ProgramWeeksBothListActivity;
import ir.vellazo.homeworkout2.activity.ProgramWeeksListActivity;
import ir.vellazo.homeworkout2.activity.PurchaseActivity;
import ir.vellazo.homeworkout2.activity.RunProgramActivity;

/** Built-in programs: the program lists, the details screens and the fixed day overview. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    /**
     * Runs before every test so the snackbar checks start from Screens' reset state.
     */
    @Before
    public void forgetSnackbars() throws ReflectiveOperationException {
        Screens.forgetSnackbars();
    }

    /**
     * JUnit builds a new test instance for each test, so this is read once per test from that
     * test's application.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every category's lock state depends on these statics, and most tests set one, so all of them
     * are cleared after each test.
     */
    @After
    public void resetPlanFlags() {
        App.proGNe = false;
        App.proGWd = false;
        App.proLNe = false;
        App.proLWd = false;
        App.isProVersion = false;
    }

    // ---- data and screen helpers ----

    private void program(long id, int arrange, int isFree, String title) {
        // The subtitle and description are derived from the title as "sub " and "about " plus the
        // title, which the details tests expect. Arrange sets both category and order: as the list
        // tests show, 2xx rows fall in category 2, 3xx in category 3, and so on.
        ContentValues v = new ContentValues();
        v.put("ProgramID", id);
        v.put("Title", title);
        v.put("SubTitle", "sub " + title);
        v.put("ProgramDescription", "about " + title);
        v.put("Arrange", arrange);
        v.put("ProgramIsFree", isFree);
        insert("ProgramListTB", v);
    }

    private void gwDay(long id, String ids, String titles, String sets) {
        ContentValues v = new ContentValues();
        v.put("ID", id);
        v.put("ExerciseIDs", ids);
        v.put("ExerciseTitles", titles);
        // Icons and descriptions get one entry per exercise ID because each run of digits is
        // replaced, so "12;13" gives "ic;ic" and "d;d".
        v.put("ExerciseIcons", ids.replaceAll("[0-9]+", "ic"));
        v.put("ExerciseSets", sets);
        v.put("ExerciseDescriptions", ids.replaceAll("[0-9]+", "d"));
        insert("ProgramTBfromGW", v);
    }

    private void insert(String table, ContentValues v) {
        // A new helper connection per insert, closed straight after, as in MyProgramsTest.
        SQLiteDatabase db = new DatabaseHelper(context, 1).getWritableDatabase();
        db.insertOrThrow(table, null, v);
        db.close();
    }

    /** A program list started as MainActivity.openProgramList starts it. */
    private static <T extends Activity> T start(Class<T> cls, int programCat) {
        // program_cat picks the category: 2 to 5 for a single list, 11 and 12 for the two-tab
        // lists.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("program_cat", programCat)).setup().get();
    }

    /** A details screen started as the lists start it. */
    private static <T extends Activity> T details(Class<T> cls, long programId) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("program_id", programId)).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        // Idles first so pending loads and transactions finish. An exact 1080 x 1920 measure and
        // layout then binds the visible rows, which findViewHolderForAdapterPosition needs.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static RecyclerView.ViewHolder row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position);
    }

    /** "T" for an open row (title/subtitle frame), "L" for a locked row (lock title), in list order. */
    private static String lockStates(Activity activity) {
        RecyclerView rv = list(activity);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // "?" marks any other holder type, so an unexpected row makes the string mismatch.
            s.append(h instanceof FrameActionViewHolder ? "T" : h instanceof TitleColorViewHolder ? "L" : "?");
        }
        return s.toString();
    }

    private static String title(RecyclerView.ViewHolder h) {
        // Open rows keep the title in FrameActionViewHolder.title and locked rows in
        // TitleColorViewHolder.titleText; any other holder fails the cast.
        return h instanceof FrameActionViewHolder ? ((FrameActionViewHolder) h).title.getText().toString()
                : ((TitleColorViewHolder) h).titleText.getText().toString();
    }

    private static Intent tap(Activity activity, int position) {
        row(activity, position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started nothing, which is how header and non-openable rows are
        // checked.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when no snackbar view is in the window.
        return t == null ? null : t.getText().toString();
    }

    // ---- the program lists ----

    @Test
    public void list_showsCategoryProgramsInOrderWithLockStateOfItsPlanFlag() {
        // Category 2 holds the two 2xx rows, ordered by Arrange so that free (200) comes before
        // paid (201); the 300 row belongs to another category. Only the paid row is locked.
        program(7, 201, 0, "paid");
        program(5, 200, 1, "free");
        program(9, 300, 1, "other category");

        ProgramWeeksListActivity locked = start(ProgramWeeksListActivity.class, 2);
        assertEquals("چربی\u200cسوزی - بدون تجهیزات", locked.getSupportActionBar().getTitle());
        assertEquals("TL", lockStates(locked));
        assertEquals("free", title(row(locked, 0)));
        assertEquals("paid", title(row(locked, 1)));

        // a purchase flag (issue 3: set as proLNe) unlocks the paid row of its list
        App.proLNe = true;
        assertEquals("TT", lockStates(start(ProgramWeeksListActivity.class, 2)));
    }

    @Test
    public void list_eachCategoryIsOpenedByItsOwnFlagOnlyAndByTheProVersion() {
        program(21, 200, 0, "a");
        program(31, 300, 0, "b");
        program(41, 400, 0, "c");
        program(51, 500, 0, "d");
        // proGNe opens only category 3, and each other category in 2..5 stays locked. After that,
        // proLWd opens category 4, proGWd category 5, and the pro version opens all four.
        String[] expectedWithProGNe = {"L", "T", "L", "L"};
        App.proGNe = true;
        for (int cat = 2; cat <= 5; cat++) {
            assertEquals("cat " + cat, expectedWithProGNe[cat - 2],
                    lockStates(start(ProgramWeeksListActivity.class, cat)));
        }
        App.proGNe = false;
        App.proLWd = true;
        assertEquals("T", lockStates(start(ProgramWeeksListActivity.class, 4)));
        App.proLWd = false;
        App.proGWd = true;
        assertEquals("T", lockStates(start(ProgramWeeksListActivity.class, 5)));
        App.proGWd = false;
        App.isProVersion = true;
        for (int cat = 2; cat <= 5; cat++) {
            assertFalse("cat " + cat, lockStates(start(ProgramWeeksListActivity.class, cat)).contains("L"));
        }
    }

    @Test
    public void list_tapOpensDetailsScreenByIdRange() {
        program(5, 200, 1, "4-week");
        program(4005, 201, 1, "gw");
        program(2000, 202, 1, "user-made");
        ProgramWeeksListActivity activity = start(ProgramWeeksListActivity.class, 2);

        // ID 5 goes to the four-week details, 4005 to the details built from ProgramTBfromGW, and
        // 2000 starts nothing.
        Intent fourWeek = tap(activity, 0);
        assertEquals(ProgramDetails4WeekActivity.class.getName(), fourWeek.getComponent().getClassName());
        assertEquals(5L, fourWeek.getLongExtra("program_id", -1));

        Intent gw = tap(activity, 1);
        assertEquals(ProgramDetails4WeekFromGwActivity.class.getName(), gw.getComponent().getClassName());
        assertEquals(4005L, gw.getLongExtra("program_id", -1));

        assertNull(tap(activity, 2));
    }

    @Test
    public void list_lockedTapOpensPurchaseForTheListsPlan() {
        program(7, 300, 0, "paid");
        // A locked category 3 row starts purchase with that list's plan key.
        Intent purchase = tap(start(ProgramWeeksListActivity.class, 3), 0);
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("p-G-NE", purchase.getStringExtra("which_program_to_buy"));
    }

    @Test
    public void list_reloadsWhenDetailsReturnEditedOrDeleted() {
        // The second program is inserted after the list loaded, so it appears only once a details
        // result asks for a reload. "other" leaves 1 row and "edited" gives 2; after a third
        // insert, "deleted" gives 3.
        program(5, 200, 1, "first");
        ProgramWeeksListActivity activity = start(ProgramWeeksListActivity.class, 2);
        program(6, 201, 1, "second");
        returnFromDetails(activity, "other");
        assertEquals(1, list(activity).getAdapter().getItemCount());
        returnFromDetails(activity, "edited");
        assertEquals(2, list(activity).getAdapter().getItemCount());
        program(8, 202, 1, "third");
        returnFromDetails(activity, "deleted");
        assertEquals(3, list(activity).getAdapter().getItemCount());
    }

    /** Opens the first program and lets its details screen finish with the given returned_value. */
    private static void returnFromDetails(Activity list, String value) {
        Intent details = tap(list, 0);
        // Hands the list a RESULT_OK result for the details intent just started, as if that screen
        // had finished.
        shadowOf(list).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("returned_value", value));
    }

    @Test
    public void bothList_tabsSwitchFilterAndReload() {
        // In category 11 the first tab shows the 2xx row and the pro tab the 4xx row; proLWd opens
        // only the pro tab's row.
        program(21, 200, 0, "fat loss no equipment");
        program(41, 400, 0, "fat loss dumbbell");
        App.proLWd = true;
        ProgramWeeksBothListActivity activity = start(ProgramWeeksBothListActivity.class, 11);
        assertEquals("fat loss no equipment", title(row(activity, 0)));
        assertEquals("L", lockStates(activity));

        activity.findViewById(R.id.navigation_pro).performClick();
        // Each tab click sets filterKey to that tab's plan key and reloads the rows.
        assertEquals("p-L-WD", activity.filterKey);
        assertEquals("fat loss dumbbell", title(row(activity, 0)));
        assertEquals("T", lockStates(activity));

        activity.findViewById(R.id.navigation_free).performClick();
        assertEquals("p-L-NE", activity.filterKey);
        assertEquals("fat loss no equipment", title(row(activity, 0)));
    }

    @Test
    public void bothList_bulkListUsesBulkFlagsAndLockedTapBuysTheTabsPlan() {
        // In category 12 the tabs use the 3xx and 5xx rows. proGNe opens the first tab's row, so
        // tapping it reaches the four-week details, while the locked 5xx row asks to buy p-G-WD.
        program(31, 300, 0, "bulk no equipment");
        program(51, 500, 0, "bulk dumbbell");
        App.proGNe = true;
        ProgramWeeksBothListActivity activity = start(ProgramWeeksBothListActivity.class, 12);
        assertEquals("افزایش حجم", activity.getSupportActionBar().getTitle());
        assertEquals("T", lockStates(activity));
        assertEquals(ProgramDetails4WeekActivity.class.getName(), tap(activity, 0).getComponent().getClassName());

        activity.findViewById(R.id.navigation_pro).performClick();
        assertEquals("bulk dumbbell", title(row(activity, 0)));
        Intent purchase = tap(activity, 0);
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("p-G-WD", purchase.getStringExtra("which_program_to_buy"));
    }

    @Test
    public void bothList_reloadsCurrentTabWhenDetailsReturnDeleted() {
        program(4001, 400, 1, "gw");
        ProgramWeeksBothListActivity activity = start(ProgramWeeksBothListActivity.class, 11);
        // After the switch to the pro tab a second 4xx row is added. The reload on "deleted" must
        // keep the pro filter, so it shows both rows.
        activity.findViewById(R.id.navigation_pro).performClick();
        program(4002, 401, 1, "gw 2");
        returnFromDetails(activity, "deleted");
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("gw 2", title(row(activity, 1)));
    }

    // ---- details screens ----

    @Test
    public void gwDetails_listsDaysAndExercisesOfEachTabAndOpensExercise() {
        program(4005, 200, 1, "gw");
        // Day IDs are the program ID followed by two digits: days 11 and 13 fill the first tab and
        // day 20 the second.
        gwDay(400511, "12;13", "squat;lunge", "#30d;#12c");
        gwDay(400513, "14", "plank", "#90d");
        gwDay(400520, "15", "jump", "#5c");
        ProgramDetails4WeekFromGwActivity activity = details(ProgramDetails4WeekFromGwActivity.class, 4005);
        assertEquals("gw", activity.getSupportActionBar().getTitle());
        assertEquals("sub gw", activity.getSupportActionBar().getSubtitle());
        assertEquals("about gw", ((TextView) activity.findViewById(R.id.description)).getText().toString());

        // The first tab shows a header, squat and lunge for day 11, then a header and plank for
        // day 13, making 5 rows. "#30d" shows as 00:30 and "#12c" as x12, each followed by its
        // description in brackets.
        RecyclerView rv = list(activity);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("یک\u200cشنبه", text(rv, 0, R.id.weekday_title));
        assertEquals("squat", text(rv, 1, R.id.name));
        assertEquals("00:30 (d)", text(rv, 1, R.id.details));
        assertEquals("x12 (d)", text(rv, 2, R.id.details));
        assertEquals("سه\u200cشنبه", text(rv, 3, R.id.weekday_title));
        assertEquals("plank", text(rv, 4, R.id.name));

        // Row 2 is lunge, ID 13, and the exercise screen receives it with is_from_gw set. Header
        // rows start nothing.
        Intent exercise = tap(activity, 2);
        assertEquals(ExerciseActivity.class.getName(), exercise.getComponent().getClassName());
        assertEquals(13, exercise.getIntExtra("exercise_id", -1));
        assertTrue(exercise.getBooleanExtra("is_from_gw", false));
        assertNull(tap(activity, 0));

        // The second tab holds only day 20: its header and one exercise.
        activity.findViewById(R.id.navigation_day_2gw).performClick();
        rv = list(activity);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("شنبه", text(rv, 0, R.id.weekday_title));
        assertEquals("jump", text(rv, 1, R.id.name));
    }

    @Test
    public void gwDetails_builtInProgramIsReadOnlyAndEmptyTabShowsPlaceholder() {
        program(4006, 200, 1, "gw");
        // Program 4006 has no days, so the only row is the empty placeholder. The edit-title menu
        // refuses this built-in program with a snackbar.
        ProgramDetails4WeekFromGwActivity activity = details(ProgramDetails4WeekFromGwActivity.class, 4006);
        RecyclerView rv = list(activity);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("هنوز هیچ آیتمی وارد برنامه تمرینی نشده.", text(rv, 0, R.id.name));

        shadowOf(activity).clickMenuItem(R.id.action_edit_title);
        assertEquals("برنامه‌هایِ پیش‌فرضِ موجود، قابل ویرایش نیستند.", snackbarText(activity));
    }

    @Test
    public void gwDetails_customDayRowsShowOddValuesAndARecycledRowGetsItsMoveButtonBack() {
        // Program 100007 is user-made. Its second day is written through Screens.insert so its
        // descriptions can end in an empty entry.
        program(100007, 200, 1, "mine");
        gwDay(10000710, "12", "squat", "#10-12c");                      // a count that is not a plain number
        Screens.insert("ProgramTBfromGW", "ID", 10000711L, "ExerciseIDs", "13;14", "ExerciseTitles", "plank;jump",
                "ExerciseIcons", "ic;ic", "ExerciseSets", "#30d;#5c", "ExerciseDescriptions", "d;");
        RecyclerView rv = list(details(ProgramDetails4WeekFromGwActivity.class, 100007));
        assertEquals(5, rv.getAdapter().getItemCount());
        // A set value that is neither a plain count nor a time is shown unchanged, with its
        // description.
        assertEquals("#10-12c (d)", text(rv, 1, R.id.details));
        assertEquals("00:30 (d)", text(rv, 3, R.id.details));
        // "#5c" becomes x5 with no brackets because its description entry is empty.
        assertEquals("x5", text(rv, 4, R.id.details));                  // its empty description was dropped

        // The one-exercise day's row has edit and delete off, so its buttons are gone; bound again
        // to a row with edit on, as a recycled holder is, it shows the move button.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.moveButton).getVisibility());
        rv.getAdapter().onBindViewHolder(holder, 4);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.moveButton).getVisibility());
    }

    @Test
    public void gwDetails_descriptionEditKeepsTheTypedTextWhenTheScreenStopsOrTurnsAndSavesIt() {
        program(100008, 200, 1, "mine");
        // The controller is kept so the activity can be stopped, restarted and recreated while the
        // dialog is open.
        ActivityController<ProgramDetails4WeekFromGwActivity> controller = Robolectric.buildActivity(
                ProgramDetails4WeekFromGwActivity.class, new Intent(context, ProgramDetails4WeekFromGwActivity.class)
                        .putExtra("program_id", 100008L)).setup();
        // A long press on the description opens EditProgramDescriptionDialog filled with the
        // stored text.
        controller.get().descriptionView.performLongClick();
        EditProgramDescriptionDialog dialog = descriptionDialog(controller.get());
        assertEquals("about mine", dialog.descriptionInput.getText().toString());

        dialog.descriptionInput.setText("new words");
        // After a stop-start cycle and after recreate, the dialog is looked up again and must
        // still hold the typed words. recreate replaces the activity and its fragments.
        controller.pause().stop().restart().start().resume();
        assertEquals("new words", descriptionDialog(controller.get()).descriptionInput.getText().toString());
        controller.recreate();
        dialog = descriptionDialog(controller.get());
        assertEquals("new words", dialog.descriptionInput.getText().toString());

        // update_des saves the words, and the details screen's description view shows them.
        dialog.requireView().findViewById(R.id.update_des).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new words", ((TextView) controller.get().findViewById(R.id.description)).getText().toString());
    }

    private static EditProgramDescriptionDialog descriptionDialog(ProgramDetails4WeekFromGwActivity activity) {
        // Idles first so a shown or restored dialog is attached, then takes the newest fragment.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (EditProgramDescriptionDialog) fragments.get(fragments.size() - 1);
    }

    @Test
    public void fourWeekDetails_showsProgramTextsAndPlaceholderWithoutDayRows() {
        program(5, 200, 1, "four weeks");
        // Program 5 has no day rows, so the list shows only the placeholder and tapping it starts
        // nothing.
        ProgramDetails4WeekActivity activity = details(ProgramDetails4WeekActivity.class, 5);
        assertEquals("four weeks", activity.getSupportActionBar().getTitle());
        assertEquals("sub four weeks", activity.getSupportActionBar().getSubtitle());
        assertEquals("about four weeks", ((TextView) activity.findViewById(R.id.description)).getText().toString());
        RecyclerView rv = list(activity);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("هنوز هیچ آیتمی وارد برنامه تمرینی نشده.", text(rv, 0, R.id.name));
        assertNull(tap(activity, 0));
    }

    private static String text(RecyclerView rv, int position, int id) {
        // Works only for positions that the last list() call laid out.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    // ---- the fixed day overview ----

    private static ProgramOverviewActivity fixedDay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramOverviewActivity.class);
        // Day 51000 is the fixed built-in day that the home screen's advanced card opens.
        intent.putExtra("program_day_id", 51000L);
        intent.putExtra("program_title", "تمرین 19 دقیقه\u200cای");
        return Robolectric.buildActivity(ProgramOverviewActivity.class, intent).setup().get();
    }

    @Test
    public void overview_startButtonRunsTheDay() {
        ProgramOverviewActivity activity = fixedDay();
        assertEquals("تمرین 19 دقیقه\u200cای", activity.getSupportActionBar().getTitle());
        // The start button runs the same day ID in RunProgramActivity.
        activity.findViewById(R.id.start_button).performClick();
        Intent run = shadowOf(activity).getNextStartedActivity();
        assertEquals(RunProgramActivity.class.getName(), run.getComponent().getClassName());
        assertEquals(51000L, run.getLongExtra("program_day_id", -1));
    }

    @Test
    public void overview_dayMenuOpensDayDialogThatRefusesEditsOfBuiltInDay() {
        ProgramOverviewActivity activity = fixedDay();
        ProgramDayDialog dialog = openDayDialog(activity);
        // Deleting the built-in day is refused with a toast, and the overview stays open.
        dialog.getView().findViewById(R.id.dd_delete_day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("برنامه\u200cهای پیش\u200cفرض، قابل ویرایش نیستند", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Each option is tried on a newly opened dialog. Adding to an existing program and the
        // additional option both answer with the no_editing_permission snackbar and start nothing.
        openDayDialog(activity).getView().findViewById(R.id.dd_add_to_existing).performClick();
        assertEquals(activity.getString(R.string.no_editing_permission), snackbarText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        openDayDialog(activity).getView().findViewById(R.id.dd_additional).performClick();
        assertEquals(activity.getString(R.string.no_editing_permission), snackbarText(activity));
    }

    private static ProgramDayDialog openDayDialog(ProgramOverviewActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_day_options);
        shadowOf(Looper.getMainLooper()).idle();
        ProgramDayDialog dialog = null;
        // Keeps the last ProgramDayDialog found in the manager.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgramDayDialog) dialog = (ProgramDayDialog) f;
        }
        assertNotNull(dialog);
        // The dialog must receive the day's ID as its program_day_id argument.
        assertEquals(51000L, dialog.getArguments().getLong("program_day_id"));
        return dialog;
    }

    // ---- home ----

    @Test
    public void home_levelCardsOpenTheirProgramLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = main.homeFragment;

        // beginnerCard opens the two-tab list for category 11, advancedCard the fixed day 51000,
        // and beginnerText the single list for category 2.
        home.beginnerCard.performClick();
        Intent both = shadowOf(main).getNextStartedActivity();
        assertEquals(ProgramWeeksBothListActivity.class.getName(), both.getComponent().getClassName());
        assertEquals(11, both.getIntExtra("program_cat", -1));

        home.advancedCard.performClick();
        Intent day = shadowOf(main).getNextStartedActivity();
        assertEquals(ProgramOverviewActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(51000L, day.getLongExtra("program_day_id", -1));

        home.beginnerText.performClick();
        Intent single = shadowOf(main).getNextStartedActivity();
        assertEquals(ProgramWeeksListActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(2, single.getIntExtra("program_cat", -1));
    }
}
