/*
 * Drives the settings screen, opened from the drawer's intent, and checks that its rest-time
 * dialog, switches and report-reset dialog change the static App fields, the hw2_sh preferences
 * and the database tables. Each tap is followed by idling the main looper so dialog transactions
 * and dismissals finish before the test asserts. App state is reset after every test, as later
 * tests expect the defaults again.
 */
package ir.vellazo.homeworkout2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import app.program.dialog.ResetReportDialog;
import app.program.dialog.RestTimeDialog;
import ir.vellazo.homeworkout2.activity.MainActivity;
import ir.vellazo.homeworkout2.activity.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void resetApp() {
        Screens.resetAppState();
    }

    @Test
    public void restTimeDialogSavesTheCoefficientThatTheNextLaunchReadsBack() {
        SettingActivity settings = settingScreen();
        // The label is the tenfold value divided by ten, so the default 10 reads x1.0.
        assertEquals("x1.0", settings.restCoefficientText.getText().toString());
        RestTimeDialog dialog = open(settings, R.id.rest_time_row, RestTimeDialog.class);
        assertEquals("1.0", dialog.countText.getText().toString());

        // Each plus adds one to the tenfold value: 10 becomes 12, shown as 1.2, and the hint
        // scales a 30-second move, 30 × 1.2 = 36.
        click(dialog, R.id.plus);
        click(dialog, R.id.plus);
        assertEquals("1.2", dialog.countText.getText().toString());
        assertEquals("یعنی بعد از یک حرکت 30 ثانیه\u200cای، برای 36 ثانیه استراحت میکنید",
                dialog.restTimeText.getText().toString());
        click(dialog, R.id.buttonSave);

        assertFalse(dialog.isAdded());
        assertEquals(12F, App.restTimeCoefficient10x, 0);
        assertEquals("x1.2", settings.restCoefficientText.getText().toString());
        assertEquals(12F, preferences(settings).getFloat("rest_time_coefficient_10x", 0), 0);
        // Setting the field back to 10 before launching MainActivity makes the last check prove
        // that the launch reads 12 back from the preferences, not the value left in memory.
        App.restTimeCoefficient10x = 10F;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(12F, App.restTimeCoefficient10x, 0);
    }

    @Test
    public void restTimeStaysWithin3And20AndCancelKeepsTheSavedValue() {
        SettingActivity settings = settingScreen();
        RestTimeDialog dialog = open(settings, R.id.rest_time_row, RestTimeDialog.class);
        // Twelve taps from 10 would reach 22 but stop at 20 (2.0); twenty minus taps stop at 3
        // (0.3).
        for (int i = 0; i < 12; i++) click(dialog, R.id.plus);
        assertEquals("2.0", dialog.countText.getText().toString());
        for (int i = 0; i < 20; i++) click(dialog, R.id.minus);
        assertEquals("0.3", dialog.countText.getText().toString());

        // Cancel drops the edit: the field and the label keep the default, and the key is never
        // written.
        click(dialog, R.id.buttonCancel);
        assertFalse(dialog.isAdded());
        assertEquals(10F, App.restTimeCoefficient10x, 0);
        assertEquals("x1.0", settings.restCoefficientText.getText().toString());
        assertFalse(preferences(settings).contains("rest_time_coefficient_10x"));
    }

    @Test
    public void eachSwitchWritesItsPreference() {
        SettingActivity settings = settingScreen();
        settings.findViewById(R.id.keep_screen_on_switch).performClick();
        settings.findViewById(R.id.voice_switch).performClick();
        settings.findViewById(R.id.voice_female_switch).performClick();

        assertEquals(Arrays.asList(true, false, false),
                Arrays.asList(App.keepScreenOn, App.voiceEnabled, App.voiceGenderIsFemale));
        SharedPreferences saved = preferences(settings);
        // Each getBoolean fallback is the opposite of the expected value, so a key that the click
        // never wrote fails the comparison.
        assertEquals(Arrays.asList(true, false, false), Arrays.asList(saved.getBoolean("keep_screen_on", false),
                saved.getBoolean("voice_enability", true), saved.getBoolean("voice_gender_is_female", true)));
    }

    @Test
    public void resetReportsEmptiesTheReportsAfterConfirming() {
        Screens.insert("ReportTB", "ID", 1000, "ProgramTitle", "چربی‌سوزی", "Date", "1404/1/1", "Time", "08:00",
                "Duration", "10:05", "Day", "2");
        Screens.insert("ProgramTBenc", "ID", 50003, "ProgramID", 5, "Day", 3, "Report", "100-1404/1/1-08:00");
        SettingActivity settings = settingScreen();

        ResetReportDialog dialog = open(settings, R.id.reset_report_row, ResetReportDialog.class);
        click(dialog, R.id.buttonCancel);
        assertFalse(dialog.isAdded());
        assertEquals(1, Screens.column("SELECT ID FROM ReportTB").size());

        // A fresh dialog is needed because cancel dismissed the first one. Its alert_no button
        // confirms the reset, which deletes every ReportTB row and nulls the day's Report without
        // deleting that row.
        click(open(settings, R.id.reset_report_row, ResetReportDialog.class), R.id.alert_no);
        assertTrue(Screens.column("SELECT ID FROM ReportTB").isEmpty());
        assertEquals(Collections.singletonList(null), Screens.column("SELECT Report FROM ProgramTBenc"));
        assertEquals("انجام شد", ShadowToast.getTextOfLatestToast());
    }

    private static SettingActivity settingScreen() {
        // Checks that the drawer's setting item targets SettingActivity, then starts it with that
        // intent.
        android.content.Intent intent = Screens.drawer("setting");
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Taps a row of the settings screen and returns the dialog it shows. */
    private static <T extends DialogFragment> T open(SettingActivity settings, int row, Class<T> type) {
        settings.findViewById(row).performClick();
        // Idling lets show's fragment transaction commit, so the fragment manager lists the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        T shown = null;
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            // The last match wins; with none, shown stays null and the next line fails with a
            // NullPointerException.
            if (type.isInstance(fragment)) shown = type.cast(fragment);
        }
        assertTrue(shown.getDialog().isShowing());
        return shown;
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        // Lets dismissals and posted updates finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences preferences(SettingActivity settings) {
        return settings.getSharedPreferences("hw2_sh", Context.MODE_PRIVATE);
    }
}
