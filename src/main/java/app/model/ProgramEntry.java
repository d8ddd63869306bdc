/*
 * Plain fields only: type, id and text are all set after construction.
 */
package app.model;

/** A program row of the "add to my workout" picker (type 1), or its trailing "new program" row (type 2). */
public class ProgramEntry {
    public int type;
    public long id;
    public String title;
    public String subTitle;
}
