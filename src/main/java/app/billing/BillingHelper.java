/*
 * Wraps an in-app billing service: startSetup reads a market id and bind address from manifest
 * meta-data, builds the service object and binds to it, and sends each bind failure to a setup
 * callback. Once that service is set and connected, launchPurchaseFlow hands purchases to it.
 * queryInventory collects owned purchases page by page, checking each signature against publicKey,
 * then fetches details for both owned and requested products into one result object.
 * queryInventoryAsync runs the same query on a new thread through BillingTask and posts the result
 * back through a Handler of the calling thread. The purchase and query entry points first check
 * the disposed flag and that the service is connected, and getResponseDescription turns the
 * numeric result codes into text.
 */
package app.billing;

import app.listener.DayClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import app.billing.iab.BillingException;
import app.billing.iab.BillingServiceConnection;
import app.billing.iab.BillingServiceRequest;
import app.billing.iab.InAppBillingHelper;
import app.billing.iab.PurchaseInfo;
import app.billing.iab.Security;
import app.billing.iab.SkuDetails;
import app.callbacks.BaseActivity;
import app.dispatch.TaggedDelegate;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// Helper for in-app billing operations
public final class BillingHelper
{
    // "Bad response received"
    public static final int IABHELPER_UNEXPECTED_RESPONSE = -1002;

    /**
     * Set by startSetup before binding and never cleared in this class; null means setup has not
     * started, and checkSetupDone also requires its connected flag.
     */
    public BillingServiceRequest service;
    /**
     * Passed to InAppBillingHelper when startSetup builds the service.
     */
    public final Logger logger = new Logger(18);
    /**
     * Read by checkNotDisposed and by BillingTask before it posts a result; while true, the
     * purchase and query calls throw.
     */
    public boolean disposed = false;
    /**
     * Used to verify each purchase signature in queryPurchases and handed to the service built by
     * startSetup.
     */
    public String publicKey = null;
    /**
     * Application context taken from the activity and used for package-manager lookups and service
     * binding, so the helper does not keep the activity itself.
     */
    public Context context;

    public BillingHelper(BaseActivity activity) {

        context = activity.getApplicationContext();
        publicKey = "BASE64_PUBLIC_KEY_PLACEHOLDER";
    }

    /**
     * Returns "code:text". Codes of -1000 or below index the helper table by -1000 - i, so -1003
     * gives index 3, "-1003:Purchase signature verification failed"; -1050 gives index 50, past
     * the 11 entries, so "-1050:Unknown IAB Helper Error". Other codes index the 9-entry service
     * table directly, so 7 gives "7:Item Already Owned", while -5 gives "-5:Unknown".
     */
    public static String getResponseDescription(int i) {
        String[] responseMessages
                = "0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned"
                .split("/");
        String[] helperMessages
                = "0:OK/-1001:Remote exception during initialization/-1002:Bad response received/-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/-1010:Invalid consumption attempt"
                .split("/");
        if (i <= -1000) {
            int index = -1000 - i;
            return (index < 0 || index >= helperMessages.length)
                    ? String.valueOf(i) + ":Unknown IAB Helper Error"
                    : helperMessages[index];
        }
        if (i < 0 || i >= responseMessages.length)
            return String.valueOf(i) + ":Unknown";
        return responseMessages[i];
    }

