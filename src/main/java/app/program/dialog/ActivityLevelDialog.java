/*
 * Lets the user pick one of five activity levels and reports the choice back to the hosting
 * calculator activity. onCreateView inflates the views. onStart then preselects a radio button
 * from the arguments. When the dialog goes away, onDismiss calls applyActivityLevel, which maps
 * the checked button to a level number and a factor. The host activity must implement
 * HealthCalculatorCallback and also be a HealthCalculatorActivity, because both casts are made
 * without a type check and any other host would throw ClassCastException.
 */
package app.program.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;

import app.listener.ClickHandler;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.HealthCalculatorActivity;

public class ActivityLevelDialog extends DialogFragment {

    /**
     * These view fields are assigned only in onCreateView, so onStart and applyActivityLevel
     * depend on the view having been created first.
     */
    public RadioGroup levelGroup;
    public AppCompatRadioButton sedentaryRadio, lightRadio, moderateRadio, activeRadio, veryActiveRadio;
    public Dialog dialog;
    public HealthCalculatorCallback listener;

    @Override
    public void onStart() {
        super.onStart();
        // The listener is fetched from the activity again on every start, so a recreated activity
        // replaces the old reference.
        listener = (HealthCalculatorCallback) getActivity();

        dialog = getDialog();
        // The window is only available once the dialog exists, so the size is set here: full
        // width, with the height wrapping the content.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        BaseBundle args = getArguments();
        if (args != null) {
            // A missing key falls back to 2, so rbLightSport gets checked. A value outside 1..5
            // reaches the last branch and leaves the layout's own checked state alone. Null
            // arguments skip preselection altogether.
            int defaultSelection = args.getInt("default_selection", 2);
            if (defaultSelection == 1) {
                levelGroup.check(sedentaryRadio.getId());
                return;
            } else if (defaultSelection == 2) {
                levelGroup.check(lightRadio.getId());
                return;
            } else if (defaultSelection == 3) {
                levelGroup.check(moderateRadio.getId());
                return;
            } else if (defaultSelection == 4) {
                levelGroup.check(activeRadio.getId());
                return;
            } else if (defaultSelection == 5) {
                levelGroup.check(veryActiveRadio.getId());
                return;
            } else {
                return;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Dialog without a title bar
        if (dialog.getWindow() != null) {
            // A window feature must be requested before any content is attached, which is why this
            // runs in onCreateDialog and not later.
            dialog.getWindow().requestFeature(1);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_activity_level, container, false);

        levelGroup = view.findViewById(R.id.rgActivityLevel);
        sedentaryRadio = view.findViewById(R.id.rbSedentary);
        lightRadio = view.findViewById(R.id.rbLightSport);
        moderateRadio = view.findViewById(R.id.rbModerate);
        activeRadio = view.findViewById(R.id.rbActive);
        veryActiveRadio = view.findViewById(R.id.rbVeryActive);

        ((ImageView) view.findViewById(R.id.ivDismiss)).setOnClickListener(new ClickHandler(7, this));

        return view;
    }

    // Passes the checked level and its activity factor to the calculator
    public void applyActivityLevel() {

        // getCheckedRadioButtonId returns -1 when nothing is checked, so no branch matches and
        // setActivityLevel is not called.
        int selectedId = levelGroup.getCheckedRadioButtonId();
        if (selectedId == R.id.rbSedentary) {
            ((HealthCalculatorActivity) listener).setActivityLevel(1, 1.2f);
            return;
        }
        else if (selectedId == R.id.rbLightSport) {
            ((HealthCalculatorActivity) listener).setActivityLevel(2, 1.375f);
            return;
        }
        else if (selectedId == R.id.rbModerate) {
            ((HealthCalculatorActivity) listener).setActivityLevel(3, 1.55f);
            return;
        }
        else if (selectedId == R.id.rbActive) {
            ((HealthCalculatorActivity) listener).setActivityLevel(4, 1.725f);
            return;
        }
        else if (selectedId == R.id.rbVeryActive) {
            ((HealthCalculatorActivity) listener).setActivityLevel(5, 1.9f);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss runs for every way the dialog closes, including back press, an outside tap and
        // a programmatic dismiss, so the selection is delivered in each case.
        applyActivityLevel();
    }
}
