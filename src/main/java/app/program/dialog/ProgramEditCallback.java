package app.program.dialog;

/** A host whose exercise list the program-exercise dialog reloads after an edit. */
public interface ProgramEditCallback {}
