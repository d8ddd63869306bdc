/*
 * Converts a stored 1-based kind code to a 0-based index; for example, 3 gives 2.
 */
package app.util;

/**
 * Step and value kinds are stored as 1-based codes (1, 2, 3); ordinal gives the 0-based index
 * the switches use. 0 stands for "no kind" and has no index.
 */
public final class ExerciseMode {

    private ExerciseMode() {
    }

    public static int ordinal(int mode) {
        // Code 0 throws NullPointerException; every other value, including a negative one, passes
        // through unchecked.
        if (mode == 0) {
            throw new NullPointerException("no mode");
        }
        return mode - 1;
    }
}
