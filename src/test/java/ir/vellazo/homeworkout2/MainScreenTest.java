/*
 * Exercises the launcher activity end to end under Robolectric. Covered: launch state read from
 * the hw2_sh preferences into App's static fields, the visit counter, the bottom tab fragments and
 * the drawer. Also covered: exercise categories and user programs read from SQLite, the back key
 * and timed exit, and the rate and promo prompts. Each test seeds preferences or database rows
 * through the application context and launches the activity. It then drives the main looper by
 * hand and checks the fragment in the container, the intent started or the dialog shown. setUp
 * makes every launch visit 5 unless a test writes another count, and every static a launch may set
 * is put back afterwards.
 */
package ir.vellazo.homeworkout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.database.DatabaseHelper;
import app.fragment.ExerciseListFragment;
import app.fragment.FoodListFragment;
import app.fragment.HomeFragment;
import app.fragment.MainTabFragment;
import app.fragment.ProgramListFragment;
import app.model.MenuItem2;
import app.nutrition.NutritionTips;
import app.program.dialog.LinksDialog;
import app.program.dialog.NewProgramDialog;
import app.program.dialog.RateDialog;
import app.program.dialog.RatingDialog;
import ir.vellazo.homeworkout2.activity.FavoritesActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;
import ir.vellazo.homeworkout2.activity.ProductsActivity;

