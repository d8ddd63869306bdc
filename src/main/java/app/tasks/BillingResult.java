/*
 * Holds a text message and a numeric response code; both fields are final and set only by the
 * constructor.
 */
package app.tasks;

/**
 * Outcome of an in-app billing operation: a message and a response code (0 = success; positive
 * codes come from the store, negative ones from the billing client itself).
 */
public final class BillingResult {
    public final String message;
    public final int response;

    public BillingResult(String message, int response) {
        this.message = message;
        this.response = response;
    }
}
