/*
 * A Runnable that, in mode 3, takes a store query result and inventory data and writes prices and
 * ownership state into one of two screens. The BillingTask's extra holds a TaggedDelegate whose
 * kind picks the screen: 14 means ProductsActivity, and any other kind means PurchaseActivity. A
 * non-zero response code shows that screen's error card and hides its loaders. A zero code fills
 * the price labels, sets billingReady and rebuilds the owned-product flags from the purchases map,
 * then starts a countdown timer with the same TaggedDelegate when an owned product is not yet
 * unlocked in App's static flags. Every other mode does nothing.
 */
package app.tasks;

import app.listener.DayClickListener;

import app.billing.BillingTask;
import app.callbacks.MultiModeCountdownTimer;
import app.callbacks.PurchaseCountdownTimer2;
import app.dispatch.TaggedDelegate;

import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.activity.ProductsActivity;
import ir.vellazo.homeworkout2.activity.PurchaseActivity;

import java.util.HashMap;

// Delivers a store inventory result to the products or purchase screen (mode 3).
public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run. Only 3 has behaviour; any other value leaves run without touching
     * anything.
     */
    public final int mode;
    /**
     * In mode 3 this must be a BillingResult, or the cast in run throws ClassCastException.
     */
    public Object target;
    /**
     * In mode 3 this must be a DayClickListener that supplies getSkuDetails, getPurchase and the
     * purchases map.
     */
    public Object argument;
    /**
     * In mode 3 this must be a BillingTask whose extra is a TaggedDelegate.
     */
    public Object owner;

    /**
     * The arguments are, in order, owner, target, argument and mode, which is not the order the
     * fields are declared in, so callers must keep this order.
     */
    public ActionRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.mode = i;
        this.owner = obj;
        this.target = obj2;
        this.argument = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 3: {
                BillingTask billingTask = (BillingTask) this.owner;
                BillingResult purchaseDialogBuilder = (BillingResult) this.target;
                DayClickListener dayClickListener = (DayClickListener) this.argument;
                // The delegate's target is the activity that gets updated, and the same delegate
                // is handed to any timer started below.
                TaggedDelegate taggedDelegate = (TaggedDelegate) billingTask.extra;
                switch (taggedDelegate.kind) {
                    case 14: {
                        // Only response code 0 counts as success; every other code takes the error
                        // layout.
                        boolean succeeded = purchaseDialogBuilder.response == 0;
                        ProductsActivity productsActivity = (ProductsActivity) taggedDelegate.target;
                        if (!succeeded) {
                            // On failure the status card becomes visible (0 is View.VISIBLE), all
                            // seven spinners are removed (8 is View.GONE), and billingReady keeps
                            // whatever value it had.
                            productsActivity.statusCard.setVisibility(0);
                            productsActivity.spinnerOne.setVisibility(8);
                            productsActivity.spinnerTwo.setVisibility(8);
                            productsActivity.spinnerThree.setVisibility(8);
                            productsActivity.spinnerFour.setVisibility(8);
                            productsActivity.spinnerFive.setVisibility(8);
                            productsActivity.spinnerSix.setVisibility(8);
                            productsActivity.spinnerSeven.setVisibility(8);
                            break;
                        }
                        // billingReady is set before any label is filled, so it is already true
                        // even if a later lookup throws.
                        productsActivity.billingReady = true;
                        productsActivity.statusCard.setVisibility(8);
                        // Each single product fills one label and then hides the spinner that
                        // covered it. The label numbers don't follow the key order: p-G-NE goes to
                        // featureText3, p-G-WD to featureText1, p-L-NE to featureText4 and p-L-WD
                        // to featureText2.
                        String goldNePrice = dayClickListener.getSkuDetails("p-G-NE").price;
                        productsActivity.featureText3.setText("\u0642\u06cc\u0645\u062a : " + goldNePrice);
                        productsActivity.goldNeButton.setBackgroundColor(-1246101452);
                        productsActivity.spinnerOne.setVisibility(8);
                        String goldWdPrice = dayClickListener.getSkuDetails("p-G-WD").price;
                        productsActivity.featureText1.setText("\u0642\u06cc\u0645\u062a : " + goldWdPrice);
                        productsActivity.goldWdButton.setBackgroundColor(-1246101452);
                        productsActivity.spinnerTwo.setVisibility(8);
                        String liteNePrice = dayClickListener.getSkuDetails("p-L-NE").price;
                        productsActivity.featureText4.setText("\u0642\u06cc\u0645\u062a : " + liteNePrice);
                        productsActivity.liteNeButton.setBackgroundColor(-1246101452);
                        productsActivity.spinnerThree.setVisibility(8);
                        String liteWdPrice = dayClickListener.getSkuDetails("p-L-WD").price;
                        productsActivity.featureText2.setText("\u0642\u06cc\u0645\u062a : " + liteWdPrice);
                        productsActivity.liteWdButton.setBackgroundColor(-1246101452);
                        productsActivity.spinnerFour.setVisibility(8);
                        String allPrice = dayClickListener.getSkuDetails("p-All").price;
                        // While showCountdown is true, the normal bundle price is drawn struck
                        // through with an HTML s tag and recoloured. Otherwise it is plain text in
                        // the label's existing colour.
                        if (productsActivity.showCountdown) {
                            productsActivity.priceText1.setText(Html.fromHtml("<s>\u0642\u06cc\u0645\u062a \u0628\u0627 50% \u062a\u062e\u0641\u06cc\u0641\u0650 \u062e\u0631\u06cc\u062f \u062f\u0633\u062a\u0647\u200c\u062c\u0645\u0639\u06cc : "
                                    + allPrice + "</s>"));
                            productsActivity.priceText1.setTextColor(productsActivity.getResources().getColor(2131099711));
                        } else {
                            productsActivity.priceText1.setText("\u0642\u06cc\u0645\u062a \u0628\u0627 50% \u062a\u062e\u0641\u06cc\u0641 \u062e\u0631\u06cc\u062f \u062f\u0633\u062a\u0647\u200c\u062c\u0645\u0639\u06cc : "
                                    + allPrice);
                        }
                        // The bundle button is coloured here, after its price is known, and
                        // spinnerFive is hidden next.
                        productsActivity.allProButton.setBackgroundColor(-4587468);
                        productsActivity.spinnerFive.setVisibility(8);
                        String allOffPrice = dayClickListener.getSkuDetails("p-All-OFF").price;
                        productsActivity.priceText2.setText("\ud83d\udd25 \u0642\u06cc\u0645\u062a \u0628\u0627 60% \u062a\u062e\u0641\u06cc\u0641 \u0628\u0647 \u0645\u062f\u062a \u0645\u062d\u062f\u0648\u062f : "
                                + allOffPrice);
                        productsActivity.spinnerSix.setVisibility(8);
                        String allWithoutOffPrice = dayClickListener.getSkuDetails("p-All-Without-Off").price;
                        // The no-discount bundle price is always struck through, whatever
                        // showCountdown is.
                        productsActivity.priceText3.setText(Html.fromHtml("<s>\u0642\u06cc\u0645\u062a \u0628\u062f\u0648\u0646 \u062a\u062e\u0641\u06cc\u0641\u0650 \u062e\u0631\u06cc\u062f \u062f\u0633\u062a\u0647\u200c\u062c\u0645\u0639\u06cc : "
                                + allWithoutOffPrice + "</s>"));
                        productsActivity.spinnerSeven.setVisibility(8);
                        // A product counts as owned only if it was bought with the expected payload.
                        if ((productsActivity.hasGoldNe = ((HashMap) dayClickListener.purchases).containsKey("p-G-NE"))
                                && !dayClickListener.getPurchase("p-G-NE").payload.equals("igfofgy")) {
                            productsActivity.hasGoldNe = false;
                        }
                        if ((productsActivity.hasGoldWd = ((HashMap) dayClickListener.purchases).containsKey("p-G-WD"))
                                && !dayClickListener.getPurchase("p-G-WD").payload.equals("igfofgy")) {
                            productsActivity.hasGoldWd = false;
                        }
                        if ((productsActivity.hasLiteNe = ((HashMap) dayClickListener.purchases).containsKey("p-L-NE"))
                                && !dayClickListener.getPurchase("p-L-NE").payload.equals("igfofgy")) {
                            productsActivity.hasLiteNe = false;
                        }
                        if ((productsActivity.hasLiteWd = ((HashMap) dayClickListener.purchases).containsKey("p-L-WD"))
                                && !dayClickListener.getPurchase("p-L-WD").payload.equals("igfofgy")) {
                            productsActivity.hasLiteWd = false;
                        }
                        if ((productsActivity.hasUpgradePro20Off = ((HashMap) dayClickListener.purchases).containsKey("upgrade_to_pro_20off"))
                                && !dayClickListener.getPurchase("upgrade_to_pro_20off").payload.equals("igfofgy")) {
                            productsActivity.hasUpgradePro20Off = false;
                        }
                        if ((productsActivity.hasUpgradePro = ((HashMap) dayClickListener.purchases).containsKey("upgrade_to_pro"))
                                && !dayClickListener.getPurchase("upgrade_to_pro").payload.equals("igfofgy")) {
                            productsActivity.hasUpgradePro = false;
                        }
                        if ((productsActivity.hasAllPro = ((HashMap) dayClickListener.purchases).containsKey("p-All"))
                                && !dayClickListener.getPurchase("p-All").payload.equals("igfofgy")) {
                            productsActivity.hasAllPro = false;
                        }
                        if ((productsActivity.hasAllProOff = ((HashMap) dayClickListener.purchases).containsKey("p-All-OFF"))
                                && !dayClickListener.getPurchase("p-All-OFF").payload.equals("igfofgy")) {
                            productsActivity.hasAllProOff = false;
                        }
                        // The dialog opens only when some owned product is still locked in App.
                        // For example, hasGoldWd true with App.proGWd false is enough. If every
                        // owned product is already unlocked, or nothing is owned, no dialog or
                        // timer starts. The four bundle and upgrade flags are all checked against
                        // App.isProVersion.
                        if (productsActivity.hasGoldNe && !App.proGNe || productsActivity.hasGoldWd && !App.proGWd
                                || productsActivity.hasLiteNe && !App.proLNe || productsActivity.hasLiteWd && !App.proLWd
                                || productsActivity.hasAllPro && !App.isProVersion || productsActivity.hasAllProOff && !App.isProVersion
                                || productsActivity.hasUpgradePro && !App.isProVersion || productsActivity.hasUpgradePro20Off && !App.isProVersion) {
                            productsActivity.submitButton.setVisibility(0);
                            AlertDialog.Builder purchaseDialogBuilder2 = new AlertDialog.Builder(productsActivity);
                            purchaseDialogBuilder2.setTitle("\u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f\u061f");
                            purchaseDialogBuilder2.setMessage("\n\u062f\u0631\u062d\u0627\u0644 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062e\u0631\u06cc\u062f\u0647\u0627\u06cc \u0642\u0628\u0644\u06cc\n");
                            purchaseDialogBuilder2.show();
                            // The timer gets mode 1 and the same delegate, and it is started after
                            // the dialog is shown.
                            new MultiModeCountdownTimer(1, taggedDelegate).start();
                        }
                        // The flag is cleared as the snackbar is shown, so a later result only
                        // shows the snackbar if the flag is set again.
                        if (productsActivity.waitingForResponse) {
                            productsActivity.waitingForResponse = false;
                            productsActivity.showSnackbar("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f",
                                    -1, 2131100625);
                        }
                        break;
                    }
                    // Every kind other than 14 lands here, and target must then be a
                    // PurchaseActivity or the cast throws.
                    default: {
                        PurchaseActivity purchaseActivity = (PurchaseActivity) taggedDelegate.target;
                        // With no billingHelper the screen is left untouched, even for a
                        // successful result, because this check comes before the response code is
                        // read.
                        if (purchaseActivity.billingHelper == null) {
                            break;
                        }
                        // Failure shows errorCard and removes all four progress bars; billingReady
                        // is not changed.
                        if (purchaseDialogBuilder.response != 0) {
                            purchaseActivity.errorCard.setVisibility(0);
                            purchaseActivity.firstProgressBar.setVisibility(8);
                            purchaseActivity.secondProgressBar.setVisibility(8);
                            purchaseActivity.thirdProgressBar.setVisibility(8);
                            purchaseActivity.fourthProgressBar.setVisibility(8);
                            break;
                        }
                        purchaseActivity.billingReady = true;
                        purchaseActivity.errorCard.setVisibility(8);
                        // The first price is for whichever product key purchaseProgram holds, not
                        // a fixed key, and it goes into priceText.
                        String programPrice = dayClickListener.getSkuDetails(purchaseActivity.purchaseProgram).price;
                        purchaseActivity.priceText.setText("\u0642\u06cc\u0645\u062a : " + programPrice);
                        purchaseActivity.retryButton.setBackgroundColor(-4587468);
                        purchaseActivity.firstProgressBar.setVisibility(8);
                        String allPrice = dayClickListener.getSkuDetails("p-All").price;
                        // offerActive here plays the role of showCountdown on the products screen:
                        // when true, the bundle price is struck through and recoloured.
                        if (purchaseActivity.offerActive) {
                            purchaseActivity.originalPriceText.setText(Html.fromHtml("<s>\u0642\u06cc\u0645\u062a \u0628\u0627 50% \u062a\u062e\u0641\u06cc\u0641\u0650 \u062e\u0631\u06cc\u062f \u062f\u0633\u062a\u0647\u200c\u062c\u0645\u0639\u06cc : "
                                    + allPrice + "</s>"));
                            purchaseActivity.originalPriceText.setTextColor(purchaseActivity.getResources().getColor(2131099711));
                        } else {
                            purchaseActivity.originalPriceText.setText("\u0642\u06cc\u0645\u062a \u0628\u0627 50% \u062a\u062e\u0641\u06cc\u0641 \u062e\u0631\u06cc\u062f \u062f\u0633\u062a\u0647\u200c\u062c\u0645\u0639\u06cc : "
                                    + allPrice);
                        }
                        purchaseActivity.purchaseAllButton.setBackgroundColor(-4587468);
                        purchaseActivity.secondProgressBar.setVisibility(8);
                        String allOffPrice = dayClickListener.getSkuDetails("p-All-OFF").price;
                        purchaseActivity.discountText.setText("\ud83d\udd25 \u0642\u06cc\u0645\u062a \u0628\u0627 60% \u062a\u062e\u0641\u06cc\u0641 \u0628\u0647 \u0645\u062f\u062a \u0645\u062d\u062f\u0648\u062f : "
                                + allOffPrice);
                        purchaseActivity.thirdProgressBar.setVisibility(8);
                        String allWithoutOffPrice = dayClickListener.getSkuDetails("p-All-Without-Off").price;
                        // As on the products screen, the no-discount price is always struck
                        // through.
                        purchaseActivity.summaryText.setText(Html.fromHtml("<s>\u0642\u06cc\u0645\u062a \u0628\u062f\u0648\u0646 \u062a\u062e\u0641\u06cc\u0641\u0650 \u062e\u0631\u06cc\u062f \u062f\u0633\u062a\u0647\u200c\u062c\u0645\u0639\u06cc : "
                                + allWithoutOffPrice + "</s>"));
                        purchaseActivity.fourthProgressBar.setVisibility(8);
                        // A product counts as owned only if it was bought with the expected payload.
                        if ((purchaseActivity.hasGPlanNE = ((HashMap) dayClickListener.purchases).containsKey("p-G-NE"))
                                && !dayClickListener.getPurchase("p-G-NE").payload.equals("igfofgy")) {
                            purchaseActivity.hasGPlanNE = false;
                        }
                        if ((purchaseActivity.hasGPlanWD = ((HashMap) dayClickListener.purchases).containsKey("p-G-WD"))
                                && !dayClickListener.getPurchase("p-G-WD").payload.equals("igfofgy")) {
                            purchaseActivity.hasGPlanWD = false;
                        }
                        if ((purchaseActivity.hasLPlanNE = ((HashMap) dayClickListener.purchases).containsKey("p-L-NE"))
                                && !dayClickListener.getPurchase("p-L-NE").payload.equals("igfofgy")) {
                            purchaseActivity.hasLPlanNE = false;
                        }
                        if ((purchaseActivity.hasLPlanWD = ((HashMap) dayClickListener.purchases).containsKey("p-L-WD"))
                                && !dayClickListener.getPurchase("p-L-WD").payload.equals("igfofgy")) {
                            purchaseActivity.hasLPlanWD = false;
                        }
                        if ((purchaseActivity.hasUpgradeOff20 = ((HashMap) dayClickListener.purchases).containsKey("upgrade_to_pro_20off"))
                                && !dayClickListener.getPurchase("upgrade_to_pro_20off").payload.equals("igfofgy")) {
                            purchaseActivity.hasUpgradeOff20 = false;
                        }
                        if ((purchaseActivity.hasUpgrade = ((HashMap) dayClickListener.purchases).containsKey("upgrade_to_pro"))
                                && !dayClickListener.getPurchase("upgrade_to_pro").payload.equals("igfofgy")) {
                            purchaseActivity.hasUpgrade = false;
                        }
                        if ((purchaseActivity.hasAllPlan = ((HashMap) dayClickListener.purchases).containsKey("p-All"))
                                && !dayClickListener.getPurchase("p-All").payload.equals("igfofgy")) {
                            purchaseActivity.hasAllPlan = false;
                        }
                        if ((purchaseActivity.hasAllOff = ((HashMap) dayClickListener.purchases).containsKey("p-All-OFF"))
                                && !dayClickListener.getPurchase("p-All-OFF").payload.equals("igfofgy")) {
                            purchaseActivity.hasAllOff = false;
                        }
                        // ownsAny is true when any of the eight flags is set, whether for a single
                        // program or a bundle or upgrade.
                        boolean ownsAny = purchaseActivity.hasGPlanNE || purchaseActivity.hasGPlanWD || purchaseActivity.hasLPlanNE
                                || purchaseActivity.hasLPlanWD || purchaseActivity.hasAllPlan || purchaseActivity.hasAllOff
                                || purchaseActivity.hasUpgrade || purchaseActivity.hasUpgradeOff20;
                        // When no bundle or upgrade is owned, a timer can start only for the
                        // single program this screen shows. Owning some other single program still
                        // shows the confirm button but starts no timer.
                        if (!purchaseActivity.hasAllPlan && !purchaseActivity.hasAllOff && !purchaseActivity.hasUpgradeOff20 && !purchaseActivity.hasUpgrade) {
                            if (ownsAny) {
                                purchaseActivity.confirmButton.setVisibility(0);
                                // A switch on a String throws NullPointerException when
                                // purchaseProgram is null, so it must be set whenever ownsAny is
                                // true.
                                switch (purchaseActivity.purchaseProgram) {
                                    case "p-G-NE":
                                        // Each case starts the timer only if that program is owned
                                        // and still locked. For example, purchaseProgram p-L-WD
                                        // with hasLPlanWD true and App.proLWd false starts the
                                        // timer with 4.
                                        if (!App.proGNe && purchaseActivity.hasGPlanNE) {
                                            new PurchaseCountdownTimer2(taggedDelegate, 1).start();
                                        }
                                        break;
                                    case "p-G-WD":
                                        if (!App.proGWd && purchaseActivity.hasGPlanWD) {
                                            new PurchaseCountdownTimer2(taggedDelegate, 2).start();
                                        }
                                        break;
                                    case "p-L-NE":
                                        if (!App.proLNe && purchaseActivity.hasLPlanNE) {
                                            new PurchaseCountdownTimer2(taggedDelegate, 3).start();
                                        }
                                        break;
                                    case "p-L-WD":
                                        if (!App.proLWd && purchaseActivity.hasLPlanWD) {
                                            new PurchaseCountdownTimer2(taggedDelegate, 4).start();
                                        }
                                        break;
                                    // Any other program key shows the confirm button but starts no
                                    // timer.
                                    default:
                                        break;
                                }
                            }
                        } else {
                            // Any owned bundle or upgrade shows the confirm button and starts the
                            // timer with 0, with no check of App.isProVersion, unlike the products
                            // branch.
                            purchaseActivity.confirmButton.setVisibility(0);
                            new PurchaseCountdownTimer2(taggedDelegate, 0).start();
                        }
                        // Same one-time snackbar handling as the products branch, cleared here for
                        // this activity.
                        if (purchaseActivity.waitingForResponse) {
                            purchaseActivity.waitingForResponse = false;
                            purchaseActivity.showSnackbar("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f",
                                    -1, 2131100625);
                        }
                        break;
                    }
                }
                // Mode 3 ends here. Other modes match no case and fall out of the switch with no
                // effect.
                return;
            }
        }
    }
}