/** The launcher screen: launch state, bottom tabs, drawer, categories, custom programs, back, prompts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same store the activity reads at launch; tests write with commit so the values are saved
     * before the launch reads them.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws ReflectiveOperationException {
        Screens.forgetSnackbars();
        // Every test writes through this handle, and the next launch reads what it wrote.
        prefs = context.getSharedPreferences("hw2_sh", Context.MODE_PRIVATE);
        // Visit 5 by default: no promo (visits 2-3) and no rate prompt (every 4th visit).
        prefs.edit().putInt("app_visit", 4).commit();
    }

    @After
    public void resetApp() {
        // Statics outlive the activity, so they go back to the defaults here; these match what a
        // first launch on empty preferences sets.
        App.isProVersion = false;
        App.canShowRateDialog = true;
        App.keepScreenOn = false;
        App.voiceEnabled = true;
        App.voiceGenderIsFemale = true;
        App.restTimeCoefficient10x = 10F;
        App.discountStartTime = -1;
        App.discountEndTime = -1;
        App.appVisitCount = 0;
        App.proGNe = App.proGWd = App.proLNe = App.proLWd = false;
        App.hasAnyPro = false;
        App.nutritionAppInstalled = false;
        NutritionTips.tipIndex = 0;
    }

    private MainActivity launch() {
        // setup runs create, start and resume; idle then runs the work those steps posted to the
        // main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer's slide finish: it advances on draw passes, which nothing runs here by itself. */
    private static void settle(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The idleFor moves the looper clock a second ahead so the slide's timed steps are due.
        // Drawing the whole decor view once into an offscreen bitmap gives the drawer the draw
        // pass it advances on.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        idle();
    }

    private static Fragment shown(MainActivity activity) {
        // The fragment now in the activity's container: the current tab, category list or program
        // list.
        return activity.getSupportFragmentManager().findFragmentById(activity.fragmentContainer.getId());
    }

    private static View row(RecyclerView list, int position) {
        // Forces measure and layout so the RecyclerView binds its rows; without it no view holder
        // exists and the lookup fails on null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(MainActivity activity) {
        // The action bar title, which category and program screens replace with their own.
        return activity.getSupportActionBar().getTitle().toString();
    }

    private static void selectTab(MainActivity activity, int id) {
        // Clicks the bottom navigation item's own view, the path a user tap takes, and lets the
        // fragment switch commit.
        activity.bottomNavigation.findViewById(id).performClick();
        idle();
    }

    // --- Launch ---------------------------------------------------------------------------------

    @Test
    public void launchRestoresPlanAndSettingFlagsAndCountsTheVisit() {
        // Two single plans, the rate flag off and non-default setting values, all of which the
        // launch must read back.
        prefs.edit().putBoolean("p-G-NE", true).putBoolean("p-L-WD", true)
                .putBoolean("can_show_rate_dialog", false).putFloat("rest_time_coefficient_10x", 15F)
                .putBoolean("keep_screen_on", true).putBoolean("voice_enability", false)
                .putBoolean("voice_gender_is_female", false).commit();

        MainActivity activity = launch();

        assertTrue(App.proGNe);
        assertFalse(App.proGWd);
        assertFalse(App.proLNe);
        assertTrue(App.proLWd);
        // One plan flag is enough for hasAnyPro, but isProVersion needs p-All.
        assertTrue(App.hasAnyPro);
        assertFalse(App.isProVersion);
        assertFalse(App.canShowRateDialog);
        assertEquals(15F, App.restTimeCoefficient10x, 0F);
        assertTrue(App.keepScreenOn);
        assertFalse(App.voiceEnabled);
        assertFalse(App.voiceGenderIsFemale);
        // The stored visit 4 becomes 5 and is written back.
        assertEquals(5, App.appVisitCount);
        assertEquals(5, prefs.getInt("app_visit", 0));
        // Without the full plan the drawer starts with the purchase row.
        assertEquals("purchase", activity.items.get(0).key);
    }

    @Test
    public void allPlansFlagUnlocksEveryPlanAndHidesThePurchaseRow() {
        prefs.edit().putBoolean("p-All", true).commit();

        MainActivity activity = launch();

        // p-All turns on isProVersion and also every single plan flag.
        assertTrue(App.isProVersion);
        assertTrue(App.proGNe && App.proGWd && App.proLNe && App.proLWd && App.hasAnyPro);
        // No drawer row may be the purchase row once every plan is owned.
        for (MenuItem2 item : activity.items) {
            assertFalse("purchase".equals(item.key));
        }
    }

    @Test
    public void firstVisitOpensTheDiscountWindowAndDefaultsApply() {
        // Cleared preferences make this the very first launch.
        prefs.edit().clear().commit();
        // Taken before launch so dis_start can be shown to be set at this launch and not before
        // it.
        long before = System.currentTimeMillis();

        launch();

        assertEquals(1, prefs.getInt("app_visit", 0));
        long start = prefs.getLong("dis_start", -1);
        assertTrue(start >= before);
        // The window end is the start plus a fixed 160,000,000 ms; it is both stored and kept in
        // App.
        assertEquals(start + 160000000L, prefs.getLong("dis_end", -1));
        assertEquals(start + 160000000L, App.discountEndTime);
        assertFalse(App.hasAnyPro || App.proGNe || App.isProVersion);
        assertTrue(App.canShowRateDialog && App.voiceEnabled && App.voiceGenderIsFemale);
        assertEquals(10F, App.restTimeCoefficient10x, 0F);
    }

    // --- Bottom tabs ----------------------------------------------------------------------------

    @Test
    public void hiddenOtherAppsRowStaysHiddenAndARecreatedScreenHoldsOneHomeFragment() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        HomeFragment home = (HomeFragment) shown(controller.get());
        home.hideButton.performClick();                                   // the first tap only hints
        home.hideButton.performClick();
        assertEquals(View.GONE, home.otherAppsLayout.getVisibility());

        // recreate rebuilds the activity from its saved state. The container must then hold
        // exactly one fragment, so the restored HomeFragment is not joined by a new one, and the
        // hidden row stays hidden.
        controller.recreate();
        idle();
        MainActivity again = controller.get();
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == again.fragmentContainer.getId()).count());
        assertEquals(View.GONE, ((HomeFragment) shown(again)).otherAppsLayout.getVisibility());
    }

    @Test
    public void eachBottomTabShowsItsFragmentAndTheAppTitle() {
        MainActivity activity = launch();
        assertTrue(shown(activity) instanceof HomeFragment);

        selectTab(activity, R.id.navigation_exercises);
        assertTrue(shown(activity) instanceof ExerciseListFragment);
        // A category sets its own title; the next tab puts the app title back.
        row(activity.programsFragment.recyclerView, 0).performClick();
        idle();
        assertEquals("تمرینات شکم", title(activity));

        // Switching tabs must swap the category's title back to the app name.
        selectTab(activity, R.id.navigation_foods);
        assertTrue(shown(activity) instanceof FoodListFragment);
        assertEquals(activity.getString(R.string.app_name_s), title(activity));

        selectTab(activity, R.id.navigation_home);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(activity.getString(R.string.app_name_s), title(activity));
    }

    // --- Drawer ---------------------------------------------------------------------------------

    private static int drawerRow(MainActivity activity, String key) {
        // Rows are found by key, not index, because the purchase row at the top comes and goes
        // with the plans.
        for (int i = 0; i < activity.items.size(); i++) {
            if (key.equals(activity.items.get(i).key)) return i;
        }
        throw new AssertionError("no drawer row " + key);
    }

    private static void tapDrawerRow(MainActivity activity, String key) {
        // Opens the drawer without animation so it is open at once; the close after the tap is
        // animated, and settle lets it finish.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        row(activity.recyclerView, drawerRow(activity, key)).performClick();
        settle(activity);
    }

    @Test
    public void drawerRowsOpenTheirScreenAndCloseTheDrawer() {
        MainActivity activity = launch();

        // favorites starts an activity through an intent, while source adds LinksDialog in place;
        // both must close the drawer.
        tapDrawerRow(activity, "favorites");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoritesActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        tapDrawerRow(activity, "source");
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LinksDialog));
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    // --- Exercise categories --------------------------------------------------------------------

    private void writeExercise(SQLiteDatabase db, int id, String title) {
        // Only the id and the a1 title column are set in the insert.
        ContentValues row = new ContentValues();
        row.put("ExerciseID", id);
        row.put("a1", title);
        db.insert("ExerciseTBenc", null, row);
    }

    @Test
    public void categoryOpensItsExerciseListWithLevelHeaders() {
        SQLiteDatabase db = new DatabaseHelper(context, 1).getWritableDatabase();
        // As the five-item list below bears out, 11xxx rows are category 1 level 1, 13001 is
        // category 1 level 3, and 21001 belongs to category 2 and must not appear.
        writeExercise(db, 11001, "کرانچ");
        writeExercise(db, 11002, "پلانک");
        writeExercise(db, 13001, "کرانچ دوچرخه");
        writeExercise(db, 21001, "شنا");
        db.close();
        MainActivity activity = launch();
        selectTab(activity, R.id.navigation_exercises);

        row(activity.programsFragment.recyclerView, 0).performClick();
        idle();

        MainTabFragment list = (MainTabFragment) shown(activity);
        assertEquals(list, activity.pendingCallback);
        assertEquals("تمرینات شکم", title(activity));
        // Level 1 header, its two rows, level 3 header, its row; category 2's row is left out.
        assertEquals(5, list.exercises.size());
        assertEquals("مبتدی", ((TextView) row(list.recyclerView, 0).findViewById(R.id.item_overview_v2_title)).getText().toString());
        // Row 2 is the second level-1 exercise, after the header at 0 and the first exercise at 1;
        // exercise rows use the title id, headers item_overview_v2_title.
        assertEquals("پلانک", ((TextView) row(list.recyclerView, 2).findViewById(R.id.title)).getText().toString());
        assertEquals("حرفه\u200cای", ((TextView) row(list.recyclerView, 3).findViewById(R.id.item_overview_v2_title)).getText().toString());

        // The advanced row is premium: without a plan it opens the products screen.
        row(list.recyclerView, 4).performClick();
        // Position 4 is the level-3 row; without a plan it starts ProductsActivity with a snackbar
        // message extra instead of opening the exercise.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("snackbar_message"));
    }

    private static void pressBack(MainActivity activity) {
        // A full press, down then up, goes through dispatchKeyEvent the way the hardware back key
        // does, rather than calling onBackPressed directly.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backKeyInATabListGoesUpOneLevel() {
        MainActivity activity = launch();
        selectTab(activity, R.id.navigation_exercises);
        row(activity.programsFragment.recyclerView, 0).performClick();
        idle();

        // The first back leaves the category for the category list; the second goes from that tab
        // to home without finishing the activity.
        pressBack(activity);
        assertTrue(shown(activity) instanceof ExerciseListFragment);
        pressBack(activity);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
    }

    // --- Custom programs ------------------------------------------------------------------------

    private void writeProgram(SQLiteDatabase db, long id, String title, String subTitle) {
        ContentValues row = new ContentValues();
        // SubTitle may be null; the row then hides its subtitle view.
        row.put("ProgramID", id);
        row.put("Title", title);
        row.put("SubTitle", subTitle);
        db.insert("ProgramListTB", null, row);
    }

    @Test
    public void productsCardWithAPlanListsTheUsersProgramsAndTheAddRowOpensNewProgramDialog() {
        SQLiteDatabase db = new DatabaseHelper(context, 1).getWritableDatabase();
        writeProgram(db, 100001, "برنامه صبح", "سه روز در هفته");
        writeProgram(db, 100002, "برنامه عصر", null);
        // This id is written too, but the count of 3 below shows it is left out of the user's
        // list.
        writeProgram(db, 5001, "برنامه آماده", null);
        db.close();
        // p-G-WD alone counts as a plan for the products card.
        prefs.edit().putBoolean("p-G-WD", true).commit();
        MainActivity activity = launch();

        activity.homeFragment.productsCard.performClick();
        idle();

        ProgramListFragment programs = (ProgramListFragment) shown(activity);
        assertEquals("برنامه\u200cهای سفارشی", title(activity));
        RecyclerView list = programs.recyclerView;
        // The two user programs plus the trailing add row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("برنامه صبح", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("سه روز در هفته", ((TextView) row(list, 0).findViewById(R.id.subtitle)).getText().toString());
        // The null subtitle leaves its view GONE.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.subtitle).getVisibility());

        // Position 2 is the add row.
        row(list, 2).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NewProgramDialog));
    }

    @Test
    public void productsCardWithoutAPlanOpensTheProductsScreen() {
        MainActivity activity = launch();

        // With no plan the tap starts ProductsActivity at once, with no idle needed, and the home
        // fragment stays in place.
        activity.homeFragment.productsCard.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    // --- Back -----------------------------------------------------------------------------------

    private static String snackbarText(MainActivity activity) {
        // Returns null when no snackbar has been shown, which the drawer test relies on.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void backTwiceWithin2300MsExits() {
        MainActivity activity = launch();

        // The first press only shows the exit snackbar and records when it happened.
        activity.onBackPressed();
        idle();
        assertEquals("برای خروج، دوباره کلیک کنید", snackbarText(activity));
        assertFalse(activity.isFinishing());

        // The second press comes at once, well within 2300 ms, so the activity finishes and stores
        // the current tip index under nf_note_counter.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(NutritionTips.tipIndex, prefs.getInt("nf_note_counter", -1));
    }

    @Test
    public void backClosesAnOpenDrawerAndASlowSecondPressOnlyWarnsAgain() {
        MainActivity activity = launch();
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        idle();

        // With the drawer open, back only closes it, and no exit snackbar is shown.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(snackbarText(activity));

        // This press shows the warning and sets lastBackPressTime.
        activity.onBackPressed();
        // The app reads the wall clock, which the looper's clock does not move: the first press
        // is dated 2.4 s back instead.
        activity.lastBackPressTime -= 2400;
        // 2400 ms is past the 2300 ms limit, so this counts as a new first press and the activity
        // stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    // --- Rate prompt ----------------------------------------------------------------------------

    private static RateDialog rateDialog(MainActivity activity) {
        // The prompt is a fragment added under the tag rate, or null when none was shown.
        return (RateDialog) activity.getSupportFragmentManager().findFragmentByTag("rate");
    }

    @Test
    public void fourthVisitShowsTheRatePromptAndRateTurnsItOff() {
        // Stored 3 makes this launch visit 4, a multiple of four.
        prefs.edit().putInt("app_visit", 3).commit();
        MainActivity activity = launch();
        // The plain idle in launch does not bring up the prompt; moving the looper clock 100 ms
        // ahead lets the delayed launch work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RateDialog rate = rateDialog(activity);
        assertNotNull(rate);
        // Choosing rate saves can_show_rate_dialog as false, clears the static and adds
        // RatingDialog.
        rate.getView().findViewById(R.id.rate_button).performClick();
        idle();

        assertFalse(prefs.getBoolean("can_show_rate_dialog", true));
        assertFalse(App.canShowRateDialog);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RatingDialog));
    }

    @Test
    public void ratePromptNeedsEveryFourthVisitAndTheFlag() {
        // Visit 5 is not a multiple of four.
        prefs.edit().putInt("app_visit", 4).commit();
        MainActivity fifth = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(rateDialog(fifth));

        // Visit 8 would qualify, but the stored flag turns the prompt off.
        prefs.edit().putInt("app_visit", 7).putBoolean("can_show_rate_dialog", false).commit();
        MainActivity eighthTurnedOff = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(rateDialog(eighthTurnedOff));
    }

    // --- Promo dialog ---------------------------------------------------------------------------

    @Test
    public void secondVisitShowsThePromoAndItsButtonOpensProducts() {
        // Stored 1 makes visit 2, with the discount ending an hour from now and no plan owned.
        prefs.edit().putInt("app_visit", 1).putLong("dis_end", System.currentTimeMillis() + 3600000L).commit();
        MainActivity activity = launch();

        // The promo is a plain AlertDialog, not a fragment, so it is read from Robolectric's
        // record of shown dialogs.
        AlertDialog promo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void promoNeedsVisit2Or3NoPlanAndMoreThan50MinutesLeft() {
        long now = System.currentTimeMillis();
        // Visit 3 but only 2,900,000 ms, about 48 minutes, left, which is under the 50-minute
        // limit.
        prefs.edit().putInt("app_visit", 2).putLong("dis_end", now + 2900000L).commit();
        launch();
        // The later launches rely on no dialog having been shown so far in this test, so the
        // latest dialog must still be null after each.
        assertNull(ShadowDialog.getLatestDialog());

        // Visit 3 with an hour left, but p-All is set, so no promo is shown.
        prefs.edit().putInt("app_visit", 2).putLong("dis_end", now + 3600000L).putBoolean("p-All", true).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        // Stored 3 makes visit 4, past the 2–3 range, even with time left and no plan.
        prefs.edit().putInt("app_visit", 3).putLong("dis_end", now + 3600000L).putBoolean("p-All", false).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
