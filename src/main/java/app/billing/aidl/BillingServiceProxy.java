/*
 * Each call fills a request parcel in the order the service reads it: interface token, API
 * version, then arguments. It sends the parcel on remote and blocks until the reply arrives,
 * rethrows any exception the service wrote, and only then reads the result from the reply.
 */
package app.billing.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.billing.service.InAppBillingService;

/**
 * Calls the store's billing service over its binder. Every call writes the interface token and
 * billing API version 3 first. Transactions: 1 isBillingSupported, 2 getSkuDetails, 3 getBuyIntent,
 * 4 getPurchases, 6 getBuyIntentV2, 7 getPurchaseConfig; 2, 3, 4 and 6 are sent by
 * InAppBillingHelper itself through {@link #remote}.
 */
public final class BillingServiceProxy implements InAppBillingService {
    /**
     * Must be set to the bound service's binder before any call, because every method transacts on
     * it directly.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Transaction 1: 0 when the store supports billing of the given item type. */
    public int isBillingSupported(String packageName, String type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(3);
            data.writeString(packageName);
            data.writeString(type);
            remote.transact(1, data, reply, 0);
            // Must come before reading the result, because it rethrows any exception the service
            // wrote into the reply.
            reply.readException();
            return reply.readInt();
        } finally {
            // Both parcels go back to the pool even when the transaction throws.
            reply.recycle();
            data.recycle();
        }
    }

    /** Transaction 7 (getPurchaseConfig): holds "INTENT_V2_SUPPORT"; may be null. */
    public Bundle getFeatures() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(3);
            remote.transact(7, data, reply, 0);
            reply.readException();
            // A non-zero flag int means a Bundle follows; a zero flag yields null, so callers must
            // handle a missing feature bundle.
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
