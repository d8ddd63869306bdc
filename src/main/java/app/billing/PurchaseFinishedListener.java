package app.billing;

import app.tasks.BillingResult;

import app.billing.iab.PurchaseInfo;

// Callback for when a purchase is finished.
public interface PurchaseFinishedListener {
    /**
     * Receives the outcome of a purchase flow, with details of the purchase.
     */
    void onPurchaseFinished(BillingResult result, PurchaseInfo info);
}
