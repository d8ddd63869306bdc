package app.program.dialog;

/** The health calculator, which takes the activity level the level dialog returns. */
public interface HealthCalculatorCallback {}
