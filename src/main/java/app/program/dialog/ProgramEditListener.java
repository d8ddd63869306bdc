/*
 * Lets the host activity react when a program is renamed or deleted.
 */
package app.program.dialog;

public interface ProgramEditListener {
    void onProgramUpdated(String title, String subtitle);
    void onProgramDeleted();
}
