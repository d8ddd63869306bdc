/*
 * Serves as the base for billing requests. Subclasses supply the service calls for SKU details,
 * buy intents, consumption and the purchase flow. This class keeps the state they share and
 * decodes response codes from bundles and intents, with a missing code counting as success. Fields
 * such as connected, finished, purchaseData and listener are public and mutable, so subclasses and
 * collaborators update them directly.
 */
package app.billing.iab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import app.billing.PurchaseFinishedListener;
import app.billing.SetupResultHandler;
import app.callbacks.BaseActivity;
import app.logging.Logger;

public abstract class BillingServiceRequest {
	public final Logger logger;
	public final String packageName;
	public final String type;
	public final String apiVersion;
	public boolean connected = false;
	/**
	 * Built over a Handler on the main looper, so it is bound to the UI thread whichever thread
	 * creates the request.
	 */
	public final MainThreadHandler handler = new MainThreadHandler(this, new Handler(Looper.getMainLooper()));
	public String purchaseData;
	public PurchaseFinishedListener listener;
	public boolean finished = false;


	public BillingServiceRequest(Logger logger, String packageName, String type, String apiVersion) {
		this.logger = logger;
		this.packageName = packageName;
		this.type = type;
		this.apiVersion = apiVersion;
	}

	public abstract void initialize(Context context);

	public abstract Bundle getSkuDetails(String api, String type) throws RemoteException;

	public abstract Bundle getBuyIntent(String type, Bundle extraData) throws RemoteException;

	public abstract void consumeAsync(String purchaseToken, SetupResultHandler handler);

	/**
	 * Does nothing here, so a subclass overrides it only if it needs to react to cancellation.
	 */
	public void onCancel() {

	}

	public void onMessage(String message) {

	}

	public abstract void launchPurchaseFlow(Context context, BaseActivity activity, String sku, PurchaseFinishedListener listener);

	/**
	 * Accepts an Integer or a Long under RESPONSE_CODE. Any other type is logged with its class
	 * name and then throws a RuntimeException.
	 */
	public final int getResponseCodeFromBundle(Bundle bundle) {
		Object responseCode = bundle.get("RESPONSE_CODE");

		if (responseCode == null) {
			// A missing response code counts as success.
			return 0;
		} else {
			int result;
			if (responseCode instanceof Integer) {
				result = (Integer) responseCode;
			} else {
				if (!(responseCode instanceof Long)) {
					Logger.log("Unexpected type for bundle response code.");
					Logger.log(responseCode.getClass().getName());
					throw new RuntimeException("Unexpected type for bundle response code: " + responseCode.getClass().getName());
				}

				// The Long is narrowed to int, so a value outside int range keeps only its low 32
				// bits, for example 4294967297L becomes 1.
				result = (int) (long) (Long) responseCode;
			}

			return result;
		}
	}

	/**
	 * Decodes the code in the same way as getResponseCodeFromBundle, but an intent with no extras
	 * at all also yields 0.
	 */
	public final int getResponseCodeFromIntent(Intent data) {
		Bundle extras = data.getExtras();
		Object responseCode = extras == null ? null : extras.get("RESPONSE_CODE");

		if (responseCode == null) {
			Logger.log("Intent with no response code, assuming OK (known issue)");
			return 0;
		} else {
			int result;
			if (responseCode instanceof Integer) {
				result = (Integer) responseCode;
			} else {
				if (!(responseCode instanceof Long)) {
					Logger.log("Unexpected type for intent response code.");
					Logger.log(responseCode.getClass().getName());
					throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
				}

				result = (int) (long) (Long) responseCode;
			}

			return result;
		}
	}
}
