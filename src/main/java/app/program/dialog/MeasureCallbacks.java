package app.program.dialog;

/** The health calculator, which takes the measure the input dialog returns. */
public interface MeasureCallbacks {}
