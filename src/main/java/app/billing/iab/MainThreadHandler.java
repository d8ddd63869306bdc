/*
 * Turns the store's result Bundle into exactly one BillingResult for the listener. Each failure
 * maps to its own code: a missing Intent, missing data or signature, unparsable JSON, a failed
 * signature check, a store error, a cancel or an unknown result code. Only a verified purchase
 * yields code 0. The owner's async operation is ended first, whether or not a listener is set.
 */
package app.billing.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.json.JSONException;

import app.billing.PurchaseFinishedListener;
import app.logging.Logger;
import app.tasks.BillingResult;

/**
 * Receives the store's purchase result from ProxyBillingActivity (Bundle key "purchase_result",
 * the Intent the store's buy screen returned) on the main thread, ends the client's async
 * operation and tells the purchase listener. A purchase succeeds only when the store reports OK
 * and its signature verifies with the public key (held in owner.apiVersion).
 */
public final class MainThreadHandler extends ResultReceiver {
    public final BillingServiceRequest owner;

    public MainThreadHandler(BillingServiceRequest owner, Handler handler) {
        // The handler decides the thread on which onReceiveResult runs.
        super(handler);
        this.owner = owner;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Placed before the listener check so the operation is ended on every path, including the
        // early return.
        owner.onCancel();
        PurchaseFinishedListener listener = owner.listener;
        if (listener == null) {
            return;
        }
        // A null Bundle and a Bundle without purchase_result both take the null-data path, with
        // code -1002.
        Intent data = resultData == null ? null : (Intent) resultData.getParcelable("purchase_result");
        if (data == null) {
            Logger.logError("Null data in purchase result.");
            listener.onPurchaseFinished(new BillingResult("Null data in IAB result", -1002), null);
            return;
        }
        int responseCode = owner.getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Only this branch can yield a successful purchase; RESULT_OK with a non-zero store code
        // passes that store code through unchanged, e.g. store code 7 becomes result code 7.
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            if (purchaseData == null || signature == null) {
                Logger.logError("Purchase data or signature missing.");
                listener.onPurchaseFinished(new BillingResult("IAB returned null purchaseData or dataSignature", -1008), null);
                return;
            }
            PurchaseInfo purchase;
            try {
                // Parsed before verification, so a signature failure can name the product and
                // still hand the parsed purchase to the listener.
                purchase = new PurchaseInfo(owner.purchaseData, purchaseData);
            } catch (JSONException e) {
                Logger.logError("Failed to parse purchase data.");
                listener.onPurchaseFinished(new BillingResult("Failed to parse purchase data.", -1002), null);
                return;
            }
            // An empty key fails here just like a bad signature does, giving -1003.
            if (!Security.verifyPurchase(owner.apiVersion, purchaseData, signature)) {
                Logger.logError("Purchase signature verification FAILED for sku " + purchase.productId);
                listener.onPurchaseFinished(new BillingResult("Signature verification failed for sku " + purchase.productId, -1003), purchase);
                return;
            }
            listener.onPurchaseFinished(new BillingResult("Success", 0), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult("Problem purchasing item.", responseCode), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult("User canceled.", -1005), null);
        } else {
            // Any result code other than OK and CANCELED lands here, with -1006.
            Logger.logError("Unknown purchase result code: " + resultCode);
            listener.onPurchaseFinished(new BillingResult("Unknown purchase response.", -1006), null);
        }
    }
}
