/*
 * Drives the health calculator screen under Robolectric the way a user would, then compares the
 * result texts with hand-worked formula values. Each measurement is typed into a
 * MeasureInputDialog and gender is tapped. Activity and goal are picked in radio dialogs, then the
 * calculations menu item is clicked. The helpers open a row, let the main looper run so the dialog
 * fragment attaches, take the newest fragment as that dialog and press its submit or dismiss
 * button. The activity under test is kept in calc, which every helper reads, so each test must
 * build it before calling any of them.
 */
package ir.vellazo.homeworkout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.callbacks.BodyMetric;
import app.program.dialog.MeasureInputDialog;
import ir.vellazo.homeworkout2.activity.HealthCalculatorActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HealthCalculatorTest {

    @Before
    public void forgetSnackbars() throws ReflectiveOperationException {
        Screens.forgetSnackbars();
    }

    /**
     * Set by each test before any helper runs; enter, measure, choose, top and snackbarText all
     * read it.
     */
    private HealthCalculatorActivity calc;

    @After
    public void tearDown() {
        Screens.resetAppState();
    }

    @Test
    public void maleInputsFromTheDialogsGiveTheFormulaValues() {
        // Robolectric only records the intent the drawer row starts, so the calculator is checked
        // by that intent and then built from the same intent.
        MainActivity main = Screens.tapDrawer("calc");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HealthCalculatorActivity.class.getName(), started.getComponent().getClassName());
        calc = Robolectric.buildActivity(HealthCalculatorActivity.class, started).setup().get();

        // rbModerate gives the 1.55 factor and radio2 the 800 kcal cut used in the worked numbers
        // below.
        enter("82.5", "180", "30", R.id.gender_type_male_button, R.id.rbModerate, R.id.radio2_value_picker_dialog);
        shadowOf(calc).clickMenuItem(R.id.calculations);

        // ideal 1.80² × 22.5 = 72.9 → 71–75; BMR 10·82.5 + 6.25·180 − 5·30 + 5 = 1805;
        // 1805 × 1.55 = 2797.75 → 2797, goal −800 → 1997 kcal; macros of 1997 kcal:
        // carbs 224.7–324.5 g, protein 49.9–174.7 g, fat 44.4–77.7 g.
        assertResults("71 - 75 kg", "1997 kcal", "225-325", "50-175", "44-78");
        // The chosen radios also show as their label strings: activity value 3 and goal value 2.
        assertEquals(calc.getString(R.string.health_calculator_activity_value_3), calc.activityLevelText.getText().toString());
        assertEquals(calc.getString(R.string.health_calculator_goal_value_2), calc.goalText.getText().toString());
        assertEquals(View.VISIBLE, calc.resultLayout.getVisibility());
    }

    @Test
    public void femaleInputsFromTheDialogsGiveTheFormulaValues() {
        calc = Robolectric.buildActivity(HealthCalculatorActivity.class).setup().get();

        // rbVeryActive gives the 1.9 factor and radio6 adds 800 kcal; the female BMR subtracts 161
        // and the ideal factor drops by 1.
        enter("60", "165", "45", R.id.gender_type_female_button, R.id.rbVeryActive, R.id.radio6_value_picker_dialog);
        shadowOf(calc).clickMenuItem(R.id.calculations);

        // ideal 1.65² × (23.5 − 1) = 61.26 → 59–63; BMR 10·60 + 6.25·165 − 5·45 − 161 = 1245.25;
        // 1245.25 × 1.9 = 2365.98 → 2365, goal +800 → 3165 kcal; macros of 3165 kcal:
        // carbs 356.1–514.3 g, protein 79.1–276.9 g, fat 70.3–123.1 g.
        assertResults("59 - 63 kg", "3165 kcal", "356-514", "79-277", "70-123");
    }

    @Test
    public void idealWeightFactorFollowsTheAgeBrackets() {
        calc = Robolectric.buildActivity(HealthCalculatorActivity.class).setup().get();
        // Inputs are set straight on the activity, with no dialog and no calculations click, yet
        // the ideal weight text follows each change, so it is recomputed whenever an input is set.
        calc.findViewById(R.id.gender_type_male_button).performClick();
        calc.setInputValue(BodyMetric.WEIGHT, "70 kg");
        calc.setInputValue(BodyMetric.HEIGHT, "200 cm");
        // 2.00² × k: k = 22 up to 24, then 22.5, 23, 23.5, 24 at each bracket end, 24.5 above 52.
        String[][] cases = {{"24", "86 - 90 kg"}, {"25", "88 - 92 kg"}, {"34", "88 - 92 kg"},
                {"35", "90 - 94 kg"}, {"41", "92 - 96 kg"}, {"47", "94 - 98 kg"}, {"52", "94 - 98 kg"},
                {"53", "96 - 100 kg"}};
        // Each pair is an age and the expected range. For example, age 34 still gives 2.00² × 22.5
        // = 90 → 88–92 while 35 gives 2.00² × 23 = 92 → 90–94, so a bracket ends between them.
        for (String[] c : cases) {
            // Only the age changes inside the loop, so every case runs against the same 70 kg, 200
            // cm male.
            calc.setInputValue(BodyMetric.AGE, c[0]);
            assertEquals("age " + c[0], c[1], calc.idealWeightText.getText().toString());
        }
    }

    @Test
    public void measureDialogPrefillsAndNormalisesTheTypedValue() {
        calc = Robolectric.buildActivity(HealthCalculatorActivity.class).setup().get();
        measure(R.id.weight_layout, "72.58");
        assertEquals("72.5 kg", calc.weightText.getText().toString());   // truncated to one decimal

        // Reopening the weight row checks what the dialog starts with.
        calc.findViewById(R.id.weight_layout).performClick();
        idle();
        MeasureInputDialog dialog = (MeasureInputDialog) top();
        assertEquals("72.5", dialog.inputField.getText().toString());   // shown without the unit
        // An empty submit must leave the stored weight in place rather than clear it.
        dialog.inputField.setText("");
        dialog.requireView().findViewById(R.id.btn_submit_measure_dialog).performClick();
        idle();
        assertEquals("72.5 kg", calc.weightText.getText().toString());   // empty keeps the value

        measure(R.id.weight_layout, "70.0");
        // A zero decimal is dropped rather than shown as 70.0.
        assertEquals("70 kg", calc.weightText.getText().toString());
        measure(R.id.height_layout, "180");
        assertEquals("180 cm", calc.heightText.getText().toString());
        // Leading zeros are removed, and age carries no unit.
        measure(R.id.age_layout, "007");
        assertEquals("7", calc.ageText.getText().toString());
    }

    @Test
    public void calculateRefusesEachMissingInputInTurn() {
        calc = Robolectric.buildActivity(HealthCalculatorActivity.class).setup().get();

        // With nothing entered, weight is checked first: a snackbar shows, the weight row's hint
        // turns into the warning, and the results stay hidden.
        shadowOf(calc).clickMenuItem(R.id.calculations);
        assertEquals(calc.getString(R.string.health_calculator_weight_warn), snackbarText());
        assertEquals(calc.getString(R.string.health_calculator_weight_warn), calc.weightText.getHint().toString());
        assertEquals(View.GONE, calc.resultLayout.getVisibility());

        // Each round fills only the input just warned about, so the next warning proves the checks
        // run in the order weight, height, age, gender.
        measure(R.id.weight_layout, "80");
        shadowOf(calc).clickMenuItem(R.id.calculations);
        assertEquals(calc.getString(R.string.health_calculator_height_warn), calc.heightText.getHint().toString());

        measure(R.id.height_layout, "180");
        shadowOf(calc).clickMenuItem(R.id.calculations);
        assertEquals(calc.getString(R.string.health_calculator_age_warn), calc.ageText.getHint().toString());

        // A fresh screen with all three numbers still refuses until a gender button is tapped, so
        // no gender counts as chosen at start.
        measure(R.id.age_layout, "30");
        shadowOf(calc).clickMenuItem(R.id.calculations);
        assertEquals(calc.getString(R.string.health_calculator_gender_warn), snackbarText());
        assertEquals(View.GONE, calc.resultLayout.getVisibility());
    }

    @Test
    public void resetClearsInputsAndResults() {
        calc = Robolectric.buildActivity(HealthCalculatorActivity.class).setup().get();
        enter("82.5", "180", "30", R.id.gender_type_male_button, R.id.rbModerate, R.id.radio2_value_picker_dialog);

        // Checks the whole reset: every text field, the default activity and goal labels, both
        // result layouts and the gender.
        shadowOf(calc).clickMenuItem(R.id.reset);

        for (TextView t : new TextView[]{calc.weightText, calc.heightText, calc.ageText, calc.idealWeightText,
                calc.calorieText, calc.carbsText, calc.proteinText, calc.fatText}) {
            assertEquals("", t.getText().toString());
        }
        assertEquals(calc.getString(R.string.health_calculator_activity_value_2), calc.activityLevelText.getText().toString());
        assertEquals(calc.getString(R.string.health_calculator_goal_value_4), calc.goalText.getText().toString());
        assertEquals(View.GONE, calc.resultLayout.getVisibility());
        assertEquals(View.GONE, calc.macrosLayout.getVisibility());
        assertEquals("male", calc.gender);
    }

    @Test
    public void inputsComeBackAfterARestart() {
        calc = Robolectric.buildActivity(HealthCalculatorActivity.class).setup().get();
        enter("60", "165", "45", R.id.gender_type_female_button, R.id.rbVeryActive, R.id.radio6_value_picker_dialog);

        // A second activity built from scratch reads back the saved inputs, and the results appear
        // without a calculations click, so the restore also recomputes them.
        calc = Robolectric.buildActivity(HealthCalculatorActivity.class).setup().get();

        assertEquals("60 kg", calc.weightText.getText().toString());
        assertEquals("165 cm", calc.heightText.getText().toString());
        assertEquals("45", calc.ageText.getText().toString());
        assertEquals("female", calc.gender);
        assertEquals(calc.getString(R.string.health_calculator_activity_value_5), calc.activityLevelText.getText().toString());
        assertEquals(calc.getString(R.string.health_calculator_goal_value_6), calc.goalText.getText().toString());
        assertResults("59 - 63 kg", "3165 kcal", "356-514", "79-277", "70-123");

        // The restored choice is the one the activity dialog starts on.
        calc.findViewById(R.id.activity_layout).performClick();
        idle();
        assertTrue(((RadioButton) top().requireView().findViewById(R.id.rbVeryActive)).isChecked());
    }

    // ── helpers ──────────────────────────────────────────────

    private void enter(String weight, String height, String age, int genderButton, int activityRadio, int goalRadio) {
        // Each dialog is opened and fully closed before the next row is clicked, because top
        // always takes the newest fragment.
        measure(R.id.weight_layout, weight);
        measure(R.id.height_layout, height);
        measure(R.id.age_layout, age);
        calc.findViewById(genderButton).performClick();
        choose(R.id.activity_layout, activityRadio, R.id.ivDismiss);
        choose(R.id.goal_layout, goalRadio, R.id.btn_dismiss_dialog_value_picker_dialog);
    }

    private void measure(int row, String typed) {
        // Clicking the row posts a fragment transaction; idle runs it so the dialog is attached
        // when top looks for it.
        calc.findViewById(row).performClick();
        idle();
        MeasureInputDialog dialog = (MeasureInputDialog) top();
        dialog.inputField.setText(typed);
        // The second idle lets the submit and the dialog's dismissal finish before the caller
        // reads the row text.
        dialog.requireView().findViewById(R.id.btn_submit_measure_dialog).performClick();
        idle();
    }

    private void choose(int row, int radio, int dismiss) {
        calc.findViewById(row).performClick();
        idle();
        View view = top().requireView();
        // The radio is clicked first, then the dialog is closed through the given dismiss id,
        // which differs between the activity and goal dialogs.
        view.findViewById(radio).performClick();
        view.findViewById(dismiss).performClick();
        idle();
    }

    private Fragment top() {
        // Treats the last fragment in the manager's list as the dialog just opened; this holds
        // only while nothing else is added after it.
        List<Fragment> fragments = calc.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private void assertResults(String ideal, String kcal, String carbs, String protein, String fat) {
        // All three macro texts end with a space and the carb indicator string, which serves as
        // the gram unit for each.
        String grams = " " + calc.getString(R.string.health_calculator_carb_indicator);
        assertEquals(ideal, calc.idealWeightText.getText().toString());
        assertEquals(kcal, calc.calorieText.getText().toString());
        assertEquals(carbs + grams, calc.carbsText.getText().toString());
        assertEquals(protein + grams, calc.proteinText.getText().toString());
        assertEquals(fat + grams, calc.fatText.getText().toString());
    }

    private String snackbarText() {
        // The snackbar is shown through the looper, so idle runs first; the text is then found in
        // the decor view by the material library's id.
        idle();
        TextView text = calc.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text.getText().toString();
    }

    private static void idle() {
        // Runs the tasks due now on the paused main looper without moving its clock, so delayed
        // tasks keep waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
