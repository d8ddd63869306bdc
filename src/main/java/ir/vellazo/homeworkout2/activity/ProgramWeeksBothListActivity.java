/*
 * Lists the programs of goal category 11 or 12, passed as "program_cat", split across two tabs of
 * a bottom navigation bar. Each tab maps the category to a block of Arrange values in
 * ProgramListTB. Each row becomes a ProgramItem that is locked or unlocked from its ProgramIsFree
 * value and the App unlock flag chosen by filterKey. onResume reloads the selected tab and then
 * switches filterKey between its "NE" and "WD" form to match that tab.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import app.callbacks.BaseActivity;
import app.callbacks.ProgramWeeksMenuListener;
import app.callbacks.RecyclerViewUtils;
import app.adapter.MultiTypeAdapter;
import app.database.DatabaseHelper;
import app.dispatch.TaggedDelegate;
import app.model.ProgramItem;
import insets.InsetsListener;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.activity.result.contract.ActivityResultContracts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class ProgramWeeksBothListActivity extends BaseActivity {
    public String title = "";
    /**
     * Only 11 and 12 get past onCreate; any other value finishes the activity.
     */
    public int category;
    /**
     * One of four keys; in loadPrograms it selects which App unlock flag applies.
     */
    public String filterKey = null;

    public RecyclerView recyclerView;
    public BottomNavigationView bottomNav;
    public ArrayList programs;
    /**
     * This instance handles bottom navigation selections; the result launcher gets its own
     * separate instance.
     */
    public final ProgramWeeksMenuListener navListener = new ProgramWeeksMenuListener(this);

    /**
     * Registering in a field initializer happens before the activity is started, which AndroidX
     * requires of registerForActivityResult.
     */
    public final ActivityResultLauncher resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ProgramWeeksMenuListener(this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(2131558443);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(16));

        Bundle extras = getIntent().getExtras();
        // Finishing inside onCreate skips onResume, so bottomNav and filterKey are only read once
        // these checks pass.
        if (extras == null) {
            Toast.makeText(this, "مبدا نامشخص", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        category = extras.getInt("program_cat", -1);
        if (category == -1) {
            finish();
            return;
        }

        switch (category) {
            case 11:
                title = "چربی\u200cسوزی";
                filterKey = "p-L-NE";
                break;
            case 12:
                title = "افزایش حجم";
                filterKey = "p-G-NE";
                break;
            default:
                finish();
                return;
        }

        setSupportActionBar((Toolbar) findViewById(2131362422));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }

        recyclerView = findViewById(2131362299);
        bottomNav = findViewById(2131361906);

        bottomNav.setOnItemSelectedListener(navListener);
        // Preselecting this item makes the first onResume take its first branch, loading the
        // weekOffset 0 block.
        bottomNav.setSelectedItemId(2131361891);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The filterKey change in each branch happens after loadPrograms, so it only affects the
        // next load.
        if (bottomNav.getSelectedItemId() == 2131361891) {
            loadPrograms(0);
            if (filterKey.equals("p-L-WD")) filterKey = "p-L-NE";
            else if (filterKey.equals("p-G-WD")) filterKey = "p-G-NE";
        } else if (bottomNav.getSelectedItemId() == 2131361895) {
            loadPrograms(2);
            if (filterKey.equals("p-L-NE")) filterKey = "p-L-WD";
            else if (filterKey.equals("p-G-NE")) filterKey = "p-G-WD";
        }
    }

    public final void loadPrograms(int weekOffset) {
        int categoryIndex = 0;
        switch (category) {
            case 11:
                categoryIndex = 2;
                break;
            case 12:
                categoryIndex = 3;
                break;
            default:
                categoryIndex = 0;
        }
        // For example, category 11 on the second tab gives 2 + 2 = 4, which selects Arrange
        // 400–499; category 12 on the first tab gives 3, which selects 300–399.
        int programCategory = weekOffset + categoryIndex;
        programs = new ArrayList();
        DatabaseHelper dbHelper = new DatabaseHelper(this, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder query = new StringBuilder();
        int logic = -1;
        boolean allowAccess = false;
        query.append("SELECT * FROM ProgramListTB WHERE Arrange BETWEEN ");
        query.append((programCategory * 100));
        query.append(" AND ");
        query.append((programCategory * 100) + 99);
        query.append(" ORDER BY Arrange;");
        Cursor cursor = db.rawQuery(query.toString(), null);
        // A key outside these four leaves logic at -1, and that grants no access below.
        switch (filterKey) {
            case "p-L-NE":
                logic = 2;
                break;
            case "p-L-WD":
                logic = 3;
                break;
            case "p-G-NE":
                logic = 0;
                break;
            case "p-G-WD":
                logic = 1;
                break;
        }
        // Logic 0 checks proGNe, 1 proGWd, 2 proLNe and 3 proLWd, while App.isProVersion unlocks
        // every key.
        if (logic != 0) {
            if (logic == 1) {
                if (App.proGWd || App.isProVersion) {
                    allowAccess = true;
                }
            } else if (logic == 2) {
                if (App.proLNe || App.isProVersion) {
                    allowAccess = true;
                }
            } else if (logic == 3) {
                if (App.proLWd || App.isProVersion) {
                    allowAccess = true;
                }
            }
        } else if (App.proGNe || App.isProVersion) {
            allowAccess = true;
        }
        if (cursor.moveToFirst()) {
            do {
                boolean locked = true;
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("ProgramIsFree"));
                // only programs marked 0 stay locked without a matching unlock
                if (status != 0 || allowAccess) {
                    locked = false;
                }
                if (status == 3 && App.freeAccessUntil > System.currentTimeMillis()) {
                    locked = false;
                }
                // The second argument is 0 for a locked row and 1 for an unlocked one, passed
                // alongside the locked flag itself.
                programs.add(new ProgramItem(cursor.getLong(cursor.getColumnIndexOrThrow("ProgramID")), locked ? 0 : 1, cursor.getString(cursor.getColumnIndexOrThrow("Title")), cursor.getString(cursor.getColumnIndexOrThrow("SubTitle")), locked));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // A new adapter replaces the previous one on every load, so switching tabs rebuilds the
        // whole list.
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, programs, new TaggedDelegate(17, this), 6);

        RecyclerViewUtils.setupLayout(1, recyclerView);
        RecyclerViewUtils.setupDivider(recyclerView);
        recyclerView.setAdapter(adapter);
    }
}
