/*
 * Builds the category's exercise list on every onStart. It sets the action-bar title, takes focus
 * for the back-key listener, reads the category's id range from the workout database, adds a
 * header item wherever the level changes, and hands the list to a MultiTypeAdapter. The view must
 * already exist, since loadExercises writes into the RecyclerView found in onCreateView.
 */
package app.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MultiTypeAdapter;
import app.callbacks.RecyclerViewUtils;
import app.database.DatabaseHelper;
import app.dispatch.TaggedDelegate;
import app.model.ExerciseItem;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.MainActivity;

import java.util.ArrayList;

/**
 * The exercises of one category (arguments category_code and category_title), opened from the
 * exercises tab. Exercise ids are category * 10000 + level * 1000 + n, so the category's rows are
 * the ids from code * 10000 to code * 10000 + 9999, and each level starts with a header row.
 * Advanced (level 3) exercises are the premium ones. A tap is handled by TaggedDelegate kind 26;
 * back returns to the exercises tab.
 */
public class MainTabFragment extends Fragment {

    public RecyclerView recyclerView;
    public ArrayList<ExerciseItem> exercises;
    public MainHost host;
    public Context hostContext;

    @Override
    public void onStart() {
        super.onStart();
        hostContext = getActivity();
        // The hosting activity must implement MainHost and be a MainActivity, or these casts throw
        // ClassCastException.
        host = (MainHost) getActivity();
        Bundle arguments = getArguments();
        // Arguments must be set; a missing category_code reads as 0, which selects ids 0 to 9999.
        int categoryCode = arguments.getInt("category_code");
        if (((MainActivity) host).actionBar != null)
            ((MainActivity) host).actionBar.setTitle(arguments.getString("category_title"));

        View view = getView();
        if (view != null) {
            // Focus is needed so the back-key listener receives events.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new BackKeyListener(4, this));
        }

        // Runs on every start, so returning to this fragment rebuilds the list from the database.
        loadExercises(categoryCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_category, container, false);
        recyclerView = view.findViewById(R.id.list_view_recycler);
        return view;
    }

    /** Reads the category's rows in id order, with a level header (1-3) where the level changes. */
    public void loadExercises(int categoryCode) {
        exercises = new ArrayList<>();
        TaggedDelegate cipher = new TaggedDelegate(getActivity());
        SQLiteDatabase database = new DatabaseHelper(hostContext, 1).getReadableDatabase();
        // The bounds form a half-open range; e.g. code 3 reads ids 30000 to 39999.
        Cursor cursor = database.rawQuery("SELECT * FROM ExerciseTBenc WHERE ExerciseID >= ? AND ExerciseID < ? ORDER BY ExerciseID;",
                new String[]{String.valueOf(categoryCode * 10000), String.valueOf((categoryCode + 1) * 10000)});
        int lastLevel = -1;
        while (cursor.moveToNext()) {
            int exerciseId = cursor.getInt(cursor.getColumnIndex("ExerciseID"));
            // Takes the thousands part, then strips whole tens; e.g. 31005 gives 31, then 21 and
            // 11, ending at level 1, while 33002 gives level 3. A multiple of ten, such as 30 from
            // 30010, ends at 10.
            int level = exerciseId / 1000;
            while (level > 10) {
                level -= 10;
            }
            // A header is added only when the level changes, and only for levels 1 to 3; other
            // levels still update lastLevel.
            if (level != lastLevel && level >= 1 && level <= 3) {
                exercises.add(new ExerciseItem(level));
            }
            lastLevel = level;
            // a1 is read as stored, while a2 goes through the cipher and may be null; only level 3
            // rows are flagged.
            exercises.add(new ExerciseItem(exerciseId, cursor.getString(cursor.getColumnIndex("a1")),
                    RecyclerViewUtils.readDecoded(cursor, "a2", cipher), level == 3));
        }
        // Cursor and database are closed once all rows have been copied into the list.
        cursor.close();
        database.close();

        MultiTypeAdapter adapter = new MultiTypeAdapter(2);
        adapter.context = getActivity();
        adapter.items = exercises;
        adapter.callback = new TaggedDelegate(this, "exercises");
        RecyclerViewUtils.setLayoutManager(1, recyclerView);
        RecyclerViewUtils.configure(recyclerView);
        recyclerView.setAdapter(adapter);
    }
}
