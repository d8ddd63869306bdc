/*
 * Lists every row of SupplementsTB in a full-width dialog and keeps the scroll position across
 * pauses. onCreateView binds the list and a close image. onStart reloads the rows into
 * SupplementItem objects and installs a new ItemAdapter. onPause saves the first visible row and
 * onResume scrolls back to it. Because onStart runs before onResume, the saved position is applied
 * to the freshly loaded list.
 */
package app.program.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;
import app.adapter.ItemAdapter;
import app.callbacks.RecyclerViewUtils;
import app.database.DatabaseHelper;
import app.listener.ClickHandler;
import app.listener.FragmentClickListener;
import app.model.SupplementItem;

import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class SupplementsDialog extends DialogFragment {

    public FragmentActivity activity;
    public RecyclerView recyclerView;

    public ArrayList supplements;

    /**
     * Starts at 0, so the first show opens at the top. onPause updates it.
     */
    public int scrollPosition = 0;

    @Override
    public final void onPause() {
        super.onPause();

        // The cast requires RecyclerViewUtils.applyLayout to have installed a LinearLayoutManager.
        // The guard skips saving if onStart never set an adapter.
        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            // onStart has already replaced the adapter at this point, so this scroll applies to
            // the reloaded rows.
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        activity = getActivity();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Reloaded from the database on every start. An empty table makes moveToFirst return false
        // and leaves the list empty.
        supplements = new ArrayList<>();
        SQLiteDatabase database = new DatabaseHelper(activity, 0).getReadableDatabase();
        String sql = "SELECT * FROM SupplementsTB;";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column
                // instead of returning -1.
                int supID = cursor.getInt(cursor.getColumnIndexOrThrow("SupplementID"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("Title"));
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow("FileName"));
                SupplementItem item = new SupplementItem(supID, title, fileName);
                supplements.add(item);
            } while (cursor.moveToNext());
        }
        // Each item holds values read out of the cursor, so the cursor and database are closed
        // before the adapter is built.
        cursor.close();
        database.close();

        // Item taps go to a FragmentClickListener that holds this dialog.
        ItemAdapter adapter = new ItemAdapter(supplements, new FragmentClickListener(7, this), 0);

        RecyclerViewUtils.applyLayout(1, recyclerView);
        RecyclerViewUtils.applyStyle(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("RestrictedApi")
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_supplements, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        ImageView cancel = rootView.findViewById(2131361913);
        // The close image's clicks are handled by a ClickHandler that holds this dialog.
        cancel.setOnClickListener(new ClickHandler(9, this));

        return rootView;
    }

}
