/*
 * Drives the user's own workout programs end to end under Robolectric. Each test seeds the app's
 * SQLite tables through DatabaseHelper, starts a real activity or the home screen, and clicks
 * rows, menu items and dialog buttons. It then drains the main looper and checks both the screen
 * and the rows left in ProgramListTB, ProgramTBenc and ExerciseTBenc. Day rows use the ID
 * programId * 100 + day, so day 3 of PID 200000 is 20000003. The screens read plan and value-mode
 * state from static App and NutritionTips fields, so @After puts those back to their starting
 * values after every test.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.google.android.material.R.id;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.database.DatabaseHelper;
import app.fragment.ProgramListFragment;
import app.model.ExerciseItem;
import app.nutrition.NutritionTips;
import app.program.dialog.AddExerciseDialog;
import app.program.dialog.ExerciseEditDialog;
import app.program.dialog.NewProgramDialog;
import app.program.dialog.ProgramEditDialog;
import app.program.dialog.SetPickerDialog;
import ir.vellazo.homeworkout2.activity.MainActivity;
import ir.vellazo.homeworkout2.activity.ProductsActivity;
import ir.vellazo.homeworkout2.activity.ProgramDaysListActivity;
import ir.vellazo.homeworkout2.activity.ProgramOverviewActivity;
import ir.vellazo.homeworkout2.activity.QuicklyAddActivity;

@RunWith(RobolectricTestRunner.class)
public class MyProgramsTest {

    /**
     * Runs before every test, before any screen is built, so the snackbar assertions start from
     * Screens' reset state.
     */
    @Before
    public void forgetSnackbars() throws ReflectiveOperationException {
        Screens.forgetSnackbars();
    }

    /**
     * Program ID for the editable, user-made program in these tests. Day d of it has ID PID * 100
     * + d, for example 20000003 for day 3. Program 510, below the 100000 mark, is the built-in
     * case and is refused.
     */
    private static final long PID = 200000L;

    /**
     * Static App fields keep their values from one test to the next, so each is returned to its
     * starting value: no plan, no pro version, duration mode on with index 0, and an empty custom
     * value. aPlanUnlocksEveryDay, addWithNoValuePickedLeavesTheDayAsItIs and openProgramList all
     * flip these. Without this reset, later tests would see unlocked days or a different value
     * mode.
     */
    @After
    public void resetAppState() {
        App.hasAnyPro = false;
        App.isProVersion = false;
        App.proGNe = App.proGWd = App.proLNe = App.proLWd = false;
        App.appVisitCount = 0;
        App.discountStartTime = -1;
        App.discountEndTime = -1;
        NutritionTips.tipIndex = 0;
        App.programActive = false;
        App.countMode = false;
        App.durationMode = true;
        App.typeMode = false;
        App.countIndex = 0;
        App.durationIndex = 0;
        App.customValue = "";
    }

    // ---------------------------------------------------------------- program list

    @Test
    public void newProgramFromTheAddRowAppearsInTheListAndOpensItsDays() {
        ProgramListFragment list = openProgramList();
        assertEquals(1, rows(list.recyclerView));                       // only the "new program" row

        // The add row is always last, so tapping it opens NewProgramDialog; the done button saves
        // the name and description set here.
        NewProgramDialog dialog = tapAddProgramRow(list);
        dialog.nameInput.setText("برنامه پا");
        dialog.descriptionInput.setText("سه روز");
        dialog.requireView().findViewById(R.id.ivDone).performClick();
        idle();

        // The new row is found by its title and subtitle. Its ID must be above 100000, unlike the
        // built-in 510 refused in builtInProgramsAreRefused.
        long id = scalarLong("SELECT ProgramID FROM ProgramListTB WHERE Title='برنامه پا' AND SubTitle='سه روز'");
        assertTrue(id > 100000);
        // Saving dismisses the dialog, reloads the list so the new program sits at position 0
        // ahead of the add row, and shows a snackbar.
        assertFalse(dialog.isAdded());
        assertEquals(2, rows(list.recyclerView));                       // list reloaded: program + add row
        assertEquals("برنامه پا", rowText(list.recyclerView, 0, R.id.title));
        assertEquals("سه روز", rowText(list.recyclerView, 0, R.id.subtitle));
        assertEquals("برنامه جدید ساخته شد", snackbarText(list.requireActivity()));

        // Tapping the program row starts the days list with the program's ID and title as extras,
        // the same two extras openDays builds.
        row(list.recyclerView, 0).performClick();
        Intent days = shadowOf(list.requireActivity()).getNextStartedActivity();
        assertEquals(ProgramDaysListActivity.class.getName(), days.getComponent().getClassName());
        assertEquals(id, days.getLongExtra("program_id", -1));
        assertEquals("برنامه پا", days.getStringExtra("program_title"));
    }

    @Test
    public void newProgramNeedsTwoCharactersAndAtMostSixtyPrograms() {
        ProgramListFragment list = openProgramList();
        NewProgramDialog dialog = tapAddProgramRow(list);
        // Three names must all be refused: empty, one character, and one letter padded with
        // spaces. The last shows the length is counted after trimming. Each leaves an error on the
        // field and nothing in ProgramListTB.
        for (String name : new String[]{"", "پ", "  a  "}) {
            dialog.nameInput.setText(name);
            dialog.requireView().findViewById(R.id.ivDone).performClick();
            assertNotNull(name, dialog.nameInput.getError());
        }
        assertEquals(0, scalarLong("SELECT COUNT(*) FROM ProgramListTB"));
        // Refused input keeps the dialog open, so the close button is used to dismiss it before
        // the limit check.
        assertTrue(dialog.isAdded());
        dialog.requireView().findViewById(R.id.ivClose).performClick();
        idle();

        // Sixty rows reach the cap, so the next tap on the add row shows a toast instead of a
        // usable dialog. tapAddProgramRow then finds no NewProgramDialog on top and returns null.
        for (int i = 0; i < 60; i++) {
            insertProgram(PID + i, "p" + i, null);
        }
        assertNull(tapAddProgramRow(list));                             // closed at once
        assertEquals("تعداد برنامه‌های تمرینی نمیتواند بیشتر از 60 باشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressRenamesAProgram() {
        // The dialog opens filled with the stored title.
        insertProgram(PID, "قدیمی", null);
        ProgramListFragment list = openProgramList();

        ProgramEditDialog dialog = longPressProgram(list, 0);
        assertEquals("قدیمی", dialog.titleInput.getText().toString());
        // The new title has leading and trailing spaces that must be trimmed before saving.
        dialog.titleInput.setText("  جدید ");
        dialog.subTitleInput.setText("زیرعنوان");
        dialog.requireView().findViewById(R.id.confirm_btn).performClick();
        idle();

        // Both the table and the rebound row show the trimmed title and the new subtitle.
        assertEquals("جدید", scalarString("SELECT Title FROM ProgramListTB WHERE ProgramID=" + PID));
        assertEquals("زیرعنوان", scalarString("SELECT SubTitle FROM ProgramListTB WHERE ProgramID=" + PID));
        assertEquals("جدید", rowText(list.recyclerView, 0, R.id.title));
        assertEquals("زیرعنوان", rowText(list.recyclerView, 0, R.id.subtitle));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void longPressDeletesAProgramOnTheSecondTap() {
        insertProgram(PID, "حذفی", null);
        // A day row is added so the test can see the delete remove the program's days from
        // ProgramTBenc along with the program.
        insertDay(PID, 1, null);
        ProgramListFragment list = openProgramList();

        ProgramEditDialog dialog = longPressProgram(list, 0);
        View delete = dialog.requireView().findViewById(R.id.delete_btn);
        // The first tap only warns with a toast and deletes nothing; the same view must be tapped
        // a second time to confirm.
        delete.performClick();
        assertEquals(1, scalarLong("SELECT COUNT(*) FROM ProgramListTB"));
        assertEquals(list.getString(R.string.program_delete_toast), ShadowToast.getTextOfLatestToast());

        // The second tap deletes the program and its days and reloads the list.
        delete.performClick();
        idle();
        assertEquals(0, scalarLong("SELECT COUNT(*) FROM ProgramListTB"));
        assertEquals(0, scalarLong("SELECT COUNT(*) FROM ProgramTBenc"));
        assertEquals(1, rows(list.recyclerView));                       // only the add row is left
    }

    // ---------------------------------------------------------------- days list

    @Test
    public void daysListShowsTheDaysWithDoneAndLockMarks() {
        insertProgram(PID, "برنامه", null);
        // Days 1 to 10. Day 1's report holds two entries whose leading numbers 40 and 60 add to
        // 100. Day 2's report holds 99, and the rest have no report.
        for (int day = 1; day <= 10; day++) {
            insertDay(PID, day, day == 1 ? "40-1403/1/1-10:00;60-1403/1/2-10:00" : day == 2 ? "99-1403/1/1-10:00" : null);
        }
        ProgramDaysListActivity days = openDays(PID, "برنامه");
        RecyclerView rv = days.daysRecyclerView;

        assertEquals(11, rows(rv));                                     // ten days + the add-day row
        assertEquals("روز 1", rowText(rv, 0, R.id.title));
        assertEquals("روز 10", rowText(rv, 9, R.id.title));
        // The last row is the add-day row, a bare TextView showing the add_day string.
        assertEquals(days.getString(R.string.add_day), ((TextView) row(rv, 10)).getText().toString());

        // Day 1 reaches 100 and gets the done icon. Day 2 at 99, and the later open days, show no
        // icon.
        ImageView done = row(rv, 0).findViewById(R.id.img);
        assertEquals(View.VISIBLE, done.getVisibility());               // 40 + 60 = 100
        assertEquals(R.drawable.ic_day_done, shadowOf(done.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById(R.id.img).getVisibility());   // 99
        assertEquals(View.INVISIBLE, row(rv, 7).findViewById(R.id.img).getVisibility());   // 8th day open
        ImageView lock = row(rv, 8).findViewById(R.id.img);            // 9th day locked
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(R.drawable.ic_day_locked, shadowOf(lock.getDrawable()).getCreatedFromResId());

        // Without a plan (hasAnyPro is false after the reset), days from the ninth on are locked.
        // Tapping one starts ProductsActivity instead of the overview.
        row(rv, 8).performClick();
        assertEquals(ProductsActivity.class.getName(), nextStarted(days).getComponent().getClassName());

        // An open day starts the overview with the day's ID, 20000002 for day 2 of PID, and the
        // program title.
        row(rv, 1).performClick();
        Intent overview = nextStarted(days);
        assertEquals(ProgramOverviewActivity.class.getName(), overview.getComponent().getClassName());
        assertEquals(PID * 100 + 2, overview.getLongExtra("program_day_id", -1));
        assertEquals("برنامه", overview.getStringExtra("program_title"));
    }

    @Test
    public void aPlanUnlocksEveryDay() {
        // With a plan every day is open, so the ninth day, locked in the test above, shows no lock
        // icon and opens the overview.
        App.hasAnyPro = true;
        insertProgram(PID, "برنامه", null);
        for (int day = 1; day <= 9; day++) {
            insertDay(PID, day, null);
        }
        ProgramDaysListActivity days = openDays(PID, "برنامه");
        assertEquals(View.INVISIBLE, row(days.daysRecyclerView, 8).findViewById(R.id.img).getVisibility());
        row(days.daysRecyclerView, 8).performClick();
        assertEquals(ProgramOverviewActivity.class.getName(), nextStarted(days).getComponent().getClassName());
    }

    @Test
    public void addDayRowInsertsTheNextDay() {
        insertProgram(PID, "برنامه", null);
        ProgramDaysListActivity days = openDays(PID, "برنامه");
        RecyclerView rv = days.daysRecyclerView;
        assertEquals(1, rows(rv));                                      // empty program: the add row only

        // With no days only the add row exists. Each tap on it inserts the next day and moves the
        // add row down one place, so the second tap goes to position 1.
        row(rv, 0).performClick();
        // Layout runs after each tap so that a holder exists at the new add-row position before it
        // is clicked.
        Screens.layout(rv);
        row(rv, 1).performClick();
        Screens.layout(rv);

        assertEquals(3, rows(rv));
        assertEquals("روز 1", rowText(rv, 0, R.id.title));
        assertEquals("روز 2", rowText(rv, 1, R.id.title));
        // The second inserted day got ID PID * 100 + 2 = 20000002 and Day 2 in the table.
        assertEquals(2, scalarLong("SELECT Day FROM ProgramTBenc WHERE ID=" + (PID * 100 + 2) + " AND ProgramID=" + PID));
    }

    @Test
    public void addDayRowStopsAtDayNinetyNine() {
        insertProgram(PID, "برنامه", null);
        // A single stored day numbered 99, and the row count still comes to 1, so no add row
        // follows it.
        insertDay(PID, 99, null);
        ProgramDaysListActivity days = openDays(PID, "برنامه");
        assertEquals(1, rows(days.daysRecyclerView));                   // day 99 is the last one
    }

    @Test
    public void editMenuRenamesTheProgramInTheActionBar() {
        insertProgram(PID, "قدیمی", null);
        ProgramDaysListActivity days = openDays(PID, "قدیمی");

        // The action_edit menu item opens ProgramEditDialog over the days list. Idling lets the
        // fragment transaction run before topDialog reads the manager.
        shadowOf(days).clickMenuItem(R.id.action_edit);
        idle();
        ProgramEditDialog dialog = (ProgramEditDialog) topDialog(days);
        dialog.titleInput.setText("جدید");
        // An empty subtitle is stored as NULL and clears the action bar subtitle. The new title
        // also replaces the activity's programTitle field.
        dialog.subTitleInput.setText("");
        dialog.requireView().findViewById(R.id.confirm_btn).performClick();
        idle();

        assertEquals("جدید", days.getSupportActionBar().getTitle().toString());
        assertNull(days.getSupportActionBar().getSubtitle());
        assertEquals("جدید", days.programTitle);
        assertEquals("جدید", scalarString("SELECT Title FROM ProgramListTB WHERE ProgramID=" + PID));
        assertNull(scalarString("SELECT SubTitle FROM ProgramListTB WHERE ProgramID=" + PID));
        assertEquals("ویرایش شد", snackbarText(days));
    }

    @Test
    public void editMenuDeleteClosesTheDaysList() {
        insertProgram(PID, "برنامه", null);
        insertDay(PID, 1, null);
        ProgramDaysListActivity days = openDays(PID, "برنامه");

        shadowOf(days).clickMenuItem(R.id.action_edit);
        idle();
        View delete = topDialog(days).requireView().findViewById(R.id.delete_btn);
        // Two taps delete the program and its days, and the days list then finishes itself.
        delete.performClick();
        delete.performClick();

        assertTrue(days.isFinishing());
        assertEquals(0, scalarLong("SELECT COUNT(*) FROM ProgramListTB"));
        assertEquals(0, scalarLong("SELECT COUNT(*) FROM ProgramTBenc"));
    }

    @Test
    public void builtInProgramsAreRefused() {
        // Program 510 is built in, so the days list gives it no add-day row.
        insertProgram(510, "پیش‌فرض", null);
        insertDay(510, 1, null);
        ProgramDaysListActivity days = openDays(510, "پیش‌فرض");
        assertEquals(1, rows(days.daysRecyclerView));                   // no add-day row for a built-in

        // Each refused button dismisses the dialog, so every pass opens a new one through the
        // menu. Confirm and delete both answer with the same toast.
        for (int button : new int[]{R.id.confirm_btn, R.id.delete_btn}) {
            shadowOf(days).clickMenuItem(R.id.action_edit);
            idle();
            ProgramEditDialog dialog = (ProgramEditDialog) topDialog(days);
            dialog.titleInput.setText("تغییر");
            dialog.requireView().findViewById(button).performClick();
            idle();
            assertEquals("برنامه‌های پیش‌فرض قابل ویرایش نیستند", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isAdded());
        }
        // Nothing changed: the title, the single day and the open activity are all as before.
        assertEquals("پیش‌فرض", scalarString("SELECT Title FROM ProgramListTB WHERE ProgramID=510"));
        assertEquals(1, scalarLong("SELECT COUNT(*) FROM ProgramTBenc"));
        assertFalse(days.isFinishing());
    }

    // ---------------------------------------------------------------- quick add

    @Test
    public void quickAddSearchListsMatchesUnderLevelHeadersAndIgnoresQuotes() {
        // With no filter, the five exercises plus three level headers make 8 rows. The matches
        // below land under the headers in the order 1001, 2001, 3001, one per thousands group.
        insertExercise(1001, "اسکات");
        insertExercise(1002, "شنا");
        insertExercise(2001, "اسکات پرشی");
        insertExercise(3001, "اسکات تک پا");
        insertExercise(2002, "پلانک");
        QuicklyAddActivity quick = openQuickAdd();
        RecyclerView rv = quick.resultList;
        assertEquals(8, rows(rv));                                      // 5 exercises + 3 headers

        // Three titles contain the search word, each under its own header: 3 headers + 3 exercises
        // = 6 rows.
        quick.searchInput.setText("اسکات");
        Screens.layout(rv);
        assertEquals(6, rows(rv));
        assertEquals("مبتدی", rowText(rv, 0, R.id.item_overview_v2_title));
        assertEquals("اسکات", rowText(rv, 1, R.id.title));
        assertEquals("متوسط", rowText(rv, 2, R.id.item_overview_v2_title));
        assertEquals("اسکات پرشی", rowText(rv, 3, R.id.title));
        assertEquals("حرفه\u200cای", rowText(rv, 4, R.id.item_overview_v2_title));
        assertEquals("اسکات تک پا", rowText(rv, 5, R.id.title));

        // Single and double quotes typed after the word are dropped from the field, so the text
        // and the 6 rows stay the same.
        quick.searchInput.getText().append("'");
        quick.searchInput.getText().append("\"");
        assertEquals("اسکات", quick.searchInput.getText().toString());
        assertEquals(6, rows(rv));

        // The close icon empties the search, and the full 8-row list comes back.
        quick.findViewById(R.id.imageClose).performClick();
        Screens.layout(rv);
        assertEquals(8, rows(rv));
    }

    @Test
    public void quickAddSearchActionHidesTheKeyboard() {
        QuicklyAddActivity quick = openQuickAdd();
        EditText search = quick.searchInput;
        InputMethodManager imm = (InputMethodManager) quick.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is shown first so the search action can be seen to hide it.
        search.requestFocus();
        imm.showSoftInput(search, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void quickAddTapOpensAddExerciseDialogForTheDay() {
        // Quick add is opened for day 3 of PID (see openQuickAdd). The dialog must carry that day
        // ID, 20000003, along with exercise ID 1001 and the details text.
        insertDay(PID, 3, null);
        insertExercise(1001, "اسکات");
        QuicklyAddActivity quick = openQuickAdd();
        AddExerciseDialog dialog = searchAndTapSquat(quick);
        assertEquals("اسکات", dialog.titleView.getText().toString());
        assertEquals("برنامه - روز 3", dialog.detailsView.getText().toString());
        assertEquals(1001, dialog.exerciseId);
        assertEquals(PID * 100 + 3, dialog.programDayId);
        assertEquals("", quick.searchInput.getText().toString());        // search cleared after the tap

        // Picking the first value in SetPickerDialog copies that row's label onto the dialog's
        // value view.
        String label = pickFirstValue(quick, dialog.valueView);
        assertEquals(label, dialog.valueView.getText().toString());
        // The rel31 row turns flagSwitch on and also sets the static App.programActive, which
        // resetAppState clears.
        dialog.requireView().findViewById(R.id.rel31).performClick();
        assertTrue(dialog.flagSwitch.isChecked());
        assertTrue(App.programActive);

        // "Add" appends to the day's b1-b3 through the content cipher (encryptText gives null here).
        dialog.requireView().findViewById(R.id.yes_cancel_dialog).performClick();
        idle();
        // A successful add shows a toast and closes the dialog.
        assertEquals("اضافه شد", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void addWithNoValuePickedLeavesTheDayAsItIs() {
        // The day row starts with known b1-b3 values, so the test can show that the add left them
        // untouched.
        Screens.insert("ProgramTBenc", "ID", PID * 100 + 3, "ProgramID", PID, "Day", 3, "b1", "e1", "b2", "e2", "b3", "e3");
        insertExercise(1001, "اسکات");
        App.durationMode = false;                                        // no value mode picked yet
        AddExerciseDialog dialog = searchAndTapSquat(openQuickAdd());

        // With no value mode chosen, Add closes the dialog with no toast and writes nothing.
        dialog.requireView().findViewById(R.id.yes_cancel_dialog).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("e1", "e2", "e3"), List.of(scalarString("SELECT b1 FROM ProgramTBenc"),
                scalarString("SELECT b2 FROM ProgramTBenc"), scalarString("SELECT b3 FROM ProgramTBenc")));
    }

    // ---------------------------------------------------------------- exercise edit dialog

    @Test
    public void exerciseEditDialogRefusesABuiltInDay() {
        // Day 51001 is a built-in day. Its row's value x12 is shown as a count of 12 in the
        // dialog.
        ProgramOverviewActivity overview = openOverviewWithRow(51001L);
        ExerciseEditDialog dialog = longPressExercise(overview);
        assertEquals("اسکات", dialog.titleView.getText().toString());
        assertEquals("12 بار", dialog.durationView.getText().toString());

        // Time, mirroring and delete are each refused with the read-only snackbar, and each
        // dismisses the dialog. The loop therefore long-presses again whenever the previous button
        // closed it.
        for (int button : new int[]{R.id.ed_btnTime, R.id.ed_btnMirroring, R.id.ed_txtDelete}) {
            if (!dialog.isAdded()) {
                dialog = longPressExercise(overview);
            }
            dialog.requireView().findViewById(button).performClick();
            idle();
            assertEquals(overview.getString(R.string.is_read_only_warning), snackbarText(overview));
            assertFalse(dialog.isAdded());
        }
    }

    @Test
    public void exerciseEditDialogPicksANewValueForACustomDay() {
        // Day PID * 100 + 1 is user-made, so tapping the duration view opens SetPickerDialog, and
        // the picked label replaces the shown value.
        ProgramOverviewActivity overview = openOverviewWithRow(PID * 100 + 1);
        ExerciseEditDialog dialog = longPressExercise(overview);

        String label = pickFirstValue(overview, dialog.durationView);
        assertEquals(label, dialog.durationView.getText().toString());
        // Save, the mirror toggle and delete read b1-b3 through the content cipher; they stop there.
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        // Runs every task posted to the main looper, such as the fragment transactions that show
        // and dismiss dialogs, so screens reflect a click before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SQLiteDatabase db() {
        // Each call opens a new connection through DatabaseHelper on the test application; callers
        // close it after their one write.
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), 1).getWritableDatabase();
    }

    private static void insert(String table, ContentValues values) {
        SQLiteDatabase db = db();
        // insertOrThrow makes a rejected row fail the test at the insert instead of returning -1
        // quietly.
        db.insertOrThrow(table, null, values);
        db.close();
    }

    private static void insertProgram(long id, String title, String subTitle) {
        ContentValues v = new ContentValues();
        v.put("ProgramID", id);
        v.put("Title", title);
        v.put("SubTitle", subTitle);
        insert("ProgramListTB", v);
    }

    private static void insertDay(long programId, int day, String report) {
        ContentValues v = new ContentValues();
        // The ID follows the programId * 100 + day rule the screens pass around as program_day_id,
        // for example 20000003 for day 3. report may be null for a day with no record.
        v.put("ID", programId * 100 + day);
        v.put("ProgramID", programId);
        v.put("Day", day);
        v.put("Report", report);
        insert("ProgramTBenc", v);
    }

    private static void insertExercise(int id, String title) {
        ContentValues v = new ContentValues();
        v.put("ExerciseID", id);
        // The title goes into column a1; the other columns keep their defaults.
        v.put("a1", title);
        insert("ExerciseTBenc", v);
    }

    /** The first column of the first row a query returns. */
    private static String scalarString(String sql) {
        // Fails with the query as the message when no row comes back. A NULL column comes back as
        // null, which the subtitle checks rely on.
        List<String> values = Screens.column(sql);
        assertFalse(sql, values.isEmpty());
        return values.get(0);
    }

    private static long scalarLong(String sql) {
        // Long.parseLong throws on null or non-numeric text, so use this only for columns that
        // hold integers.
        return Long.parseLong(scalarString(sql));
    }

    private static int rows(RecyclerView rv) {
        // Layout first so that later row() lookups by position find bound holders. The count
        // includes header and add rows.
        Screens.layout(rv);
        return rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int position) {
        Screens.layout(rv);
        // Only laid-out positions have holders; any other position gives null and a
        // NullPointerException here.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView rv, int position, int viewId) {
        return ((TextView) row(rv, position).findViewById(viewId)).getText().toString();
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static DialogFragment topDialog(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Assumes the newest fragment in the activity's manager is the dialog just shown, so call
        // it only after idle().
        return (DialogFragment) fragments.get(fragments.size() - 1);
    }

    private static String snackbarText(Activity activity) {
        // Reads the text of the Material snackbar in the window; throws if no snackbar is shown.
        TextView text = activity.getWindow().getDecorView().findViewById(id.snackbar_text);
        return text.getText().toString();
    }

    /** Home's products card with a plan owned shows the user's programs. */
    private static ProgramListFragment openProgramList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag is set after setup and before the products card is clicked, so the click leads
        // to the user's program list.
        App.hasAnyPro = true;
        main.findViewById(R.id.CardCategoryProductsMarket).performClick();
        idle();
        // Scans for the list because other fragments, such as the home fragment, live in the same
        // manager.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgramListFragment) {
                return (ProgramListFragment) f;
            }
        }
        throw new AssertionError("no ProgramListFragment");
    }

    private static NewProgramDialog tapAddProgramRow(ProgramListFragment list) {
        RecyclerView rv = list.recyclerView;
        // The add row is always the last adapter position.
        row(rv, rv.getAdapter().getItemCount() - 1).performClick();
        idle();
        List<Fragment> fragments = list.getParentFragmentManager().getFragments();
        Fragment top = fragments.get(fragments.size() - 1);
        // Null when the tap left no NewProgramDialog on top, as when the 60-program cap refuses
        // it.
        return top instanceof NewProgramDialog ? (NewProgramDialog) top : null;
    }

    private static ProgramEditDialog longPressProgram(ProgramListFragment list, int position) {
        row(list.recyclerView, position).performLongClick();
        idle();
        return (ProgramEditDialog) topDialog(list.requireActivity());
    }

    private static ProgramDaysListActivity openDays(long programId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDaysListActivity.class);
        intent.putExtra("program_id", programId);
        intent.putExtra("program_title", title);
        return Robolectric.buildActivity(ProgramDaysListActivity.class, intent).setup().get();
    }

    private static QuicklyAddActivity openQuickAdd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuicklyAddActivity.class);
        // Quick add always targets day 3 of PID, with the details text that the add dialog shows
        // back.
        intent.putExtra("program_day_id", PID * 100 + 3);
        intent.putExtra("program_details", "برنامه - روز 3");
        return Robolectric.buildActivity(QuicklyAddActivity.class, intent).setup().get();
    }

    /**
     * The overview of a day whose list holds one exercise row: the row the day's b1-b3 would give
     * is put in by the test, since those columns pass through the content cipher.
     */
    private static ProgramOverviewActivity openOverviewWithRow(long dayId) {
        insertExercise(1001, "اسکات");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramOverviewActivity.class);
        intent.putExtra("program_day_id", dayId);
        ProgramOverviewActivity overview = Robolectric.buildActivity(ProgramOverviewActivity.class, intent).setup().get();
        // Exercise 1001 with value x12 and the flag false; its ExerciseTBenc row is inserted first
        // so both sources agree.
        overview.exercises.add(new ExerciseItem(1001, "اسکات", null, "x12", false));
        overview.recyclerView.getAdapter().notifyDataSetChanged();
        return overview;
    }

    /** Searches quick add for the squat and taps its row (row 0 is the header); returns the add dialog. */
    private static AddExerciseDialog searchAndTapSquat(QuicklyAddActivity quick) {
        // A partial word still matches. Position 0 is the level header and position 1 the
        // exercise.
        quick.searchInput.setText("اسک");
        Screens.layout(quick.resultList);
        row(quick.resultList, 1).performClick();
        idle();
        return (AddExerciseDialog) topDialog(quick);
    }

    /** Opens the value picker from the given view and taps its first row; returns the row's label. */
    private static String pickFirstValue(FragmentActivity host, View opener) {
        opener.performClick();
        idle();
        SetPickerDialog picker = (SetPickerDialog) topDialog(host);
        // The label is read before the tap because the tap dismisses the picker.
        String label = rowText(picker.recyclerView, 0, R.id.cb);
        row(picker.recyclerView, 0).performClick();
        idle();
        assertFalse(picker.isAdded());
        return label;
    }

    private static ExerciseEditDialog longPressExercise(ProgramOverviewActivity overview) {
        // The long press goes to the row's container view, not to the item view itself.
        row(overview.recyclerView, 0).findViewById(R.id.container).performLongClick();
        idle();
        return (ExerciseEditDialog) topDialog(overview);
    }
}
