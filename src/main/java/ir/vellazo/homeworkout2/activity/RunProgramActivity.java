/*
 * Runs one day of a workout program as a timed sequence: onCreate loads the day's exercise list,
 * step values and mirror flags from the database, then expands them into parallel slot arrays with
 * a 20-second lead-in at slot 0 and an exercise slot plus a rest slot for each exercise.
 * showCurrentStep fills the screen for the current (currentIndex, stepState) pair and starts a
 * countdown. advanceStep moves the state machine from lead-in to exercise, exercise to rest and
 * rest to exercise, playing voice cues when voice is enabled. Buttons pause, skip, rewind or
 * toggle voice by changing the same shared fields, and reaching the last exercise hands off to
 * FinishProgramActivity.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import app.dispatch.TaggedDelegate;


import insets.InsetsListener;

import com.google.android.material.snackbar.Snackbar;

import app.callbacks.BaseActivity;
import app.callbacks.MultiModeCountdownTimer;
import app.callbacks.PlaybackStartListener;
import app.callbacks.RecyclerViewUtils;
import app.callbacks.RunProgramCompletionListener;
import app.callbacks.RunProgramPreparedListener;
import app.callbacks.RunProgramUiTask;
import app.callbacks.SpeechInitListener;

import app.database.DatabaseHelper;

import app.util.ExerciseMode;

import app.nutrition.NutritionTips;

import app.ui.RatingView;

import app.ui.UiRunnable;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.ColorRes;
import androidx.cardview.widget.CardView;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

import java.util.Timer;

public class RunProgramActivity extends BaseActivity implements View.OnClickListener, TextureView.SurfaceTextureListener {

    /**
     * Base value for the counters and the starting index below.
     */
    public static final int zero = 0;

    /**
     * Index of the current exercise in exerciseIds, not a slot in the expanded arrays; it reaches
     * stepCount when the program is done.
     */
    public int currentIndex = zero;
    /**
     * Set from the type of an exercise slot when it is not timed, so it holds either a count or -4
     * for a labelled step.
     */
    public int repCount = -1;
    public String repLabel = null;
    /**
     * True when the current exercise ends on a button press instead of a countdown.
     */
    public boolean isRepStep = false;

    /**
     * Cleared when the user pauses or a rep step starts, and set again whenever a countdown is
     * started.
     */
    public boolean timerRunning = true;
    public boolean pausedFlag = false;
    public long startTime = -1L;

    /**
     * Parallel arrays of length stepCount * 2 + 1: slot 0 is the lead-in, slot 2i+1 is exercise i
     * and slot 2i+2 is the rest after it.
     */
    public int[] types;
    public String[] labels;
    public long[] durations;
    /**
     * Seconds handed to the next countdown; showCurrentStep sets it from the durations slot for
     * the step being shown.
     */
    public long remainingSeconds = -1L;
    /**
     * Once the user closes the info card, this stays false so later rest steps do not show it
     * again.
     */
    public boolean infoVisible = true;

    public String videoName = null;
    public TextView nameText, levelText, durationText, indexText, counterText, titleText, adText, repsText;
    public ImageView playButton, soundButton, imageView;
    public TextureView videoView;
    public FrameLayout videoContainer, ratingContainer;
    public MediaPlayer videoPlayer, soundPlayer;
    /**
     * Starts at 0, so the first back press always falls outside the 2300 ms window and only shows
     * the hint.
     */
    public long lastBackPressTime;
    /**
     * completedSteps drives the progress bar and is incremented once per exercise or rest step
     * shown.
     */
    public int stepState, completedSteps = zero, stepCount = 1;
    public LinearLayout toastContainer;
    public ProgressBar progressBar;
    public CardView infoCard;

    public long programDayId = -1L;
    public String[] exerciseIds, durationTokens, mirrorValues;
    public int day;
    /**
     * Indexed by exercise, like exerciseIds; true flips the video horizontally.
     */
    public boolean[] mirrored;

    public CountDownTimer countDownTimer;
    public TextToSpeech textToSpeech;
    /** Runs the one-second tick; cancelled when the screen goes away. */
    public Timer timer;

    /**
     * Decodes the encoded text columns read from the database.
     */
    public TaggedDelegate helper;

    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View view) {
        // Each branch is picked by the clicked view's id; all the buttons wired in onCreate share
        // this listener.
        int id = view.getId();
        if (id == R.id.ex_name_tv) {
            // On the first tap the speech engine is created and the name is not spoken; later taps
            // speak it, and QUEUE_FLUSH drops any speech still pending.
            if (textToSpeech == null) {
                showSnackbar(getString(R.string.faclse_sound), R.color.snack_color);
                textToSpeech = new TextToSpeech(getApplicationContext(), new SpeechInitListener(1, this));
            } else {
                textToSpeech.speak(nameText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
            }
        } else if (id == R.id.play_btn) {
            // A rep step has no countdown, so the play button acts as a done button and moves
            // straight to the next step.
            if (isRepStep) {
                advanceStep();
            } else {
                // Pausing cancels the running countdown; resuming starts a fresh one for
                // remainingSeconds rather than continuing the old timer object.
                if (timerRunning) {
                    timerRunning = false;
                    playButton.setImageResource(R.drawable.repeat_action);
                    if (countDownTimer != null) countDownTimer.cancel();
                } else {
                    timerRunning = true;
                    playButton.setImageResource(R.drawable.pause_action);
                    if (countDownTimer != null) startCountdown();
                }
            }
        } else if (id == R.id.forward_btn) {
            // Triggers the countdown's finish callback at once instead of waiting; if playback was
            // paused, a new countdown is then started for whatever step is now showing.
            if (countDownTimer != null) countDownTimer.onFinish();
            if (!timerRunning && countDownTimer != null) startCountdown();
        } else if (id == R.id.rewind_btn) {
            // Nothing happens on the first exercise; otherwise the index steps back and
            // completedSteps drops by two, undoing the exercise and rest increments before the
            // finish callback runs.
            if (currentIndex >= 1) {
                currentIndex -= 1;
                completedSteps -= 2;
                if (countDownTimer != null) countDownTimer.onFinish();
                if (!timerRunning && countDownTimer != null) startCountdown();
            }
        } else if (id == R.id.reps_btn) {
            // Toggles the app-wide voice flag that advanceStep, onCreate and the cue sounds check
            // before playing anything.
            if (App.voiceEnabled) {
                App.voiceEnabled = false;
                soundButton.setImageResource(R.drawable.sound_off);
                showSnackbar("\u0645\u0631\u0628\u06cc \u0633\u062e\u0646\u06af\u0648 \u063a\u06cc\u0631 \u0641\u0639\u0627\u0644 \u0634\u062f", 2131099734);
            } else {
                App.voiceEnabled = true;
                soundButton.setImageResource(R.drawable.sound_on);
                showSnackbar("\u0645\u0631\u0628\u06cc \u0633\u062e\u0646\u06af\u0648 \u0641\u0639\u0627\u0644 \u0634\u062f", R.color.green);
            }
        } else if (id == R.id.nutritionInAppButton) {
            boolean premium = App.hasAnyPro;
            // Opens an external listing through an ACTION_VIEW intent.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://myket.ir/app/com.example.kickboxing"));
            startActivity(intent);
        } else if (id == R.id.title_tv) {
            // The text acts as a link only while it is visible.
            if (adText.getVisibility() != View.GONE) {
                boolean premium = App.hasAnyPro;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://myket.ir/app/com.example.nutritionfacts"));
                startActivity(intent);
            }
        } else if (id == R.id.close_btn) {
            // Hides the tip card for the rest of this run.
            infoCard.setVisibility(View.GONE);
            infoVisible = false;
        }
    }

    /**
     * Moves the step state machine forward one step, plays the matching cue if voice is on, and
     * then redraws through showCurrentStep.
     */
    public final void advanceStep() {
        // stepState: 1 = initial countdown, 2 = exercise, 3 = rest
        switch (ExerciseMode.ordinal(stepState)) {
            // Lead-in finished: switch to the exercise state and play the start cue.
            case 0:
                stepState = 2;

                if (App.voiceEnabled) {
                    // The previous cue player is released before a new one is created, so only one
                    // cue player is held at a time.
                    if (soundPlayer != null) soundPlayer.release();

                    soundPlayer = MediaPlayer.create(this, R.raw.gtstart);
                    soundPlayer.start();

                    soundPlayer.setOnCompletionListener(new RunProgramCompletionListener(this, 0));
                }
                break;

            // Exercise finished: switch to rest and move to the next exercise index.
            case 1:
                stepState = 3;

                if (App.voiceEnabled) {
                    if (soundPlayer != null) soundPlayer.release();
                    // No rest cue after the last exercise, because the index is about to reach
                    // stepCount and showCurrentStep will end the program.
                    if (currentIndex != stepCount - 1) {
                        soundPlayer = MediaPlayer.create(this, R.raw.gtrelx);
                        soundPlayer.start();
                        soundPlayer.setOnCompletionListener(new RunProgramCompletionListener(this, 1));
                    }
                }
                // Incremented even when voice is off; this is what eventually makes currentIndex
                // equal stepCount.
                currentIndex += 1;
                break;

            // Rest finished: back to the exercise state for the new index.
            case 2:
                stepState = 2;

                if (App.voiceEnabled) {
                    if (soundPlayer != null) soundPlayer.release();

                    soundPlayer = MediaPlayer.create(this, R.raw.gtstart);
                    soundPlayer.start();
                    soundPlayer.setOnCompletionListener(new RunProgramCompletionListener(this, 2));
                }
                break;
        }

        showCurrentStep();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        setContentView(2131558447);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.snackbar_container), new InsetsListener(21));
        Bundle bundle = this.getIntent().getExtras();
        // With no extras the method returns before any views or data are set up.
        if (bundle == null) return;
        programDayId = bundle.getLong("program_day_id", -1L);
        // A missing id falls back to -1, which closes the screen.
        if (programDayId == -1L) {
            finish();
            return;
        }
        helper = new TaggedDelegate(this);
        // Start of the run, later used to compute whole_duration for the finish screen.
        startTime = System.currentTimeMillis();
        toastContainer = (LinearLayout) findViewById(R.id.snackbar_container);

        indexText = (TextView) findViewById(R.id.index_tv);
        durationText = (TextView) findViewById(R.id.duration_tv);
        counterText = (TextView) findViewById(R.id.counter_tv);
        repsText = (TextView) findViewById(R.id.reps_tv);
        levelText = (TextView) findViewById(R.id.level_tv);
        nameText = (TextView) findViewById(R.id.ex_name_tv);
        nameText.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.img_vw);
        playButton = (ImageView) findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);

        ((ImageView) findViewById(R.id.forward_btn)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.rewind_btn)).setOnClickListener(this);

        soundButton = (ImageView) findViewById(R.id.reps_btn);
        soundButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        ratingContainer = (FrameLayout) findViewById(R.id.rating_view);
        // Uniform text auto-sizing needs API 26, so older devices keep a fixed text size.
        if (Build.VERSION.SDK_INT >= 26) {
            durationText.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        CardView premiumLayout = (CardView) findViewById(R.id.premium_layout);

        FrameLayout nutritionInApp = (FrameLayout) findViewById(R.id.nutritionInAppButton);

        nutritionInApp.setOnClickListener(this);

        videoContainer = (FrameLayout) findViewById(R.id.ex_image_rl);
        videoView = new TextureView(this);
        // The runnable is posted so it runs after the container has been laid out.
        videoContainer.post(new UiRunnable(9, this));

        videoView.setSurfaceTextureListener(this);
        titleText = (TextView) findViewById(2131362484);
        adText = (TextView) findViewById(R.id.title_tv);
        adText.setOnClickListener(this);
        ((ImageView) findViewById(R.id.close_btn)).setOnClickListener(this);
        infoCard = (CardView) findViewById(R.id.cardv_ad);


        // Every run begins in the lead-in state.
        stepState = 1;

        //load program data
        DatabaseHelper db = new DatabaseHelper(this, 1);
        SQLiteDatabase dataBase = db.getReadableDatabase();
        int columnIndex;
        // The id is concatenated into the SQL; programDayId is a long, so only digits and a sign
        // can appear.
        Cursor c = dataBase.rawQuery("SELECT * FROM ProgramTBenc WHERE ID=" + programDayId + ";", null);
        if (c.moveToFirst()) {
            columnIndex = c.getColumnIndex("b1");
            // Columns b1, b2 and b3 each decode to a semicolon-separated list, one entry per
            // exercise in the same order.
            exerciseIds = helper.decodeText(c.getString(columnIndex)).split(";");

            columnIndex = c.getColumnIndex("b2");
            durationTokens = helper.decodeText(c.getString(columnIndex)).split(";");

            columnIndex = c.getColumnIndex("b3");
            mirrorValues = helper.decodeText(c.getString(columnIndex)).split(";");

            columnIndex = c.getColumnIndex("Day");
            day = c.getInt(columnIndex);

        }

        c.close();
        dataBase.close();

        // If no row matched, exerciseIds is still null at this point.
        stepCount = exerciseIds.length;
        // One lead-in slot plus an exercise slot and a rest slot per exercise; for 5 exercises the
        // arrays have 11 slots.
        durations = new long[stepCount * 2 + 1];
        types = new int[stepCount * 2 + 1];
        labels = new String[stepCount * 2 + 1];

        // type codes: -2 = timed step, -4 = step with a text label, otherwise a repetition count
        durations[0] = 20L;
        types[0] = -2;
        labels[0] = null;

        int index = 1;
        for (String word : durationTokens) {
            // A token such as "#30d" is a timed exercise: the exercise slot gets 30 seconds and
            // the following rest slot a timed rest.
            if (word.startsWith("#") && word.endsWith("d")) {

                String sub = word.substring(1, word.length() - 1);
                durations[index] = Integer.parseInt(sub);
                types[index] = -2;
                labels[index] = null;
                index += 1;
                // Rest is index / 3 in integer seconds plus the exercise time scaled by the
                // coefficient divided by 10; for slot 2 and a coefficient of 15 that is 0 + 30 *
                // 15 / 10 = 45 seconds, and slot 8 would add 2.
                durations[index] = (long) (index / 3 + (durations[index - 1] * App.restTimeCoefficient10x / 10f));
                types[index] = -2;
                labels[index] = null; // explicitly for clarity
                index += 1;
            } else if (word.startsWith("#") && word.endsWith("c")) {

                String sub = word.substring(1, word.length() - 1);
                durations[index] = Integer.parseInt(sub);
                types[index] = Integer.parseInt(sub);
                labels[index] = null;
                index += 1;
                // Rest after a counted exercise uses a 35-second base instead of the exercise
                // time; with a coefficient of 10 at slot 4 that is 1 + 35 = 36 seconds.
                durations[index] = (long) (index / 3 + App.restTimeCoefficient10x * 35 / 10f);
                types[index] = -2;
                labels[index] = null; // explicitly for clarity
                index += 1;
            } else {
                // Any other token is shown as text; both its exercise slot and its rest slot carry
                // type -4 and the token as label.
                durations[index] = -4L;
                types[index] = -4;
                labels[index] = word;
                index += 1;
                durations[index] = (long) (index / 3 + App.restTimeCoefficient10x * 35 / 10f);
                types[index] = -4;
                labels[index] = word;
                index += 1;
            }
        }

        mirrored = new boolean[mirrorValues.length];
        int mirrorIndex = 0;

        // Values other than "0" and "1" leave the entry at its default of false.
        for (String flag : mirrorValues) {
            switch (flag) {
                case "0":
                    mirrored[mirrorIndex] = false;
                    break;
                case "1":
                    mirrored[mirrorIndex] = true;
                    break;
            }
            mirrorIndex++;
        }

        if (App.voiceEnabled)
            soundButton.setImageResource(R.drawable.sound_on);
        else
            soundButton.setImageResource(R.drawable.sound_off);


        //play the program start sound
        if (App.voiceEnabled) {
            // Picks the female or English variant of the opening cue from the global voice
            // setting.
            playSound(App.voiceGenderIsFemale ? R.raw.prog_start_fa : R.raw.prog_start_en);
        }

        //load first
        showCurrentStep();

        timer = new Timer();
        // Starts after 1 ms and repeats every 1000 ms on the Timer's background thread until
        // onDestroy cancels it.
        timer.scheduleAtFixedRate(new RunProgramUiTask(this), 1, 1000);
    }

    @Override
    public final void onDestroy() {
        // Stops both timers and releases every media and speech object so no callback touches the
        // screen after it is gone.
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
        if (timer != null) timer.cancel();

        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
        if (soundPlayer != null)
            soundPlayer.release();


        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }


    @Override
    public final void onBackPressed() {
        // A second press within 2300 ms of the first exits; otherwise a hint is shown and the
        // window restarts.
        if (lastBackPressTime + 2300L > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar snackbar = Snackbar.make(toastContainer,
                    "\u0628\u0631\u0627\u06cc \u062e\u0631\u0648\u062c\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f",
                    -1);
            snackbar.setDuration(2300);
            snackbar.show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Draws the current step, reloads the exercise's name, level, image and video, and starts that
     * step's countdown; once every exercise is done it opens the finish screen instead.
     */
    public final void showCurrentStep() {
        // advanceStep raises currentIndex after each rest, so equality means every exercise has
        // been done.
        if (currentIndex == stepCount) {
            Intent intent = new Intent(this, FinishProgramActivity.class);
            // send program id
            intent.putExtra("program_day_id", programDayId);
            // Each timestamp is cut to whole seconds before subtracting; a start at 1500 ms and an
            // end at 4200 ms gives 4 - 1 = 3.
            intent.putExtra("whole_duration", (System.currentTimeMillis() / 1000) - (startTime / 1000));
            intent.putExtra("numbers", currentIndex);
            intent.putExtra("day", day);
            startActivity(intent);
            finish();
            return;

        }

        // The parse throws if the stored id is not numeric.
        int exerciseId = Integer.parseInt(exerciseIds[currentIndex]);

        switch (ExerciseMode.ordinal(stepState)) {
            // Lead-in: the countdown is the fixed slot 0 time, and the text previews the first
            // exercise as a label, seconds or a count such as x12.
            case 0:
                remainingSeconds = durations[0];
                isRepStep = false;
                progressBar.setProgress(0);
                durationText.setVisibility(View.VISIBLE);
                if (types[currentIndex + 1] == -2 || types[currentIndex + 1] == -4) {
                    if (labels[currentIndex + 1] != null) {
                        durationText.setText(labels[currentIndex + 1]);
                    } else {
                        durationText.setText(durations[currentIndex + 1] + "s");
                    }
                } else {
                    durationText.setText('x' + "" + types[currentIndex + 1]);
                }
                break;
            // Exercise i uses slot 2i+1; a type other than -2 makes it a rep step with no
            // countdown.
            case 1:
                if (types[currentIndex * 2 + 1] != -2) {
                    isRepStep = true;
                    repCount = types[currentIndex * 2 + 1];
                    if (types[currentIndex * 2 + 1] == -4) {
                        repLabel = labels[currentIndex * 2 + 1];
                    }
                } else {
                    remainingSeconds = durations[currentIndex * 2 + 1];
                }
                durationText.setVisibility(View.INVISIBLE);
                // With 5 exercises the bar divides by 10, so each exercise or rest step adds 10
                // percent.
                progressBar.setProgress(++completedSteps * 100 / (stepCount * 2));
                break;

            // Rest after exercise i-1 is slot 2i because currentIndex has already moved on; the
            // text previews the next exercise in slot 2i+1.
            case 2:
                remainingSeconds = durations[currentIndex * 2];
                isRepStep = false;
                progressBar.setProgress(++completedSteps * 100 / (stepCount * 2));
                durationText.setVisibility(View.VISIBLE);
                switch (types[currentIndex * 2 + 1]) {
                    case -2:
                        durationText.setText(durations[currentIndex * 2 + 1] + "s");
                        break;
                    case -4:
                        durationText.setText(labels[currentIndex * 2 + 1]);
                        break;
                    default:
                        durationText.setText('x' + "" + types[currentIndex * 2 + 1]);
                        break;
                }

                // Only users without a pro purchase see a tip, and only while the card has not
                // been closed.
                if (!App.hasAnyPro) {
                    NutritionTips tip = new NutritionTips();

                    if (tip.description != null) {
                        if (infoVisible) {
                            infoCard.setVisibility(View.VISIBLE);
                            titleText.setText(tip.description);
                            adText.setText(tip.advice);
                        }
                    }
                }
                break;

        }

        // Shown as 1-based position over the total, for example 2/5.
        indexText.setText((currentIndex + 1) + "/" + stepCount);

        //load exercise
        DatabaseHelper db = new DatabaseHelper(this, 1);
        SQLiteDatabase dataBase = db.getReadableDatabase();
        String exerciseName = "";
        String imageName = null;
        int columnIndex;
        RatingView Rating = null;
        // Exercise name, video name and image name come from one row; the last two are decoded
        // through the helper.
        Cursor cursor = dataBase.rawQuery("SELECT * FROM ExerciseTBenc WHERE ExerciseID=" + exerciseId + ";", null);
        if (cursor.moveToFirst()) {
            columnIndex = cursor.getColumnIndex("a1");
            exerciseName = cursor.getString(columnIndex);

            videoName = RecyclerViewUtils.decodeColumn(cursor, "a2", helper);

            imageName = RecyclerViewUtils.decodeColumn(cursor, "a3", helper);
        }

        cursor.close();
        dataBase.close();
        nameText.setText(exerciseName);

        // The thousands part of the id is reduced into 1 to 10 by repeated subtraction; for 23045
        // that is 23, then 13, then 3.
        int leve = exerciseId / 1000;
        while (leve > 10) {
            leve -= 10;
        }

        // Only levels 1 to 3 set a label and rating; other values keep the previous text and
        // rating view.
        switch (leve) {
            case 1:
                levelText.setText("مبتدی");
                Rating = new RatingView(this, 1);
                break;
            case 2:
                levelText.setText("متوسط");
                Rating = new RatingView(this, 2);
                break;

            case 3:
                levelText.setText("\u062d\u0631\u0641\u0647\u200c\u0627\u06cc");
                Rating = new RatingView(this, 3);
                break;
        }
        if (Rating != null) {
            ratingContainer.removeAllViews();
            ratingContainer.addView(Rating);
        }

        if (imageName != null) {
            // Drops the file extension so the name matches a drawable resource, for example
            // "pushup.png" becomes "pushup".
            if (imageName.contains(".")) {
                imageName = imageName.substring(0, imageName.lastIndexOf("."));
            }

            int resourceId = getResources().getIdentifier(imageName, "drawable", getApplicationContext().getPackageName());
            imageView.setImageResource(resourceId);
        }


        //load video
        loadVideo();


        // The old countdown is cancelled before a new one is created so two timers never run at
        // once.
        if (
                countDownTimer != null)

        {
            countDownTimer.cancel();
        }
        startCountdown();

    }

    /**
     * Rep steps show their count or label and wait for the done button; timed steps start a
     * countdown of remainingSeconds in milliseconds.
     */
    public final void startCountdown() {
        if (isRepStep) {
            if (repCount == -4) {
                repsText.setText(repLabel);
            } else {
                repsText.setText(repCount + " بار");
            }

            playButton.setImageResource(R.drawable.ic_done);

            timerRunning = false;
        } else {
            playButton.setImageResource(R.drawable.pause_action);
            timerRunning = true;
            countDownTimer = new MultiModeCountdownTimer(this, remainingSeconds * 1000).start();
        }

    }


    /**
     * Shows a short snackbar in the shared container with the given background color resource and
     * white text.
     */
    public final void showSnackbar(String message, @ColorRes int color) {

        Snackbar snackbar = Snackbar.make(toastContainer, message, Snackbar.LENGTH_SHORT);

        int actionColor = getResources().getColor(color);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(actionColor);
        TextView snackbarText = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        snackbarText.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }


    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture
                                                  surface, int width, int height) {
        if (videoName == null) return; // No video to prepare

        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
        }

        // A negative X scale flips the video for mirrored exercises.
        videoView.setScaleX(mirrored[currentIndex] ? -1f : 1f);

        videoPlayer = new MediaPlayer();
        try {
            // Videos are packaged assets named v_ plus the exercise's video name plus .mp4.
            AssetFileDescriptor afd = getAssets().openFd("v_" + videoName + ".mp4");
            videoPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            videoPlayer.setSurface(new Surface(surface));
            videoPlayer.setLooping(true);
            videoPlayer.prepareAsync();
            videoPlayer.setOnPreparedListener(new RunProgramPreparedListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Used for every step after the surface exists; before that it returns early and
     * onSurfaceTextureAvailable loads the video instead.
     */
    public final void loadVideo() {
        if (!videoView.isAvailable()) return;

        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
        }

        videoView.setScaleX(mirrored[currentIndex] ? -1f : 1f);

        videoPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd("v_" + videoName + ".mp4");
            videoPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            videoPlayer.setSurface(new Surface(videoView.getSurfaceTexture()));
            videoPlayer.setLooping(true);
            videoPlayer.prepareAsync();
            videoPlayer.setOnPreparedListener(new PlaybackStartListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases any previous cue player before playing the new one, so cues never overlap.
     */
    public final void playSound(int soundResId) {
        if (soundPlayer != null) soundPlayer.release();
        soundPlayer = MediaPlayer.create(this, soundResId);
        soundPlayer.start();
    }

    /**
     * Plays a spoken count for the values 1 to 3 in the selected voice; any other value plays
     * nothing.
     */
    public static void playCueSound(RunProgramActivity activity, int counterValue) {
        switch (counterValue) {
            case 1:
                activity.playSound(App.voiceGenderIsFemale ? R.raw.gt1fa : R.raw.gt1en);
                break;
            case 2:
                activity.playSound(App.voiceGenderIsFemale ? R.raw.gt2fa : R.raw.gt2en);
                break;
            case 3:
                activity.playSound(App.voiceGenderIsFemale ? R.raw.gt3fa : R.raw.gt3en);
                break;
        }
    }
}
