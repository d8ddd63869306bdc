/*
 * Shows the purchase screen for one workout program and drives the in-app billing flow for it.
 * onCreate reads the product id from the launching intent, fills the title and description, works
 * out whether a timed discount on the all-programs bundle is running, and starts billing setup
 * with a PurchaseBillingListener. The buy buttons start a purchase flow only once billingReady is
 * true. The confirm button turns the has* flags into product ids, and applyPurchases writes them
 * to shared preferences and App's static flags before closing the app's activities. onDestroy
 * releases the billing helper and stops the offer countdown.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import app.dispatch.TaggedDelegate;

import insets.InsetsListener;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.ActionBar;

import app.callbacks.BaseActivity;
import app.callbacks.PurchaseBillingListener;
import app.callbacks.PurchaseCountdownTimer;
import app.callbacks.RecyclerViewUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.billing.BillingHelper;

import app.billing.iab.BillingServiceRequest;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

import java.util.Locale;

public class PurchaseActivity extends BaseActivity implements View.OnClickListener {
    public TextView confirmButton;
    public TextView countdownText;
    public CountDownTimer countdownTimer;
    public TextView descriptionText;
    public TextView discountText;
    public ProgressBar fourthProgressBar;
    public TextView originalPriceText;
    public TextView priceText;
    /**
     * Product id taken from the "which_program_to_buy" extra. It picks the title text in onCreate
     * and is the product that cmdBuy asks the billing helper to buy.
     */
    public String purchaseProgram;
    public TextView purchaseAllButton;
    public ProgressBar secondProgressBar;
    public TextView summaryText;
    public TextView titleText;
    public BillingHelper billingHelper = null;
    /**
     * Only the confirm button reads these eight flags; each true flag adds one product id to the
     * list it builds. The last four (upgrade, upgrade 20% off, all, all-off) count as a full
     * purchase that unlocks every program.
     */
    public boolean hasGPlanNE = false;
    public boolean hasGPlanWD = false;
    public boolean hasLPlanNE = false;
    public boolean hasLPlanWD = false;
    public boolean hasUpgrade = false;
    public boolean hasUpgradeOff20 = false;
    public boolean hasAllPlan = false;
    public boolean hasAllOff = false;
    public ProgressBar thirdProgressBar = null;
    public ProgressBar firstProgressBar = null;
    public TextView expiryLabel = null;
    public LinearLayout countdownLayout = null;
    public LinearLayout discountLayout = null;
    public CardView errorCard = null;
    public TextView retryButton = null;
    /**
     * Stays at -1 unless onCreate finds a discount end time in the future. The offer countdown
     * timer starts only when this is above zero.
     */
    public long remainingMillis = -1;
    /**
     * Decides whether the offer views are shown and which all-programs product cmdBuyAll buys:
     * "p-All-OFF" while true, "p-All" otherwise.
     */
    public boolean offerActive = true;
    /**
     * Every action that buys or applies a purchase checks this first, so taps made before it turns
     * true only show a waiting message.
     */
    public boolean billingReady = false;
    /**
     * Set when a buy button is tapped while billing is not ready yet.
     */
    public boolean waitingForResponse = false;
    public LinearLayout rootLayout = null;
    public final TaggedDelegate clickHandler = new TaggedDelegate(19, this);
    /**
     * Shared by both launchPurchaseFlow calls in onClick. Billing setup in onCreate gets its own,
     * separate listener instance.
     */
    public final PurchaseBillingListener purchaseCallback = new PurchaseBillingListener(this);

    /**
     * Splits the millis into hours, minutes and seconds with no day part. For example, 3,725,000
     * ms is 3725 s, which gives "01:02:05". Hours are not capped, so 90,000,000 ms gives
     * "25:00:00".
     */
    public static String formatDuration(long millis) {
        long totalSeconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", Long.valueOf(totalSeconds / 3600), Long.valueOf((totalSeconds % 3600) / 60), Long.valueOf(totalSeconds % 60));
    }

    /**
     * Unlocks the bought programs in both the saved preferences and the App statics, so the
     * current process and the next launch agree. It then tells the user to restart and closes the
     * app.
     */
    public final void applyPurchases(String[] ids, boolean hasAll) {
        SharedPreferences.Editor editor = getSharedPreferences("hw2_sh", 0).edit();
        // Set before any id is checked, so it ends up true even when none of the ids is
        // recognised.
        App.hasAnyPro = true;
        // A full purchase writes "p-All" and all four program keys, whatever ids were passed in.
        if (hasAll) {
            editor.putBoolean("p-All", true);
            App.isProVersion = true;
            editor.putBoolean("p-G-NE", true);
            App.proGNe = true;
            editor.putBoolean("p-G-WD", true);
            App.proGWd = true;
            editor.putBoolean("p-L-NE", true);
            App.proLNe = true;
            editor.putBoolean("p-L-WD", true);
            App.proLWd = true;
            App.hasAnyPro = true;
        } else {
            // Only the four single-program ids are recognised. Others, such as "upgrade_to_pro",
            // fall to default and write nothing.
            for (String str : ids) {
                switch (str) {
                    case "p-G-NE":
                        editor.putBoolean("p-G-NE", true);
                        App.proGNe = true;
                        App.hasAnyPro = true;
                        break;
                    case "p-G-WD":
                        editor.putBoolean("p-G-WD", true);
                        App.proGWd = true;
                        App.hasAnyPro = true;
                        break;
                    case "p-L-NE":
                        editor.putBoolean("p-L-NE", true);
                        App.proLNe = true;
                        App.hasAnyPro = true;
                        break;
                    case "p-L-WD":
                        editor.putBoolean("p-L-WD", true);
                        App.proLWd = true;
                        App.hasAnyPro = true;
                        break;
                    default:
                        break;
                }
            }
        }
        // apply() saves in the background. The App statics above have already changed, so code
        // still running in this process sees the unlock at once.
        editor.apply();
        Toast.makeText(this, "پرداخت موفق. یک بار اپلیکیشن را ببندید و دوباره اجرا کنید.", 1).show();
        // Closes every activity in this task, which matches the toast asking the user to reopen
        // the app.
        finishAffinity();
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View clickedView) {
        boolean hasAllPurchased = false;
        // Builds a semicolon-separated id list from the has* flags. For example, hasGPlanNE and
        // hasLPlanWD give "p-G-NE;p-L-WD", which splits into two ids.
        if (clickedView.getId() == R.id.cmdConfirm) {
            StringBuilder selectedIds = new StringBuilder();
            if (this.hasGPlanNE) {
                selectedIds.append("p-G-NE;");
            }
            if (this.hasGPlanWD) {
                selectedIds.append("p-G-WD;");
            }
            if (this.hasLPlanNE) {
                selectedIds.append("p-L-NE;");
            }
            if (this.hasLPlanWD) {
                selectedIds.append("p-L-WD;");
            }
            if (this.hasUpgrade) {
                selectedIds.append("upgrade_to_pro;");
            }
            if (this.hasUpgradeOff20) {
                selectedIds.append("upgrade_to_pro_20off;");
            }
            if (this.hasAllPlan) {
                selectedIds.append("p-All;");
            }
            if (this.hasAllOff) {
                selectedIds.append("p-All-OFF");
            }
            // Any trailing ';' is passed to removeLast. String.split would drop a trailing empty
            // piece anyway, so the split ids are the same either way.
            if (selectedIds.length() > 0 && selectedIds.charAt(selectedIds.length() - 1) == ';') {
                RecyclerViewUtils.removeLast(selectedIds, 1);
            }
            // Nothing is applied until billing is ready and at least one flag is set; otherwise
            // the tap is silently ignored.
            if (this.billingReady && selectedIds.length() != 0) {
                String[] ids = selectedIds.toString().split(";");
                // Any bundle or upgrade flag turns the whole list into a full purchase, so
                // applyPurchases ignores the ids and unlocks all four programs.
                if (this.hasAllPlan || this.hasAllOff || this.hasUpgrade || this.hasUpgradeOff20) {
                    hasAllPurchased = true;
                }
                applyPurchases(ids, hasAllPurchased);
                return;
            }
            return;
        }
        // Buys the single program passed in the intent. If billing is not ready yet, it only warns
        // the user and records that they were waiting.
        if (clickedView.getId() == R.id.cmdBuy) {
            if (this.billingReady) {
                this.billingHelper.launchPurchaseFlow(this, this.purchaseProgram, this.purchaseCallback);
                return;
            } else {
                showSnackbar("منتظر دریافت پاسخ از مارکت", 0, R.color.error_bg);
                this.waitingForResponse = true;
                return;
            }
        }
        if (clickedView.getId() == R.id.cmdBuyAll) {
            if (this.billingReady) {
                // While the discount is active, the discounted bundle product is bought instead of
                // the full-price one.
                this.billingHelper.launchPurchaseFlow(this, this.offerActive ? "p-All-OFF" : "p-All", this.purchaseCallback);
                return;
            } else {
                showSnackbar("منتظر دریافت پاسخ از مارکت", 0, R.color.error_bg);
                this.waitingForResponse = true;
                return;
            }
        }
        // Opens the bundled HTML page about payment problems in HtmlViewerActivity, passing the
        // file and the title as extras.
        if (clickedView.getId() == R.id.cmdhelp) {
            Intent i = new Intent(this, (Class<?>) HtmlViewerActivity.class);
            i.putExtra("file_name", "purchase_issue.html");
            i.putExtra("title", "مشکل پرداخت");
            startActivity(i);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is drawn edge to edge; the InsetsListener on R.id.main handles the system bar
        // insets.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_purchase);
        View rootView = findViewById(R.id.main);
        InsetsListener insetsListener = new InsetsListener(18);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("خرید برنامه تمرینی");
        }
        // rootLayout must be assigned before any showSnackbar call, because the snackbar is
        // anchored to it. This includes the one for "snackbar_message" further down.
        this.rootLayout = (LinearLayout) findViewById(R.id.main);
        this.titleText = (TextView) findViewById(R.id.purchase_title_text);
        this.descriptionText = (TextView) findViewById(R.id.purchase_description_text);
        this.priceText = (TextView) findViewById(R.id.purchase_price_text);
        this.originalPriceText = (TextView) findViewById(R.id.purchase_original_price_text);
        this.discountText = (TextView) findViewById(R.id.purchase_discount_text);
        this.summaryText = (TextView) findViewById(R.id.purchase_summary_text);
        TextView textView = (TextView) findViewById(R.id.offer_expiry_label);
        this.expiryLabel = textView;
        this.countdownText = (TextView) findViewById(R.id.countdown_text);
        // The cmdBuy view is kept as retryButton. It and cmdBuyAll, cmdConfirm and cmdhelp all
        // send their clicks to this activity's onClick.
        this.retryButton = (TextView) findViewById(R.id.cmdBuy);
        TextView textView2 = (TextView) findViewById(R.id.cmdBuyAll);
        this.purchaseAllButton = textView2;
        textView2.setOnClickListener(this);
        this.retryButton.setOnClickListener(this);
        this.discountLayout = (LinearLayout) findViewById(R.id.discount_layout);
        this.countdownLayout = (LinearLayout) findViewById(R.id.countdown_layout);
        this.firstProgressBar = (ProgressBar) findViewById(R.id.loading_1);
        this.secondProgressBar = (ProgressBar) findViewById(R.id.loading_2);
        this.thirdProgressBar = (ProgressBar) findViewById(R.id.loading_3);
        this.fourthProgressBar = (ProgressBar) findViewById(R.id.loading_4);
        TextView textView3 = (TextView) findViewById(R.id.cmdConfirm);
        this.confirmButton = textView3;
        textView3.setOnClickListener(this);
        ((TextView) findViewById(R.id.cmdhelp)).setOnClickListener(this);
        TextView textView4 = (TextView) findViewById(R.id.instruction_step_2);
        TextView textView5 = (TextView) findViewById(R.id.instruction_step_3);
        TextView textView6 = (TextView) findViewById(R.id.instruction_step_4);
        this.errorCard = (CardView) findViewById(R.id.purchase_cannonnection_description);
        textView4.setText("2 - مطمئن شوید اپلیکیشن مایکت روی دستگاه شما نصب باشد.");
        textView5.setText("3 - ممکن است مشکلی برای سرورهای مایکت پیش آمده باشد. بعدا دوباره امتحان کنید.");
        textView6.setText("4 - مطمئن شوید که در مایکت ثبت نام کرده\u200cاید و وارد حساب خود شده\u200cاید.");
        // An optional "snackbar_message" extra is shown at once in yellow. The screen closes if
        // "which_program_to_buy" is missing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("snackbar_message")) {
                showSnackbar(extras.getString("snackbar_message", ""), 0, R.color.yellow_forbuttonbackground);
            }
            if (!extras.containsKey("which_program_to_buy")) {
                finish();
                return;
            }
            this.purchaseProgram = extras.getString("which_program_to_buy");
        }
        String programName = this.purchaseProgram;
        // Also covers an intent with no extras at all, where purchaseProgram never gets set.
        if (programName == null) {
            finish();
            return;
        }
        // Only the four single-program ids get their own title and description. Any other id keeps
        // the texts from the layout.
        switch (programName) {
            case "p-G-NE":
                this.titleText.setText("افزایش حجم - بدون تجهیزات");
                this.descriptionText.setText("این خرید، 9 برنامه تمرینی بخش افزایش حجم و وزن عضلات (بدون تجهیزات) را برای شما باز میکند.");
                break;
            case "p-G-WD":
                this.titleText.setText("افزایش حجم - با دمبل");
                this.descriptionText.setText("این خرید، 3 برنامه تمرینی بخش افزایش حجم و وزن عضلات (با دمبل) را برای شما باز میکند. (+3 برنامه جایگزین)");
                break;
            case "p-L-NE":
                this.titleText.setText("چربی\u200cسوزی و عضله\u200cسازی - بدون تجهیزات");
                this.descriptionText.setText("این خرید، 9 برنامه تمرینی بخش چربی\u200cسوزی و عضله\u200cسازی (بدون تجهیزات) را برای شما باز میکند.");
                break;
            case "p-L-WD":
                this.titleText.setText("چربی\u200cسوزی و عضله\u200cسازی با دمبل");
                this.descriptionText.setText("این خرید، 3 برنامه تمرینی بخش چربی\u200cسوزی و عضله\u200cسازی (با دمبل) را برای شما باز میکند. (+3 برنامه جایگزین)");
                break;
            default:
                break;
        }
        // The offer is active while App.discountEndTime is in the future, and the time left is
        // shown at once. For example, an end time 90 s from now shows "00:01:30".
        if (App.discountEndTime > System.currentTimeMillis()) {
            long remaining = App.discountEndTime - System.currentTimeMillis();
            this.remainingMillis = remaining;
            this.countdownText.setText(formatDuration(remaining));
            this.offerActive = true;
        } else {
            this.offerActive = false;
        }
        // A start time still in the future turns the offer off, even if the end time has not
        // passed. A start time of -1 skips this check.
        if (App.discountStartTime > System.currentTimeMillis() && App.discountStartTime != -1) {
            this.offerActive = false;
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so the countdown, discount and expiry views appear
        // or disappear together.
        if (this.offerActive) {
            this.countdownLayout.setVisibility(0);
            this.discountLayout.setVisibility(0);
            this.expiryLabel.setVisibility(0);
        } else {
            this.countdownLayout.setVisibility(8);
            this.discountLayout.setVisibility(8);
            this.expiryLabel.setVisibility(8);
        }
        // If building the helper or starting setup throws, the connection error card is shown and
        // all four loading spinners are hidden.
        try {
            BillingHelper billingHelper = new BillingHelper(this);
            this.billingHelper = billingHelper;
            billingHelper.startSetup(new PurchaseBillingListener(this));
        } catch (Exception e) {
            this.errorCard.setVisibility(0);
            this.firstProgressBar.setVisibility(8);
            this.secondProgressBar.setVisibility(8);
            this.thirdProgressBar.setVisibility(8);
            this.fourthProgressBar.setVisibility(8);
        }
        // Only this offer timer is kept in countdownTimer, so it is the only one onDestroy can
        // cancel.
        if (this.offerActive && this.remainingMillis > 0) {
            PurchaseCountdownTimer countDownTimer = new PurchaseCountdownTimer(this, this.remainingMillis);
            this.countdownTimer = countDownTimer.start();
        }
        // This second timer is started on every create, whatever the offer state, and no reference
        // to it is kept.
        PurchaseCountdownTimer purchaseCountdownTimer = new PurchaseCountdownTimer(this);
        purchaseCountdownTimer.start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        BillingHelper billingHelper = this.billingHelper;
        if (billingHelper != null) {
            try {
                // If the helper has a service request, it is initialized with the helper's context
                // before that context is cleared. The helper is then marked disposed. Any
                // exception is only printed, so destroying the screen always goes on.
                BillingServiceRequest mWebBillingRequest = billingHelper.service;
                if (mWebBillingRequest != null) {
                    mWebBillingRequest.initialize(billingHelper.context);
                }
                billingHelper.disposed = true;
                billingHelper.context = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The field is cleared even if releasing failed.
        this.billingHelper = null;
        CountDownTimer countDownTimer = this.countdownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Shows a snackbar on rootLayout with the given background color and the primary text color.
     * The duration 0 passed by the callers is Snackbar.LENGTH_LONG.
     */
    public final void showSnackbar(String message, int duration, int colorResource) {
        Snackbar snackbar = Snackbar.make(this.rootLayout, message, duration);
        int color = getResources().getColor(colorResource);
        View view = snackbar.getView();
        view.setBackgroundColor(color);
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(getResources().getColor(R.color.text_primary));
        snackbar.show();
    }
}
