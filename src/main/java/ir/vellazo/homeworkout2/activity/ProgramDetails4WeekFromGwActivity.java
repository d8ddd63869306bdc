/*
 * Shows a workout program whose exercises are stored as plain ';'-separated text in
 * ProgramTBfromGW. A tab digit picks a block of ten row ids for each day tab. onCreate loads the
 * title, subtitle and description from ProgramListTB and selects the first-day tab.
 * loadExerciseList rebuilds the list for one tab digit, with a header per table row, and gives it
 * to a MultiTypeAdapter with a DayClickListener. User-made programs (id above 10000) can edit
 * their title and description through dialogs answered by loadDescription, onProgramUpdated and
 * onProgramDeleted.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import insets.InsetsListener;

import com.google.android.material.snackbar.Snackbar;

import app.listener.FragmentClickListener;

import app.callbacks.BaseActivity;
import app.callbacks.RecyclerViewUtils;

import app.adapter.MultiTypeAdapter;

import app.listener.DayClickListener;

import app.database.DatabaseHelper;

import app.program.dialog.DescriptionCallback;
import app.program.dialog.EditProgramDescriptionDialog;
import app.program.dialog.ProgramEditListener;
import app.program.dialog.ProgramTitleDialog;

import app.model.ProgramItem;

import ir.vellazo.homeworkout2.R;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as its own long-click listener for the description view and as the receiver of the
 * description and program-edit callbacks its interfaces declare.
 */