    public final void checkNotDisposed() {
        if (this.disposed) {
            throw new IllegalStateException(
                    "IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * str only names the operation in the log line and the exception message.
     */
    public final void checkSetupDone(String str) {
        BillingServiceRequest serviceRequest = service;
        if (serviceRequest == null || !serviceRequest.connected) {

            Logger.logError("Illegal state for operation (" + str +
                    "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + str);
        }
    }


    // Read from the application's meta-data in the manifest
    public final String getBindAddress() {
        // Returns the "market_bind_address" meta-data string; an absent key gives null from
        // Bundle.getString, while a missing meta-data bundle or a failed package lookup gives an
        // empty string.
        try {
            PackageManager pacman = context.getPackageManager();
            ApplicationInfo appInfo = pacman.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                return bundle.getString("market_bind_address");
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        return "";
    }

    /**
     * Same lookup as getBindAddress but for the "market_id" key, with the same null and
     * empty-string outcomes.
     */
    public final String getMarketId() {
        try {
            PackageManager pacman = context.getPackageManager();
            ApplicationInfo appInfo = pacman.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                return bundle.getString("market_id");
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        return "";
    }


    /**
     * Requires a finished startSetup; passes the application context, the activity, str and the
     * listener on to the service unchanged.
     */
    public final void launchPurchaseFlow(BaseActivity activity, String str,
                                         PurchaseFinishedListener purchaseFinishedListener) {

        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");

        service.launchPurchaseFlow(
                context, activity, str, purchaseFinishedListener);
    }


    /*
    Queries the inventory: all owned items,
    as well as the details of the given skus.
    This method blocks; run it off the UI thread.
    */
    public final DayClickListener queryInventory(ArrayList skuList)
    throws BillingException {

        checkNotDisposed();
        checkSetupDone("queryInventory");

        try {

            // Both maps are replaced with fresh HashMaps because the query steps cast them to
            // HashMap before writing.
            DayClickListener dayClickListener = new DayClickListener(
                    14, false);

            dayClickListener.skuDetails = new HashMap();
            dayClickListener.purchases = new HashMap();

            // Purchases must be filled first, because querySkuDetails reads the owned product ids
            // from dayClickListener.purchases to include them in its details request.
            int queryPurchases = queryPurchases(dayClickListener);

            if (queryPurchases == 0)
            {
                int querySkuDetails
                        = querySkuDetails(dayClickListener, skuList);

                if (querySkuDetails == 0) {

                    return dayClickListener;
                }

                // A nonzero code from either step becomes the exception's code, so a caller sees
                // -1003 when any purchase signature failed.
                throw new BillingException(
                        "Error refreshing inventory (querying prices of items)."
                        , querySkuDetails);
            }

            throw new BillingException(
                    "Error refreshing inventory (querying owned items)."
                    , queryPurchases);
        }

        catch (RemoteException e) {

            // Remote failures map to -1001 and malformed JSON to -1002, matching the helper table
            // in getResponseDescription.
            throw new BillingException(-1001,
                    "Remote exception while refreshing inventory.",
                    e);
        }

        catch (JSONException jsonException) {

            throw new BillingException(IABHELPER_UNEXPECTED_RESPONSE,
                    "Error parsing JSON response while refreshing inventory.",
                    jsonException);
        }
    }

    /*
    Asynchronous wrapper to the inventory query.
    The result is posted to the listener through a handler
    of the calling thread.
    */
    public final void queryInventoryAsync(ArrayList skuList,
                                          TaggedDelegate listener) {

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and results arrive back on that thread.
        Handler handler = new Handler();
        checkNotDisposed();
        checkSetupDone("queryInventory");

        // Paired with service.onCancel(), which BillingTask calls once the query returns or throws
        // a BillingException.
        service.onMessage("refresh inventory");

        // Mode 0 selects the inventory branch of BillingTask.run, and skuList, the listener and
        // the handler travel as data, extra and handler.
        BillingTask runnable = new BillingTask(
                this, skuList, listener, handler
                , 0);

        new Thread(runnable).start();
    }


    public final int queryPurchases(DayClickListener dayClickListener)
    throws RemoteException, JSONException {

        context.getPackageName();
        String continuationToken = null;
        boolean verificationFailed = false;
        // Pages through results: the first call sends a null continuation token, each later call
        // sends the token from the previous bundle, and the loop stops when the token is null or
        // empty.
        do {
            Bundle skuDetails = service.getSkuDetails(
                    context.getPackageName(), continuationToken);

            int responseCodeFromBundle
                    = service.getResponseCodeFromBundle(skuDetails);

            // A nonzero service code aborts at once and skips later pages; purchases already added
            // from earlier pages stay in the map.
            if (responseCodeFromBundle != 0) {

                getResponseDescription(responseCodeFromBundle);
                return responseCodeFromBundle;
            }

            // All three lists must be present, or the call returns -1002 without reading the page.
            if (!skuDetails.containsKey("INAPP_PURCHASE_ITEM_LIST") ||
                    !skuDetails.containsKey("INAPP_PURCHASE_DATA_LIST") ||
                    !skuDetails.containsKey("INAPP_DATA_SIGNATURE_LIST")) {

                Logger.logError("Bundle returned from getPurchases() doesn't contain "
                + "required fields.");
                return IABHELPER_UNEXPECTED_RESPONSE;
            }

            ArrayList<String> itemList
                    = skuDetails.getStringArrayList(
                    "INAPP_PURCHASE_ITEM_LIST");

            ArrayList<String> dataList
                    = skuDetails.getStringArrayList(
                    "INAPP_PURCHASE_DATA_LIST");

            ArrayList<String> signatureList
                    = skuDetails.getStringArrayList(
                    "INAPP_DATA_SIGNATURE_LIST");

            // The three lists are parallel by index and dataList sets the bound, so the other two
            // must be at least as long, or get(i) throws IndexOutOfBoundsException.
            for (int i = 0; i < dataList.size(); i++)
            {
                String purchaseData = dataList.get(i);
                String signature = signatureList.get(i);
                String sku = itemList.get(i);

                // Only verified entries are stored, keyed by productId, so a later entry with the
                // same id replaces an earlier one.
                if (Security.verifyPurchase(publicKey, purchaseData, signature))
                {
                    PurchaseInfo purchaseInfo
                            = new PurchaseInfo("inapp", purchaseData);

                    // An empty token is only logged, and the purchase is still stored.
                    if (TextUtils.isEmpty(purchaseInfo.token)) {

                        Logger.logWarn("BUG: empty/null token!");
                    }

                    HashMap hashMap = (HashMap) dayClickListener.purchases;
                    hashMap.put(purchaseInfo.productId, purchaseInfo);
                }

                else {

                    Logger.logWarn("Purchase signature verification "
                            + "**FAILED**. Not adding item.");

                    // A failed signature does not stop the loop, because all pages are still read
                    // and -1003 is returned at the end. Example: page one adds two verified
                    // purchases, page two has one failure and no token, so the map holds two
                    // entries and the method returns -1003, which queryInventory turns into an
                    // exception.
                    verificationFailed = true;
                }
            }
            continuationToken = skuDetails.getString("INAPP_CONTINUATION_TOKEN");

        } while (!TextUtils.isEmpty(continuationToken));

        if (verificationFailed) {

            return -1003;
        }

        return 0;
    }

    public final int querySkuDetails(DayClickListener dayClickListener,
                                     ArrayList skuList)

            throws    RemoteException, JSONException {

        // Builds the id list with owned "inapp" ids first, then requested ids not already listed.
        // Example: owned A and requested B, A, C give A, B, C.
        ArrayList skuIds = new ArrayList();
        ArrayList ownedSkus = new ArrayList();

        Iterator purchases = ((HashMap) dayClickListener.purchases)
                .values().iterator();

        while (purchases.hasNext())
        {
            PurchaseInfo purchaseInfo = (PurchaseInfo) purchases.next();
            if (purchaseInfo.type.equals("inapp")) {

                ownedSkus.add(purchaseInfo.productId);
            }
        }

        skuIds.addAll(ownedSkus);

        Iterator requested = skuList.iterator();

        while (requested.hasNext())
        {
            String sku = (String) requested.next();
            if (!skuIds.contains(sku)) {

                skuIds.add(sku);
            }
        }

        // With no owned or requested ids, no service call is made, and 0 is returned with an empty
        // details map.
        if (skuIds.size() != 0)
        {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("ITEM_ID_LIST", skuIds);

            Bundle buyIntentV3 = service.getBuyIntent(
                    context.getPackageName(), bundle);

            // Without DETAILS_LIST, a nonzero response code is returned as is, and a zero code
            // yields -1002.
            if (!buyIntentV3.containsKey("DETAILS_LIST"))
            {
                int responseCodeFromBundle
                        = service.getResponseCodeFromBundle(buyIntentV3);

                if (responseCodeFromBundle != 0) {

                    getResponseDescription(responseCodeFromBundle);
                    return responseCodeFromBundle;
                }

                Logger.logError("getSkuDetails() returned a bundle with neither an "
                        + "error nor a detail list.");
                return IABHELPER_UNEXPECTED_RESPONSE;
            }

            ArrayList detailsList
                    = buyIntentV3.getStringArrayList("DETAILS_LIST");

            Iterator details = detailsList.iterator();
            while (details.hasNext())
            {
                String json = (String) details.next();
                SkuDetails skuDetails
                        = new SkuDetails();

                skuDetails.json = json;

                // Malformed JSON throws out to queryInventory, which reports -1002, while entries
                // parsed earlier stay in the map. optString returns "" when "productId" is absent,
                // so such entries share the "" key.
                JSONObject jsonObject = new JSONObject(json);
                String productId = jsonObject.optString("productId");
                jsonObject.optString("type");
                // The map is keyed by productId, so duplicates
                // overwrite.
                skuDetails.price = jsonObject.optString("price");
                jsonObject.optString("title");
                jsonObject.optString("description");
                skuDetails.toString();

                HashMap hashMap = (HashMap)
                        dayClickListener.skuDetails;

                hashMap.put(productId, skuDetails);
            }
        }

        return 0;
    }

    /*
    Starts the setup process asynchronously.
    The listener is notified when the setup process is complete.
    */
    public final void startSetup(SetupFinishedListener listener) {

        checkNotDisposed();

        // service is assigned before binding is tried, so a second call on the same helper throws
        // even if the first bind failed.
        if (service != null) {

            throw new IllegalStateException(
                    "IAB helper is already set up.");
        }

        Logger helperLogger = logger;
        String marketId = getMarketId();
        String bindAddress = getBindAddress();
        String base64EncodedPublicKey = publicKey;

        // Built from the logger, the manifest's market id and bind address, and publicKey; its
        // async flags are reset before use.
        InAppBillingHelper iabHelper = new InAppBillingHelper(
                helperLogger, marketId, bindAddress, base64EncodedPublicKey);

        iabHelper.asyncInProgress = false;
        iabHelper.asyncOperation = "";

        DayClickListener setupCallback = new DayClickListener(this,
                listener, 13, false);

        service = iabHelper;
        Context context = this.context;

        iabHelper.logger.getClass();

        // The connection links the new service object to setupCallback, which wraps this helper
        // and the listener.
        iabHelper.serviceConnection = new BillingServiceConnection(
                iabHelper, setupCallback);

        // The intent targets action iabHelper.type, restricted to package iabHelper.packageName.
        Intent servIntent
                = new Intent(iabHelper.type);

        servIntent.setPackage(iabHelper.packageName);

        // check that a service handles the intent

        PackageManager pacman = context.getPackageManager();

        List<ResolveInfo> servlist = pacman.queryIntentServices(servIntent, 0);

        // If no service resolves, or if bindService returns false or throws,
        // setupCallback.onBindFailed() is called.
        if (servlist != null && !servlist.isEmpty())
        {
            try
            {
                boolean bindMarketService = context.bindService(
                        servIntent, iabHelper.serviceConnection, 1);

                if (!bindMarketService)
                {
                    setupCallback.onBindFailed();
                }
            }
            catch (Exception unused)
            {
                setupCallback.onBindFailed();
            }

        }

        else {

            setupCallback.onBindFailed();
        }
    }
}
