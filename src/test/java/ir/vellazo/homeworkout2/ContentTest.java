/*
 * Robolectric tests of the content screens: the article list and its supplements dialog, the HTML
 * viewer, the about screen's mail, store and hidden-settings rows, and the links dialog. Each test
 * seeds what it needs, either rows in the app database through write or a mail handler through
 * registerMailApp, then drives the screen by clicks and checks the Intent it started through the
 * shadow activity. Lists are given a fixed size with laidOut before rows are read, and idle
 * flushes the main looper so that dialogs shown by a click are attached before top looks them up.
 */
package ir.vellazo.homeworkout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import app.database.DatabaseHelper;
import app.program.dialog.LinksDialog;
import app.program.dialog.SupplementsDialog;
import ir.vellazo.homeworkout2.activity.AboutActivity;
import ir.vellazo.homeworkout2.activity.ContentListActivity;
import ir.vellazo.homeworkout2.activity.HtmlViewerActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Static App state outlives each test in the same process, so it is reset here; appVersion
        // is cleared separately because one test sets it to 42.
        Screens.resetAppState();
        App.appVersion = 0;
    }

    @Test
    public void contentListShowsTheArticlesAndARowOpensTheViewer() {
        write("ContentTB", 1, "تمرین در خانه", "home.html");
        write("ContentTB", 2, "خواب و ریکاوری", "sleep.html");
        // The drawer's content row starts the list screen; the captured Intent is then used to
        // build that screen for real.
        MainActivity main = Screens.tapDrawer("content");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentListActivity.class.getName(), started.getComponent().getClassName());
        ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class, started).setup().get();

        RecyclerView rows = laidOut(list.recyclerView);
        // Two article rows plus the fixed supplements row, which comes last.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("تمرین در خانه", title(rows, 0));
        assertEquals("خواب و ریکاوری", title(rows, 1));
        assertEquals("مکمل‌های ورزشی", title(rows, 2));

        // Clicking the second row must open the viewer with that row's file and title, not the
        // first row's.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertViewerIntent(shadowOf(list).getNextStartedActivity(), "sleep.html", "خواب و ریکاوری");
    }

    @Test
    public void supplementsRowListsTheSupplementsAndOneOpensTheViewer() {
        write("SupplementsTB", 5, "کراتین", "creatine.html");
        write("SupplementsTB", 6, "پروتئین وی", "whey.html");
        ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class).setup().get();
        RecyclerView rows = laidOut(list.recyclerView);
        // With no articles the fixed row sits at position 0, which the next click relies on.
        assertEquals(1, rows.getAdapter().getItemCount());   // empty ContentTB: only the fixed row

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click shows the dialog through a fragment transaction; idling runs it so the dialog
        // is attached and its list exists.
        idle();
        SupplementsDialog dialog = (SupplementsDialog) top(list);
        RecyclerView supplements = laidOut(dialog.recyclerView);
        assertEquals(2, supplements.getAdapter().getItemCount());
        assertEquals("کراتین", title(supplements, 0));
        assertEquals("پروتئین وی", title(supplements, 1));

        supplements.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertViewerIntent(shadowOf(list).getNextStartedActivity(), "whey.html", "پروتئین وی");

        dialog.requireView().findViewById(R.id.buttonCancel).performClick();
        idle();
        // Cancel must remove the dialog, leaving no fragment on the list screen.
        assertTrue(list.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void viewerLoadsTheNamedAssetUnderItsTitle() throws Exception {
        Intent intent = new Intent(context, HtmlViewerActivity.class)
                .putExtra("file_name", "purchase_issue.html").putExtra("title", "مشکل خرید");
        HtmlViewerActivity viewer = Robolectric.buildActivity(HtmlViewerActivity.class, intent).setup().get();

        // The file_name extra is appended to the html-content asset folder to form the loaded URL.
        assertEquals("file:///android_asset/html-content/purchase_issue.html",
                shadowOf(viewer.webView).getLastLoadedUrl());
        assertTrue(viewer.webView.getSettings().getJavaScriptEnabled());
        assertEquals("مشکل خرید", viewer.getSupportActionBar().getTitle().toString());
        // Opening the asset throws if the file is absent from the app's assets, which fails the
        // test.
        viewer.getAssets().open("html-content/purchase_issue.html").close();   // the page ships
    }

    @Test
    public void viewerWithoutExtrasLoadsNothing() {
        HtmlViewerActivity viewer = Robolectric.buildActivity(HtmlViewerActivity.class).setup().get();
        // Without extras nothing is loaded, and the toolbar keeps the screen's default title.
        assertNull(shadowOf(viewer.webView).getLastLoadedUrl());
        assertEquals("مطالب", viewer.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aboutMailRowSendsTheSupportMailWithItsSubject() {
        // Without a registered handler for mailto the about screen starts nothing, as the next
        // test shows.
        registerMailApp();
        App.appVersion = 42;
        MainActivity main = Screens.tapDrawer("about");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();

        about.findViewById(R.id.about_mail).performClick();

        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject is built from fixed text, Build.VERSION.SDK_INT and App.appVersion, so
        // setting 42 above yields AV42.
        assertEquals("HW2 V9 API" + Build.VERSION.SDK_INT + " AV42 LV", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aboutMailRowWithoutAMailAppStartsNothing() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_mail).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void aboutStoreRowOpensTheDeveloperPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_store).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://market.example/developer/dev-00000", store.getDataString());
    }

    @Test
    public void seventhLabelTapOpensTheAppSettings() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View label = about.findViewById(R.id.about_label);
        // Taps one to six only count; the loop asserts no Intent after each tap, so an early
        // trigger fails at its own tap number.
        for (int tap = 1; tap <= 6; tap++) {
            label.performClick();
            assertNull("tap " + tap, shadowOf(about).getNextStartedActivity());
        }
        label.performClick();
        Intent settings = shadowOf(about).getNextStartedActivity();
        // The seventh tap opens this app's details page in the system settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());
    }

    @Test
    public void linksDialogRowsOpenTheirPages() {
        MainActivity main = Screens.tapDrawer("source");
        idle();
        View links = ((LinksDialog) top(main)).requireView();
        // rows and pages are parallel arrays: the row at index i must open the page at index i.
        int[] rows = {R.id.takalogy_link, R.id.leap_link, R.id.fdc_link};
        String[] pages = {"https://takalogy.com/", "https://leap.app/", "https://fdc.nal.usda.gov/"};
        for (int i = 0; i < rows.length; i++) {
            links.findViewById(rows[i]).performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getDataString());
        }
    }

    // ── helpers ──────────────────────────────────────────────

    private void write(String table, int id, String title, String fileName) {
        // Each call opens and closes its own connection, so the rows are committed before the
        // screen reads them.
        SQLiteDatabase db = new DatabaseHelper(context, 0).getWritableDatabase();
        // The id column is chosen by table name; any table other than ContentTB gets SupplementID.
        String idColumn = table.equals("ContentTB") ? "ContentID" : "SupplementID";
        db.execSQL("INSERT INTO " + table + " (" + idColumn + ", Title, FileName) VALUES (?, ?, ?)",
                new Object[]{id, title, fileName});
        db.close();
    }

    private void registerMailApp() {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // Registers a fake mail activity with a SENDTO filter for the mailto scheme in the default
        // category, so the about screen's intent resolves.
        pm.addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mailApp, filter);
    }

    private static void assertViewerIntent(Intent intent, String fileName, String title) {
        assertEquals(HtmlViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fileName, intent.getStringExtra("file_name"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A detached RecyclerView has no size and binds no rows; an exact 1080 by 1920 pass makes
        // it create holders, without which findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    private static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The most recently added fragment is last, so it is the dialog a click has just shown.
        return fragments.get(fragments.size() - 1);
    }

    private static void idle() {
        // Runs all tasks queued on the paused main looper, such as pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
