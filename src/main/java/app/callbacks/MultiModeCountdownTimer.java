/*
 * Drives two kinds of countdown, picked by mode. Modes 0 to 6 are short one-off delays that ignore
 * ticks. When one ends, it presses the submit button on the products screen or the confirm button
 * on the purchase screen, reaching that screen through the object passed as source. Mode 7 is set
 * by the RunProgramActivity constructor and counts a program step down once per second. It updates
 * the step text and voice cues from the activity's fields and calls advanceStep when time runs
 * out.
 */
package app.callbacks;

import android.os.CountDownTimer;

import app.dispatch.TaggedDelegate;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.ProductsActivity;
import ir.vellazo.homeworkout2.activity.PurchaseActivity;
import ir.vellazo.homeworkout2.activity.RunProgramActivity;
import app.util.ExerciseMode;

/**
 * Countdown timer with several modes: short delays that press
 * a button on the products or purchase screen when they end,
 * and the per-second step countdown of a running program.
 */
public final class MultiModeCountdownTimer extends CountDownTimer {

    public final int mode;
    /**
     * Its expected type depends on mode: another MultiModeCountdownTimer for mode 0, a
     * TaggedDelegate for mode 1, a PurchaseCountdownTimer2 for modes 2 to 6, and a
     * RunProgramActivity otherwise.
     */
    public final Object source;

    public MultiModeCountdownTimer(int mode, Object source) {
        // A 1400 ms total with a 1000 ms interval gives each delay mode roughly 1.4 seconds before
        // onFinish runs.
        super(1400, 1000);
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final void onTick(long l0) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            default:
                // The step text and checks use remainingSeconds before it is decremented at the
                // end of the tick. A step starting at 5 therefore first shows 5, and with voice
                // on, the countdown cue is played with 3, 2 and 1 on the ticks that reach them.
                RunProgramActivity a = (RunProgramActivity) source;
                // Update the step UI with remaining seconds based on the current state
                switch (ExerciseMode.ordinal(a.stepState)) {
                    case 0:
                        a.repsText.setText("\u0622\u0645\u0627\u062f\u0647 \u0634\u0648\u06cc\u062f - " + a.remainingSeconds
                                + " \u062b\u0627\u0646\u06cc\u0647");
                        // Load the exercise media when 4 seconds remain
                        if (!a.pausedFlag && a.remainingSeconds == 4L) {
                            a.loadVideo();
                        }
                        // Play the voice cue when 10 seconds remain
                        if (a.remainingSeconds == 10L && App.voiceEnabled) {
                            a.playSound(App.voiceGenderIsFemale ? R.raw.ten_seconds_rest_female : R.raw.ten_seconds_rest_male);
                        }
                        // Play the countdown cue for the last 3 seconds
                        if (a.remainingSeconds <= 3L && App.voiceEnabled) {
                            RunProgramActivity.playCueSound(a, (int) a.remainingSeconds);
                        }
                        break;
                    // durations holds two values per exercise. This state, which plays the work
                    // cue, checks index currentIndex*2+1, and the rest-cue state checks
                    // currentIndex*2. For currentIndex 3 they read durations[7] and durations[6].
                    // Periods under 20 seconds get no ten-second cue.
                    case 1:
                        a.repsText.setText(a.remainingSeconds + " \u062b\u0627\u0646\u06cc\u0647");
                        // Play the voice cue when 10 seconds remain of a work period of at least 20
                        if (a.remainingSeconds == 10L && a.durations[a.currentIndex * 2 + 1] >= 20L && App.voiceEnabled) {
                            a.playSound(App.voiceGenderIsFemale ? R.raw.ten_seconds_work_female : R.raw.ten_seconds_work_male);
                        }
                        // Play the countdown cue for the last 3 seconds
                        if (a.remainingSeconds <= 3L && App.voiceEnabled) {
                            RunProgramActivity.playCueSound(a, (int) a.remainingSeconds);
                        }
                        break;
                    case 2:
                        a.repsText.setText("\u0627\u0633\u062a\u0631\u0627\u062d\u062a \u06a9\u0646\u06cc\u062f - "
                                + a.remainingSeconds + " \u062b\u0627\u0646\u06cc\u0647");
                        // Play the voice cue when 10 seconds remain of a rest period of at least 20
                        if (a.remainingSeconds == 10L && a.durations[a.currentIndex * 2] >= 20L && App.voiceEnabled) {
                            a.playSound(App.voiceGenderIsFemale ? R.raw.ten_seconds_rest_female : R.raw.ten_seconds_rest_male);
                        }
                        // Play the countdown cue for the last 3 seconds
                        if (a.remainingSeconds <= 3L && App.voiceEnabled) {
                            RunProgramActivity.playCueSound(a, (int) a.remainingSeconds);
                        }
                        break;
                }
                // The activity owns this counter, so the value it sets before starting the timer
                // is what the first tick shows, and each tick lowers it by one.
                a.remainingSeconds--;
        }
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0:
                // Expects source to be the mode 1 timer that started it, whose own source is a
                // TaggedDelegate whose target is the products screen.
                ProductsActivity w = (ProductsActivity) ((TaggedDelegate) ((MultiModeCountdownTimer) source).source).target;
                // Press the submit button once the delay ends
                w.onClick(w.submitButton);
                return;
            case 1:
                // Start a second delay that then presses the submit button
                new MultiModeCountdownTimer(0, this).start();
                return;
            case 2:
                // Press the confirm button once the delay ends
                PurchaseActivity r = (PurchaseActivity) ((PurchaseCountdownTimer2) source).holder.target;
                r.onClick(r.confirmButton);
                return;
            case 3:
                // Press the confirm button once the delay ends
                PurchaseActivity s = (PurchaseActivity) ((PurchaseCountdownTimer2) source).holder.target;
                s.onClick(s.confirmButton);
                return;
            case 4:
                // Press the confirm button once the delay ends
                PurchaseActivity t = (PurchaseActivity) ((PurchaseCountdownTimer2) source).holder.target;
                t.onClick(t.confirmButton);
                return;
            case 5:
                // Press the confirm button once the delay ends
                PurchaseActivity u = (PurchaseActivity) ((PurchaseCountdownTimer2) source).holder.target;
                u.onClick(u.confirmButton);
                return;
            case 6:
                // Press the confirm button once the delay ends
                PurchaseActivity v = (PurchaseActivity) ((PurchaseCountdownTimer2) source).holder.target;
                v.onClick(v.confirmButton);
                return;
            // Mode 7 and above hand control back to the activity through advanceStep once the full
            // step duration has elapsed.
            default:
                // The current step's time is up
                ((RunProgramActivity) source).advanceStep();
        }
    }

    // Step countdown of a running program
    public MultiModeCountdownTimer(RunProgramActivity activity, long millisInFuture) {
        // The caller supplies the full step duration in milliseconds, and the one-second interval
        // matches the per-tick decrement of remainingSeconds.
        super(millisInFuture, 1000);
        this.mode = 7;
        this.source = activity;
    }
}
