/*
 * Timer task that, on each run from the timer thread, posts a mode-10 UiRunnable holding this task
 * to the activity's UI thread.
 */
package app.callbacks;

import app.ui.UiRunnable;

import ir.vellazo.homeworkout2.activity.RunProgramActivity;

import java.util.TimerTask;

public final class RunProgramUiTask extends TimerTask {

    public final RunProgramActivity activity;
    public int counter = 0;

    public RunProgramUiTask(RunProgramActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public final void run() {
        UiRunnable uiRun = new UiRunnable(10, this);
        this.activity.runOnUiThread(uiRun);
    }

}
