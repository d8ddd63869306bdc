/*
 * Tests the workout flow: the finish screen that records a report, the report list, and the run
 * screen's countdown, step changes and controls. The run screen's onCreate throws partway, so
 * runStoppedAtCipher catches that failure, and runningTwoExercises fills in the step arrays a
 * decoded day would give before it calls showCurrentStep. Time moves only when the test idles the
 * paused main looper, so the test drives every tick. whole_duration is the one value read from the
 * real clock.
 */
package ir.vellazo.homeworkout2;

import android.content.Intent;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;

import app.callbacks.RunProgramUiTask;
import ir.vellazo.homeworkout2.activity.FinishProgramActivity;
import ir.vellazo.homeworkout2.activity.ReportActivity;
import ir.vellazo.homeworkout2.activity.RunProgramActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    @Before
    public void playableSounds() throws ReflectiveOperationException {
        Screens.forgetSnackbars();
        // ShadowMediaPlayer rejects a data source it has no media info for; this provider gives
        // default info for every source, so the run screen's sounds can load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void resetApp() {
        Screens.resetAppState();
    }

    @Test
    public void finishScreenWritesTheReportRowAndAppendsToTheDayReport() {
        Screens.insert("ProgramListTB", "ProgramID", 5, "Title", "چربی‌سوزی", "SubTitle", "هفته اول");
        Screens.insert("ProgramTBenc", "ID", 50003, "ProgramID", 5, "Day", 3, "Report", "100-1404/1/1-08:00");

        // The intent carries whole_duration 125 and numbers 7, so the screen shows 02:05 (2 × 60 +
        // 5) and 7 moves.
        FinishProgramActivity finish = finishScreen(50003L);

        assertEquals("چربی‌سوزی", text(finish, R.id.title));
        assertEquals("هفته اول", text(finish, R.id.subtitle));
        assertEquals("مدت زمان تمرین: 02:05", text(finish, R.id.durationTextView));
        assertEquals("7 حرکت", text(finish, R.id.movesTextView));
        String date = Screens.column("SELECT Date FROM ReportTB").get(0);
        String time = Screens.column("SELECT Time FROM ReportTB").get(0);
        // Date and time come from the current clock, so the test reads them from the new ReportTB
        // row and pins only their format.
        assertEquals(persianToday(), date);
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        assertEquals(date + " " + time, text(finish, R.id.dateTimeTextView));
        assertEquals(Collections.singletonList("چربی‌سوزی|02:05|3"),
                Screens.column("SELECT ProgramTitle||'|'||Duration||'|'||Day FROM ReportTB"));
        // The new entry, 100 joined by dashes to the date and time, is appended to the existing
        // Report after a semicolon.
        assertEquals("100-1404/1/1-08:00;100-" + date + "-" + time,
                Screens.column("SELECT Report FROM ProgramTBenc WHERE ID=50003").get(0));
    }

    @Test
    public void finishScreenStartsTheReportAndClosesWithoutItsDay() {
        Screens.insert("ProgramTBenc", "ID", 50001, "ProgramID", 5, "Day", 1);
        finishScreen(50001L);
        String entry = Screens.column("SELECT Report FROM ProgramTBenc WHERE ID=50001").get(0);
        // With no Report yet, the entry is stored alone, with no leading semicolon.
        assertTrue(entry, entry.matches("100-" + persianToday() + "-\\d\\d:\\d\\d"));

        // A day ID missing from ProgramTBenc and an intent with no extras both make the screen
        // finish; the single ReportTB row shows that neither one wrote a report.
        assertTrue(finishScreen(50009L).isFinishing());
        assertTrue(Robolectric.buildActivity(FinishProgramActivity.class).setup().get().isFinishing());
        assertEquals(1, Screens.column("SELECT ID FROM ReportTB").size());
    }

    @Test
    public void reportScreenListsTheRowsNewestFirst() {
        Screens.insert("ReportTB", "ID", 1000, "ProgramTitle", "قدیمی", "Date", "1404/1/1", "Time", "08:00",
                "Duration", "10:05", "Day", "2");
        Screens.insert("ReportTB", "ID", 2000, "ProgramTitle", "جدید", "Date", "1404/1/2", "Time", "09:30",
                "Duration", "19:00", "Day", "-2");

        ReportActivity report = reportScreen();
        RecyclerView list = report.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, hence the
        // layout call first.
        Screens.layout(list);

        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        // The row dated 1404/1/2 comes first; day -2 shows an empty detail, while day 2 shows the
        // day label.
        assertEquals(Arrays.asList("جدید", "", "1404/1/2, 09:30", "19:00"), rowTexts(newest));
        View oldest = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(Arrays.asList("قدیمی", "روزِ 2", "1404/1/1, 08:00", "10:05"), rowTexts(oldest));
    }

    @Test
    public void emptyReportShowsTheIndefiniteSnackbar() {
        ReportActivity report = reportScreen();
        // Thirty seconds outlast any timed Snackbar length, so a message still shown here is the
        // indefinite one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        TextView message = report.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("هنوز هیچ برنامه‌ای انجام نداده‌اید", message.getText().toString());
        assertTrue(message.isShown());
        assertEquals(0, ((RecyclerView) report.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void runningAWorkoutStopsAtTheContentCipher() {
        RunProgramActivity run = runStoppedAtCipher();
        // stepState 1 and a null exerciseIds show that onCreate stopped before building steps,
        // while the views it binds first are already set.
        assertEquals(1, run.stepState);
        assertNull(run.exerciseIds);
        assertTrue(run.helper != null && run.repsText != null && run.videoView != null);
    }

    @Test
    public void countdownTicksAndEachFinishAdvancesTheStepToTheFinishScreen() {
        RunProgramActivity run = runningTwoExercises();
        // Step index 0 is the 20-second get-ready countdown, which shows the first exercise. A
        // timed exercise shows its seconds as 5s, and a rep exercise shows x12.
        assertEquals("آماده شوید - 20 ثانیه", run.repsText.getText().toString());
        assertEquals(Arrays.asList("1/2", "اسکات", "مبتدی", "5s"), Arrays.asList(run.indexText.getText().toString(),
                run.nameText.getText().toString(), run.levelText.getText().toString(),
                run.durationText.getText().toString()));
        idleSeconds(19);
        assertEquals("آماده شوید - 1 ثانیه", run.repsText.getText().toString());

        // At zero the step moves to index 1 (stepState 2, the exercise). The progress bar rises 25
        // per step index across the five entries: 25, 50, 75.
        idleSeconds(1);
        assertEquals(2, run.stepState);
        assertEquals("5 ثانیه", run.repsText.getText().toString());
        assertEquals(25, run.progressBar.getProgress());
        assertEquals(View.INVISIBLE, run.durationText.getVisibility());

        // When the 5 seconds end, the rest step (stepState 3) runs for its 6 seconds and shows the
        // next exercise in the info card.
        idleSeconds(5);
        assertEquals(3, run.stepState);
        assertEquals("استراحت کنید - 6 ثانیه", run.repsText.getText().toString());
        assertEquals(Arrays.asList("2/2", "شنا", "متوسط", "x12"), Arrays.asList(run.indexText.getText().toString(),
                run.nameText.getText().toString(), run.levelText.getText().toString(),
                run.durationText.getText().toString()));
        assertEquals(50, run.progressBar.getProgress());
        assertEquals(View.VISIBLE, run.infoCard.getVisibility());

        idleSeconds(6);
        assertEquals(2, run.stepState);
        assertEquals("12 بار", run.repsText.getText().toString());
        assertEquals(75, run.progressBar.getProgress());

        // On the last exercise's rep step, play_btn starts the finish screen with the day's ID,
        // stepCount as numbers and the day, and then closes the run.
        run.findViewById(R.id.play_btn).performClick();
        Intent next = shadowOf(run).getNextStartedActivity();
        assertEquals(FinishProgramActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(50004L, next.getLongExtra("program_day_id", -1));
        // whole_duration is counted on the real clock (the app's own System.currentTimeMillis calls).
        assertEquals(System.currentTimeMillis() / 1000 - run.startTime / 1000,
                next.getLongExtra("whole_duration", -1), 1);
        assertEquals(2, next.getIntExtra("numbers", -1));
        assertEquals(4, next.getIntExtra("day", -1));
        assertTrue(run.isFinishing());
    }

    @Test
    public void runControlsPauseSkipRewindVoiceTickAndBack() {
        RunProgramActivity run = runningTwoExercises();
        // Two seconds in, the countdown shows 18. Pausing holds it through five idle seconds, and
        // resuming shows 17 at once.
        idleSeconds(2);
        click(run, R.id.play_btn);
        idleSeconds(5);
        assertEquals("آماده شوید - 18 ثانیه", run.repsText.getText().toString());
        click(run, R.id.play_btn);
        assertEquals("آماده شوید - 17 ثانیه", run.repsText.getText().toString());

        // Two forwards go from get-ready to the exercise (2, 0) and then to the rest before the
        // second exercise (3, 1); rewind lands on the first exercise again.
        click(run, R.id.forward_btn);
        click(run, R.id.forward_btn);
        assertEquals(Arrays.asList(3, 1), Arrays.asList(run.stepState, run.currentIndex));
        click(run, R.id.rewind_btn);
        assertEquals(Arrays.asList(2, 0), Arrays.asList(run.stepState, run.currentIndex));
        assertEquals("اسکات", run.nameText.getText().toString());

        // The sound button toggles App.voiceEnabled and shows sound_off while the voice is off.
        click(run, R.id.reps_btn);
        assertFalse(App.voiceEnabled);
        assertEquals(R.drawable.sound_off, shadowOf(run.soundButton.getDrawable()).getCreatedFromResId());
        click(run, R.id.reps_btn);
        assertTrue(App.voiceEnabled);

        // Each run of the task counts one second on the elapsed counter, so two runs show 00:02
        // once the main looper is idled.
        RunProgramUiTask tick = new RunProgramUiTask(run);
        tick.run();
        tick.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:02", run.counterText.getText().toString());

        // The first back press keeps the run going; only a second one finishes it.
        run.onBackPressed();
        assertFalse(run.isFinishing());
        run.onBackPressed();
        assertTrue(run.isFinishing());
    }

    private static FinishProgramActivity finishScreen(long dayId) {
        Intent intent = new Intent(getApplication(), FinishProgramActivity.class).putExtra("program_day_id", dayId)
                .putExtra("whole_duration", 125L).putExtra("numbers", 7).putExtra("day", 3);
        return Robolectric.buildActivity(FinishProgramActivity.class, intent).setup().get();
    }

    private static ReportActivity reportScreen() {
        Intent intent = Screens.drawer("report");
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    /** Starts a day's workout as its day row does; onCreate throws where the decoded b1 is split. */
    private static RunProgramActivity runStoppedAtCipher() {
        Screens.insert("ProgramTBenc", "ID", 50004, "ProgramID", 5, "Day", 4, "b1", "AAAA", "b2", "AAAA", "b3", "AAAA");
        Intent intent = new Intent(getApplication(), RunProgramActivity.class).putExtra("program_day_id", 50004L);
        ActivityController<RunProgramActivity> controller = Robolectric.buildActivity(RunProgramActivity.class, intent);
        // Pins the failure to the NullPointerException thrown in onCreate itself, so any other
        // failure during setup fails the test.
        NullPointerException stop = assertThrows(NullPointerException.class, controller::setup);
        assertTrue(stop.getMessage(), stop.getMessage().contains("TaggedDelegate.decodeText(String)\" is null"));
        assertEquals("onCreate", stop.getStackTrace()[0].getMethodName());
        // The controller still holds the activity after the throw, with whatever onCreate set
        // before the exception.
        return controller.get();
    }

    /**
     * The run stopped at the cipher, given the steps the step building makes of b1 "1001;2002" and b2
     * "#5d;#12c" (20 s get ready, 5 s, its rest, 12 reps, its rest), then started as onCreate does.
     */
    private static RunProgramActivity runningTwoExercises() {
        RunProgramActivity run = runStoppedAtCipher();
        Screens.insert("ExerciseTBenc", "ExerciseID", 1001, "a1", "اسکات");
        Screens.insert("ExerciseTBenc", "ExerciseID", 2002, "a1", "شنا");
        // Five entries: index 0 is get-ready, 1 and 3 are the exercises, 2 and 4 their rests. Type
        // 12 marks the rep step and -2 the others, with durations in seconds; mirrored has one
        // flag per exercise.
        run.exerciseIds = new String[]{"1001", "2002"};
        run.stepCount = 2;
        run.day = 4;
        run.durations = new long[]{20, 5, 6, 12, 36};
        run.types = new int[]{-2, -2, -2, 12, -2};
        run.labels = new String[5];
        run.mirrored = new boolean[2];
        // Starts step index 0 as onCreate would; idling then runs whatever it queued on the main
        // looper.
        run.showCurrentStep();
        shadowOf(Looper.getMainLooper()).idle();
        return run;
    }

    private static void idleSeconds(int seconds) {
        // idleFor advances the paused looper's clock and runs every task due in that span, which
        // is what moves the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void click(RunProgramActivity run, int id) {
        run.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(FinishProgramActivity finish, int id) {
        return ((TextView) finish.findViewById(id)).getText().toString();
    }

    private static java.util.List<String> rowTexts(View row) {
        return Arrays.asList(((TextView) row.findViewById(R.id.title)).getText().toString(),
                ((TextView) row.findViewById(R.id.detail)).getText().toString(),
                ((TextView) row.findViewById(R.id.info)).getText().toString(),
                ((TextView) row.findViewById(R.id.notes)).getText().toString());
    }

    /** Today in the Persian calendar from the platform's ICU, as y/m/d without padding. */
    private static String persianToday() {
        Calendar persian = Calendar.getInstance(TimeZone.GMT_ZONE, new ULocale("fa_IR@calendar=persian"));
        // Noon UTC of the local date, read back in GMT, gives that same date. MONTH is zero-based,
        // hence the + 1, and the numbers stay unpadded, as in 1404/1/1.
        persian.setTimeInMillis(LocalDate.now().atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
        return persian.get(Calendar.YEAR) + "/" + (persian.get(Calendar.MONTH) + 1) + "/"
                + persian.get(Calendar.DAY_OF_MONTH);
    }
}
