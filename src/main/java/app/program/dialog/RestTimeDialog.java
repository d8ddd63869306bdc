/*
 * Edits the rest-time multiplier, which is held as ten times its value in the float coefficient.
 * onStart copies App.restTimeCoefficient10x into the dialog. The plus and minus images change that
 * local copy one step at a time and redraw both texts. Save writes the value back to App, to the
 * host SettingActivity's label and to its SharedPreferences. Cancel dismisses without storing, so
 * App keeps its old value.
 */
package app.program.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.SettingActivity;

public class RestTimeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Ten times the multiplier, so one step of 1 equals 0.1x. Clicks keep it between 3 and 20 when
     * it starts in that range.
     */
    public float coefficient;

    public SettingsHost host;
    public TextView restTimeText;
    public TextView countText;

    @Override
    public final void onStart() {
        super.onStart();
        // Save later casts this host to SettingActivity. The dialog therefore only works when
        // shown from that activity.
        host = (SettingsHost) getActivity();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Reloaded from App on every start, so unsaved plus and minus steps are lost whenever the
        // dialog restarts.
        coefficient = App.restTimeCoefficient10x;
        // Rest seconds after a 30-second move. For coefficient 15 this is (15 * 30) / 10 = 45,
        // truncated to an int, and countText shows 15 / 10 = 1.5.
        restTimeText.setText("یعنی بعد از یک حرکت 30 ثانیه\u200cای، برای " + ((int) ((coefficient * 30) / 10)) + " ثانیه استراحت میکنید");
        countText.setText((coefficient / 10) + "");
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("RestrictedApi")
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.plus) {
            // Upper limit: from 19 one tap reaches 20, and further taps are ignored.
            if (!(coefficient >= 20)) {
                coefficient += 1;
                restTimeText.setText("یعنی بعد از یک حرکت 30 ثانیه\u200cای، برای " + ((int) ((coefficient * 30) / 10)) + " ثانیه استراحت میکنید");
                countText.setText((coefficient / 10) + "");
            }
        } else if (v.getId() == R.id.minus) {
            // Lower limit 3, which is 0.3x. A 30-second move then shows (3 * 30) / 10 = 9 seconds
            // of rest.
            if (!(coefficient <= 3)) {
                coefficient -= 1;
                restTimeText.setText("یعنی بعد از یک حرکت 30 ثانیه\u200cای، برای " + ((int) ((coefficient * 30) / 10)) + " ثانیه استراحت میکنید");
                countText.setText((coefficient / 10) + "");
            }
        } else if (v.getId() == R.id.buttonSave) {
            // The static field is updated first so the label and the preference both read the new
            // value. The label divides by 10, so 15 appears as x1.5.
            App.restTimeCoefficient10x = coefficient;
            ((SettingActivity) host).restCoefficientText.setText("x" + (App.restTimeCoefficient10x / 10));

            SharedPreferences.Editor editor = ((SettingActivity) host).preferences.edit();
            // The preference stores the tenfold value, not the multiplier. apply() updates memory
            // at once and writes to disk in the background.
            editor.putFloat("rest_time_coefficient_10x", App.restTimeCoefficient10x);
            editor.apply();

            dismiss();
        } else if (v.getId() == R.id.buttonCancel) {
            dismiss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_rest_time, container, false);

        ImageView cancel = rootView.findViewById(R.id.buttonCancel);
        cancel.setOnClickListener(this);
        ImageView save = rootView.findViewById(R.id.buttonSave);
        save.setOnClickListener(this);
        ImageView plus = rootView.findViewById(R.id.plus);
        plus.setOnClickListener(this);
        ImageView minus = rootView.findViewById(R.id.minus);
        minus.setOnClickListener(this);
        restTimeText = rootView.findViewById(R.id.restTime);
        countText = rootView.findViewById(R.id.countText);

        return rootView;
    }

}
