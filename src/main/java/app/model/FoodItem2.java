/*
 * Plain holder for one food row: numeric id, two lines of text and the image name, all set by the
 * constructor.
 */
package app.model;

/** One food of a group's list. */
public class FoodItem2 {
    public int id;
    public String title;
    public String subtitle;
    public String imageName;

    public FoodItem2(int id, String title, String subtitle, String imageName) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.imageName = imageName;
    }
}
