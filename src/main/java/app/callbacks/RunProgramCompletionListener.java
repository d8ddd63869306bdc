/*
 * Chains voice clips in RunProgramActivity. When one clip finishes, its player is released, and a
 * new player, chosen by mode and by App.voiceGenderIsFemale, is created, stored as the activity's
 * soundPlayer and started. Mode 1 plays the after-rest clip for either voice, while mode 0 and
 * every other mode share the after-start clip.
 */
package app.callbacks;

import android.media.MediaPlayer;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.RunProgramActivity;

public final class RunProgramCompletionListener implements MediaPlayer.OnCompletionListener {

    public final int mode;
    public final RunProgramActivity activity;

    public RunProgramCompletionListener(RunProgramActivity act, int i) {
        this.mode = i;
        this.activity = act;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // The finished sound is released before the next one replaces it.
        mp.release();
        // Raw resource id played in every mode except 1 when the female voice is off.
        int i = 2131886101;
        int defaultValue;
        MediaPlayer player;
        switch (this.mode) {

            case 0:
                defaultValue = RunProgramActivity.zero;
                player = MediaPlayer.create(this.activity, App.voiceGenderIsFemale ? R.raw.after_start_female : i);
                // Each completion overwrites the activity's soundPlayer with the newly created
                // player.
                this.activity.soundPlayer = player;
                player.start();
                break;

            case 1:
                defaultValue = RunProgramActivity.zero;
                player = MediaPlayer.create(this.activity, App.voiceGenderIsFemale ? R.raw.after_rest_female : R.raw.after_rest_male);
                this.activity.soundPlayer = player;
                player.start();
                break;

            default:
                defaultValue = RunProgramActivity.zero;
                player = MediaPlayer.create(this.activity, App.voiceGenderIsFemale ? R.raw.after_start_female : i);
                this.activity.soundPlayer = player;
                player.start();
                break;

        }

    }
}
