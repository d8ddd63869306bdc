/*
 * Immutable pair of the owning SetPickerDialog and an integer index.
 */
package app.program.dialog;

public final class OptionClickCallback {
    public final int index;
    public final SetPickerDialog owner;

    public OptionClickCallback(SetPickerDialog owner, int index) {
        this.index = index;
        this.owner = owner;
    }
}
