package app.billing;

import app.tasks.BillingResult;

// Callback for when billing setup is finished.
public interface SetupFinishedListener {
    /**
     * Receives the billing setup result, successful or carrying an error code.
     */
    void onSetupFinished(BillingResult result);
}
