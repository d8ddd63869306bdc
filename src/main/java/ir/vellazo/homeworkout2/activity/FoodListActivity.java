/*
 * Lists foods from FoodTB, optionally limited to the FoodID ranges passed in the range extra, and
 * preselects the spinner entry given by the position extra. loadFoods runs once, from onCreate. It
 * parses the range string into one to three inclusive BETWEEN conditions, falls back to the whole
 * table when the string has any other shape, and appends an extra entry after the rows. The first
 * visible row is saved on pause and scrolled back to on resume without reloading the data. The
 * search menu item opens an informational dialog.
 */
package ir.vellazo.homeworkout2.activity;

import app.dispatch.TaggedDelegate;

import androidx.appcompat.app.AlertDialog;

import androidx.core.view.ViewCompat;
import insets.InsetsListener;

import androidx.appcompat.app.ActionBar;

import app.callbacks.BaseActivity;
import app.callbacks.DialogActionListener;
import app.callbacks.DismissClickListener;
import app.callbacks.RecyclerViewUtils;
import app.callbacks.SpinnerSelectionListener;

import app.adapter.MultiTypeAdapter;

import app.model.FoodItem2;

import app.database.DatabaseHelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class FoodListActivity extends BaseActivity {

    public static final int NO_VALUE = 0;

    public AppCompatSpinner rangeSpinner;
    public RecyclerView foodList;
    public ArrayList foods;
    /**
     * position starts at NO_VALUE (0), so the first resume scrolls to the top.
     */
    public int position = NO_VALUE;
    /**
     * loadFoods calls contains on this value, so the activity that starts this one must supply the
     * range extra.
     */
    public String range = null;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_food_list);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container), new InsetsListener(7));

        // init spinner
        rangeSpinner = findViewById(R.id.range);
        rangeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(0, this));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar title is hidden, which leaves the header space to the range spinner.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        foodList = findViewById(R.id.list);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // change spinner position to selected item
            int selectedPosition = extras.getInt("position", 0);
            range = extras.getString("range", null);
            // The position extra selects the spinner entry; it defaults to 0 when that key is
            // absent.
            rangeSpinner.setSelection(selectedPosition);
        }

        loadFoods();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.food_list_menu, menu);
        // The result from the base class decides whether the inflated menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setTitle("جستوجو");
            builder.setIcon(R.drawable.ic_search_24dp);
            builder.setMessage("برای جستوجو و دریافت امکانات بیشتر، اپلیکیشن 'حقایق تغذیه' را نصب کنید :\n\n" +
                    "1. قابلیت جستجو\n" +
                    "2. امکان مرتب سازی\n" +
                    "3. بیش از 700 ماده\u200cغذایی\n" +
                    "4. اطلاعات تغذیه\u200cای کامل\u200cتر\n" +
                    "5. و...\n\n" +
                    "جامع\u200cترین اطلاعات غذایی در اپلیکیشن تغذیه ما\n\n");
            // Html.fromHtml turns the <B> tag into a bold span for the positive button label.
            Spanned spannedMessage = Html.fromHtml("<B>دریافت از مایکت</B>");
            DialogActionListener actionListener = new DialogActionListener(this, 0);
            builder.setPositiveButton(spannedMessage, actionListener);
            DismissClickListener listener = new DismissClickListener(1);
            builder.setNegativeButton("بستن", listener);
            builder.show();
        }

        // The search branch does not return early, so it also falls through to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The adapter and layout manager are both set by loadFoods in onCreate, so these checks
        // normally pass.
        if (foodList.getAdapter() != null && foodList.getLayoutManager() != null) {
            position = ((LinearLayoutManager) foodList.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (foodList.getAdapter() != null && foodList.getLayoutManager() != null) {
            // Unlike a full reload, this only scrolls the existing adapter back to the saved row.
            foodList.getLayoutManager().scrollToPosition(position);
        }
    }

    public final void loadFoods() {
        foods = new ArrayList<>();

        Cursor cursor;

        DatabaseHelper helper = new DatabaseHelper(this, 1);
        SQLiteDatabase database = helper.getReadableDatabase();

        // input format = x-y
        // or input format = x-y,x-y,x-y
        // or input format = x-y,x-y
        if (!range.contains(",")) {
            // A single range such as "10-25" becomes WHERE FoodID BETWEEN 10 AND 25, which
            // includes both ends.
            String input1 = range.split("-")[0];
            String input2 = range.split("-")[1];

            int num1 = Integer.parseInt(input1);
            int num2 = Integer.parseInt(input2);
            // "10-25-30" parses 10 and 25, but its split length is 3, so cursor is set to null and
            // the whole table is loaded instead.
            if (range.split("-").length == 2) {
                cursor = database.rawQuery("SELECT * FROM FoodTB" +
                        " WHERE FoodID BETWEEN " + num1 + " AND " + num2 + ";", null);
            } else {
                cursor = null;
            }
        } else if (range.split(",").length == 2) {
            String part1 = range.split(",")[0];
            String part2 = range.split(",")[1];
            String input1 = part1.split("-")[0];
            String input2 = part1.split("-")[1];
            String input3 = part2.split("-")[0];
            String input4 = part2.split("-")[1];

            int num1 = Integer.parseInt(input1);
            int num2 = Integer.parseInt(input2);
            int num3 = Integer.parseInt(input3);
            int num4 = Integer.parseInt(input4);
            if (part1.split("-").length == 2 && part2.split("-").length == 2) {
                // Only these columns are selected; they include the FoodID, Title, SubTitle and
                // Icon columns that the loop below reads.
                cursor = database.rawQuery("SELECT FoodID, Title, SubTitle, Icon, a3, a4, a5, a7 FROM FoodTB" +
                        " WHERE (FoodID BETWEEN " + num1 + " AND " + num2 + ") OR" +
                        " (FoodID BETWEEN " + num3 + " AND " + num4 + ");", null);
            } else {
                cursor = null;
            }
        } else if (range.split(",").length == 3) {
            String part1 = range.split(",")[0];
            String part2 = range.split(",")[1];
            String part3 = range.split(",")[2];
            String input1 = part1.split("-")[0];
            String input2 = part1.split("-")[1];
            String input3 = part2.split("-")[0];
            String input4 = part2.split("-")[1];
            String input5 = part3.split("-")[0];
            String input6 = part3.split("-")[1];

            int num1 = Integer.parseInt(input1);
            int num2 = Integer.parseInt(input2);
            int num3 = Integer.parseInt(input3);
            int num4 = Integer.parseInt(input4);
            int num5 = Integer.parseInt(input5);
            int num6 = Integer.parseInt(input6);
            // Each of the three parts must split into exactly two numbers; otherwise cursor stays
            // null and the whole table is used.
            if (part1.split("-").length == 2 && part2.split("-").length == 2 && part3.split("-").length == 2) {
                cursor = database.rawQuery("SELECT FoodID, Title, SubTitle, Icon, a3, a4, a5, a7 FROM FoodTB" +
                        " WHERE (FoodID BETWEEN " + num1 + " AND " + num2 + ") OR" +
                        " (FoodID BETWEEN " + num3 + " AND " + num4 + ") OR" +
                        " (FoodID BETWEEN " + num5 + " AND " + num6 + ");", null);
            } else {
                cursor = null;
            }
        } else {
            // Four or more comma-separated ranges also fall back to the whole table.
            cursor = null;
        }

        if (cursor == null) {
            // A null cursor, from any unusable range shape, means every row of FoodTB is listed.
            cursor = database.rawQuery("SELECT * FROM FoodTB;", null);
        }

        if (cursor.moveToFirst()) {
            do {
                foods.add(new FoodItem2(cursor.getInt(cursor.getColumnIndex("FoodID")), cursor.getString(cursor.getColumnIndex("Title")), cursor.getString(cursor.getColumnIndex("SubTitle")), cursor.getString(cursor.getColumnIndex("Icon"))));
            } while (cursor.moveToNext());

            // This entry is added only when at least one food row was found. Its ID of -3 and its
            // download icon mark it as distinct from real foods.
            foods.add(new FoodItem2(-3, "دریافت موادغذایی بیشتر", null, "ic_file_download_yellow_24dp"));
        }

        cursor.close();
        database.close();

        TaggedDelegate clickListener = new TaggedDelegate(12, this);
        // The adapter's context, items and callback are assigned before setAdapter so that the
        // first bind sees them.
        MultiTypeAdapter adapter = new MultiTypeAdapter(3);
        adapter.context = this;
        adapter.items = foods;
        adapter.callback = clickListener;
        RecyclerViewUtils.setUpLayout(1, foodList);
        RecyclerViewUtils.setUpList(foodList);
        foodList.setAdapter(adapter);
    }
}
