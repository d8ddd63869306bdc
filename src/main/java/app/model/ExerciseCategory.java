/*
 * Holds one category's numeric code, shown title and icon resource name, all set once by the
 * constructor.
 */
package app.model;

/** An exercise category of the exercises tab. */
public class ExerciseCategory {
    public int code;
    public String title;
    public String iconName;

    public ExerciseCategory(int code, String title, String iconName) {
        this.code = code;
        this.title = title;
        this.iconName = iconName;
    }
}
