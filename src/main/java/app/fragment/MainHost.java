package app.fragment;

/** The main screen that hosts the tab fragments (MainActivity). */
public interface MainHost {}
