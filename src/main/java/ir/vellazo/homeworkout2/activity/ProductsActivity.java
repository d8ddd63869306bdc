/*
 * Shows the purchase screen, sends each product button to the billing helper, and grants products
 * by writing true flags both to the hw2_sh preferences and to static fields on App. onCreate binds
 * the views, uses App's discount start and end times to decide whether the promo countdown is
 * visible, then starts billing setup and the timers. The has* flags and billingReady are shared
 * state: onClick reads them, but nothing in this class sets them. A product button launches a
 * purchase only once billingReady is true; otherwise it records waitingForResponse. applyPurchases
 * saves the grant and then closes the task's activities so the app must be started again.
 */
package ir.vellazo.homeworkout2.activity;

import app.dispatch.TaggedDelegate;

import insets.InsetsListener;

import app.callbacks.BaseActivity;
import app.callbacks.ProductsBillingListener;
import app.callbacks.ProductsCountdownTimer;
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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import app.billing.BillingHelper;

import app.billing.iab.BillingServiceRequest;

import com.google.android.material.snackbar.Snackbar;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

import java.util.Locale;

public class ProductsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate. It stays null only if the constructor throws. onDestroy marks it
     * disposed and then clears the field.
     */
    public BillingHelper purchaseManager;
    /**
     * Passed to every launchPurchaseFlow call from onClick; billing setup in onCreate is given a
     * separate listener instance.
     */
    public final ProductsBillingListener purchaseCallback = new ProductsBillingListener(this);

    public LinearLayout rootLayout;
    public CardView statusCard;
    /**
     * One of seven progress spinners; all seven are hidden together when billing setup throws.
     */
    public ProgressBar spinnerOne;
    public ProgressBar spinnerTwo;
    public ProgressBar spinnerThree;
    public ProgressBar spinnerFour;
    public ProgressBar spinnerFive;
    public ProgressBar spinnerSix;
    public ProgressBar spinnerSeven;

    public TextView explainText;
    public TextView featureText1;
    public TextView featureText2;
    public TextView featureText3;
    public TextView featureText4;
    public TextView priceText1;
    public TextView priceText2;
    public TextView priceText3;
    public TextView goldNeButton;
    public TextView goldWdButton;
    public TextView liteNeButton;
    public TextView liteWdButton;
    public TextView allProButton;
    public TextView submitButton;

    /**
     * Last product id picked by a product button; the all-pro button stores p-All here even when
     * it launches p-All-OFF.
     */
    public String selectedProduct;

    /**
     * Ownership flags that the submit button turns into the id list passed to applyPurchases.
     */
    public boolean hasGoldNe = false;
    public boolean hasGoldWd = false;
    public boolean hasLiteNe = false;
    public boolean hasLiteWd = false;
    public boolean hasUpgradePro = false;
    public boolean hasUpgradePro20Off = false;
    public boolean hasAllPro = false;
    public boolean hasAllProOff = false;
    public CountDownTimer countdownTimer;
    public TextView countdownText;
    /**
     * Milliseconds left until App.discountEndTime, worked out once in onCreate; it stays -1 when
     * the discount has ended, which also keeps the discount timer from starting.
     */
    public long countdownMillis = -1;
    public TextView promoLabel;
    /**
     * Set in onCreate; while true the all-pro button launches p-All-OFF instead of p-All.
     */
    public boolean showCountdown = true;
    public LinearLayout promoContainer;
    public LinearLayout timerContainer;

    /**
     * Gates every purchase launch and the submit path; it stays false unless set from outside this
     * class.
     */
    public boolean billingReady = false;
    /**
     * Set when a product button is pressed before billingReady; this class only ever writes it.
     */
    public boolean waitingForResponse = false;

    /**
     * Splits a millisecond count into whole hours, minutes and seconds and drops the sub-second
     * part; hours never wrap at 24. For 3725000 ms, 3725 s gives seconds 3725 % 60 = 5, minutes
     * 3725 % 3600 / 60 = 2 and hours 1, so "01:02:05"; 90000000 ms gives "25:00:00". Locale.US
     * keeps the digits ASCII whatever the device locale is.
     */
    public static String formatTime(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000 % 60;
        long minutes = millisUntilFinished / 1000 % 3600 / 60;
        long hours = millisUntilFinished / 1000 / 3600;

        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_products);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(11));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("\u0645\u062d\u0635\u0648\u0644\u0627\u062a");
        }

        explainText = findViewById(R.id.txt_explain);
        featureText1 = findViewById(R.id.txt_01);
        featureText2 = findViewById(R.id.txt_02);
        featureText3 = findViewById(R.id.txt_03);
        featureText4 = findViewById(R.id.txt_04);
        priceText1 = findViewById(R.id.txt_price01);
        priceText2 = findViewById(R.id.txt_price02);
        promoLabel = findViewById(R.id.txt_promo);
        priceText3 = findViewById(R.id.txt_price03);
        countdownText = findViewById(R.id.txt_countdown);
        goldWdButton = findViewById(R.id.btn_go_WD);
        goldWdButton.setOnClickListener (this);
        goldNeButton = findViewById(R.id.btn_go_NE);
        goldNeButton.setOnClickListener (this);
        liteWdButton = findViewById(R.id.btn_lo_WD);
        liteWdButton.setOnClickListener (this);
        liteNeButton = findViewById(R.id.btn_lo_NE);
        liteNeButton.setOnClickListener(this);
        allProButton = findViewById(R.id.btn_pro);
        allProButton.setOnClickListener (this);
        rootLayout = findViewById(R.id.main);
        promoContainer = findViewById(R.id.promo_container);
        timerContainer = findViewById(R.id.timer_container);

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        spinnerOne = findViewById(R.id.prod_spinner_01);
        spinnerTwo = findViewById(R.id.prod_spinner_02);
        spinnerThree = findViewById(R.id.prod_spinner_03);
        spinnerFour = findViewById(R.id.prod_spinner_04);
        spinnerFive = findViewById(R.id.prod_spinner_05);
        spinnerSix = findViewById(R.id.prod_spinner_06);
        spinnerSeven = findViewById(R.id.prod_spinner_07);

        // Opens the purchase help page through onClick.
        TextView billingIssueButton = (TextView) findViewById(R.id.btn_billing_issue);
        billingIssueButton.setOnClickListener(this);

        TextView stepFirst = (TextView) findViewById(R.id.txt_step_one);
        TextView stepSecond = (TextView) findViewById(R.id.txt_step_two);
        TextView stepThird = (TextView) findViewById(R.id.txt_step_three);

        statusCard = findViewById(R.id.status_card);

        // The three step texts are set in code and are numbered from 2.
        stepFirst.setText("2 - \u0645\u0637\u0645\u0626\u0646 \u0634\u0648\u06cc\u062f \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0645\u0627\u06cc\u06a9\u062a \u0631\u0648\u06cc \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0646\u0635\u0628 \u0628\u0627\u0634\u062f.");
        stepSecond.setText("3 - \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u0645\u0634\u06a9\u0644\u06cc \u0628\u0631\u0627\u06cc \u0633\u0631\u0648\u0631\u0647\u0627\u06cc \u0645\u0627\u06cc\u06a9\u062a \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647 \u0628\u0627\u0634\u062f. \u0628\u0639\u062f\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f.");
        stepThird.setText("4 - \u0645\u0637\u0645\u0626\u0646 \u0634\u0648\u06cc\u062f \u06a9\u0647 \u062f\u0631 \u0645\u0627\u06cc\u06a9\u062a \u062b\u0628\u062a \u0646\u0627\u0645 \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f \u0648 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u0634\u062f\u0647\u200c\u0627\u06cc\u062f.");

        // Optional extras: snackbar_message shows a long snackbar on open, and txt_explain fills
        // the explanation text. If txt_explain is absent, or there are no extras at all, the
        // explanation view is hidden.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("snackbar_message")) {
                String message = bundle.getString("snackbar_message", "");
                showSnackbar(message, Snackbar.LENGTH_LONG, R.color.indigo_dark);
            }
            if (bundle.containsKey("txt_explain"))
                explainText.setText(bundle.getString("txt_explain", ""));
            else
                explainText.setVisibility(View.GONE);
        } else
            explainText.setVisibility(View.GONE);

        // The countdown can show only while the discount end time is still ahead. The remaining
        // time is captured once here and written at once into the countdown text.
        if (App.discountEndTime > System.currentTimeMillis()) {
            countdownMillis = App.discountEndTime - System.currentTimeMillis();
            countdownText.setText(formatTime(countdownMillis));
            showCountdown = true;
        } else showCountdown = false;

        // A start time still in the future hides the promo even when the end time is also ahead,
        // and -1 means no start time. Example: start = now + 1 h and end = now + 5 h hides it;
        // start = -1 and end = now + 5 h shows it as 05:00:00.
        if (App.discountStartTime > System.currentTimeMillis() && App.discountStartTime != -1)
            showCountdown = false;

        if (showCountdown) {
            timerContainer.setVisibility(View.VISIBLE);
            promoContainer.setVisibility(View.VISIBLE);
            promoLabel.setVisibility(View.VISIBLE);
        } else {
            timerContainer.setVisibility(View.GONE);
            promoContainer.setVisibility(View.GONE);
            promoLabel.setVisibility(View.GONE);
        }

        // Any exception here shows the status card and hides all seven spinners. purchaseManager
        // is null only if the constructor itself threw, and not if startSetup did.
        try {
            purchaseManager = new BillingHelper(this);
            purchaseManager.startSetup(new ProductsBillingListener(this));
        } catch (Exception e) {
            statusCard.setVisibility(View.VISIBLE);
            spinnerOne.setVisibility(View.GONE);
            spinnerTwo.setVisibility(View.GONE);
            spinnerThree.setVisibility(View.GONE);
            spinnerFour.setVisibility(View.GONE);
            spinnerFive.setVisibility(View.GONE);
            spinnerSix.setVisibility(View.GONE);
            spinnerSeven.setVisibility(View.GONE);
        }

        // The discount timer runs only while the promo is visible and time remains; its handle is
        // kept so onDestroy can cancel it.
        if (showCountdown && countdownMillis > 0) {
            ProductsCountdownTimer timer = new ProductsCountdownTimer(this, countdownMillis);
            countdownTimer = timer.start();
        }

        // A second timer, built without a duration, is started but not stored, so onDestroy never
        // cancels it.
        ProductsCountdownTimer promoTimer = new ProductsCountdownTimer(this);
        promoTimer.start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        BillingHelper billingHelper = purchaseManager;
        if (billingHelper != null) {
            try {
                BillingServiceRequest billingServiceRequest = billingHelper.service;
                if (billingServiceRequest != null) {
                    billingServiceRequest.initialize(billingHelper.context);
                }
                billingHelper.disposed = true;
                billingHelper.context = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        purchaseManager = null;
        if (countdownTimer != null)
            countdownTimer.cancel();
    }

    public final TaggedDelegate optionsClickHandler = new TaggedDelegate(14, this);

    public static final int REQUEST_NONE = 0;

    /**
     * With isAllPro, p-All and all four product keys are set and productIds is ignored. Otherwise
     * each known id sets its own key, its App field and hasAnyPro, and any other id such as
     * p-All-OFF is skipped. Example: {"p-G-NE","p-L-WD"} sets only those two. Flags are only ever
     * set to true here, never cleared.
     */
    public final void applyPurchases(String[] productIds, boolean isAllPro) {
        SharedPreferences.Editor editor = getSharedPreferences("hw2_sh", MODE_PRIVATE).edit();
        if (isAllPro) {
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
            for (String id : productIds) {
                switch (id) {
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
                }
            }
        }
        // apply saves in the background, but App's static fields are already updated, so this
        // process sees the grant at once; after the toast, finishAffinity closes this activity and
        // the ones below it in the task.
        editor.apply();
        Toast.makeText(this, "\u067e\u0631\u062f\u0627\u062e\u062a \u0645\u0648\u0641\u0642. \u06cc\u06a9 \u0628\u0627\u0631 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u0628\u0628\u0646\u062f\u06cc\u062f \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u062c\u0631\u0627 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_LONG).show();
        finishAffinity();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Turns the ownership flags into ids, for example hasGoldNe with hasAllPro gives
        // ["p-G-NE","p-All"] after the split. Any all-pro or upgrade flag makes applyPurchases
        // grant everything. Nothing happens while billing is not ready or when no flag is set.
        if (view.getId() == R.id.btn_submit) {
            StringBuilder sb = new StringBuilder();
            if (hasGoldNe) sb.append("p-G-NE").append(";");
            if (hasGoldWd) sb.append("p-G-WD").append(";");
            if (hasLiteNe) sb.append("p-L-NE").append(";");
            if (hasLiteWd) sb.append("p-L-WD").append(";");
            if (hasAllPro) sb.append("p-All").append(";");
            if (hasAllProOff) sb.append("p-All-OFF").append(";");
            if (hasUpgradePro) sb.append("upgrade_to_pro").append(";");
            // This last id gets no separator, so the trailing check below matters only when an
            // earlier id ends the list.
            if (hasUpgradePro20Off) sb.append("upgrade_to_pro_20off");

            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ';') RecyclerViewUtils.trimLastChar(sb, 1);
            if (!billingReady || sb.length() == 0)
                return;
            applyPurchases(sb.toString().split(";"), hasAllPro || hasAllProOff || hasUpgradePro || hasUpgradePro20Off);
            return;
        }
        // Opens the bundled purchase_issue.html page in HtmlViewerActivity with a fixed title.
        if (view.getId() == R.id.btn_billing_issue) {
            Intent intent = new Intent(this, HtmlViewerActivity.class);
            intent.putExtra("file_name", "purchase_issue.html");
            intent.putExtra("title", "\u0645\u0634\u06a9\u0644 \u067e\u0631\u062f\u0627\u062e\u062a");
            startActivity(intent);
            return;
        }
        // Every product button follows one pattern: store the id, launch the purchase flow if
        // billing is ready, otherwise show the waiting snackbar and set waitingForResponse. The id
        // is stored even when billing is not ready.
        final ProductsBillingListener pbl = purchaseCallback;
        if (view.getId() == R.id.btn_go_NE) {
            selectedProduct = "p-G-NE";
            if (billingReady)
                purchaseManager.launchPurchaseFlow(this, this.selectedProduct, pbl);
            else {
                showSnackbar("\u0645\u0646\u062a\u0638\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u0627\u0633\u062e \u0627\u0632 \u0645\u0627\u0631\u06a9\u062a", Snackbar.LENGTH_LONG, R.color.indigo_dark);
                waitingForResponse = true;
            }
        } else if (view.getId() == R.id.btn_go_WD) {
            selectedProduct = "p-G-WD";
            if (billingReady)
                purchaseManager.launchPurchaseFlow(this, this.selectedProduct, pbl);
            else {
                showSnackbar("\u0645\u0646\u062a\u0638\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u0627\u0633\u062e \u0627\u0632 \u0645\u0627\u0631\u06a9\u062a", Snackbar.LENGTH_LONG, R.color.indigo_dark);
                waitingForResponse = true;
            }
        } else if (view.getId() == R.id.btn_lo_NE) {
            selectedProduct = "p-L-NE";
            if (billingReady)
                purchaseManager.launchPurchaseFlow(this, this.selectedProduct, pbl);
            else {
                showSnackbar("\u0645\u0646\u062a\u0638\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u0627\u0633\u062e \u0627\u0632 \u0645\u0627\u0631\u06a9\u062a", Snackbar.LENGTH_LONG, R.color.indigo_dark);
                waitingForResponse = true;
            }
        } else if (view.getId() == R.id.btn_lo_WD) {
            selectedProduct = "p-L-WD";
            if (billingReady)
                purchaseManager.launchPurchaseFlow(this, this.selectedProduct, pbl);
            else {
                showSnackbar("\u0645\u0646\u062a\u0638\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u0627\u0633\u062e \u0627\u0632 \u0645\u0627\u0631\u06a9\u062a", Snackbar.LENGTH_LONG, R.color.indigo_dark);
                waitingForResponse = true;
            }
        } else if (view.getId() == R.id.btn_pro) {
            // selectedProduct stays p-All, but while the promo countdown is visible the p-All-OFF
            // id is the one launched.
            selectedProduct = "p-All";
            if (billingReady)
                purchaseManager.launchPurchaseFlow(this, this.showCountdown ? "p-All-OFF" : selectedProduct, pbl);
            else {
                showSnackbar("\u0645\u0646\u062a\u0638\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u0627\u0633\u062e \u0627\u0632 \u0645\u0627\u0631\u06a9\u062a", Snackbar.LENGTH_LONG, R.color.indigo_dark);
                waitingForResponse = true;
            }
        }
    }

    /**
     * Anchors the snackbar on rootLayout, so it can be called only after onCreate has set that
     * field, as the call from the extras handling is. resId must be a color resource; it becomes
     * the background, and the message text is always white.
     */
    public final void showSnackbar(String message, int duration, int resId) {
        Snackbar snackbar = Snackbar.make(rootLayout, message, duration);
        int color = getResources().getColor(resId);

        // Custom color
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(color);
        TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(getResources().getColor(R.color.white));

        snackbar.show();
    }
}
