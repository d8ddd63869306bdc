/*
 * Drives in-app purchases against a remote billing service over Binder: it checks billing support
 * during setup, fetches product details and buy bundles with hand-built Parcel transactions, and
 * starts the purchase screen through ProxyBillingActivity. launchPurchaseFlow marks one async
 * operation as running via onMessage, then picks the V2 or plain buy-intent path from the
 * service's feature bundle; a failure along the way clears that mark via onCancel and reports a
 * BillingResult to the listener. initialize unbinds the connection when a service is held and
 * resets the shared state. billingService must be set to a BillingServiceProxy before any remote
 * method runs, since each one casts it.
 */
package app.billing.iab;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.billing.BillingHelper;
import app.billing.PurchaseFinishedListener;
import app.billing.SetupResultHandler;
import app.billing.service.InAppBillingService;
import app.billing.aidl.BillingServiceProxy;
import app.callbacks.BaseActivity;
import app.logging.Logger;
import app.tasks.BillingResult;
import ir.myket.billingclient.util.ProxyBillingActivity;

public final class InAppBillingHelper extends BillingServiceRequest {

    /**
     * Each remote method casts this to BillingServiceProxy, so it has to be that type and non-null
     * before those calls.
     */
    public InAppBillingService billingService;
    public BillingServiceConnection serviceConnection;
    /**
     * Guards against overlapping purchase flows: onMessage sets it and onCancel clears it, while
     * asyncOperation names the running operation for the error message.
     */
    public boolean asyncInProgress;
    public String asyncOperation;

    public InAppBillingHelper(Logger logger, String buildId, String packageName, String handler) {
        super(logger, buildId, packageName, handler);
    }

    @Override
    public void initialize(Context context) {
        logger.getClass();
        // Unbinds only when both a context and a service are present; the listener, connection and
        // service are then dropped and the flags reset so a later bind starts fresh.
        if (context != null && billingService != null) {
            context.unbindService(serviceConnection);
        }

        listener = null;
        serviceConnection = null;
        billingService = null;
        connected = false;
        finished = true;
    }

    @Override
    public void onCancel() {
        logger.getClass();
        // Clearing both lets the next onMessage call succeed; without this, one failed flow would
        // make every later purchase throw IllegalStateException.
        asyncOperation = "";
        asyncInProgress = false;
    }

