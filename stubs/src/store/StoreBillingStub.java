/*
 * Serves the billing client's binder calls in-process: register adds a service with the bind
 * action under the store's package to Robolectric's package manager and hands the client this
 * Binder, which reads each request parcel and writes a Bundle answer.
 */
package store;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

/**
 * A stand-in for the app store's in-app billing service, for the tests and the local start on
 * Robolectric. It is not the store's service and does not rebuild it: it answers the billing
 * client's binder transactions (descriptor "com.android.vending.billing.IInAppBillingService",
 * API version 3) plainly - billing is supported, every requested product is listed with the price
 * {@link #priceOf}, nothing is owned, and a purchase ends unpaid: its buy screen ({@link
 * BuyActivity}) returns RESULT_CANCELED. Only a test's own call to {@link #addOwnedItem} makes it
 * report an owned item.
 */
public final class StoreBillingStub extends Binder {
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /** The app's manifest meta-data: market_id and market_bind_address. */
    public static final String STORE_PACKAGE = "ir.mservices.market";
    public static final String BIND_ACTION = "ir.mservices.market.InAppBillingService.BIND";

    // Owned items a test reported: {sku, purchase data, signature}. register() clears them.
    private static final ArrayList<String[]> owned = new ArrayList<>();

    private final String appPackage;

    private StoreBillingStub(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * Makes the client's queryIntentServices and bindService (action BIND_ACTION, package
     * STORE_PACKAGE) reach a new stand-in, which owns nothing.
     */
    public static StoreBillingStub register(Application application) {
        owned.clear();
        StoreBillingStub stub = new StoreBillingStub(application.getPackageName());
        ComponentName service = new ComponentName(STORE_PACKAGE, StoreBillingStub.class.getName());
        ShadowPackageManager packageManager = Shadows.shadowOf(application.getPackageManager());
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter(BIND_ACTION));
        Shadows.shadowOf(application).setComponentNameAndServiceForBindService(service, stub);
        return stub;
    }

    /** Test only: the stand-in reports this item as owned, with this purchase data and signature. */
    public static void addOwnedItem(String sku, String purchaseData, String signature) {
        owned.add(new String[] {sku, purchaseData, signature});
    }

    /** The price listed for a product. */
    public static String priceOf(String sku) {
        return "10000 \u062a\u0648\u0645\u0627\u0646 (" + sku + ")";
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes 3 and 5 reach Binder.onTransact, which returns false for them. The store's own
        // service, unlike this stub, handles buy intents and consumption.
        if (code < 1 || code > 7 || code == 3 || code == 5) {
            // 3 (buy intent as a PendingIntent) is not asked for, as the stand-in supports the
            // Intent form (7, 6); 5 (consume) is not used by the client.
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readInt(); // API version
        reply.writeNoException();
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        switch (code) {
            case 1: // isBillingSupported(packageName, type)
                reply.writeInt(0);
                return true;
            case 2: { // getSkuDetails(packageName, type, Bundle ITEM_ID_LIST)
                data.readString();
                data.readString();
                Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
                ArrayList<String> details = new ArrayList<>();
                for (String sku : request.getStringArrayList("ITEM_ID_LIST")) {
                    details.add(details(sku));
                }
                answer.putStringArrayList("DETAILS_LIST", details);
                break;
            }
            case 4: { // getPurchases(packageName, type, continuationToken)
                ArrayList<String> skus = new ArrayList<>();
                ArrayList<String> purchases = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                for (String[] item : owned) {
                    skus.add(item[0]);
                    purchases.add(item[1]);
                    signatures.add(item[2]);
                }
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                break;
            }
            case 6: // getBuyIntentV2(packageName, sku, type, developerPayload)
                answer.putParcelable("BUY_INTENT", new Intent().setClassName(appPackage, BuyActivity.class.getName()));
                break;
            default: // 7: getPurchaseConfig()
                answer.putBoolean("INTENT_V2_SUPPORT", true);
                break;
        }
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    private static String details(String sku) {
        try {
            return new JSONObject().put("productId", sku).put("type", "inapp").put("price", priceOf(sku))
                    .put("title", sku).put("description", "").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's buy screen: the purchase ends unpaid (RESULT_CANCELED, response 1). */
    public static final class BuyActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
            finish();
        }
    }
}
