/*
 * Collects one body measurement, age, height or weight, in a dialog and hands the normalized value
 * back to the hosting activity. newInstance packs the measurement kind and the currently displayed
 * value into arguments. onCreateView finds the views and wires the buttons. onStart reads the
 * arguments, pre-fills the field, picks title and unit, and routes the keyboard's editor action to
 * an EditorActionHandler with kind 2. submit normalizes the number, passes it to
 * HealthCalculatorActivity.setInputValue and dismisses; cancel dismisses without reporting. The
 * format round-trips: submit sends number, space and unit, which onStart strips back to the number
 * next time.
 */
package app.program.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import app.callbacks.BodyMetric;
import app.callbacks.EditorActionHandler;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.HealthCalculatorActivity;

public class MeasureInputDialog extends DialogFragment implements View.OnClickListener {

    public AppCompatEditText inputField;
    public TextView titleView;
    public TextView unitView;

    public BodyMetric measureType;

    public Dialog dialog;
    public MeasureCallbacks host;

    public Bundle arguments;

    public MeasureInputDialog() {

    }

    /**
     * value is the text the host currently shows, for example "175 cm" or "30"; it is only used to
     * pre-fill the field.
     */
    public static MeasureInputDialog newInstance(BodyMetric measureType, String value) {
        Bundle args = new Bundle();
        args.putSerializable("input_type", measureType);
        args.putString("value", value);

        MeasureInputDialog fragment = new MeasureInputDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onStart() {
        super.onStart();

        host = (MeasureCallbacks) getActivity();
        dialog = getDialog();

        if (dialog != null) {
            // Not cancelable, so back or an outside tap cannot close it; only the cancel and
            // submit paths call dismiss.
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        arguments = getArguments();
        // Without arguments the method stops here, before measureType, the field and the editor
        // action are set up.
        if (arguments == null) return;

        measureType = (BodyMetric) arguments.getSerializable("input_type");
        String value = arguments.getString("value");

        if (value != null) {
            // "175 cm" splits into two parts and the field gets "175"; text that splits into any
            // other count of parts leaves the field untouched.
            if (value.contains(" ")) { // have unit
                String[] split = value.split(" ");
                if (split.length == 2) inputField.setText(value.split(" ")[0]);
            } else inputField.setText(value);
        }

        switch (measureType) {
            case AGE:
                titleView.setText(getString(R.string.title_age_gender));
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The unit is hidden for age, matching submit, which reports age without a unit.
                unitView.setVisibility(View.GONE);
                break;

            case HEIGHT:
                titleView.setText(getString(R.string.enter_your_height));
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                unitView.setText("cm");
                break;

            case WEIGHT:
                titleView.setText(getString(R.string.enter_your_weight));
                unitView.setText("kg");
                break;
        }

        inputField.setOnEditorActionListener(new EditorActionHandler(2, this));

    } // END onStart

    /**
     * Each branch dismisses without reporting when the field is empty, so the host only receives
     * non-empty values.
     */
    public final void submit() {

        switch (measureType) {
            case AGE: {
                String ageString = inputField.getText() + "";
                if (ageString.isEmpty()) {
                    dialog.dismiss();
                    return;
                }

                // Parsing and printing back drops leading zeros: "007" becomes "7".
                int age = Integer.parseInt(ageString); // is a number
                inputField.setText(age + ""); //prevent previous zeros
                break;
            }
            case WEIGHT: {
                String string = inputField.getText() + "";
                if (string.isEmpty()) {
                    dialog.dismiss();
                    return;
                }

                double weight = Double.parseDouble(string);
                int intWeight = (int) weight;
                // Whole numbers are shown without a decimal point, so 70.0 becomes "70". Otherwise
                // the value is truncated, not rounded, to one decimal: 72.68 times 10 is 726.8,
                // cast to 726, divided by 10.0 gives 72.6.
                if (weight == intWeight) {
                    inputField.setText(intWeight + "");
                } else {
                    inputField.setText(((int) (weight * Math.pow(10, 1))) / Math.pow(10, 1) + "");
                }
                break;
            }
            case HEIGHT: {
                String string = inputField.getText() + "";
                if (string.isEmpty()) {
                    dialog.dismiss();
                    return; // no empty
                }

                double height = Double.parseDouble(string);
                int intHeight = (int) height;
                if (height == intHeight) {
                    inputField.setText(intHeight + "");
                } else {
                    inputField.setText(((int) (height * Math.pow(10, 1))) / Math.pow(10, 1) + "");
                }
                break;
            }
            default:
                break;
        }

        // The reported text is read back from the field after normalizing, so the host gets for
        // example "72.6 kg" or, for age, "30".
        if (measureType == BodyMetric.AGE)
            ((HealthCalculatorActivity) host).setInputValue(measureType, inputField.getText() + "");
        else
            ((HealthCalculatorActivity) host).setInputValue(measureType, inputField.getText() + " " + unitView.getText());

        dialog.dismiss();
    }

    @Override
    public final void onClick(View v) {
        // The unit label also calls this method but matches neither id, so tapping it does
        // nothing.
        if (v.getId() == R.id.btn_cancel_measure_dialog) {
            dialog.dismiss();

        } else if (v.getId() == R.id.btn_submit_measure_dialog) {
            submit();
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // The title feature has to be requested before the dialog's content is set, which is
            // why it is done on the freshly created dialog.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_measure_input, container, false);

        titleView = view.findViewById(R.id.measure_input_dialog_title);
        unitView = view.findViewById(R.id.tv_measure_dlg_unit);
        unitView.setOnClickListener(this);

        ImageView cancelButton = view.findViewById(R.id.btn_cancel_measure_dialog);
        cancelButton.setOnClickListener(this);

        ImageView submitButton = view.findViewById(R.id.btn_submit_measure_dialog);
        submitButton.setOnClickListener(this);

        inputField = view.findViewById(R.id.measure_values_input_field);

        return view;
    }

}
