/*
 * Asks the user to rate the app in a full-width, title-less dialog with three buttons handled by
 * one onClick. Two of the buttons switch the can_show_rate_dialog flag off, both in the "hw2_sh"
 * preferences and in App.canShowRateDialog. Of those two, one then opens RatingDialog and closes,
 * and the other greys itself out while the dialog stays open. Cancel only closes it.
 */
package app.program.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentActivity;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

public class RateDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Holds the ok_button view, not rate_button, so the ok branch can disable it later.
     */
    public TextView rateButton;
    public FragmentActivity activity;

    @Override
    public void onStart() {
        super.onStart();
        // onClick reads preferences through this field; onStart runs before the dialog can receive
        // a tap.
        activity = getActivity();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_rate, container, false);

        // Rate Button
        TextView rate_button = view.findViewById(R.id.rate_button);
        rate_button.setOnClickListener(this);

        // Cancel Button
        TextView cancel_button = view.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);

        rateButton = view.findViewById(R.id.ok_button);
        rateButton.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {
        SharedPreferences sh= activity.getSharedPreferences("hw2_sh",Context.MODE_PRIVATE);

        if (view.getId() == R.id.rate_button) {
            SharedPreferences.Editor editor= sh.edit();
            // apply writes asynchronously, so the static App field is set too, letting code in
            // this process see the change at once.
            editor.putBoolean("can_show_rate_dialog",false);
            editor.apply();
            App.canShowRateDialog=false;
            new RatingDialog().show(activity.getSupportFragmentManager(), null);
            dismiss();
        }
        //دکمه منصرف
        else if (view.getId() == R.id.cancel_button) {
            // Cancel leaves both copies of the flag as they were.
            dismiss();
        }
        //دکمه باشه
        else if (view.getId() == R.id.ok_button) {
            SharedPreferences.Editor editor= sh.edit();
            editor.putBoolean("can_show_rate_dialog",false);
            editor.apply();
            App.canShowRateDialog=false;
            // The dialog stays open; disabling the button stops the flag from being written again.
            rateButton.setEnabled(false);
            rateButton.setTextColor(getResources().getColor(R.color.gray_p));
            rateButton.setText("باشه");
        }
    }
}
