/*
 * Opens one of two SQLite files, depending on which, and creates that file's tables the first time
 * the file is opened. Both files stay at schema version 1. A helper opened with one flag cannot
 * see the other file's tables, so the flag must match the tables being queried.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's two databases: which = 0 holds the articles (ContentTB, SupplementsTB), any other
 * value the workout data (programs, days, exercises, favourites, reports, foods).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Only this value selects the content file; 1, as MainTabFragment passes, or any other number
     * selects the workout file.
     */
    public static final int CONTENT = 0;
    public final int which;

    public DatabaseHelper(Context context, int which) {
        // The flag picks the file name, so helpers with different flags open separate databases.
        super(context, which == CONTENT ? "hw2_content.db" : "hw2_main.db", null, 1);
        this.which = which;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the file does not exist yet, so a table added here reaches no
        // file that was already created.
        if (which == CONTENT) {
            db.execSQL("CREATE TABLE ContentTB (ContentID INTEGER PRIMARY KEY, Title TEXT, FileName TEXT)");
            db.execSQL("CREATE TABLE SupplementsTB (SupplementID INTEGER PRIMARY KEY, Title TEXT, FileName TEXT)");
            return;
        }
        db.execSQL("CREATE TABLE ProgramListTB (ProgramID INTEGER PRIMARY KEY, Title TEXT, SubTitle TEXT,"
                + " ProgramDescription TEXT, Arrange INTEGER, ProgramIsFree INTEGER)");
        db.execSQL("CREATE TABLE ProgramTBenc (ID INTEGER PRIMARY KEY, ProgramID INTEGER, Day INTEGER,"
                + " b1 TEXT, b2 TEXT, b3 TEXT, Report TEXT)");
        db.execSQL("CREATE TABLE ProgramTBfromGW (ID INTEGER PRIMARY KEY, ExerciseIDs TEXT, ExerciseTitles TEXT,"
                + " ExerciseIcons TEXT, ExerciseSets TEXT, ExerciseDescriptions TEXT)");
        db.execSQL("CREATE TABLE ExerciseTBenc (ExerciseID INTEGER PRIMARY KEY, ExerciseIDonGW INTEGER,"
                + " a1 TEXT, a2 TEXT, a3 TEXT, a4 TEXT)");
        db.execSQL("CREATE TABLE FavoritesTB (ExerciseID INTEGER PRIMARY KEY, Title TEXT, FileName TEXT,"
                + " TargetIcon TEXT, Description TEXT)");
        db.execSQL("CREATE TABLE ReportTB (ID INTEGER PRIMARY KEY, ProgramTitle TEXT, Date TEXT, Time TEXT,"
                + " Duration TEXT, Day TEXT)");
        db.execSQL("CREATE TABLE FoodTB (FoodID INTEGER PRIMARY KEY, Title TEXT, SubTitle TEXT, Icon TEXT,"
                + " a3 REAL, a4 REAL, a5 REAL, a7 REAL, a100 REAL, a101 REAL, a102 REAL, a103 REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
