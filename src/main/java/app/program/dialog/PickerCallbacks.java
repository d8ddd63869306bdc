package app.program.dialog;

/** The health calculator, which takes the goal the value picker returns. */
public interface PickerCallbacks {}
