/*
 * New options start with selected false until something sets it.
 */
package app.model;

/** One choice of the picker dialog. */
public class OptionItem {
    public String label;
    public boolean selected;

    public OptionItem(String label) {
        this.label = label;
    }
}
