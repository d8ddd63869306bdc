/*
 * Displays program rows read from a local SQLite table, followed by one extra row of a different
 * type, and offers a snackbar helper for messages. onStart sets the action bar title, attaches the
 * back-key listener with kind 2 and calls loadPrograms. loadPrograms queries the database, builds
 * ProgramItem rows and installs a new ItemAdapter whose clicks go to a TaggedDelegate with kind
 * 25. The scroll position is saved in onPause and restored in onResume, after onStart has rebuilt
 * the adapter. showSnackbar anchors its message to the root layout found in onCreateView.
 */
package app.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemAdapter;
import androidx.fragment.app.FragmentActivity;
import app.callbacks.RecyclerViewUtils;
import app.database.DatabaseHelper;
import app.dispatch.TaggedDelegate;
import app.model.ProgramItem;
import com.google.android.material.snackbar.Snackbar;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.MainActivity;

import java.util.ArrayList;

public class ProgramListFragment extends Fragment {

    public RecyclerView recyclerView;
    public LinearLayout container;

    public FragmentActivity activity;
    public MainHost host;

    public ArrayList<Object> programs;

    public int scrollPosition = 0;

    @Override
    public final void onStart() {
        super.onStart();

        host = (MainHost) (activity = getActivity());

        // The title is only set when the activity and its action bar both exist; the cast to
        // MainActivity assumes the host is that activity.
        if (host != null) {
            if (((MainActivity) host).actionBar != null)
                ((MainActivity) host).actionBar.setTitle("برنامه\u200cهای سفارشی");
        }

        View view = getView(); // main root view
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new BackKeyListener(2, this));
        }

        loadPrograms();

    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_list_views, container, false);
        this.container = view.findViewById(R.id.list_views_main_layout);
        recyclerView = view.findViewById(R.id.list_view_recycler);

        return view;

    } // END onCreateView


    /**
     * Needs activity set by onStart, since the DatabaseHelper is built from it. Each call replaces
     * programs and the adapter outright rather than updating the old list.
     */
    public final void loadPrograms() {
        programs = new ArrayList<>();

        DatabaseHelper databaseHelper = new DatabaseHelper(activity, 1);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        // Only rows with ProgramID above 100000 are listed; rows at or below it stay off this
        // screen.
        String query = "SELECT * FROM ProgramListTB WHERE ProgramID > 100000;";

        Cursor cursor = database.rawQuery(query, null);

        // moveToFirst is false on an empty result, so the loop body never runs and the list holds
        // only the trailing row.
        if (cursor.moveToFirst()) {
            do {
                // Column indexes are looked up by name on every row, so the column order of the
                // table does not matter here.
                long id = cursor.getLong(cursor.getColumnIndex("ProgramID"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                String subTitle = cursor.getString(cursor.getColumnIndex("SubTitle"));
                ProgramItem item = new ProgramItem();
                item.type = 1;
                item.id = id;
                item.title = title;
                item.subTitle = subTitle;
                programs.add(item);

            } while (cursor.moveToNext());
        }

        // trailing row of a different view type
        ProgramItem lastItem = new ProgramItem();
        lastItem.type = 2;
        programs.add(lastItem);

        TaggedDelegate listener = new TaggedDelegate(25, this);
        ItemAdapter adapter = new ItemAdapter(3);
        adapter.callback = listener;
        adapter.items = programs;

        // The cursor and database are closed only after every row has been copied into ProgramItem
        // objects, which need neither afterwards.
        cursor.close();
        database.close();

        RecyclerViewUtils.setLayoutManager(1, recyclerView);
        RecyclerViewUtils.configure(recyclerView);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public final void onPause() {
        super.onPause();
        saveScrollPosition();
    }

    @Override
    public final void onResume() {
        super.onResume();
        restoreScrollPosition();
    }

    public final void restoreScrollPosition() {
        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        }
    }

    public final void saveScrollPosition() {
        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    /**
     * color is a color resource id, resolved through getResources().getColor; the message text is
     * set to white on top of it.
     */
    public final void showSnackbar(String msg, int color) {
        // -1: short duration
        Snackbar snackbar = Snackbar.make(container, msg, Snackbar.LENGTH_SHORT);

        snackbar.getView().setBackgroundColor(getResources().getColor(color));
        TextView snackText = snackbar.getView().findViewById(R.id.snackbar_text);
        snackText.setTextColor(getResources().getColor(R.color.white));

        snackbar.show();
    }

}
