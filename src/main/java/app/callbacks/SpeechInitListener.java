/*
 * Completes text-to-speech setup for one of three hosts chosen by kind: 0 is ExerciseActivity, 1
 * is RunProgramActivity, and any other value is an ExerciseFragment. On success it sets US English
 * and reads aloud the text currently in the host's title or name view. On failure nothing is
 * spoken.
 */
package app.callbacks;

import android.speech.tts.TextToSpeech;

import app.fragment.ExerciseFragment;
import ir.vellazo.homeworkout2.activity.ExerciseActivity;
import ir.vellazo.homeworkout2.activity.RunProgramActivity;

import java.util.Locale;

/**
 * Listener called when text-to-speech initialization
 * completes. Routes the initialized engine to the
 * correct host for speaking.
 */
public final class SpeechInitListener implements TextToSpeech.OnInitListener {

    public final int kind;
    /**
     * Must be the host type that matches kind, and its textToSpeech field must already be assigned
     * when onInit runs.
     */
    public final Object target;

    public SpeechInitListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Called with the TTS engine status when initialization completes
    @Override
    public final void onInit(int status) {
        switch (kind) {
            case 0:
                ExerciseActivity a = (ExerciseActivity) target;
                // Speak the shown text once TTS is ready (status 0 means success)
                if (status == 0) {
                    a.textToSpeech.setLanguage(Locale.US);
                    // Queue mode 0 is QUEUE_FLUSH, so anything still queued on the engine is
                    // dropped in favor of this text.
                    a.textToSpeech.speak(a.titleText.getText().toString(), 0, null);
                }
                return;
            case 1:
                RunProgramActivity b = (RunProgramActivity) target;
                // Speak the shown text once TTS is ready (status 0 means success)
                if (status == 0) {
                    b.textToSpeech.setLanguage(Locale.US);
                    b.textToSpeech.speak(b.nameText.getText().toString(), 0, null);
                }
                return;
            default:
                ExerciseFragment c = (ExerciseFragment) target;
                // Speak the shown text once TTS is ready (status 0 means success)
                if (status == 0) {
                    c.textToSpeech.setLanguage(Locale.US);
                    c.textToSpeech.speak(c.titleText.getText().toString(), 0, null);
                }
        }
    }
}
