/*
 * One-method callback; an implementer rereads and shows the stored description when it is called.
 */
package app.program.dialog;

/** A program screen that shows the description the description dialog saved. */
public interface DescriptionCallback {
    void loadDescription();
}
