/*
 * Lets the user pick one of seven options with radio buttons and reports the choice to the hosting
 * activity when the dialog closes. onCreateView finds the radio group, its seven buttons and the
 * dismiss button, whose click goes to a ClickHandler with kind 8. onStart pre-checks the button
 * named by the "default_selection" argument. onDismiss maps whichever button is checked to a call
 * of HealthCalculatorActivity.setGoal with the option number and a fixed amount. There is no
 * separate submit step; any dismissal reports the current selection.
 */
package app.program.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;

import app.listener.ClickHandler;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.HealthCalculatorActivity;

public class ValuePickerDialog extends DialogFragment {

    public RadioGroup radioGroup;
    public AppCompatRadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6, radioButton7;

    /**
     * Taken from the activity in onStart; onDismiss casts it to HealthCalculatorActivity, so the
     * dialog must be shown from that activity.
     */
    public PickerCallbacks host;

    public Dialog dialog;

    public ValuePickerDialog() {

    }

    @Override
    public final void onStart() {
        super.onStart();

        host = (PickerCallbacks) getActivity();

        dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key defaults to 4, the middle option. Values outside 1 to 7 match no case
            // and leave the group as the layout defines it.
            switch (bundle.getInt("default_selection", 4)) {

                case 1: {
                    radioGroup.check(radioButton1.getId());
                    break;
                }
                case 2: {
                    radioGroup.check(radioButton2.getId());
                    break;
                }
                case 3: {
                    radioGroup.check(radioButton3.getId());
                    break;
                }
                case 4: {
                    radioGroup.check(radioButton4.getId());
                    break;
                }
                case 5: {
                    radioGroup.check(radioButton5.getId());
                    break;
                }
                case 6: {
                    radioGroup.check(radioButton6.getId());
                    break;
                }
                case 7: {
                    radioGroup.check(radioButton7.getId());
                    break;
                }
            } // end switch statement

        }

    } // end onstart

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The title feature is turned off before content is attached, so only the inflated layout
        // shows.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first; the selection is then read from radioGroup, which this
        // fragment still holds.
        super.onDismiss(dialog);

        // The amount passed with the option number runs from -1200 to 1200 in steps of 400, with 0
        // at option 4; option 2, for example, sends -800. If no button is checked, no branch
        // matches and setGoal is not called.
        if (radioGroup.getCheckedRadioButtonId() == R.id.radio1_value_picker_dialog) {
            ((HealthCalculatorActivity) host).setGoal(1, -1200);
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio2_value_picker_dialog) {
            ((HealthCalculatorActivity) host).setGoal(2, -800);

        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio3_value_picker_dialog) {
            ((HealthCalculatorActivity) host).setGoal(3, -400);

        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio4_value_picker_dialog) {
            ((HealthCalculatorActivity) host).setGoal(4, 0);

        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio5_value_picker_dialog) {
            ((HealthCalculatorActivity) host).setGoal(5, 400);

        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio6_value_picker_dialog) {
            ((HealthCalculatorActivity) host).setGoal(6, 800);

        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio7_value_picker_dialog) {
            ((HealthCalculatorActivity) host).setGoal(7, 1200);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_value_picker_dialog, container, false);

        radioGroup = view.findViewById(R.id.rg_value_picker_dialog);
        radioButton1 = view.findViewById(R.id.radio1_value_picker_dialog);
        radioButton2 = view.findViewById(R.id.radio2_value_picker_dialog);
        radioButton3 = view.findViewById(R.id.radio3_value_picker_dialog);
        radioButton4 = view.findViewById(R.id.radio4_value_picker_dialog);
        radioButton5 = view.findViewById(R.id.radio5_value_picker_dialog);
        radioButton6 = view.findViewById(R.id.radio6_value_picker_dialog);
        radioButton7 = view.findViewById(R.id.radio7_value_picker_dialog);

        ImageView submitButton = view.findViewById(R.id.btn_dismiss_dialog_value_picker_dialog);
        submitButton.setOnClickListener(new ClickHandler(8, this));

        return view;
    }

}
