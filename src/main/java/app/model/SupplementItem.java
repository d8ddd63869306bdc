/*
 * Plain holder: the constructor sets all three public fields, and nothing here validates them.
 */
package app.model;

/** An article row: its id, title and the HTML file it opens. */
public class SupplementItem {
    public int id;
    public String title;
    public String fileName;

    public SupplementItem(int id, String title, String fileName) {
        this.id = id;
        this.title = title;
        this.fileName = fileName;
    }
}
