/*
 * Builds a list screen from every row of the ContentTB table, adds one fixed supplements entry at
 * the end, and hands the list to an adapter whose clicks go to a FragmentClickListener. The table
 * is read once in onCreate, and the database is closed before anything is shown. onPause stores
 * the first visible row and onResume scrolls back to it, so returning to the screen keeps the
 * scroll place.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import insets.InsetsListener;

import app.listener.FragmentClickListener;

import androidx.appcompat.app.ActionBar;

import app.callbacks.BaseActivity;
import app.callbacks.RecyclerViewUtils;

import app.model.SupplementItem;

import app.database.DatabaseHelper;

import app.adapter.ItemAdapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class ContentListActivity extends BaseActivity {
    public static final int DEFAULT_POSITION = 0;
    public RecyclerView recyclerView;
    public ArrayList contentItems;
    /**
     * First visible adapter position saved in onPause; it is 0 until the first pause, so the first
     * onResume scrolls to the top.
     */
    public int scrollPosition = DEFAULT_POSITION;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(2131558429);

        InsetsListener windowInsetsListener = new InsetsListener(4);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), windowInsetsListener);

        Toolbar toolbar = findViewById(2131362422);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("مطالب");
        }

        recyclerView = findViewById(2131362299);
        contentItems = new ArrayList();

        DatabaseHelper dbHelper = new DatabaseHelper(this, DEFAULT_POSITION);
        SQLiteDatabase sQLiteDatabase = dbHelper.getReadableDatabase();

        Cursor query = sQLiteDatabase.rawQuery("SELECT * FROM ContentTB;", null);
        // An empty table skips the loop, leaving only the supplements entry added below.
        if (query.moveToFirst()) {
            do {
                int id = query.getInt(query.getColumnIndex("ContentID"));
                String title = query.getString(query.getColumnIndex("Title"));
                String fileName = query.getString(query.getColumnIndex("FileName"));

                SupplementItem item = new SupplementItem(id, title, fileName);
                contentItems.add(item);
            } while (query.moveToNext());
        }

        query.close();
        sQLiteDatabase.close();

        // Added after all table rows, so it is always last; its id -10 and empty file name set it
        // apart from the rows read from the table.
        contentItems.add(new SupplementItem(-10, "مکمل‌های ورزشی", ""));

        ItemAdapter adapter = new ItemAdapter(contentItems, new FragmentClickListener(2, this), DEFAULT_POSITION);

        RecyclerViewUtils.attachLayoutManager(1, recyclerView);
        RecyclerViewUtils.configureList(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            // The cast needs the layout manager set by attachLayoutManager to be a
            // LinearLayoutManager; any other kind would throw a ClassCastException here.
            scrollPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        }
    }
}
