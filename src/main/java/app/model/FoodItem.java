/*
 * Holds one food group; range is stored as raw text, and nothing here parses or checks it.
 */
package app.model;

/** A food group: its name, icon and the FoodID range(s) "a-b[,c-d]" it lists. */
public class FoodItem {
    public String name;
    public String iconName;
    public String range;

    public FoodItem(String name, String iconName, String range) {
        this.name = name;
        this.iconName = iconName;
        this.range = range;
    }
}
