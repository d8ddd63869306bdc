/*
 * Bundles several small UI jobs into one Runnable, choosing the job by tag and casting target to
 * the type that job needs; a tag and target that don't match fail with ClassCastException when
 * run. The video cases size the surface from the container's current width and height, so they
 * must run after that container has been laid out.
 */
package app.ui;

import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.Locale;

import app.callbacks.RunProgramUiTask;
import app.fragment.ExerciseFragment;
import app.program.dialog.RateDialog;
import app.program.dialog.VideoDialog;
import ir.vellazo.homeworkout2.activity.ExerciseActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;
import ir.vellazo.homeworkout2.activity.RunProgramActivity;

/**
 * Work posted to the UI thread, by tag: 7, 9, 12 and 13 put the freshly made video surface into
 * its laid-out container (exercise screen, workout runner, video preview, exercise tab page), 8
 * shows the rate prompt and 10 is the workout runner's one-second tick.
 */
public final class UiRunnable implements Runnable {

    public final int tag;
    public final Object target;

    public UiRunnable(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public void run() {
        // Tags 11, 13 and any value without its own case fall to the default, which expects an
        // ExerciseFragment.
        switch (tag) {
            case 7: {
                ExerciseActivity activity = (ExerciseActivity) target;
                addVideo(activity.videoContainer, activity.textureView);
                return;
            }
            case 8: {
                MainActivity activity = (MainActivity) target;
                new RateDialog().show(activity.getSupportFragmentManager(), "rate");
                return;
            }
            case 9: {
                RunProgramActivity activity = (RunProgramActivity) target;
                addVideo(activity.videoContainer, activity.videoView);
                return;
            }
            case 10: {
                RunProgramUiTask task = (RunProgramUiTask) target;
                // The counter goes up before it is shown, so the first tick reads 00:01; at 125
                // seconds it reads 02:05.
                task.counter++;
                task.activity.counterText.setText(
                        String.format(Locale.US, "%02d:%02d", task.counter / 60, task.counter % 60));
                return;
            }
            case 12: {
                VideoDialog dialog = (VideoDialog) target;
                addVideo(dialog.container, dialog.textureView);
                return;
            }
            default: {
                ExerciseFragment fragment = (ExerciseFragment) target;
                addVideo(fragment.videoContainer, fragment.videoView);
            }
        }
    }

    /** The surface fills the container as it was laid out. */
    private static void addVideo(FrameLayout container, TextureView video) {
        // Before layout both sizes are 0, which would give the surface no area.
        container.addView(video, new FrameLayout.LayoutParams(container.getWidth(), container.getHeight()));
    }
}
