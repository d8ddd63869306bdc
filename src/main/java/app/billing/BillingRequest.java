/*
 * Holds a billing helper together with the setup listener to notify, both fixed at construction.
 */
package app.billing;

public final class BillingRequest {
    public final BillingHelper helper;
    public final SetupFinishedListener listener;

    public BillingRequest(BillingHelper helper, SetupFinishedListener setupFinishedListener) {
        this.helper = helper;
        this.listener = setupFinishedListener;
    }
}
