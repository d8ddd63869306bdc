/*
 * Android screen that takes weight, height, age, gender, activity level and goal, and from them
 * works out an ideal weight range, a daily calorie figure and gram ranges for carbohydrate,
 * protein and fat. Clicks open dialogs, and the dialogs report back through setInputValue,
 * setActivityLevel and setGoal. Each of these stores the value, updates its label and calls
 * updateResults. updateResults recomputes everything only once every input is present, then saves
 * the inputs to SharedPreferences so that onCreate can restore them the next time the screen
 * opens.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;

import app.callbacks.BaseActivity;
import app.callbacks.BodyMetric;

import com.google.android.material.snackbar.Snackbar;

import insets.InsetsListener;

import app.program.dialog.ActivityLevelDialog;
import app.program.dialog.HealthCalculatorCallback;
import app.program.dialog.MeasureCallbacks;
import app.program.dialog.MeasureInputDialog;
import app.program.dialog.PickerCallbacks;
import app.program.dialog.ValuePickerDialog;

import ir.vellazo.homeworkout2.R;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;


public class HealthCalculatorActivity extends BaseActivity
		implements View.OnClickListener, MeasureCallbacks, HealthCalculatorCallback, PickerCallbacks {

	// ════════════════════════════════════════════════════════════
	//  عمومی
	// ════════════════════════════════════════════════════════════
	public static final int UNSET = 0;

	// ════════════════════════════════════════════════════════════
	//  UI
	// ════════════════════════════════════════════════════════════
	public ActionBar actionBar;
	public Window window;

	// ── Layouts ───────────────────────────────────────────────
	public LinearLayout rootLayout;      // parent view for the snackbar
	/**
	 * Result containers start hidden after a reset, and updateResults makes them visible again
	 * once a calculation succeeds.
	 */
	public LinearLayout resultLayout;
	public LinearLayout macrosLayout;
	public LinearLayout energyLayout;

	// ── فیلدهای ورودی ─────────────────────────────────────────
	public TextView weightText, heightText, ageText;

	// ── نتایج ─────────────────────────────────────────────────
	public TextView carbsText, proteinText, fatText;
	public TextView idealWeightText;
	public TextView activityLevelText;
	public TextView goalText;
	public TextView calorieText;

	/**
	 * The two gender buttons double as state indicators: the selected one gets the bold typeface
	 * and the "selected" drawable.
	 */
	public TextView maleButton, femaleButton;

	// ── متن‌ها ─────────────────────────────────────────────────
	public TextView resultLabel;
	public TextView tipText;

	// ── جداکننده ──────────────────────────────────────────────
	public View topDivider, bottomDivider;

	// ════════════════════════════════════════════════════════════
	//  PREFERENCES
	// ════════════════════════════════════════════════════════════
	public SharedPreferences preferences;

	// ════════════════════════════════════════════════════════════
	//  STATE
	// ════════════════════════════════════════════════════════════
	public String gender = "";          // "male" | "female" | ""
	/**
	 * Position 1–5 chooses the activity label, and the coefficient multiplies the BMR in
	 * updateResults; the defaults (2, 1.375) match the values the reset menu item restores.
	 */
	public int activityPosition = 2;  // ۱–۵
	public float activityCoefficient = 1.375f;

	/**
	 * Position 1–7 chooses the goal label, and goalEnergy is added in kcal to the daily energy
	 * figure; the defaults (4, 0) are the same pair the reset menu item applies.
	 */
	public int goalPosition = 4;
	public int goalEnergy = 0;  // kcal/day

	// ════════════════════════════════════════════════════════════
	//  MEASURE DIALOG CALLBACK
	// ════════════════════════════════════════════════════════════

	public final void setInputValue(BodyMetric field, String value) {
		switch (field) {
		case WEIGHT:
			weightText.setText(value);
			updateResults();
			break;
		case HEIGHT:
			heightText.setText(value);
			updateResults();
			break;
		case AGE:
			ageText.setText(value);
			updateResults();
			break;
		}
	}

	// ════════════════════════════════════════════════════════════
	//  ACTIVITY LEVEL + GOAL
	// ════════════════════════════════════════════════════════════

	public final void setGoal(int sid, int value) {
		goalPosition = sid;
		goalEnergy = value;
		switch (sid) {
		case 1:
			goalText.setText(getString(R.string.health_calculator_goal_value_1));
			break;
		case 2:
			goalText.setText(getString(R.string.health_calculator_goal_value_2));
			break;
		case 3:
			goalText.setText(getString(R.string.health_calculator_goal_value_3));
			break;
		case 4:
			goalText.setText(getString(R.string.health_calculator_goal_value_4));
			break;
		case 5:
			goalText.setText(getString(R.string.health_calculator_goal_value_5));
			break;
		case 6:
			goalText.setText(getString(R.string.health_calculator_goal_value_6));
			break;
		case 7:
			goalText.setText(getString(R.string.health_calculator_goal_value_7));
			break;
		}
		updateResults();
	}

	// ════════════════════════════════════════════════════════════
	//  VISUAL HELPERS
	// ════════════════════════════════════════════════════════════

	public final void showMessage(String message, int color) {
		// Creates the snackbar.
		Snackbar snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT);
		View view = snackbar.getView();

		view.setBackgroundColor(color);

		// snackbar_text is the Material snackbar's own message view, looked up so that its color
		// can be overridden.
		TextView textView = view.findViewById(R.id.snackbar_text);

		textView.setTextColor(getResources().getColor(R.color.hw2_cold_lilac));

		snackbar.show();
	}

	// ════════════════════════════════════════════════════════════
	//  CLICK HANDLER
	// ════════════════════════════════════════════════════════════

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id; each branch returns, so at most one action runs per
		// click.
		String previousValue;
		int id = view.getId();

		// ── فیلدهای اندازه‌گیری ───────────────────────────────
		if (id == R.id.weight_layout) {
			BodyMetric position = BodyMetric.WEIGHT;
			previousValue = weightText.getText().toString();

			// The current text is passed so the dialog can show the previous value; the new value
			// comes back through setInputValue.
			MeasureInputDialog dialog = MeasureInputDialog.newInstance(position, previousValue);
			dialog.show(getSupportFragmentManager(), null);
			return;

		}
		if (id == R.id.height_layout) {
			BodyMetric position = BodyMetric.HEIGHT;
			previousValue = heightText.getText().toString();

			MeasureInputDialog dialog = MeasureInputDialog.newInstance(position, previousValue);
			dialog.show(getSupportFragmentManager(), null);
			return;

		}
		if (id == R.id.age_layout) {
			BodyMetric position = BodyMetric.AGE;
			previousValue = ageText.getText().toString();

			MeasureInputDialog dialog = MeasureInputDialog.newInstance(position, previousValue);
			dialog.show(getSupportFragmentManager(), null);
			return;

		}
		// ── انتخاب جنسیت ──────────────────────────────────────
		if (id == R.id.gender_type_male_button) {
			// Selecting a gender retints the whole screen (drawables, up indicator, status bar and
			// dividers) and recomputes, because ideal weight and BMR both depend on gender;
			// onCreate also calls this branch to restore a saved gender.
			this.gender = "male";

			femaleButton.setCompoundDrawablesWithIntrinsicBounds(
					AppCompatResources.getDrawable(this, R.drawable.health_calculator_female_unselected), null, null, null);

			maleButton.setCompoundDrawablesWithIntrinsicBounds(
					AppCompatResources.getDrawable(this, R.drawable.health_calculator_male_selected), null, null, null);

			actionBar.setHomeAsUpIndicator(
					AppCompatResources.getDrawable(this, R.drawable.home_as_up_indicator_male));

			maleButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			femaleButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

			window.setStatusBarColor(0xFF004844);
			topDivider.setBackgroundColor(0xFF0080AE);
			bottomDivider.setBackgroundColor(0xFF0080AE);

			updateResults();
			return;

		}
		if (id == R.id.gender_type_female_button) {
			this.gender = "female";

			maleButton.setCompoundDrawablesWithIntrinsicBounds(
					AppCompatResources.getDrawable(this, R.drawable.health_calculator_male_unselected), null, null, null);

			femaleButton.setCompoundDrawablesWithIntrinsicBounds(
					AppCompatResources.getDrawable(this, R.drawable.health_calculator_female_selected), null, null, null);

			actionBar.setHomeAsUpIndicator(
					AppCompatResources.getDrawable(this, R.drawable.home_as_up_indicator_female));

			femaleButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			maleButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

			window.setStatusBarColor(0xFF4B0035);

			topDivider.setBackgroundColor(0xFFD70096);
			bottomDivider.setBackgroundColor(0xFFD70096);

			updateResults();
			return;
		}

		// ── انتخاب سطح فعالیت ─────────────────────────────────
		if (id == R.id.activity_layout) {
			// The current activityPosition is handed over as "default_selection", so the dialog
			// opens on the level already chosen.
			Bundle arguments = new Bundle();
			ActivityLevelDialog dialog = new ActivityLevelDialog();
			arguments.putInt("default_selection", activityPosition);
			dialog.setArguments(arguments);
			dialog.show(getSupportFragmentManager(), null);
			return;
		}
		// ── انتخاب هدف ────────────────────────────────────────
		if (id == R.id.goal_layout) {
			// Same hand-off for the goal picker, using goalPosition under the same key.
			Bundle arguments = new Bundle();
			arguments.putInt("default_selection", goalPosition);
			ValuePickerDialog dialog = new ValuePickerDialog();
			dialog.setArguments(arguments);
			dialog.show(getSupportFragmentManager(), null);
		}
	}

	// ════════════════════════════════════════════════════════════
	//  LIFECYCLE
	// ════════════════════════════════════════════════════════════

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Order matters: views are bound before any setter runs, and the gender is restored last,
		// so its updateResults call sees all restored values.
		super.onCreate(savedInstanceState);
		EdgeToEdge.enable(this);
		setContentView(R.layout.activity_health_calculator);
		View mainView = findViewById(R.id.main);

		// window insets handling for the root view
		InsetsListener insetsListener = new InsetsListener(8);
		ViewCompat.setOnApplyWindowInsetsListener(mainView, insetsListener);

		Toolbar toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setTitle("ماشین حساب سلامت");
		}

		window = getWindow();

		// ─── bind views ───────────────────────────────────────
		rootLayout = findViewById(R.id.main);
		LinearLayout weightLayout = findViewById(R.id.weight_layout);
		weightLayout.setOnClickListener(this);
		LinearLayout heightLayout = findViewById(R.id.height_layout);
		heightLayout.setOnClickListener(this);
		LinearLayout ageLayout = findViewById(R.id.age_layout);
		ageLayout.setOnClickListener(this);
		LinearLayout activityLayout = findViewById(R.id.activity_layout);
		activityLayout.setOnClickListener(this);
		LinearLayout goalLayout = findViewById(R.id.goal_layout);
		goalLayout.setOnClickListener(this);

		weightText = findViewById(R.id.weight_text);
		heightText = findViewById(R.id.height_text);
		ageText = findViewById(R.id.age_text);
		idealWeightText = findViewById(R.id.ideal_weight_text);
		activityLevelText = findViewById(R.id.activity_level_text);
		goalText = findViewById(R.id.goal_text);
		calorieText = findViewById(R.id.calorie_text);
		maleButton = findViewById(R.id.gender_type_male_button);
		maleButton.setOnClickListener(this);
		femaleButton = findViewById(R.id.gender_type_female_button);
		femaleButton.setOnClickListener(this);
		carbsText = findViewById(R.id.carbohydrate_indicator_text);
		proteinText = findViewById(R.id.protein_indicator_text);
		fatText = findViewById(R.id.fat_indicator_text);
		topDivider = findViewById(R.id.macro_top_divider);
		bottomDivider = findViewById(R.id.macro_bottom_divider);
		resultLabel = findViewById(R.id.result_label);
		resultLayout = findViewById(R.id.result_layout);
		energyLayout = findViewById(R.id.energy_layout);
		macrosLayout = findViewById(R.id.macros_layout);
		tipText = findViewById(R.id.tip_indicator_text);

		// ─── Restore the previous state ──────────────────────────
		preferences = getSharedPreferences("hw2_sh", MODE_PRIVATE);

		String getDefaultWeight;
		String getDefaultHeight;
		String getDefaultAge;
		String getDefaultGender;

		// -1 is the "never saved" marker; these locals shadow the fields, so the defaults below
		// are read through this.
		int goalPosition = preferences.getInt("calculator_goal_position", -1);
		int goalEnergy = preferences.getInt("calculator_goal_energy", -1);

		int dailyActivityPosition = preferences.getInt("calculator_daily_activity_position", -1);
		float dailyActivityCoefficient = preferences.getFloat("calculator_daily_activity_coefficient", -1.0f);

		// Both halves of the pair must be saved; otherwise the field defaults are applied through
		// setGoal so the label is still filled. The input texts are empty at this point, so
		// updateResults returns early.
		if (goalPosition != -1 && goalEnergy != -1) {
			setGoal(goalPosition, goalEnergy);
		} else {
			setGoal(this.goalPosition, this.goalEnergy);
		}

		if (dailyActivityPosition != -1 && dailyActivityCoefficient != -1.0f) {
			setActivityLevel(dailyActivityPosition, dailyActivityCoefficient);
		} else {
			setActivityLevel(this.activityPosition, this.activityCoefficient);
		}

		// Texts are restored without recomputing; the calculation runs when the gender branch
		// below calls updateResults.
		getDefaultWeight = preferences.getString("calculator_weight", null);
		if (getDefaultWeight != null) {
			weightText.setText(getDefaultWeight);
		}

		getDefaultHeight = preferences.getString("calculator_height", null);
		if (getDefaultHeight != null) {
			heightText.setText(getDefaultHeight);
		}

		getDefaultAge = preferences.getString("calculator_age", null);
		if (getDefaultAge != null) {
			ageText.setText(getDefaultAge);
		}

		// A saved gender replays the matching button click, which restyles the screen and triggers
		// the first full calculation; an unknown value is ignored and results stay hidden.
		getDefaultGender = preferences.getString("calculator_gender", null);
		if (getDefaultGender != null) {
			switch (getDefaultGender) {
			case "female":
				onClick(femaleButton);
				this.gender = getDefaultGender;
				break;
			case "male":
				onClick(maleButton);
				this.gender = getDefaultGender;
				break;
			}
		}
	}

	// ════════════════════════════════════════════════════════════
	//  OPTIONS MENU
	// ════════════════════════════════════════════════════════════

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.calculations, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) {
		// "calculations" validates and recomputes, "reset" clears the screen, and any other item
		// goes to the superclass.
		int id = menuItem.getItemId();
		if (id == R.id.calculations) {
			// ── Validation ────────────────────────────────────────
			if (weightText.getText().equals("")) {
				showMessage(getString(R.string.health_calculator_weight_warn), getResources().getColor(R.color.hw2_red));
				weightText.setHint(getString(R.string.health_calculator_weight_warn));
				return true;
			}
			if (heightText.getText().equals("")) {
				showMessage(getString(R.string.health_calculator_height_warn), getResources().getColor(R.color.hw2_red));
				heightText.setHint(getString(R.string.health_calculator_height_warn));

				return true;
			}
			if (ageText.getText().equals("")) {
				showMessage(getString(R.string.health_calculator_age_warn), getResources().getColor(R.color.hw2_red));
				ageText.setHint(getString(R.string.health_calculator_age_warn));

				return true;
			}
			if (this.gender.equals("")) {
				showMessage(getString(R.string.health_calculator_gender_warn), getResources().getColor(R.color.hw2_red));

				return true;
			}

			updateResults();

		} else if (id == R.id.reset) {
			// Reset clears results and inputs and applies the default goal and activity. Because
			// the inputs are now empty, updateResults inside those setters returns early. The
			// gender and the saved preferences are not touched.
			fatText.setText("");
			proteinText.setText("");
			carbsText.setText("");
			idealWeightText.setText("");
			calorieText.setText("");

			weightText.setText("");
			heightText.setText("");
			ageText.setText("");

			weightText.setHint("");
			heightText.setHint("");
			ageText.setHint("");

			setGoal(4, 0);
			setActivityLevel(2, 1.375f);

			macrosLayout.setVisibility(View.GONE);
			energyLayout.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			topDivider.setVisibility(View.GONE);
			bottomDivider.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			resultLabel.setVisibility(View.GONE);
		} else {
			return super.onOptionsItemSelected(menuItem);
		}
		return true;
	}

	// ════════════════════════════════════════════════════════════
	//  CORE CALCULATION
	//  فرمول‌ها: Mifflin-St Jeor
	// ════════════════════════════════════════════════════════════

	public final void updateResults() {
		String weight = weightText.getText().toString();
		String height = heightText.getText().toString();
		String age = ageText.getText().toString();

		// Nothing is computed or saved until all four inputs are present, so a partial entry never
		// overwrites the stored values.
		if (weight.equals("") || height.equals("") || age.equals("") || gender.equals("")) {
			return;
		}

		// Weight and height must look like "value unit" (for example "70 kg"); only the first
		// space-separated token is parsed. Age is parsed as a bare integer.
		if (!weight.contains(" ") || !height.contains(" ")) {
			return;
		}

		weight = weight.split(" ")[0];
		height = height.split(" ")[0];
		int a = Integer.parseInt(age);
		double w = Double.parseDouble(weight);
		double h = Double.parseDouble(height) / 100.0;   // convert cm to meter

		// ─── make sure the result layout is visible ───────────────────────
		resultLayout.setVisibility(View.VISIBLE);

		resultLabel.setVisibility(View.VISIBLE);
		macrosLayout.setVisibility(View.VISIBLE);
		energyLayout.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		topDivider.setVisibility(View.VISIBLE);
		bottomDivider.setVisibility(View.VISIBLE);

		// ── 1. وزن ایده‌آل (ضریب BMI با گروه سنی) ────────────────
		// ≤ 24 → ×22  ·  25–34 → ×22.5  ·  35–40 → ×23  ·  41–46 → ×23.5  ·  47–52 → ×24  ·  > 52 → ×24.5
		double bmiCoefficient;
		// Age picks the target BMI: for example, age 30 falls in the 25–34 band, giving 22.5, or
		// 21.5 for a female after the adjustment below.
		if (a <= 24) {
			bmiCoefficient = 22.0;
		} else if (a <= 34) {
			bmiCoefficient = 22.5;
		} else if (a <= 40) {
			bmiCoefficient = 23.0;
		} else if (a <= 46) {
			bmiCoefficient = 23.5;
		} else if (a <= 52) {
			bmiCoefficient = 24.0;
		} else {
			bmiCoefficient = 24.5;
		}
		// برای زنان، BMI ایده‌آل یک واحد کمتر است
		if (this.gender.equals("female")) bmiCoefficient -= 1.0;

		// Ideal weight is the target BMI times height squared, shown as ±2 kg. For 175 cm at 22.5:
		// 1.75² × 22.5 ≈ 68.9, so the text is "67 - 71 kg".
		double idealWeight = h * h * bmiCoefficient;
		int wLow = (int) Math.round(idealWeight - 2);
		int wHigh = (int) Math.round(idealWeight + 2);
		idealWeightText.setText(wLow + " - " + wHigh + " kg");

		// ── 2. هزینه انرژی روزانه — Mifflin-St Jeor + ضریب فعالیت ──
		// مرد: (10 × وزن) + (6.25 × قد cm) − (5 × سن) + 5
		// زن:  (10 × وزن) + (6.25 × قد cm) − (5 × سن) − 161
		double bmr = this.gender.equals("female")
				? h * 6.25 * 100.0 + w * 10.0 - a * 5 - 161.0
				: h * 6.25 * 100.0 + w * 10.0 - a * 5 + 5.0;

		// The int cast truncates before the goal offset is added: 1648.75 × 1.375 = 2267.03, which
		// becomes 2267, plus 0 gives "2267 kcal".
		int energyCost = (int) (bmr * this.activityCoefficient) + this.goalEnergy;
		calorieText.setText(energyCost + " kcal");

		// ── 3. تفکیک درشت‌مغذی ──────────
		// کربوهیدرات  45-65% · پروتئین  10-35% · چربی  20-35%
		// تبدیل: ÷ ۴ kcal/g  برای CHO/PRO  ·  ÷ ۹ kcal/g برای FAT
		double cal = energyCost;
		// Percentages of the calories are turned into grams and rounded. For 2267 kcal: carbs
		// 255–368 g, protein 57–198 g (÷4) and fat 50–88 g (÷9).
		double carbsLo = (cal * 0.45) / 4.0;
		double carbsHi = (cal * 0.65) / 4.0;
		carbsText.setText((int) Math.round(carbsLo) + "-" +
				(int) Math.round(carbsHi) + " " + getString(R.string.health_calculator_carb_indicator));

		double proteinLo = (cal * 0.10) / 4.0;
		double proteinHi = (cal * 0.35) / 4.0;
		proteinText.setText((int) Math.round(proteinLo) + "-" +
				(int) Math.round(proteinHi) + " " + getString(R.string.health_calculator_carb_indicator));

		double fatLo = (cal * 0.20) / 9.0;
		double fatHi = (cal * 0.35) / 9.0;
		fatText.setText((int) Math.round(fatLo) + "-" +
				(int) Math.round(fatHi) + " " + getString(R.string.health_calculator_carb_indicator));

		// The saved texts keep their unit suffix, so restoring them in onCreate reproduces strings
		// that pass the space check above.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("calculator_weight", weightText.getText().toString());
		editor.putString("calculator_height", heightText.getText().toString());
		editor.putString("calculator_age", ageText.getText().toString());
		editor.putString("calculator_gender", this.gender);

		editor.putInt("calculator_goal_position", this.goalPosition);
		editor.putInt("calculator_goal_energy", this.goalEnergy);
		editor.putInt("calculator_daily_activity_position", this.activityPosition);
		editor.putFloat("calculator_daily_activity_coefficient", this.activityCoefficient);

		editor.apply();
	}

	/**
	 * Stores the activity index and coefficient, shows the matching label and recomputes; an index
	 * outside 1–5 keeps the old label but still uses the new coefficient.
	 */
	public final void setActivityLevel(int sid, float value) {
		activityPosition = sid;
		activityCoefficient = value;
		switch (sid) {
		case 1:
			activityLevelText.setText(getString(R.string.health_calculator_activity_value_1));
			break;
		case 2:
			activityLevelText.setText(getString(R.string.health_calculator_activity_value_2));
			break;
		case 3:
			activityLevelText.setText(getString(R.string.health_calculator_activity_value_3));
			break;
		case 4:
			activityLevelText.setText(getString(R.string.health_calculator_activity_value_4));
			break;
		case 5:
			activityLevelText.setText(getString(R.string.health_calculator_activity_value_5));
			break;
		}
		updateResults();
	}

}
