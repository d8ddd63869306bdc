package app.program.dialog;

/** A program's day list that the program edit dialog updates. */
public interface ProgramDialogListener {}
