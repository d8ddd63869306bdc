/*
 * Turns a setup response code into a BillingResult and passes it to the stored listener.
 */
package app.billing;

import app.tasks.BillingResult;

public final class SetupResultHandler {
    public final SetupFinishedListener listener;

    public SetupResultHandler(SetupFinishedListener setupFinishedListener) {
        this.listener = setupFinishedListener;
    }

    public final void reportSetupResult(int response) {
        SetupFinishedListener setupFinishedListener = this.listener;
        // Any nonzero code, positive or negative, is kept unchanged as the result's code under a
        // fixed error message, while zero gives a success result.
        if (response != 0) {
            setupFinishedListener.onSetupFinished(new BillingResult("Error checking for billing v3 support.", response));
        } else {
            setupFinishedListener.onSetupFinished(new BillingResult("Setup successful.", 0));
        }
    }
}
