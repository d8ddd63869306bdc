/*
 * Countdown timer for the purchase screen. When its run ends it shows an alert dialog on the
 * PurchaseActivity held by the delegate, then starts a MultiModeCountdownTimer that is given this
 * timer. Modes 0 to 3 start that timer in modes 2 to 5, and every other mode, negatives included,
 * starts it in mode 6. The dialog text is the same in every mode; only the follow-up mode differs.
 * The delegate's target must be a PurchaseActivity, or the cast throws.
 */
package app.callbacks;

import android.os.CountDownTimer;

import androidx.appcompat.app.AlertDialog;

import app.dispatch.TaggedDelegate;

import ir.vellazo.homeworkout2.activity.PurchaseActivity;

public final class PurchaseCountdownTimer2 extends CountDownTimer {

    /**
     * Chooses only which follow-up mode onFinish starts; the dialog does not depend on it.
     */
    public final int mode;
    /**
     * Its target supplies the activity used as the dialog's context.
     */
    public final TaggedDelegate holder;

    public PurchaseCountdownTimer2(TaggedDelegate delegate, int countdownType) {
        // 1400 ms in total with 1000 ms tick spacing; onTick is empty, so only the finish at about
        // 1.4 seconds has any effect.
        super(1400, 1000);

        this.mode = countdownType;
        this.holder = delegate;
    }

    @Override
    // Shows the restore-previous-purchase dialog, then starts the next timer
    public final void onFinish() {
        switch (this.mode) {

            case 0:
                AlertDialog.Builder result2 = new AlertDialog.Builder((PurchaseActivity) this.holder.target);
                // The title and message literals are identical in every case.
                result2.setTitle("\u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f\u061f");
                // The message is padded with a newline on each side.
                result2.setMessage("\n" + "\u062f\u0631\u062d\u0627\u0644 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062e\u0631\u06cc\u062f \u0642\u0628\u0644\u06cc" + "\n");
                // show() creates and displays the dialog in one call; the returned dialog is not
                // kept, and the next timer starts right away without waiting for it.
                result2.show();
                (new MultiModeCountdownTimer(2, this)).start();
                break;


            case 1:
                // Mode 1 chains to mode 3.
                AlertDialog.Builder result1 = new AlertDialog.Builder((PurchaseActivity) this.holder.target);
                result1.setTitle("\u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f\u061f");
                result1.setMessage("\n" + "\u062f\u0631\u062d\u0627\u0644 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062e\u0631\u06cc\u062f \u0642\u0628\u0644\u06cc" + "\n");
                result1.show();
                (new MultiModeCountdownTimer(3, this)).start();
                break;

            case 2:
                // Mode 2 chains to mode 4.
                AlertDialog.Builder result = new AlertDialog.Builder((PurchaseActivity) this.holder.target);
                result.setTitle("\u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f\u061f");
                result.setMessage("\n" + "\u062f\u0631\u062d\u0627\u0644 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062e\u0631\u06cc\u062f \u0642\u0628\u0644\u06cc" + "\n");
                result.show();
                (new MultiModeCountdownTimer(4, this)).start();
                break;

            case 3:
                // Mode 3 chains to mode 5.
                AlertDialog.Builder result3 = new AlertDialog.Builder((PurchaseActivity) this.holder.target);
                result3.setTitle("\u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f\u061f");
                result3.setMessage("\n" + "\u062f\u0631\u062d\u0627\u0644 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062e\u0631\u06cc\u062f \u0642\u0628\u0644\u06cc" + "\n");
                result3.show();
                (new MultiModeCountdownTimer(5, this)).start();
                break;

            // Any mode outside 0 to 3 lands here and chains to mode 6.
            default:
                AlertDialog.Builder result4 = new AlertDialog.Builder((PurchaseActivity) this.holder.target);
                result4.setTitle("\u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f\u061f");
                result4.setMessage("\n" + "\u062f\u0631\u062d\u0627\u0644 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062e\u0631\u06cc\u062f \u0642\u0628\u0644\u06cc" + "\n");
                result4.show();
                (new MultiModeCountdownTimer(6, this)).start();
                break;

        }
    }

    /**
     * Ticks are ignored; the timer acts only when it finishes.
     */
    @Override
    public final void onTick(long timerLeft) {

    }

    private void idleTickOne(long timerLeft) {

    }

    private void idleTickTwo(long timerLeft) {

    }

    private void idleTickThree(long timerLeft) {

    }

    private void idleTickFour(long timerLeft) {

    }

    private void idleTickFive(long timerLeft) {

    }

}
