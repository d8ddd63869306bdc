/*
 * Plain holder of the text fields shown for one finished workout row.
 */
package app.model;

/** One finished workout of the report list. */
public class Exercise {
    public String title;
    public String date;
    public String time;
    public String duration;
    public String day;
}
