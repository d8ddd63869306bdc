/*
 * Lets the user search exercises by name for one program day and shows the matches as a list
 * grouped under headers. onCreate limits the search box to 12 characters through a character
 * filter, attaches the text watcher and editor action handler, and reads the required
 * "program_day_id" extra. loadExercises queries ExerciseTBenc with the current searchQuery, adds a
 * header item each time the exercise group changes, and installs a MultiTypeAdapter on the
 * RecyclerView.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import app.dispatch.TaggedDelegate;

import insets.InsetsListener;

import app.callbacks.BaseActivity;
import app.callbacks.EditorActionHandler;
import app.callbacks.ForbiddenCharFilter;
import app.callbacks.QuicklyAddTextWatcher;
import app.callbacks.RecyclerViewUtils;

import app.program.dialog.ExerciseClickListener;

import app.model.ExerciseItem;

import app.database.DatabaseHelper;

import app.adapter.MultiTypeAdapter;

import androidx.activity.EdgeToEdge;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class QuicklyAddActivity extends BaseActivity implements View.OnClickListener, ExerciseClickListener {
    public TaggedDelegate adapter;
    public ImageView clearButton;
    /**
     * Stays -1 when the intent has no extras or no "program_day_id"; in the second case the screen
     * closes.
     */
    public long dayId = -1;
    public ArrayList items;
    public String programDetails = "";
    public EditText searchInput;
    public RecyclerView resultList;
    public String searchQuery = "";
    public final ForbiddenCharFilter charFilter = new ForbiddenCharFilter(0);
    /** Read by EditorActionHandler and ForbiddenCharFilter mode 0; the value is not used. */
    public static final int DEFAULT_MODE = 0;

    @Override
    public void onClick(View clickedView) {
        // Empties the search box. The box's text watcher is attached in onCreate.
        if (clickedView.getId() == this.clearButton.getId()) {
            this.searchInput.setText("");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_quickly_add);
        View mainView = findViewById(R.id.main);
        InsetsListener insetsListener = new InsetsListener(19);
        ViewCompat.setOnApplyWindowInsetsListener(mainView, insetsListener);
        this.resultList = (RecyclerView) findViewById(R.id.recycler_view);
        this.clearButton = (ImageView) findViewById(R.id.imageClose);
        this.searchInput = (EditText) findViewById(R.id.edtSearchquery_2);
        this.clearButton.setOnClickListener(this);
        this.searchInput.setFilters(new InputFilter[]{this.charFilter, new InputFilter.LengthFilter(12)});
        this.searchInput.addTextChangedListener(new QuicklyAddTextWatcher(this));
        this.searchInput.setOnEditorActionListener(new EditorActionHandler(0, this));
        Bundle bundle = getIntent().getExtras();
        // With no extras the screen stays open but nothing is loaded, so the list has no adapter.
        if (bundle == null) {
            return;
        }
        long readLong = bundle.getLong("program_day_id", -1L);
        this.dayId = readLong;
        this.programDetails = bundle.getString("program_details", "");
        if (readLong == -1) {
            finish();
        } else {
            // Created before loadExercises, which passes this delegate to readSelection for every
            // row.
            this.adapter = new TaggedDelegate(this);
            loadExercises();
        }
    }

    /**
     * Rebuilds items from scratch on each call using the searchQuery value at that moment, then
     * replaces the RecyclerView's adapter.
     */
    public final void loadExercises() {
        int initialHeader;
        this.items = new ArrayList();
        SQLiteDatabase readableDb = new DatabaseHelper(this, 1).getReadableDatabase();
        // searchQuery is passed as a bound argument inside %...%, so an empty query matches every
        // row whose a1 is not null.
        Cursor rs = readableDb.rawQuery("SELECT * FROM ExerciseTBenc WHERE a1 LIKE ? ;", new String[]{"%" + this.searchQuery + "%"});
        if (rs.moveToFirst()) {
            int lastGroupDivision = -1;
            while (true) {
                int exerciseId = rs.getInt(rs.getColumnIndex("ExerciseID"));
                // The group is taken from the thousands part of the id, reduced by 10 until it is
                // 10 or less. For example, 23045 gives 23, then 13, then group 3. An id of 20000
                // gives 20, then stops at 10, which gets no header.
                int modId = exerciseId / 1000;
                int groupDivision = modId;
                // fold the id's category part down to its group number
                while (groupDivision > 10) {
                    groupDivision -= 10;
                }
                // A header is added only when the group differs from the previous row's group, and
                // only for groups 1 to 3. With no ORDER BY, a group that comes back after a
                // different one gets a second header.
                if (lastGroupDivision == groupDivision) {
                    initialHeader = lastGroupDivision;
                } else {
                    if (groupDivision != 1) {
                        if (groupDivision != 2) {
                            if (groupDivision == 3) {
                                this.items.add(new ExerciseItem(3));
                            }
                        } else {
                            this.items.add(new ExerciseItem(2));
                        }
                    } else {
                        this.items.add(new ExerciseItem(1));
                    }
                    int initialHeader2 = groupDivision;
                    initialHeader = initialHeader2;
                }
                // Each exercise row carries its id, its a1 name and the result of readSelection on
                // column a2, with the last flag false.
                this.items.add(new ExerciseItem(exerciseId, rs.getString(rs.getColumnIndex("a1")), RecyclerViewUtils.readSelection(rs, "a2", this.adapter), false));
                if (rs.moveToNext()) {
                    lastGroupDivision = initialHeader;
                } else {
                    // Both branches close the cursor and database before the adapter is built.
                    // Even with no matches, an empty adapter replaces the old list.
                    rs.close();
                    readableDb.close();
                    MultiTypeAdapter exposeResultAdapter = new MultiTypeAdapter(this, this.items, new TaggedDelegate(20, this), 2);
                    RecyclerViewUtils.setupLayout(1, this.resultList);
                    RecyclerViewUtils.setupDecoration(this.resultList);
                    this.resultList.setAdapter(exposeResultAdapter);
                    return;
                }
            }
        } else {
            rs.close();
            readableDb.close();
            MultiTypeAdapter exposeResultAdapter2 = new MultiTypeAdapter(this, this.items, new TaggedDelegate(20, this), 2);
            RecyclerViewUtils.setupLayout(1, this.resultList);
            RecyclerViewUtils.setupDecoration(this.resultList);
            this.resultList.setAdapter(exposeResultAdapter2);
        }
    }
}
