/*
 * Shows the exercises stored in the FavoritesTB table as a list, and rebuilds that list from the
 * database on every resume so changes made in other screens appear on return. onPause records the
 * first visible row. onResume reloads the data and then scrolls back to that row, so the load must
 * come before the scroll. An empty table gives an indefinite warning snackbar instead of rows. The
 * toolbar's help item opens a dialog with a short instruction and a close button.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.appcompat.app.AlertDialog;

import androidx.core.view.ViewCompat;
import insets.InsetsListener;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.ActionBar;

import app.callbacks.BaseActivity;
import app.callbacks.DismissClickListener;
import app.callbacks.RecyclerViewUtils;

import app.adapter.MultiTypeAdapter;

import app.model.ExerciseItem;

import app.database.DatabaseHelper;

import app.dispatch.TaggedDelegate;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class FavoritesActivity extends BaseActivity {

    public static final int NO_VALUE = 0;

    /**
     * savedScrollPosition starts at NO_VALUE (0), so the first resume shows the list from its top
     * row.
     */
    public int savedScrollPosition = NO_VALUE, pendingPosition = -1;
    public LinearLayout layoutContainer;
    public RecyclerView favoritesList;
    /**
     * Holds ExerciseItem objects; loadFavorites replaces it with a new list on each call rather
     * than clearing the old one.
     */
    public ArrayList favorites;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_favorites);
        // Edge-to-edge is enabled first so that the root container receives the system-bar insets
        // through this listener.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), new InsetsListener(5));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("نشانه\u200cگذاری شده\u200cها");
        }

        layoutContainer = findViewById(R.id.container);
        favoritesList = findViewById(R.id.list);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);
        // Returning true is what makes the inflated help menu appear.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_help) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setMessage("برای حذف، روی آیتم مورد نظر کلیک (لمس) طولانی کنید.");
            DismissClickListener listener = new DismissClickListener(0);
            builder.setPositiveButton("بستن", listener);
            builder.show();

            return true;
        }

        // Any other item, such as the home button, is left to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // The layout manager is attached by RecyclerViewUtils.setUpLayout inside loadFavorites, so
        // it can be absent only if no load has run yet.
        if (favoritesList.getLayoutManager() != null) {
            savedScrollPosition = ((LinearLayoutManager) favoritesList.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The list is reloaded on every resume, including the first one after onCreate, because
        // onCreate itself loads nothing.
        loadFavorites();
        // This must follow loadFavorites, which has just replaced the adapter and layout;
        // scrolling first would be undone by the new adapter.
        restoreScrollPosition();
    }

    public final void restoreScrollPosition() {
        if (favoritesList.getLayoutManager() != null) {
            // The scroll is skipped when no layout manager is attached.
            favoritesList.getLayoutManager().scrollToPosition(savedScrollPosition);
        }
    }

    public final void loadFavorites() {
        favorites = new ArrayList<>();

        // A new helper is opened on each load, and the database is closed again before the adapter
        // is built.
        DatabaseHelper helper = new DatabaseHelper(this, 1);
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM FavoritesTB;", null);
        // moveToFirst returns false when the table has no rows, which leads to the empty-list
        // snackbar branch.
        if (cursor.moveToFirst()) {
            do {
                favorites.add(new ExerciseItem(cursor.getInt(cursor.getColumnIndex("ExerciseID")), cursor.getString(cursor.getColumnIndex("Title")), cursor.getString(cursor.getColumnIndex("FileName")), false));
            } while (cursor.moveToNext());
        } else {

            // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed. It is shown again on
            // each resume while the table stays empty.
            Snackbar snackbar = Snackbar.make(layoutContainer, "هیچ آیتمی وارد لیست نکرده\u200cاید", Snackbar.LENGTH_INDEFINITE);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorWarning));
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(getResources().getColor(R.color.textIcons));
            snackbar.show();
        }

        // The cursor is closed before its database so that no open cursor outlives the connection.
        cursor.close();
        database.close();

        // A fresh adapter is built from the new list on each load, so the rows always match the
        // current table contents.
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, favorites, new TaggedDelegate(11, this), 2);
        RecyclerViewUtils.setUpLayout(1, favoritesList);
        RecyclerViewUtils.setUpList(favoritesList);
        favoritesList.setAdapter(adapter);
    }
}
