/*
 * Shows one workout program. onCreate reads the program's title, subtitle and description from
 * ProgramListTB. loadExerciseList builds a day-by-day exercise list from up to ten encoded
 * ProgramTBenc rows, looks up each exercise in ExerciseTBenc and hands the items to a
 * MultiTypeAdapter. Programs with an id above 10000 are user-made and can have their title and
 * description edited through dialogs; default programs get a read-only snackbar instead. The
 * dialogs answer through loadDescription, onProgramUpdated and onProgramDeleted. scrollPosition is
 * captured on pause and before each reload, then restored after the adapter is set and on resume.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import app.dispatch.TaggedDelegate;

import insets.InsetsListener;

import com.google.android.material.snackbar.Snackbar;

import app.listener.FragmentClickListener;

import app.callbacks.BaseActivity;
import app.callbacks.RecyclerViewUtils;

import app.adapter.MultiTypeAdapter;

import app.database.DatabaseHelper;

import app.program.dialog.DescriptionCallback;
import app.program.dialog.EditProgramDescriptionDialog;
import app.program.dialog.ProgramEditCallback;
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

/**
 * Serves as its own long-click listener for the description view and as the receiver of the
 * description and program-edit callbacks declared by the interfaces it implements.
 */
public class ProgramDetails4WeekActivity extends BaseActivity
        implements DescriptionCallback, ProgramEditListener,
        ProgramEditCallback, View.OnLongClickListener {

    public static final int defaultTab = 0;

    public RecyclerView recyclerView;
    public LinearLayout rootLayout;
    public ScrollView scrollView;
    public TextView descriptionView;
    /**
     * Read from the launching intent's "program_id" extra; it selects the ProgramListTB row and
     * forms the text prefix of the ProgramTBenc row ids.
     */
    public long programId;
    /**
     * True only when programId is above 10000; it gates title and description editing and is
     * passed into every ProgramItem built here.
     */
    public boolean isCustomProgram = false;
    /**
     * Replaced by a new list on each loadExerciseList call and handed to the adapter created in
     * that call.
     */
    public ArrayList<ProgramItem> exerciseItems;

    /**
     * Decodes the b1, b2 and b3 columns of ProgramTBenc and is passed when reading a2 and a4 from
     * ExerciseTBenc; it is created in onCreate, so loadExerciseList must not run before that.
     */
    public TaggedDelegate textDecoder;

    /**
     * Counts the day headers added by the latest loadExerciseList run, which resets it to zero at
     * its start.
     */
    public int headerCount = 0;
    /**
     * Adapter index of the first visible row, captured before a reload and in onPause, and
     * scrolled back to after a new adapter is attached and in onResume.
     */
    public int scrollPosition = 0;

    public final FragmentClickListener tabSelectListener =
            new FragmentClickListener(4, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_program_details_4_week);

        // تنظیم شنونده inset برای نمای ریشه
        View rootView = findViewById(R.id.rootLayout);
        // EdgeToEdge lets the layout draw behind the system bars, so the root view gets an insets
        // listener to handle that space.
        ViewCompat.setOnApplyWindowInsetsListener(
                rootView,
                new InsetsListener(13)
        );

        // دریافت داده
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no program id to show, so the screen closes after a short toast.
        if (bundle == null) {
            Toast.makeText(this, "مبدا نامشخص", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A missing id reads as -1, and the screen then closes without any message.
        programId = bundle.getLong("program_id", -1);
        if (programId == -1) {
            finish();
            return;
        }
        // Ids above 10000 are user-made programs; all others are treated as default, read-only
        // ones.
        isCustomProgram = programId > 10000;
        textDecoder = new TaggedDelegate(this);

        setSupportActionBar(findViewById(R.id.action_bar));
        recyclerView = findViewById(R.id.recyclerView);
        rootLayout = findViewById(R.id.rootLayout);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(tabSelectListener);
        scrollView = findViewById(R.id.scrollView);

        descriptionView = findViewById(R.id.description);
        descriptionView.setOnLongClickListener(this);

        // The selection is made after tabSelectListener is attached, so the initial first-day
        // selection is delivered to it.
        navigation.setSelectedItemId(R.id.navigation_day_1nofbg);

        SQLiteDatabase db = new DatabaseHelper(
                this, 1).getReadableDatabase();

        // دریافت توضیحات برنامه
        String sql = "SELECT * FROM ProgramListTB WHERE ProgramID = " + programId + ";";
        // programId is a long joined into the query text. Only the first matching row is used;
        // with no row the description and action bar keep their layout defaults.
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
        // The cursor and database are closed right after use; each method here opens and closes
        // its own connection.
        programCursor.close();
        db.close();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The menu comes from menu_edit_delete. Only its edit-title item is handled below; every
        // other item goes to the superclass.
        getMenuInflater().inflate(R.menu.menu_edit_delete, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit_title) {

            if (!isCustomProgram) {
                // ابلاغ کاربر در صورتی که آیتمی توسط کاربر قابل ویرایش نباشد
                showReadOnlyMessage();
                return true;
            }
            // The title dialog receives only the program id as its argument.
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
        // Every path returns false, so the long press is never reported as consumed.
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The cast requires a LinearLayoutManager or a subclass; findFirstVisibleItemPosition
        // gives the adapter index of the topmost visible row.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    /**
     * Rebuilds the whole list. For each ProgramTBenc row of this program it decodes the
     * ';'-separated exercise ids, sets and one-side flags, and looks up each exercise's title,
     * description and icon. It then adds a day header plus one item per exercise. The scroll
     * position is captured first so the new adapter can return to it.
     */
    public final void loadExerciseList() {
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }

        if (exerciseItems != null) {
            exerciseItems.clear();
        }

        exerciseItems = new ArrayList<>();
        headerCount = 0;
        DatabaseHelper databaseHelper = new DatabaseHelper(this, 1);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // دریافت جداول برنامه
        String sql = "SELECT * FROM ProgramTBenc WHERE ID BETWEEN " + programId + "00 AND " + programId + "09;";
        // The id bounds are joined as text, not added: programId 12 gives BETWEEN 1200 AND 1209.
        // Each program therefore has at most ten table rows, and the last digit of each id marks
        // the day.
        Cursor tableListCursor = db.rawQuery(sql, null);

        if (tableListCursor.moveToFirst()) {
            do {
                // دریافت ستون‌های جدول
                Cursor tableCursor = null;
                Long tableId = tableListCursor.getLong(
                        tableListCursor.getColumnIndexOrThrow("ID")
                );

                String exerciseIDs = textDecoder.decodeText(tableListCursor.getString(
                        tableListCursor.getColumnIndexOrThrow("b1")
                ));
                String exerciseSets = textDecoder.decodeText(tableListCursor.getString(
                        tableListCursor.getColumnIndexOrThrow("b2")
                ));
                String oneSideExeFlags = textDecoder.decodeText(tableListCursor.getString(
                        tableListCursor.getColumnIndexOrThrow("b3")
                ));

                // بررسی همخوانی داشتن طول رشته‌های تمرین های یک روز، ست‌های هر تمرین و ...
                if (exerciseIDs.split(";").length != exerciseSets.split(";").length
                        || exerciseIDs.split(";").length != oneSideExeFlags.split(";").length) {
                    // If the id, set and flag lists differ in length for any row, the method stops
                    // here. It closes the cursor and database first, and no new adapter is set.
                    // split(";") drops trailing empty entries before they are counted.
                    tableListCursor.close();
                    db.close();
                    return;
                }
                else {
                    String[] exerciseIDsArray = exerciseIDs.split(";");
                    String[] setsArray = exerciseSets.split(";");
                    String[] singleSideFlagsArray = oneSideExeFlags.split(";");

                    // ساخت آریه‌های ستون‌های دیتابیس
                    String[] titlesArray = new String[exerciseIDsArray.length];
                    String[] descriptionsArray = new String[exerciseIDsArray.length];
                    String[] iconsArray = new String[exerciseIDsArray.length];
                    // One lookup runs per id, including the "null" or empty entries that are
                    // skipped later. An id with no matching row leaves null at that index in all
                    // three arrays.
                    for (int i = 0; i < exerciseIDsArray.length; i++) {
                        // The ID is bound as an argument, so an empty entry matches no row.
                        String exerciseSql = "SELECT * FROM ExerciseTBenc WHERE ExerciseID = ?;";
                        // Each pass opens a new cursor, so the previous one is closed first.
                        if (tableCursor != null) {
                            tableCursor.close();
                        }
                        tableCursor = db.rawQuery(exerciseSql, new String[]{exerciseIDsArray[i]});
                        if (tableCursor.moveToFirst()) {
                            // a1 is read as stored, while a2 and a4 are read through textDecoder.
                            titlesArray[i] = tableCursor.getString(
                                    tableCursor.getColumnIndexOrThrow("a1")
                            );
                            descriptionsArray[i] = RecyclerViewUtils.readDecoded(tableCursor,
                                    "a2", textDecoder);
                            iconsArray[i] = RecyclerViewUtils.readDecoded(tableCursor,
                                    "a4", textDecoder);
                        }
                    }
                    // Closes the cursor left open by the final pass of the loop.
                    if (tableCursor != null) {
                        tableCursor.close();
                    }

                    // جایگزینی عنوان «الیپتیکال» در برنامه‌های پیش‌فرض
                    if (programId < 10000) {
                        // Only programs with an id below 10000 get this title swap. k tracks the
                        // array index because the for-each loop gives no position.
                        int k = 0;
                        for (String title : titlesArray) {
                            if ("الیپتیکال".equals(title)) {
                                titlesArray[k] = "تمرین هوازی به دلخواه";
                            }
                            k = k + 1;
                        }
                    }

                    // انجام عملیات تکرار تمرینها
                    for (int j = 0; j < exerciseIDsArray.length; j++) {
                        // Entries stored as the text "null" or left empty produce no item. All
                        // other ids, and their flags, must parse as integers, or
                        // NumberFormatException is thrown.
                        if (!exerciseIDsArray[j].equals("null") && !exerciseIDsArray[j].isEmpty()) {

                            boolean isSingleSideExercise = false;
                            if (Integer.parseInt(singleSideFlagsArray[j]) == 1)
                                isSingleSideExercise = true;

                            // رقم آخر شناسه جدول منهای یک، به عنوان شماره روز
                            int dayCoefficient = Integer.parseInt(
                                    String.valueOf(String.valueOf(tableId).charAt(
                                            String.valueOf(tableId).length() - 1))
                            ) - 1;

                            // With tableId 1203, the day value above is 3 − 1 = 2. A header item
                            // with id -2 and type 0 is added only when index 0 holds a usable id,
                            // and headerCount counts it.
                            if (j == 0) {
                                exerciseItems.add(new ProgramItem(-2, 0, dayCoefficient, null, null, null, null, isCustomProgram, false, false, false));
                                headerCount = headerCount + 1;
                                // The last two flags mean "not first" and "not last" by array
                                // index, so skipped entries still count as positions. Three ids
                                // give header, then (false,true), (true,true), (true,false); a
                                // single id gives (false,false).
                                if (j == exerciseIDsArray.length - 1) {
                                    exerciseItems.add(new ProgramItem(Integer.parseInt(exerciseIDsArray[j]), 1, dayCoefficient, titlesArray[j], setsArray[j], descriptionsArray[j], iconsArray[j], isCustomProgram, isSingleSideExercise, false, false));
                                } else {
                                    exerciseItems.add(new ProgramItem(Integer.parseInt(exerciseIDsArray[j]), 1, dayCoefficient, titlesArray[j], setsArray[j], descriptionsArray[j], iconsArray[j], isCustomProgram, isSingleSideExercise, false, true));
                                }
                            } else {
                                if (j == exerciseIDsArray.length - 1) {
                                    exerciseItems.add(new ProgramItem(Integer.parseInt(exerciseIDsArray[j]), 1, dayCoefficient, titlesArray[j], setsArray[j], descriptionsArray[j], iconsArray[j], isCustomProgram, isSingleSideExercise, true, false));
                                } else {
                                    exerciseItems.add(new ProgramItem(Integer.parseInt(exerciseIDsArray[j]), 1, dayCoefficient, titlesArray[j], setsArray[j], descriptionsArray[j], iconsArray[j], isCustomProgram, isSingleSideExercise, true, true));
                                }
                            }
                        }
                    } // انجام عملیات تکرار تمرینها
                }
            } while (tableListCursor.moveToNext());

        }

        // When no row produced an item, a single placeholder with id -1 and a fixed message is
        // shown instead of an empty list.
        if (exerciseItems.isEmpty()) {
            exerciseItems.add(new ProgramItem(-1, 1, 0, "هنوز هیچ آیتمی وارد برنامه تمرینی نشده.", "", null, "", isCustomProgram, false, false, false));
        }

        tableListCursor.close();
        db.close();

        // Every reload builds a new adapter with its own TaggedDelegate instead of updating the
        // previous one.
        MultiTypeAdapter exerciseItemsAdapter = new MultiTypeAdapter(this, exerciseItems, new TaggedDelegate(15, this));
        RecyclerViewUtils.setColumnCount(1, recyclerView);
        RecyclerViewUtils.disableAnimations(recyclerView);
        recyclerView.setAdapter(exerciseItemsAdapter);

        // Restores the position captured at the start, now that the new adapter is attached.
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only scrolls back to the position saved in onPause; the list itself is not rebuilt here.
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);

        }
    }

    /**
     * Duration -1 is Snackbar.LENGTH_SHORT. The background and text colours come from the theme's
     * tertiary container pair, and the text view is found through Material's snackbar_text id.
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
