/*
 * Gives the billing binder interface its descriptor, which BillingServiceProxy writes as the
 * interface token of every transaction.
 */
package app.billing.service;

import android.os.IInterface;

/**
 * The store's in-app billing service as the client binds it (binder descriptor
 * "com.android.vending.billing.IInAppBillingService"); calls go through BillingServiceProxy.
 */
public interface InAppBillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
}
