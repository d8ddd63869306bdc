/*
 * Robolectric tests that drive the products and purchase screens against StoreBillingStub and
 * check what the user sees. A test registers the stub into the application before it opens a
 * screen, so the screen's inventory query finds a store; tests that skip this see no store. Each
 * test builds activities with Robolectric, waits in await until the billing answer has reached the
 * main thread, and then checks prices, card visibility and started intents. It also checks that
 * the static App flags and the "hw2_sh" preferences never unlock a plan. Snackbar state is cleared
 * before each test and App state after it, because both outlive a single test.
 */
package ir.vellazo.homeworkout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;

import ir.myket.billingclient.util.ProxyBillingActivity;
import ir.vellazo.homeworkout2.activity.HtmlViewerActivity;
import ir.vellazo.homeworkout2.activity.ProductsActivity;
import ir.vellazo.homeworkout2.activity.ProgramWeeksListActivity;
import ir.vellazo.homeworkout2.activity.PurchaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.StoreBillingStub;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void forgetSnackbars() throws ReflectiveOperationException {
        // Snackbars from earlier tests would otherwise keep this test's snackbars queued, so
        // snackbars() could not find them.
        Screens.forgetSnackbars();
    }

    /**
     * Snackbar text that withoutTheStoreTheProblemCardShows expects after tapping the pro button
     * with no store present.
     */
    private static final String WAITING = "\u0645\u0646\u062a\u0638\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u0627\u0633\u062e \u0627\u0632 \u0645\u0627\u0631\u06a9\u062a";

    /**
     * The application is used to register the billing stub, build intents and open the database
     * and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetApp() {
        // The App fields are static and live across tests, so a test that unlocked a plan or set
        // an offer window would change what later screens show.
        App.proGNe = App.proGWd = App.proLNe = App.proLWd = false;
        App.isProVersion = App.hasAnyPro = false;
        // -1 is the value limitedOfferCountdownShowsTheTimeLeft starts from before it sets its own
        // times.
        App.discountStartTime = App.discountEndTime = -1;
    }

    /** The products screen as the home card opens it (its two extras). */
    private ProductsActivity openProducts() {
        // productsScreenShowsTheStorePrices checks that txt_explain shows the second extra.
        Intent intent = new Intent(app, ProductsActivity.class)
                .putExtra("snackbar_message", "buy first")
                .putExtra("txt_explain", "buy first.");
        // setup() runs create, start and resume, so the layout exists and billing setup has begun
        // before the test touches views.
        return Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
    }

    /** The inventory query runs on its own thread: run the main looper until the answer is in. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about five seconds plus idle time. Each round runs
        // the tasks the worker thread posted to the main looper, because the screen's callbacks
        // only run there.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a timeout fails with this message instead of
        // letting the test go on with empty prices.
        assertTrue("billing answer did not arrive", done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        // The cast assumes the id names a TextView; an id missing from the layout gives a
        // NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Texts of the snackbars on the screen (a new one waits until the shown one is gone). */
    private static List<String> snackbars(Activity activity) {
        // Idling first lets queued snackbar shows attach their views before the tree is walked.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views are matched by the Material snackbar_text id, and the walk is depth-first, so
        // texts come out in view-tree order.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void assertAllLocked() {
        // Every pro flag must be false, and the preferences file must hold no entries at all.
        assertFalse(App.proGNe || App.proGWd || App.proLNe || App.proLWd || App.isProVersion || App.hasAnyPro);
        assertTrue(app.getSharedPreferences("hw2_sh", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void productsScreenShowsTheStorePrices() throws Exception {
        // The stub is registered before the screen opens so its billing setup can connect.
        StoreBillingStub.register(app);
        ProductsActivity activity = openProducts();
        assertEquals("buy first.", text(activity, R.id.txt_explain));
        // Prices come only after the inventory query, so only the intent-driven text is checked
        // before this wait.
        await(() -> activity.billingReady);
        // endsWith lets the screen put a label before the price. The ids do not follow product
        // order: txt_03 shows p-G-NE, and txt_01 shows p-G-WD.
        assertTrue(text(activity, R.id.txt_03).endsWith(StoreBillingStub.priceOf("p-G-NE")));
        assertTrue(text(activity, R.id.txt_01).endsWith(StoreBillingStub.priceOf("p-G-WD")));
        assertTrue(text(activity, R.id.txt_04).endsWith(StoreBillingStub.priceOf("p-L-NE")));
        assertTrue(text(activity, R.id.txt_02).endsWith(StoreBillingStub.priceOf("p-L-WD")));
        assertTrue(text(activity, R.id.txt_price01).endsWith(StoreBillingStub.priceOf("p-All")));
        assertTrue(text(activity, R.id.txt_price02).endsWith(StoreBillingStub.priceOf("p-All-OFF")));
        assertTrue(text(activity, R.id.txt_price03).endsWith(StoreBillingStub.priceOf("p-All-Without-Off")));
        // Once billing is ready, the status card, the spinner and the submit button are all
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.status_card).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.prod_spinner_07).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void purchaseThroughTheStandInLeavesEveryPlanLocked() throws Exception {
        StoreBillingStub.register(app);
        ProductsActivity activity = openProducts();
        await(() -> activity.billingReady);
        for (int round = 0; round < 2; round++) { // the ended flow frees the client for the next one
            // Each round follows the whole chain. The NE button starts ProxyBillingActivity, the
            // proxy starts the stub's BuyActivity for a result, and that result is passed back to
            // the proxy.
            activity.findViewById(R.id.btn_go_NE).performClick();
            Intent proxyIntent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProxyBillingActivity.class.getName(), proxyIntent.getComponent().getClassName());
            ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, proxyIntent).setup().get();
            Intent buyIntent = shadowOf(proxy).getNextStartedActivityForResult().intent;
            Activity buy = Robolectric.buildActivity(StoreBillingStub.BuyActivity.class, buyIntent).setup().get();
            // Hands BuyActivity's result code and intent to the proxy the way the system's
            // activity-result delivery would.
            shadowOf(proxy).receiveResult(buyIntent, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
            // Lets the proxy handle the result, after which it must be finishing.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(proxy.isFinishing());
        }
        // Two completed purchase flows through StoreBillingStub still unlock nothing, and the
        // products screen stays open.
        assertAllLocked();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ownedItemWithABadSignatureUnlocksNothing() throws Exception {
        StoreBillingStub.register(app);
        // The owned p-All purchase carries the given purchase JSON and signature, so the inventory
        // reports a purchase that the screen must not accept.
        StoreBillingStub.addOwnedItem("p-All", "{\"productId\":\"p-All\",\"developerPayload\":\"igfofgy\","
                + "\"purchaseToken\":\"t1\",\"purchaseState\":0}", "c2lnbmF0dXJl");
        ProductsActivity activity = openProducts();
        // The wait is on the spinner hiding because billingReady never turns true in this case.
        await(() -> activity.findViewById(R.id.prod_spinner_01).getVisibility() == View.GONE);
        assertFalse(activity.billingReady);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_card).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());
        // performClick works even on a GONE view, so this also proves the hidden submit path
        // leaves everything locked.
        activity.findViewById(R.id.btn_submit).performClick();
        assertAllLocked();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchaseScreenShowsTheLockedProgram() throws Exception {
        // Adds a non-free program (ProgramIsFree 0). With program_cat 3 the list shows it first,
        // and tapping it opens the purchase screen for p-G-NE.
        ContentValues row = new ContentValues();
        row.put("ProgramID", 301);
        row.put("Title", "locked");
        row.put("SubTitle", "sub");
        row.put("Arrange", 300);
        row.put("ProgramIsFree", 0);
        new DatabaseHelper(app, 1).getWritableDatabase().insert("ProgramListTB", null, row);
        ProgramWeeksListActivity list = Robolectric.buildActivity(ProgramWeeksListActivity.class,
                new Intent(app, ProgramWeeksListActivity.class).putExtra("program_cat", 3)).setup().get();
        RecyclerView rv = list.recyclerView;
        // The list has no window, so it is measured and laid out by hand into a 1080×1920 box to
        // bind the first row's view holder.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("p-G-NE", intent.getStringExtra("which_program_to_buy"));

        // Only the purchase screen needs the store, so the stub is registered after the list has
        // been used.
        StoreBillingStub.register(app);
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        // The title and description come from the program key in the intent and are set before any
        // billing answer.
        assertEquals("\u0627\u0641\u0632\u0627\u06cc\u0634 \u062d\u062c\u0645 - \u0628\u062f\u0648\u0646 \u062a\u062c\u0647\u06cc\u0632\u0627\u062a",
                text(activity, R.id.purchase_title_text));
        assertTrue(text(activity, R.id.purchase_description_text).contains("(\u0628\u062f\u0648\u0646 \u062a\u062c\u0647\u06cc\u0632\u0627\u062a)"));
        await(() -> activity.billingReady);
        // The purchase screen shows the plan's own price, then p-All as the original price,
        // p-All-OFF as the discount and p-All-Without-Off as the summary.
        assertTrue(text(activity, R.id.purchase_price_text).endsWith(StoreBillingStub.priceOf("p-G-NE")));
        assertTrue(text(activity, R.id.purchase_original_price_text).endsWith(StoreBillingStub.priceOf("p-All")));
        assertTrue(text(activity, R.id.purchase_discount_text).endsWith(StoreBillingStub.priceOf("p-All-OFF")));
        assertTrue(text(activity, R.id.purchase_summary_text).endsWith(StoreBillingStub.priceOf("p-All-Without-Off")));
        assertEquals(View.GONE, activity.findViewById(R.id.cmdConfirm).getVisibility());

        // With no which_program_to_buy extra, the purchase screen finishes right after setup.
        PurchaseActivity bare = Robolectric.buildActivity(PurchaseActivity.class,
                new Intent(app, PurchaseActivity.class).putExtra("snackbar_message", "m")).setup().get();
        assertTrue(bare.isFinishing());
    }

    @Test
    public void limitedOfferCountdownShowsTheTimeLeft() {
        // 5 × 3,600,000 + 30 × 60,000 = 19,800,000 ms ahead, so the countdown starts just under
        // 05:30:00. The pattern therefore accepts 05:2x and 05:3x, and the first argument puts the
        // actual text into a failure message.
        App.discountEndTime = System.currentTimeMillis() + 5 * 3_600_000L + 30 * 60_000;
        ProductsActivity activity = openProducts();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer_container).getVisibility());
        assertTrue(text(activity, R.id.txt_countdown), text(activity, R.id.txt_countdown).matches("05:[23]\\d:\\d\\d"));

        // The end time from above is still set, but a start time one minute ahead means the offer
        // window has not begun yet.
        App.discountStartTime = System.currentTimeMillis() + 60_000; // clock set back: no offer
        ProductsActivity hidden = openProducts();
        assertEquals(View.GONE, hidden.findViewById(R.id.timer_container).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.promo_container).getVisibility());
    }

    @Test
    public void billingHelpOpensThePurchaseIssuePageOnBothScreens() {
        // No store is registered here, because the help button does not depend on billing.
        ProductsActivity activity = openProducts();
        activity.findViewById(R.id.btn_billing_issue).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("purchase_issue.html", intent.getStringExtra("file_name"));
        HtmlViewerActivity page = Robolectric.buildActivity(HtmlViewerActivity.class, intent).setup().get();
        // The viewer loads the file name from the extra under the html-content asset folder.
        assertEquals("file:///android_asset/html-content/purchase_issue.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("\u0645\u0634\u06a9\u0644 \u067e\u0631\u062f\u0627\u062e\u062a", page.actionBar.getTitle().toString());

        // The purchase screen's cmdhelp button must open the same help page as the products
        // screen.
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class,
                new Intent(app, PurchaseActivity.class).putExtra("which_program_to_buy", "p-L-WD")).setup().get();
        purchase.findViewById(R.id.cmdhelp).performClick();
        assertEquals("purchase_issue.html", shadowOf(purchase).getNextStartedActivity().getStringExtra("file_name"));
    }

    @Test
    public void withoutTheStoreTheProblemCardShows() {
        // Without StoreBillingStub the problem card is shown right after setup, and the spinner is
        // already hidden.
        ProductsActivity activity = openProducts();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_card).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.prod_spinner_01).getVisibility());
        // Tapping the pro button with no store must show the WAITING snackbar.
        activity.findViewById(R.id.btn_pro).performClick();
        assertTrue(snackbars(activity).contains(WAITING));
    }
}
