/*
 * Runs one of two timers for the purchase screen, chosen by constructor. Mode 0 writes
 * formatDuration of the remaining time to countdownText each second and ends silently. Mode 1
 * ignores ticks and, after 8 seconds, shows the error card unless billingReady is already true.
 */
package app.callbacks;

import android.os.CountDownTimer;
import android.view.View;

import ir.vellazo.homeworkout2.activity.PurchaseActivity;

/**
 * Countdown timer for the purchase screen. In mode 0 it shows
 * the remaining time on every tick; in mode 1 it runs for 8 seconds
 * and then shows the failure state if billing has not reported ready.
 */
public final class PurchaseCountdownTimer extends CountDownTimer {

    public final int mode;
    public final PurchaseActivity activity;

    // Mode 0: shows the remaining time of the given duration
    public PurchaseCountdownTimer(PurchaseActivity activity, long millisInFuture) {
        super(millisInFuture, 1000);
        this.mode = 0;
        this.activity = activity;
    }

    // Mode 1: waits 8 seconds for billing to become ready
    public PurchaseCountdownTimer(PurchaseActivity activity) {
        super(8000, 1000);
        this.mode = 1;
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (mode) {
            case 0:
                activity.countdownText.setText(PurchaseActivity.formatDuration(millisUntilFinished));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0:
                break;
            // Acts only as a timeout: nothing here hides the error card again, so billingReady has
            // to be set within the 8 seconds to avoid it.
            default:
                // If billing is still not ready after 8 seconds, it likely failed
                if (!activity.billingReady) {
                    activity.errorCard.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
