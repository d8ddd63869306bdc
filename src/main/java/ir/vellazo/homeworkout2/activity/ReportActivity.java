/*
 * Lists past workout sessions, newest first, from ReportTB. The list is rebuilt from the database
 * on every onResume, so newly saved sessions appear when the user returns. onPause remembers the
 * first visible row and onResume scrolls back to it. If there are no sessions, an indefinite
 * yellow snackbar says none have been done yet.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import insets.InsetsListener;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.ActionBar;

import app.callbacks.BaseActivity;
import app.callbacks.RecyclerViewUtils;

import app.adapter.WorkoutAdapter;

import app.model.Exercise;

import app.database.DatabaseHelper;

import androidx.activity.EdgeToEdge;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class ReportActivity extends BaseActivity {
    public LinearLayout emptyContainer;
    public RecyclerView reportList;
    /**
     * First visible row saved in onPause and restored in the next onResume. It is 0 before the
     * first pause.
     */
    public int scrollPosition = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_report);

        View rootView = findViewById(R.id.main);
        InsetsListener insetsListener = new InsetsListener(20);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("گزارش\u200cکار");
        }

        // R.id.main is also the snackbar anchor used when there are no reports.
        this.emptyContainer = (LinearLayout) findViewById(R.id.main);
        this.reportList = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.reportList.getLayoutManager() != null) {
            // The cast requires the list's layout manager to be a LinearLayoutManager. The check
            // skips it when no layout manager has been set.
            this.scrollPosition = ((LinearLayoutManager) this.reportList.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.reportList.getLayoutManager() != null) {
            // The scroll is restored before the list is rebuilt below. On the first resume there
            // is no layout manager yet, so nothing is scrolled.
            this.reportList.getLayoutManager().scrollToPosition(this.scrollPosition);
        }

        ArrayList<Exercise> items = new ArrayList<>();

        DatabaseHelper dbHelper = new DatabaseHelper(this, 1);
        SQLiteDatabase readableDb = dbHelper.getReadableDatabase();
        // ORDER BY ID DESC puts the most recent session first.
        Cursor rs = readableDb.rawQuery("SELECT * FROM ReportTB ORDER BY ID DESC ;", null);

        boolean hasRows = rs.moveToFirst();
        if (hasRows) {
            do {
                rs.getLong(rs.getColumnIndex("ID"));
                String programTitle = rs.getString(rs.getColumnIndex("ProgramTitle"));
                String date = rs.getString(rs.getColumnIndex("Date"));
                String time = rs.getString(rs.getColumnIndex("Time"));
                String duration = rs.getString(rs.getColumnIndex("Duration"));
                String day = rs.getString(rs.getColumnIndex("Day"));
                // A Day value of "-2" means the session has no day, so the label is left empty.
                // Any other value is shown with a "day" prefix, e.g. "3" becomes "روزِ 3".
                if (day.equals("-2")) {
                    day = "";
                } else {
                    day = "روز\u0650 " + rs.getString(rs.getColumnIndex("Day"));
                }
                Exercise item = new Exercise();
                item.title = programTitle;
                item.date = date;
                item.time = time;
                item.duration = duration;
                item.day = day;
                items.add(item);
            }
            while (rs.moveToNext());
        }

        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed; a new one is made on each
        // resume while the table is empty.
        if (items.isEmpty()) {
            Snackbar snackbar = Snackbar.make(this.emptyContainer, "هنوز هیچ برنامه\u200cای انجام نداده\u200cاید", Snackbar.LENGTH_INDEFINITE);
            int color = getResources().getColor(R.color.yellow_forbuttonbackground);
            View view = snackbar.getView();
            view.setBackgroundColor(color);
            ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(getResources().getColor(R.color.black_forbuttontext));
            snackbar.show();
        }

        rs.close();
        readableDb.close();
        // A fresh adapter is built on every resume, so the whole list is rebuilt rather than
        // updated in place.
        WorkoutAdapter adapter = new WorkoutAdapter();
        adapter.items = items;
        RecyclerViewUtils.setupLayout(1, this.reportList);
        RecyclerViewUtils.setupDecoration(this.reportList);
        this.reportList.setAdapter(adapter);
    }
}
