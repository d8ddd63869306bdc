/*
 * The no-argument constructor gives the add-day row (type 2); day rows pass their type to the int
 * constructor and have their other fields set afterwards.
 */
package app.model;

/** A day of a custom program (type 1), or the trailing "add day" row (type 2). */
public class ProgramDayItem {
    public int type;
    public long id;
    public int progress;
    public String title;
    public String subTitle;
    public boolean disabled;

    public ProgramDayItem() {
        this.type = 2;
    }

    public ProgramDayItem(int type) {
        this.type = type;
    }
}
