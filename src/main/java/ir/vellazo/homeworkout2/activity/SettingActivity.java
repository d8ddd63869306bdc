/*
 * Shows the current settings from App's static fields and writes every change back both to App and
 * to the preferences, so running code sees the change at once and the next launch reads it again.
 * Switch changes go through onCheckedChanged, while the rest-time and reset rows open dialogs that
 * report back through the public fields.
 */
package ir.vellazo.homeworkout2.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import app.callbacks.BaseActivity;
import app.program.dialog.ResetReportDialog;
import app.program.dialog.RestTimeDialog;
import app.program.dialog.SettingsHost;
import insets.InsetsListener;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

/**
 * Settings screen (drawer "setting"): the rest-time coefficient (RestTimeDialog), switches for
 * keeping the screen on and for the coach's voice, and the report reset (ResetReportDialog). Each
 * choice goes into App and into the "hw2_sh" preferences that MainActivity loads at launch.
 */
public class SettingActivity extends BaseActivity
        implements SettingsHost, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /** Shows the coefficient as "x1.0"; RestTimeDialog rewrites it on save. */
    public TextView restCoefficientText;
    /** The "hw2_sh" preferences; RestTimeDialog writes rest_time_coefficient_10x here. */
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before setContentView so the window draws under the system bars; the insets
        // listener on the root then pads the content back into view.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_setting);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(22));

        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.setting_title);
        }

        // Opened before the switches are bound, because onCheckedChanged writes through this
        // field.
        preferences = getSharedPreferences("hw2_sh", MODE_PRIVATE);

        restCoefficientText = findViewById(R.id.rest_coefficient_text);
        restCoefficientText.setText("x" + (App.restTimeCoefficient10x / 10));
        findViewById(R.id.rest_time_row).setOnClickListener(this);
        findViewById(R.id.reset_report_row).setOnClickListener(this);

        bindSwitch(R.id.keep_screen_on_switch, App.keepScreenOn);
        bindSwitch(R.id.voice_switch, App.voiceEnabled);
        bindSwitch(R.id.voice_female_switch, App.voiceGenderIsFemale);
    }

    private void bindSwitch(int id, boolean checked) {
        SwitchCompat toggle = findViewById(id);
        // setChecked runs before the listener is attached, so loading the stored state does not
        // write it straight back.
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rest_time_row) {
            // The dialogs get no tag, and each tap shows a new instance.
            new RestTimeDialog().show(getSupportFragmentManager(), null);
        } else if (view.getId() == R.id.reset_report_row) {
            new ResetReportDialog().show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        String key;
        if (button.getId() == R.id.keep_screen_on_switch) {
            App.keepScreenOn = checked;
            key = "keep_screen_on";
        } else if (button.getId() == R.id.voice_switch) {
            App.voiceEnabled = checked;
            key = "voice_enability";
        } else {
            App.voiceGenderIsFemale = checked;
            key = "voice_gender_is_female";
        }
        // apply writes in the background; App already holds the value, so nothing waits for the
        // disk.
        preferences.edit().putBoolean(key, checked).apply();
    }
}
