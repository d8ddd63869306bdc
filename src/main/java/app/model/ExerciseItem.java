/*
 * Row model whose type field tells an adapter which layout to bind; each constructor fixes the
 * type, so no row is built without one.
 */
package app.model;

/**
 * One row of an exercise list. type 1 is an exercise, type 2 a level header (level 1..3). Rows of
 * a program day also carry the day's value text (time) and the one-side flag (mirror).
 */
public class ExerciseItem {
    public int type;
    public int id;
    public String title;
    public String imageName;
    public boolean locked;
    public int level;
    public String time;
    public boolean mirror;

    /**
     * Header rows leave id, title and image unset; only level is filled.
     */
    public ExerciseItem(int level) {
        this.type = 2;
        this.level = level;
    }

    public ExerciseItem(int id, String title, String imageName, boolean locked) {
        this.type = 1;
        this.id = id;
        this.title = title;
        this.imageName = imageName;
        this.locked = locked;
    }

    /**
     * Program-day rows leave locked false, unlike the list form above, and fill time and mirror
     * instead.
     */
    public ExerciseItem(int id, String title, String imageName, String time, boolean mirror) {
        this.type = 1;
        this.id = id;
        this.title = title;
        this.imageName = imageName;
        this.time = time;
        this.mirror = mirror;
    }
}
