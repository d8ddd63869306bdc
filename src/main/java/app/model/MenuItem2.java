/*
 * Both constructors leave type at 0, so a divider needs type set to 1 after the no-argument
 * constructor.
 */
package app.model;

/** A drawer row: type 0 a row with key, title and icon, type 1 a divider. */
public class MenuItem2 {
    public int type;
    public String key;
    public String title;
    public String icon;

    public MenuItem2() {
    }

    public MenuItem2(String key, String title, String icon) {
        this.key = key;
        this.title = title;
        this.icon = icon;
    }
}