    @Override
    public void onMessage(String msg) {
        // Only one async operation may run at a time: calling launchPurchaseFlow twice with no
        // onCancel in between throws on the second call, and the message names the first.
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" +
                    msg + ") because another async operation(" + asyncOperation + ") is in progress.");
        }
        asyncOperation = msg;
        asyncInProgress = true;
        logger.getClass();
    }

    @Override
    public final Bundle getSkuDetails(String packageName, String id) throws RemoteException {
        BillingServiceProxy proxy = (BillingServiceProxy) this.billingService;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // raw Binder call to the billing service, transaction 4
            data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
            // The Parcel layout is interface token, API version 3, package name, item type
            // "inapp", then the product id; the service reads fields in this order, so they cannot
            // be reordered.
            data.writeInt(3);
            data.writeString(packageName);
            data.writeString("inapp");
            data.writeString(id);
            if (!proxy.remote.transact(4, data, reply, 0)) {
                // The service did not know the transaction: the reply stays empty.
            }
            // readException rethrows any exception the service wrote into the reply; the next int
            // is a presence flag, so 0 yields null and any other value means a Bundle follows.
            reply.readException();
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final Bundle getBuyIntent(String packageName, Bundle productDetails) throws RemoteException {
        BillingServiceProxy proxy = (BillingServiceProxy) this.billingService;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // raw Binder call to the billing service, transaction 2
            data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
            data.writeInt(3);
            data.writeString(packageName);
            data.writeString("inapp");
            // The 1 flag tells the reader that a Bundle follows; productDetails is written
            // unconditionally, so it must not be null.
            data.writeInt(1);
            productDetails.writeToParcel(data, 0);
            if (!proxy.remote.transact(2, data, reply, 0)) {
                // The service did not know the transaction: the reply stays empty.
            }
            reply.readException();
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void consumeAsync(String packageName, final SetupResultHandler listener) {
        try {
            logger.getClass();
            // Response 0 means supported; any other code goes to the handler at once and the
            // subscription check is skipped. The "subs" result is discarded, so setup reports 0
            // whenever "inapp" is supported.
            int response = ((BillingServiceProxy) billingService).isBillingSupported(packageName, "inapp");
            if (response != 0) {
                listener.reportSetupResult(response);
                return;
            }
            ((BillingServiceProxy) billingService).isBillingSupported(packageName, "subs");
            listener.reportSetupResult(0);
        } catch (RemoteException e) {
            // A remote failure bypasses reportSetupResult and reaches the setup listener directly
            // with code -1001.
            BillingResult result = new BillingResult("RemoteException while setting up in-app billing.", -1001);
            listener.listener.onSetupFinished(result);
            e.printStackTrace();
        }
    }

    @Override
    public void launchPurchaseFlow(Context context, BaseActivity activity, String sku, PurchaseFinishedListener purchaseFinishedListener) {
        Logger log = logger;
        // Claims the single async slot before any service call, so a second concurrent flow throws
        // here; each catch below releases the slot with onCancel.
        onMessage("launchPurchaseFlow");
        try {
            // keeps the SendIntentException handler below valid for the compiler
            if (false) {
                throw (IntentSender.SendIntentException) null;
            }
            log.getClass();
            BaseBundle features = ((BillingServiceProxy) billingService).getFeatures();
            // A missing feature bundle or a false INTENT_V2_SUPPORT falls back to the
            // transaction-3 path; the V2 path sends the same arguments as transaction 6.
            if ((features != null) && features.getBoolean("INTENT_V2_SUPPORT")) {
                startBuyIntentV2(context, activity, sku, purchaseFinishedListener);
            } else {
                startBuyIntent(context, activity, sku, purchaseFinishedListener);
            }
        } catch (IntentSender.SendIntentException e) {
            log.getClass();
            Logger.logError("SendIntentException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            onCancel();
            if (purchaseFinishedListener != null) {
                // The codes are -1004 when the intent could not be sent and -1001 on a remote
                // failure; the purchase argument is null in both cases.
                purchaseFinishedListener.onPurchaseFinished(new BillingResult("Failed to send intent.", -1004), null);
            }
        } catch (RemoteException e) {
            log.getClass();
            Logger.logError("RemoteException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            onCancel();
            if (purchaseFinishedListener != null) {
                purchaseFinishedListener.onPurchaseFinished(new BillingResult("Remote exception while starting purchase flow", -1001), null);
            }
        }
    }

    public final void startBuyIntent(Context context, BaseActivity activity, String sku, PurchaseFinishedListener finishedListener) throws RemoteException {
        String packageName = context.getPackageName();
        BillingServiceProxy proxy = (BillingServiceProxy) this.billingService;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Bundle bundle;
        try {
            // raw Binder call to the billing service, transaction 3
            data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
            // The arguments are version 3, package name, sku, item type and a fixed fourth string,
            // in the same order as startBuyIntentV2.
            data.writeInt(3);
            data.writeString(packageName);
            data.writeString(sku);
            data.writeString("inapp");
            data.writeString("igfofgy");
            if (!proxy.remote.transact(3, data, reply, 0)) {
                // The service did not know the transaction: the reply stays empty.
            }
            reply.readException();
            if (reply.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(reply);
            } else {
                bundle = null;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
        // Any non-zero code ends the flow here: the async slot is freed and the listener, if
        // present, receives that code. The bundle is passed as read, even when it is null.
        int responseCode = getResponseCodeFromBundle(bundle);
        Logger log = logger;
        if (responseCode != 0) {
            log.getClass();
            Logger.logError("Unable to buy item, Error response: " + BillingHelper.getResponseDescription(responseCode));
            onCancel();
            if (finishedListener != null) {
                finishedListener.onPurchaseFinished(new BillingResult("Unable to buy item", responseCode), null);
                return;
            }
            return;
        }
        // Reached only when the code is 0; the buy intent is forwarded to the proxy activity
        // without being changed.
        PendingIntent pointIntent = bundle.getParcelable("BUY_INTENT");
        log.getClass();

        // The listener and purchase type are stored before the activity starts. The async slot
        // taken in launchPurchaseFlow stays held, so the flow counts as in progress until onCancel
        // runs.
        this.listener = finishedListener;
        purchaseData = "inapp";

        Intent intent = new Intent(activity, ProxyBillingActivity.class);
        intent.putExtra("BUY_INTENT", pointIntent);
        // The proxy activity receives the buy intent under BUY_INTENT and the handler value under
        // billing_receiver.
        intent.putExtra("billing_receiver", this.handler);

        activity.startActivity(intent);
    }

    public final void startBuyIntentV2(Context context, BaseActivity activity, String sku, PurchaseFinishedListener finishedListener) throws RemoteException {
        String packageName = context.getPackageName();
        BillingServiceProxy proxy = (BillingServiceProxy) this.billingService;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Bundle bundle;
        try {
            // raw Binder call to the billing service, transaction 6
            data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
            data.writeInt(3);
            data.writeString(packageName);
            data.writeString(sku);
            data.writeString("inapp");
            data.writeString("igfofgy");
            // Transaction 6 takes the same arguments as transaction 3 in startBuyIntent; only the
            // transaction code differs.
            if (!proxy.remote.transact(6, data, reply, 0)) {
                // The service did not know the transaction: the reply stays empty.
            }
            reply.readException();
            if (reply.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(reply);
            } else {
                bundle = null;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
        int responseCode = getResponseCodeFromBundle(bundle);
        Logger log = logger;
        if (responseCode != 0) {
            log.getClass();
            Logger.logError("Unable to buy item, Error response: " + BillingHelper.getResponseDescription(responseCode));
            onCancel();
            if (finishedListener != null) {
                finishedListener.onPurchaseFinished(new BillingResult("Unable to buy item", responseCode), null);
                return;
            }
            return;
        }
        // Unlike the plain path, BUY_INTENT is read here as an Intent; the response-code handling
        // and activity launch otherwise match startBuyIntent.
        Intent pendingIntent = bundle.getParcelable("BUY_INTENT");
        log.getClass();

        this.listener = finishedListener;
        purchaseData = "inapp";

        Intent intent = new Intent(activity, ProxyBillingActivity.class);
        intent.putExtra("BUY_INTENT", pendingIntent);
        intent.putExtra("billing_receiver", this.handler);

        activity.startActivity(intent);
    }
}
