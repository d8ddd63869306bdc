/*
 * Lists the days of one workout program, read from ProgramTBenc for the program_id extra, each
 * with a progress value summed from its Report text. onCreate reads the extras and sets the bar
 * titles. loadDays rebuilds the whole list and adapter and runs again on every onResume, so
 * onPause saves the first visible row and onResume scrolls back to it. Without any pro purchase
 * only the first eight days are enabled, and programs with ids of 1000 or more may get a default
 * item at the end. The edit action opens ProgramEditDialog with the current id and titles.
 */
package ir.vellazo.homeworkout2.activity;

import app.listener.DayClickListener;

import insets.InsetsListener;

import app.callbacks.BaseActivity;
import app.callbacks.RecyclerViewUtils;

import app.program.dialog.ProgramDialogListener;
import app.program.dialog.ProgramEditDialog;

import app.model.ProgramDayItem;

import app.database.DatabaseHelper;

import app.adapter.ItemAdapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class ProgramDaysListActivity extends BaseActivity implements ProgramDialogListener {
    /**
     * -1 means there was no program_id extra, and onCreate then returns before loading.
     */
    public long programId = -1;
    public String programTitle;
    public String programSubTitle;

    public ArrayList dayItems;
    public ActionBar actionBar;
    public RecyclerView daysRecyclerView;
    public LinearLayout rootLayout;
    /**
     * First visible row, saved in onPause and restored after onResume rebuilds the list.
     */
    public int scrollPosition = 0;
    /**
     * True for ids below 1000; these programs never get the extra default item.
     */
    public boolean isSampleProgram = false;

    public static final int defaultIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_program_days_list);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(12));
        setSupportActionBar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        rootLayout = (LinearLayout) findViewById(R.id.main);
        daysRecyclerView = (RecyclerView) findViewById(R.id.days_list);

        // Get data from intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            programId = bundle.getLong("program_id", -1);
            // The title falls back to a fixed default string, while the subtitle may stay null and
            // is then not set.
            programTitle = bundle.getString("program_title", "\u0628\u0631\u0646\u0627\u0645\u0647 \u062a\u0645\u0631\u06cc\u0646\u06cc");
            programSubTitle = bundle.getString("program_sub_title");
        }

        // Setup bar
        if (actionBar != null) {
            actionBar.setTitle(programTitle);
            if (programSubTitle != null) {
                actionBar.setSubtitle(programSubTitle);
            }
        }

        if (programId == -1)
            return;

        // Init content
        isSampleProgram = programId < 1000L;
        loadDays();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            ProgramEditDialog programEditDialog = ProgramEditDialog.newInstance(true, programId, programTitle, programSubTitle);
            programEditDialog.show(getSupportFragmentManager(), null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (daysRecyclerView.getAdapter() != null && daysRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) daysRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        loadDays();

        if (daysRecyclerView.getAdapter() != null && daysRecyclerView.getLayoutManager() != null) {
            // loadDays has just installed a new adapter, so the saved row is applied again here.
            daysRecyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        }
    }

    public final void loadDays() {
        dayItems = new ArrayList();
        DatabaseHelper dbHelper = new DatabaseHelper(this, 1);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String str = RecyclerViewUtils.concat(new StringBuilder("SELECT ID, Day, Report FROM ProgramTBenc WHERE ProgramID = "), programId, ";");
        Cursor cursor = database.rawQuery(str, null);
        if (cursor.moveToFirst()) {
            int positionIndex = 0;
            do {
                int progressLimit = 0;
                // Report holds entries split by ';', each starting with a number before '-', and
                // those numbers are summed. "3-a;5-b" gives 8, a lone "4-a" gives 4, and text with
                // neither separator leaves 0; a leading part that is not a number throws
                // NumberFormatException.
                String reportData = cursor.getString(cursor.getColumnIndex("Report"));
                if (reportData != null) {
                    // Sum the leading number of each report entry.
                    if (reportData.contains(";")) {
                        String[] entries = reportData.split(";");
                        for (int i = 0; i < entries.length; i++) {
                            String[] pair = entries[i].split("-");
                            progressLimit += Integer.parseInt(pair[0]);
                        }
                    } else if (reportData.contains("-")) {
                        String[] pair = reportData.split("-");
                        progressLimit = Integer.parseInt(pair[0]);
                    }
                }
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                StringBuilder sb1 = new StringBuilder();
                sb1.append("\u0631\u0648\u0632 ");
                sb1.append(cursor.getInt(cursor.getColumnIndex("Day")));
                String title = sb1.toString();
                // Without any pro purchase, rows from the ninth onward (index 8 and up) are
                // disabled; the index counts rows, not day numbers.
                boolean isDisabled = !App.hasAnyPro && positionIndex >= 8;
                ProgramDayItem dayItem = new ProgramDayItem(0);
                dayItem.type = 1;
                dayItem.id = id;
                dayItem.progress = progressLimit;
                dayItem.title = title;
                dayItem.disabled = isDisabled;
                dayItems.add(dayItem);
                positionIndex += 1;
            } while (cursor.moveToNext());
        }

        // Check if it is a real program
        if (!isSampleProgram) {
            // A program that is not a sample gets one default item at the end: alone when it has
            // no days, or after the days when there are at most 98 rows and the last day is not
            // 99. The day is read back from the title's second space-separated token, so the title
            // must keep its one-word-and-number form. Example: five rows ending at day 5 get one
            // added; 99 rows get none.
            if (dayItems.isEmpty()) {
                dayItems.add(new ProgramDayItem());
            } else if (dayItems.size() <= 98) {
                ProgramDayItem lastItem = (ProgramDayItem) dayItems.get(dayItems.size() - 1);
                int lastDayOfProgram = Integer.parseInt(lastItem.title.split(" ")[1]);
                if (99 != lastDayOfProgram) {
                    dayItems.add(new ProgramDayItem());
                }
            }
        }

        cursor.close();
        database.close();

        ArrayList list = dayItems;
        // Each call builds a new listener and adapter around the fresh list, replacing the adapter
        // the list had before.
        DayClickListener dayClickListener = new DayClickListener(this, dbHelper, 4, false);
        ItemAdapter mAdapter = new ItemAdapter(2);
        mAdapter.callback = dayClickListener;
        mAdapter.items = list;
        RecyclerViewUtils.setLinearLayoutManager(RecyclerView.VERTICAL, daysRecyclerView);
        RecyclerViewUtils.setFixedSize(daysRecyclerView);
        daysRecyclerView.setAdapter(mAdapter);
    }
}
