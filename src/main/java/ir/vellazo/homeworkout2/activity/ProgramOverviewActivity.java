/*
 * Shows the exercises of one program day. onCreate reads the day id, title and optional subtitle
 * from the intent extras and finds the views, and each onResume rebuilds the list from the
 * database. loadExercises reads three encrypted, semicolon-separated columns for the day (exercise
 * ids, display values, flags) into parallel arrays, then looks up each id in ExerciseTBenc and
 * builds an ExerciseItem for each match for ProgramOverviewAdapter. The scroll position is
 * captured before each rebuild and reapplied after it, and the options menu opens ProgramDayDialog
 * for the same day id.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import app.callbacks.BaseActivity;
import app.callbacks.RecyclerViewUtils;
import app.database.DatabaseHelper;
import app.dispatch.TaggedDelegate;
import app.model.ExerciseItem;
import overview.ProgramOverviewAdapter;
import app.program.dialog.ProgramDayDialog;
import app.program.dialog.ProgramOverviewHost;
import insets.InsetsListener;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;

import app.listener.ClickHandler;
import com.google.android.material.snackbar.Snackbar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;
import java.util.Locale;

public class ProgramOverviewActivity extends BaseActivity implements ProgramOverviewHost {
    public ActionBar actionBar;
    public RecyclerView recyclerView;
    /**
     * ExerciseItem rows handed to the adapter; a new list is built on every load.
     */
    public ArrayList exercises;
    /**
     * Parsed from the third column; a flag equal to 1 becomes true on the ExerciseItem at the same
     * index.
     */
    public Integer[] exerciseFlags;
    public LinearLayout rootLayout;
    /**
     * Created in onCreate and passed to every readEncrypted call, so it exists before onResume
     * first calls loadExercises.
     */
    public TaggedDelegate cipher;

    /**
     * -1 marks a missing id, and onCreate finishes the activity in that case.
     */
    public long dayId = -1;
    public String programTitle;
    public String subTitle;
    /**
     * Raw display values, read at the same index as exerciseIds when items are built.
     */
    public String[] exerciseValues;
    public String[] exerciseIds;
    /**
     * First visible adapter position, saved on pause and before each reload, then reapplied after
     * the reload.
     */
    public int scrollPosition = 0 ;
    public boolean isLegacyProgram = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(2131558441);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(15));

        cipher = new TaggedDelegate(this);

        Bundle extras = getIntent().getExtras();
        // Finishing inside onCreate skips onStart and onResume, so loadExercises never runs with
        // the views left unset.
        if (extras == null) {
            finish();
            return;
        }

        dayId = extras.getLong("program_day_id", -1);
        programTitle = extras.getString("program_title", "برنامه تمرینی");

        if (dayId == -1) {
            finish();
            return;
        }

        // بازیابی subTitle اگر در extras بود
        subTitle = extras.getString("sub_title", null);

        setSupportActionBar((Toolbar) findViewById(2131362422));
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(programTitle);
        }

        recyclerView = findViewById(2131362299);
        rootLayout = findViewById(2131362120);

        Button cancelButton = findViewById(2131361927);
        cancelButton.setOnClickListener(new ClickHandler(3, this));

        // Integer division drops the last two digits, so dayId 20305 gives 203 < 1000 (true) and
        // 123456 gives 1234 (false); this is the opposite of the isFree test in loadExercises.
        isLegacyProgram = (dayId / 100) < 1000;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689482, menu);
        // One item is removed from the inflated menu, so it never reaches onOptionsItemSelected.
        menu.removeItem(2131362151);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The dialog receives this day's id under the same "program_day_id" key the activity
        // itself was started with.
        if (item.getItemId() == 2131362149) {
            Bundle bundle = new Bundle();
            bundle.putLong("program_day_id", dayId);
            ProgramDayDialog dialog = new ProgramDayDialog();
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        saveScrollPosition();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On the first resume no adapter is set yet, so scrollPosition stays 0; on later resumes
        // this reads the position from the old adapter before loadExercises replaces it.
        saveScrollPosition();
        loadExercises();
        // This has to come after loadExercises, because scrolling is skipped while no adapter is
        // set.
        restoreScrollPosition();
    }

    public final void saveScrollPosition() {
        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no item is
            // visible.
            scrollPosition = layoutManager.findFirstVisibleItemPosition();
        }
    }

    public final void restoreScrollPosition() {
        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        }
    }

    public final void loadExercises() {
        // This first connection only reads the day row and is closed before the second one opens
        // for the exercise lookups.
        SQLiteDatabase db = new DatabaseHelper(this, 1).getReadableDatabase();

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT b1, b2, b3 FROM ProgramTBenc WHERE ID=");
        String query = RecyclerViewUtils.buildIdQuery(queryBuilder, dayId, ";");

        Cursor cursor = db.rawQuery(query, null);
        String exerciseIdArray = null;
        String exerciseValueArray = null;
        String exerciseFlagArray = null;

        // If no row matches dayId, all three strings stay null and are treated as empty below.
        if (cursor.moveToFirst()) {
            exerciseIdArray = RecyclerViewUtils.readEncrypted(cursor, "b1", cipher);
            exerciseValueArray = RecyclerViewUtils.readEncrypted(cursor, "b2", cipher);
            exerciseFlagArray = RecyclerViewUtils.readEncrypted(cursor, "b3", cipher);
        }

        cursor.close();
        db.close();

        if (exerciseIdArray != null && exerciseIdArray.isEmpty()) {
            // -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until it is dismissed or
            // replaced.
            showSnackbar("آیتمی در برنامه تمرینی وجود ندارد", -2, 2131099734);
        }

        if (exerciseIdArray == null) {
            showSnackbar("آیتمی در برنامه تمرینی وجود ندارد", -2, 2131099734);
            exerciseIdArray = "";
        }

        if (exerciseValueArray == null) {
            exerciseValueArray = "";
        }

        if (exerciseFlagArray == null) {
            exerciseFlagArray = "";
        }

        // "3;7;12" becomes ["3","7","12"], a single id without a separator becomes a one-element
        // array, and an empty string becomes an empty array; String.split also drops trailing
        // empty parts, so "3;7;" gives two entries.
        if (exerciseIdArray.contains(";")) {
            exerciseIds = exerciseIdArray.split(";");
        } else if (exerciseIdArray.isEmpty()) {
            exerciseIds = new String[]{};
        } else {
            exerciseIds = new String[]{exerciseIdArray};
        }

        if (exerciseValueArray.contains(";")) {
            exerciseValues = exerciseValueArray.split(";");
        } else if (exerciseValueArray.isEmpty()) {
            exerciseValues = new String[]{};
        } else {
            exerciseValues = new String[]{exerciseValueArray};
        }

        if (exerciseFlagArray.contains(";")) {
            String[] flagParts = exerciseFlagArray.split(";");
            exerciseFlags = new Integer[flagParts.length];
            int flagIndex = 0;
            for (String part : flagParts) {
                // Integer.parseInt throws NumberFormatException on any part that is not a plain
                // integer.
                exerciseFlags[flagIndex++] = Integer.parseInt(part);
            }
        } else if (exerciseFlagArray.isEmpty()) {
            exerciseFlags = new Integer[]{};
        } else {
            exerciseFlags = new Integer[]{Integer.parseInt(exerciseFlagArray)};
        }

        if (actionBar != null && subTitle != null) {
            actionBar.setSubtitle(subTitle);
        }

        exercises = new ArrayList<>();
        DatabaseHelper dbHelper = new DatabaseHelper(this, 1);
        SQLiteDatabase exerciseDb = dbHelper.getReadableDatabase();

        // exerciseValues and exerciseFlags are read at the same index as exerciseIds.
        for (int index = 0; index < exerciseIds.length; index++) {
            // The id is bound as an argument, so an empty entry matches no row and is skipped.
            String exerciseQuery = "SELECT * FROM ExerciseTBenc WHERE ExerciseID=?;";
            Cursor exerciseCursor = exerciseDb.rawQuery(exerciseQuery, new String[]{exerciseIds[index]});

            if (exerciseCursor.moveToFirst()) {
                // "#<seconds>d" is shown as a duration, "#<count>c" as a repetition count
                if (exerciseValues[index].startsWith("#") && exerciseValues[index].endsWith("d")) {
                    exercises.add(new ExerciseItem(
                            exerciseCursor.getInt(exerciseCursor.getColumnIndex("ExerciseID")),
                            exerciseCursor.getString(exerciseCursor.getColumnIndex("a1")),
                            RecyclerViewUtils.readEncrypted(exerciseCursor, "a2", cipher),
                            String.format(Locale.US, "%02d:%02d",
                                    Long.parseLong(exerciseValues[index].substring(1, exerciseValues[index].length() - 1)) / 60,
                                    Long.parseLong(exerciseValues[index].substring(1, exerciseValues[index].length() - 1)) % 60),
                            exerciseFlags[index] == 1
                    ));
                } else if (exerciseValues[index].startsWith("#") && exerciseValues[index].endsWith("c")) {
                    // For example, "#12c" displays as "x12".
                    exercises.add(new ExerciseItem(
                            exerciseCursor.getInt(exerciseCursor.getColumnIndex("ExerciseID")),
                            exerciseCursor.getString(exerciseCursor.getColumnIndex("a1")),
                            RecyclerViewUtils.readEncrypted(exerciseCursor, "a2", cipher),
                            "x" + exerciseValues[index].substring(1, exerciseValues[index].length() - 1),
                            exerciseFlags[index] == 1
                    ));
                } else {
                    // Any other value is displayed exactly as stored.
                    exercises.add(new ExerciseItem(
                            exerciseCursor.getInt(exerciseCursor.getColumnIndex("ExerciseID")),
                            exerciseCursor.getString(exerciseCursor.getColumnIndex("a1")),
                            RecyclerViewUtils.readEncrypted(exerciseCursor, "a2", cipher),
                            exerciseValues[index],
                            exerciseFlags[index] == 1
                    ));
                }
            }
            exerciseCursor.close();
        }
        exerciseDb.close();

        // For example, 123456 / 100 = 1234 > 999 gives true, and 20305 gives 203, which is false.
        boolean isFree = (dayId / 100) > 999;

        TaggedDelegate itemClickListener = new TaggedDelegate(16, this);
        ProgramOverviewAdapter adapter = new ProgramOverviewAdapter();
        adapter.context = this;
        adapter.itemClickListener = itemClickListener;
        adapter.items = exercises;
        adapter.isFree = isFree;
        // Each load installs a fresh adapter, which resets scrolling; that is why onResume
        // restores the saved position afterwards.
        RecyclerViewUtils.setupLayout(1, recyclerView);
        RecyclerViewUtils.setupDivider(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    public final void showSnackbar(String message, int duration, int colorRes) {
        // The snackbar is anchored to rootLayout; the background takes colorRes and the text view
        // inside the snackbar gets a fixed text color.
        Snackbar snackbar = Snackbar.make(rootLayout, message, duration);
        int color = getResources().getColor(colorRes);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(color);
        TextView textView = (TextView) snackbarView.findViewById(2131362348);
        textView.setTextColor(getResources().getColor(2131099697));
        snackbar.show();
    }

}
