package app.program.dialog;

/** The program-day overview that the day and exercise dialogs report back to. */
public interface ProgramOverviewHost {}