public class ProgramDetails4WeekFromGwActivity extends BaseActivity
        implements DescriptionCallback, ProgramEditListener,
        View.OnLongClickListener {

    public static final int defaultTab = 0;
    public RecyclerView recyclerView;
    /**
     * Read from the "program_id" extra; it selects the ProgramListTB row and is the text prefix of
     * the ProgramTBfromGW row ids.
     */
    public long programId;
    public TextView descriptionView;
    public ScrollView scrollView;
    public LinearLayout rootLayout;
    /**
     * Kept as a field so onResume can check which day tab is selected.
     */
    public BottomNavigationView navBar;
    public boolean isCustomProgram = false;
    /**
     * When true, the next onResume reloads the list for the selected day tab; onResume clears the
     * flag first, so the reload runs once.
     */
    public boolean refreshPending = false;
    /**
     * Incremented once for each table row that adds a day header.
     */
    public int headerCount = 0;
    /**
     * Adapter index of the first visible row, captured before a reload and in onPause, then
     * restored after a new adapter is set and in onResume.
     */
    public int scrollPosition = 0;
    public ArrayList<ProgramItem> exerciseItems;
    public final FragmentClickListener tabSelectListener =
            new FragmentClickListener(5, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_program_details_4_week_from_gw);

        // تنظیم شنونده inset برای نمای ریشه
        View rootView = findViewById(R.id.rootLayout);
        // EdgeToEdge lets content draw behind the system bars, so the root view gets an insets
        // listener.
        ViewCompat.setOnApplyWindowInsetsListener(
                rootView,
                new InsetsListener(14)
        );

        // دریافت داده
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no program to show, so the screen closes after a short toast.
        if (bundle == null) {
            Toast.makeText(this, "مبدا نامشخص", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A missing id reads as -1 and closes the screen without a message.
        programId = bundle.getLong("program_id", -1);
        if (programId == -1) {
            finish();
            return;
        }
        // Ids above 10000 count as user-made; all others are read-only defaults.
        isCustomProgram = programId > 10000;

        setSupportActionBar(findViewById(R.id.action_bar));
        recyclerView = findViewById(R.id.recyclerView);
        rootLayout = findViewById(R.id.rootLayout);
        navBar = findViewById(R.id.navigation);
        navBar.setOnItemSelectedListener(tabSelectListener);
        scrollView = findViewById(R.id.scrollView);
        descriptionView = findViewById(R.id.description);
        descriptionView.setOnLongClickListener(this);

        // Selected after navBar's listener is attached, so the initial day-1 selection is
        // delivered to tabSelectListener.
        navBar.setSelectedItemId(R.id.navigation_day_1gw);

        SQLiteDatabase db = new DatabaseHelper(
                this, 1).getReadableDatabase();

        // دریافت توضیحات برنامه
        String sql = "SELECT * FROM ProgramListTB WHERE ProgramID = " + programId + ";";
        // Only the first matching row is used; with no row the description and action bar keep
        // their layout defaults.
        Cursor programCursor = db.rawQuery(sql, null);

        if (programCursor.moveToFirst()) {
            String description = programCursor.getString(
                    programCursor.getColumnIndexOrThrow("ProgramDescription")
            );

            descriptionView.setText(description);

            // تعیین عنوان در action bar
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(
                        programCursor.getString(
                                programCursor.getColumnIndexOrThrow("Title")
                        )
                );

                getSupportActionBar().setSubtitle(
                        programCursor.getString(
                                programCursor.getColumnIndexOrThrow("SubTitle")
                        )
                );
            }
        }
        programCursor.close();
        db.close();

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_delete, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the edit-title item is handled here; other items of menu_edit_delete go to the
        // superclass.
        if (id == R.id.action_edit_title) {

            if (!isCustomProgram) {
                // ابلاغ کاربر در صورتی که آیتمی توسط کاربر قابل ویرایش نباشد
                showReadOnlyMessage();
                return true;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("program_id", programId);

            ProgramTitleDialog editDialog = new ProgramTitleDialog();
            editDialog.setArguments(bundle);
            editDialog.show(getSupportFragmentManager(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void loadDescription() {
        SQLiteDatabase db = new DatabaseHelper(this, 1).getReadableDatabase();
        String sql = "SELECT ProgramDescription FROM ProgramListTB WHERE ProgramID = " + programId + ";";
        Cursor programCursor = db.rawQuery(sql, null);
        if (programCursor.moveToFirst()) {
            descriptionView.setText(programCursor.getString(0));
        }
        programCursor.close();
        db.close();
    }

    @Override
    public final void onProgramDeleted() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("returned_value", "deleted");
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public final void onProgramUpdated(String title, String description) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setSubtitle(description);
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra("returned_value", "edited");
        setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * Opens the edit dialog when a long press is detected on the description text view.
     * Only allows editing for custom user-created programs, shows a message for read-only ones.
     */
    @Override
    public final boolean onLongClick(View v) {
        if (v.getId() == descriptionView.getId()) {
            if (isCustomProgram) {
                long programId = this.programId;
                Bundle bundle = new Bundle();
                bundle.putLong("program_id", programId);

                EditProgramDescriptionDialog editDialog = new EditProgramDescriptionDialog();
                editDialog.setArguments(bundle);
                editDialog.show(getSupportFragmentManager(), null);
            } else {
                showReadOnlyMessage();
            }
        }
        // Returns false in every case, so the long press is never reported as consumed.
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The cast requires a LinearLayoutManager or a subclass.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only the day-1 and day-2 tabs lead to a reload; any other selected tab leaves the list
        // as it is.
        if (refreshPending) {
            refreshPending = false;
            if (navBar.getSelectedItemId() == R.id.navigation_day_1gw) {
                loadExerciseList("1");
            } else if (navBar.getSelectedItemId() == R.id.navigation_day_2gw) {
                loadExerciseList("2");
            }
        }

        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        }
    }

    /**
     * whichCol is the tab digit placed between programId and the final id digit; onResume passes
     * "1" or "2". Every field is read as stored text, so no decoding takes place.
     */
    public final void loadExerciseList(String whichCol) {

        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        if (exerciseItems != null) {
            exerciseItems.clear();
        }

        exerciseItems = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(this, 1);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        // دریافت جداول برنامه
        String sql = "SELECT * FROM ProgramTBfromGW WHERE ID BETWEEN " + programId + whichCol + "0 AND "
                + programId + whichCol + "9;";
        // Values are joined as text, not added: programId 12 with whichCol "2" reads ids 1220 to
        // 1229.
        Cursor tableListCursor = database.rawQuery(sql, null);

        if (tableListCursor.moveToFirst()) {
            do {

                Long tableId = tableListCursor.getLong(
                        tableListCursor.getColumnIndexOrThrow("ID")
                );

                String exerciseIDs = tableListCursor.getString(
                        tableListCursor.getColumnIndexOrThrow("ExerciseIDs")
                );
                String exerciseTitles = tableListCursor.getString(
                        tableListCursor.getColumnIndexOrThrow("ExerciseTitles")
                );
                String exerciseIcons = tableListCursor.getString(
                        tableListCursor.getColumnIndexOrThrow("ExerciseIcons")
                );
                String exerciseSets = tableListCursor.getString(
                        tableListCursor.getColumnIndexOrThrow("ExerciseSets")
                );
                String exerciseDescriptions = tableListCursor.getString(
                        tableListCursor.getColumnIndexOrThrow("ExerciseDescriptions")
                );

                // بررسی همخوانی داشتن طول رشته‌های تمرین های یک روز، ست‌های هر تمرین و ...
                if (exerciseIDs.split(";").length != exerciseTitles.split(";").length
                        || exerciseTitles.split(";").length != exerciseIcons.split(";").length
                        || exerciseIcons.split(";").length != exerciseSets.split(";").length) {
                    // Ids, titles, icons and sets must split into the same count. Otherwise the
                    // method closes the cursor and database and returns without setting an
                    // adapter. Descriptions are left out of this check.
                    tableListCursor.close();
                    database.close();
                    return;
                }

                String[] exerciseIDsArray = exerciseIDs.split(";");
                String[] titlesArray = exerciseTitles.split(";");
                String[] iconsArray = exerciseIcons.split(";");
                String[] setsArray = exerciseSets.split(";");
                String[] descriptionsArray = exerciseDescriptions.split(";");
                // split drops trailing empty descriptions; the missing ones read as no note.
                if (descriptionsArray.length < exerciseIDsArray.length) {
                    // Padding with Arrays.copyOf fills the missing slots with null, so indexing by
                    // exercise position stays in range.
                    descriptionsArray = Arrays.copyOf(descriptionsArray, exerciseIDsArray.length);
                }

                // جایگزینی عنوان «الیپتیکال» در برنامه‌های پیش‌فرض
                if (programId < 10000) {
                    // Only ids below 10000 get this title swap; k supplies the index that the
                    // for-each loop lacks.
                    int k = 0;
                    for (String title : titlesArray) {
                        if (title.equals("الیپتیکال")) {
                            titlesArray[k] = "تمرین هوازی به دلخواه";
                        }
                        k = k + 1;
                    }
                }

                // انجام عملیات تکرار تمرینها
                for (int i = 0; i < exerciseIDsArray.length; i++) {
                    // Entries stored as "null" or left empty produce no item; the others must
                    // parse as integers, or NumberFormatException is thrown.
                    if (!exerciseIDsArray[i].equals("null") && !exerciseIDsArray[i].isEmpty()) {

                        // رقم آخر شناسه جدول به عنوان شماره روز
                        int dayCoefficient = Integer.parseInt(
                                String.valueOf(String.valueOf(tableId).charAt(
                                        String.valueOf(tableId).length() - 1))
                        );

                        // Here the day is the last id digit with no subtraction, so tableId 1224
                        // gives 4. A header with id -12 and type 0 is added only when index 0
                        // holds a usable id.
                        if (i == 0) {
                            exerciseItems.add(new ProgramItem(-12, 0, dayCoefficient, null, null, null, null, isCustomProgram, false, false, false));
                            headerCount = headerCount + 1;
                            // The last two flags mean "not first" and "not last" by array index:
                            // three ids give (false,true), (true,true), (true,false). The
                            // single-side flag is always false in this list.
                            if (i == exerciseIDsArray.length - 1) {
                                exerciseItems.add(new ProgramItem(Integer.parseInt(exerciseIDsArray[i]), 1, dayCoefficient, titlesArray[i], setsArray[i], iconsArray[i], descriptionsArray[i], isCustomProgram, false, false, false));
                            } else {
                                exerciseItems.add(new ProgramItem(Integer.parseInt(exerciseIDsArray[i]), 1, dayCoefficient, titlesArray[i], setsArray[i], iconsArray[i], descriptionsArray[i], isCustomProgram, false, false, true));
                            }
                        } else {
                            if (i == exerciseIDsArray.length - 1) {
                                exerciseItems.add(new ProgramItem(Integer.parseInt(exerciseIDsArray[i]), 1, dayCoefficient, titlesArray[i], setsArray[i], iconsArray[i], descriptionsArray[i], isCustomProgram, false, true, false));
                            } else {
                                exerciseItems.add(new ProgramItem(Integer.parseInt(exerciseIDsArray[i]), 1, dayCoefficient, titlesArray[i], setsArray[i], iconsArray[i], descriptionsArray[i], isCustomProgram, false, true, true));
                            }
                        }
                    }
                }
            } while (tableListCursor.moveToNext());

        }

        // If nothing was added, one placeholder with id -1 and a fixed message fills the list.
        if (exerciseItems.isEmpty()) {
            exerciseItems.add(new ProgramItem(-1, 1, 0, "هنوز هیچ آیتمی وارد برنامه تمرینی نشده.", "", null, "", isCustomProgram, false, false, false));
        }

        tableListCursor.close();
        database.close();

        // Each reload builds a new adapter; its DayClickListener is created with the same whichCol
        // this list came from.
        MultiTypeAdapter exerciseItemsAdapter = new MultiTypeAdapter(this, exerciseItems,
                new DayClickListener(this, whichCol, 5, false));
        RecyclerViewUtils.setColumnCount(1, recyclerView);
        RecyclerViewUtils.disableAnimations(recyclerView);
        recyclerView.setAdapter(exerciseItemsAdapter);

        // Returns to the position captured at the start, now that the new adapter is attached.
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        }
    }

    /**
     * Duration -1 is Snackbar.LENGTH_SHORT; colours come from the theme's tertiary container pair,
     * applied to the text through Material's snackbar_text id.
     */
    public final void showReadOnlyMessage() {
        Snackbar snackbar = Snackbar.make(rootLayout,
                        "برنامه‌هایِ پیش‌فرضِ موجود، قابل ویرایش نیستند.",
                        -1);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.md_theme_tertiary_container));
        TextView snackbarTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        snackbarTextView.setTextColor(getResources().getColor(R.color.md_theme_onTertiaryContainer));
        snackbar.show();
    }

}
