/*
 * Signals that a latch wait ended because the latch was cancelled.
 */
package app.billing.iab;

public final class AwaitInterruptedException extends InterruptedException {

}
