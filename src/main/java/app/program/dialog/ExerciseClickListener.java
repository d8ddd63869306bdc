package app.program.dialog;

/** A screen whose exercise the video preview can add to the day. */
public interface ExerciseClickListener {}
