/*
 * Starts a MediaPlayer as soon as it is prepared, first setting the activity's pausedFlag to true.
 */
package app.callbacks;

import android.media.MediaPlayer;

import ir.vellazo.homeworkout2.activity.RunProgramActivity;

public final class RunProgramPreparedListener implements MediaPlayer.OnPreparedListener {

    public final RunProgramActivity activity;

    public RunProgramPreparedListener(RunProgramActivity act) {
        this.activity = act;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {

        // The flag is set before start, so it is already true when playback begins.
        this.activity.pausedFlag = true;
        mp.start();

    }

}
