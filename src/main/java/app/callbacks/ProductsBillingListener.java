/*
 * Receives the billing helper's callbacks for the products screen. When setup completes, it always
 * runs an inventory query for a fixed product list and hands the result to the screen's options
 * click handler. A failed setup also swaps the loading spinners for the status card. A successful
 * purchase is checked against the fixed payload and then recorded on the screen, either as the
 * currently selected single program or as the all-programs bundle.
 */
package app.callbacks;

import android.view.View;

import app.billing.PurchaseFinishedListener;
import app.billing.SetupFinishedListener;
import app.billing.iab.PurchaseInfo;
import app.tasks.BillingResult;
import ir.vellazo.homeworkout2.activity.ProductsActivity;

import java.util.ArrayList;

/**
 * Billing callbacks for the products screen: handles the
 * setup result by querying the known products, and the
 * purchase result by storing the bought product.
 */
public final class ProductsBillingListener
        implements PurchaseFinishedListener, SetupFinishedListener {

    public final ProductsActivity activity;

    public ProductsBillingListener(ProductsActivity activity) {
        this.activity = activity;
    }

    // Store the bought product once a purchase succeeds
    @Override
    public void onPurchaseFinished(BillingResult result, PurchaseInfo info) {
        // A response of 0 is the only case handled; any other result leaves the screen unchanged.
        if (result.response == 0) {
            // Reject purchases whose payload does not match
            if (!info.payload.equals("igfofgy")) {
                activity.showSnackbar("\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647 \u06cc\u06a9 \u0628\u0627\u0631 \u0627\u0632 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062e\u0627\u0631\u062c \u0634\u062f\u0647 \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f",
                        0, 2131099734);
                return;
            }
            // The four single-program skus record activity.selectedProduct rather than the
            // returned sku, so the screen's selection has to be the product that was bought.
            String sku = info.productId;
            if (sku.equals("p-G-NE") || sku.equals("p-G-WD") || sku.equals("p-L-NE") || sku.equals("p-L-WD")) {
                activity.showSnackbar("\u062e\u0631\u06cc\u062f \u0627\u0646\u062c\u0627\u0645 \u0634\u062f", -1, 2131100625);
                activity.applyPurchases(new String[]{activity.selectedProduct}, false);
            }
            // Any of the four bundle skus is stored under the single key p-All, with true as the
            // second argument.
            if (sku.equals("p-All") || sku.equals("p-All-OFF") || sku.equals("upgrade_to_pro")
                    || sku.equals("upgrade_to_pro_20off")) {
                activity.showSnackbar("\u062e\u0631\u06cc\u062f \u0627\u0646\u062c\u0627\u0645 \u0634\u062f", -1, 2131100625);
                activity.applyPurchases(new String[]{"p-All"}, true);
                return;
            }
        }
    }

    // Show the failure state if setup failed, then query the known products
    @Override
    public void onSetupFinished(BillingResult result) {
        if (result.response != 0) {
            activity.statusCard.setVisibility(View.VISIBLE);
            activity.spinnerOne.setVisibility(View.GONE);
            activity.spinnerTwo.setVisibility(View.GONE);
            activity.spinnerThree.setVisibility(View.GONE);
            activity.spinnerFour.setVisibility(View.GONE);
            activity.spinnerFive.setVisibility(View.GONE);
            activity.spinnerSix.setVisibility(View.GONE);
            activity.spinnerSeven.setVisibility(View.GONE);
        }
        // This query runs even when setup failed. p-All-Without-Off is queried with the others but
        // has no branch in onPurchaseFinished.
        ArrayList<String> list = new ArrayList<>();
        list.add("p-G-WD");
        list.add("p-G-NE");
        list.add("p-L-WD");
        list.add("p-L-NE");
        list.add("p-All");
        list.add("p-All-OFF");
        list.add("upgrade_to_pro");
        list.add("upgrade_to_pro_20off");
        list.add("p-All-Without-Off");
        activity.purchaseManager.queryInventoryAsync(list, activity.optionsClickHandler);
    }
}
