/*
 * Runnable that carries untyped owner, data, extra and handler values and picks its work by mode.
 * In mode 0, started by queryInventoryAsync, it runs the blocking inventory query, turns a failure
 * into its result, tells the service the operation ended, and posts an ActionRunnable to the
 * handler unless the helper was disposed or no listener was given.
 */
package app.billing;

import app.listener.DayClickListener;

import app.dispatch.TaggedDelegate;
import app.billing.iab.BillingException;
import app.tasks.ActionRunnable;
import app.tasks.BillingResult;

import android.os.Handler;

import java.util.ArrayList;

public final class BillingTask implements Runnable {

    public final int mode;
    public final Object owner;
    public final Object data, extra, handler;

    public BillingTask(Object owner, Object data, Object extra, Object handler, int mode) {

        this.mode = mode;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {

        BillingHelper billingHelper;
        BillingResult billingResult;
        // Mode 0 is the background half of queryInventoryAsync.
        switch (mode) {
            // Any other mode value falls through the switch and does nothing.
            case 0:
                billingHelper = (BillingHelper) owner;
                billingResult = new BillingResult(
                        "Inventory refresh successful.", 0);
                DayClickListener inventory = null;
                try {
                    inventory = billingHelper.queryInventory(
                            (ArrayList) data);
                } catch (BillingException e) {
                    // On failure, inventory stays null and the exception's result replaces the
                    // success result, so the posted action carries the error code with no
                    // inventory.
                    billingResult = e.result;
                }
                // Runs after both success and a caught BillingException, ending the operation that
                // queryInventoryAsync began with onMessage.
                billingHelper.service.onCancel();

                if (!billingHelper.disposed
                        && (TaggedDelegate) extra != null) {
                    ActionRunnable action = new ActionRunnable(
                            this, billingResult, inventory, 3);
                    ((Handler) handler).post(action);
                }
                break;
        }
    }
}
