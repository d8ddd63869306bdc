package app.program.dialog;

/**
 * The settings screen as RestTimeDialog's host; the dialog casts it back to SettingActivity to
 * write the label and the preference.
 */
public interface SettingsHost {
}
