/*
 * One class serves two unrelated lists, so each constructor fills only its own group of fields and
 * leaves the other group at Java defaults (0, null, false).
 */
package app.model;

/**
 * A program row (the user's programs: no-argument form; the built-in lists: id, type, title,
 * subtitle and lock state) or a row of a program's day list (exercise id, type 0 weekday header
 * or 1 exercise, day, title, value text, image, note and the edit controls).
 */
public class ProgramItem {
    /**
     * Shared by both forms; what its value means depends on the list the row belongs to.
     */
    public int type;
    public long id;
    public String title;
    public String subTitle;
    public boolean locked;

    /**
     * Fields from here down belong to the day-list form; the program-row constructor never sets
     * them.
     */
    public int exerciseId;
    public int day;
    public String value;
    public String imageName;
    public String note;
    public boolean showControls;
    public boolean mirrored;
    public boolean showEdit;
    public boolean showDelete;

    /**
     * The no-argument form leaves every field at its default; callers set what they need
     * afterwards.
     */
    public ProgramItem() {
    }

    public ProgramItem(long id, int type, String title, String subTitle, boolean locked) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
        this.locked = locked;
    }

    public ProgramItem(int exerciseId, int type, int day, String title, String value, String imageName, String note,
                       boolean showControls, boolean mirrored, boolean showEdit, boolean showDelete) {
        this.exerciseId = exerciseId;
        this.type = type;
        this.day = day;
        this.title = title;
        this.value = value;
        this.imageName = imageName;
        this.note = note;
        this.showControls = showControls;
        this.mirrored = mirrored;
        this.showEdit = showEdit;
        this.showDelete = showDelete;
    }
}
