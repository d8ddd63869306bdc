/*
 * Screens that can open NewProgramDialog; their declaration order gives the ordinals it branches
 * on.
 */
package app.program.dialog;

public enum ProgramTarget {
    ADD_TO_PROGRAM_DIALOG, PROGRAM_LIST_FRAGMENT
}
