/*
 * Callback through which SetPickerDialog returns the chosen value and mode flags.
 */
package app.program.dialog;

public interface PickerCallback {
    void onValuesChosen(String value, boolean useDaysNotTime, boolean useCount, boolean shouldShowDurationAndType, boolean shouldShowCustomType, int koyidha, String infinitySign);
}
