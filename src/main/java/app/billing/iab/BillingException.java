/*
 * Wraps a billing response code and message in a BillingResult, exposed through the public result
 * field and as the exception's message.
 */
package app.billing.iab;

import app.tasks.BillingResult;

public final class BillingException extends Exception {
	public final BillingResult result;

	public BillingException(final int response, final String message, Exception cause) {
		this(new BillingResult(message, response), cause);
	}

	/**
	 * Takes the message before the code, unlike the other public constructor, and has no cause.
	 */
	public BillingException(final String message, final int response) {
		this(new BillingResult(message, response), null);
	}

	// Uses the same result object for the message and the field.
	private BillingException(final BillingResult result, Exception cause) {
		super((String) result.message, cause);
		this.result = result;
	}
}
