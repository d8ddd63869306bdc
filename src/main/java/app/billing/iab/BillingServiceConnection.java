/*
 * Handles the billing service binding by storing a service interface on the shared
 * InAppBillingHelper and then starting setup through the callback's billing helper. The helper's
 * state ties the steps together: finished blocks late connections, connected is set on connect,
 * and billingService is cleared on disconnect.
 */
package app.billing.iab;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import app.billing.BillingHelper;
import app.billing.SetupFinishedListener;
import app.billing.SetupResultHandler;
import app.billing.service.InAppBillingService;
import app.billing.aidl.BillingServiceProxy;
import app.listener.DayClickListener;

public final class BillingServiceConnection implements ServiceConnection {
	public final InAppBillingHelper helper;
	public final DayClickListener callback;

	public BillingServiceConnection(InAppBillingHelper helper, DayClickListener callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// A finished helper ignores late connections and leaves connected and billingService
		// unchanged.
		if (helper.finished) {
			return;
		}

		helper.connected = true;

		InAppBillingService billingService;
		if (service == null) {
			billingService = null;
		} else {
			// Use the in-process implementation if there is one, otherwise wrap the binder.
			IInterface local = service.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
			if (local instanceof InAppBillingService) {
				billingService = (InAppBillingService) local;
			} else {
				BillingServiceProxy proxy = new BillingServiceProxy();
				proxy.remote = service;
				billingService = proxy;
			}
		}
		helper.billingService = billingService;

		// The callback's fields must really be a SetupFinishedListener and a BillingHelper,
		// otherwise these casts throw ClassCastException.
		SetupFinishedListener listener = (SetupFinishedListener) this.callback.listener;
		BillingHelper billingHelper = (BillingHelper) this.callback.helper;
		String packageName = billingHelper.context.getPackageName();
		// The setup result arrives later through a SetupResultHandler that wraps the listener,
		// keyed by the app's own package name.
		billingHelper.service.consumeAsync(packageName, new SetupResultHandler(listener));
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		helper.billingService = null;
	}
}
