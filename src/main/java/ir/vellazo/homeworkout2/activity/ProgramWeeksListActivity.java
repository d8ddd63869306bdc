/*
 * Lists the programs of one category passed as "program_cat". Categories 2–5 each set a title and
 * a filterKey, 9 sets a title with no key, and any other value keeps an empty title and a null
 * key. loadPrograms, called only from onCreate, selects ProgramListTB rows whose Arrange lies
 * between category*100 and category*100+99. Each row becomes a ProgramItem that stays locked
 * unless its ProgramIsFree value is nonzero or the unlock flag for filterKey, or the pro flag, is
 * set.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import app.callbacks.BaseActivity;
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

import app.listener.FragmentClickListener;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class ProgramWeeksListActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public ArrayList programs;
    /**
     * Read from extras; a value of -1 finishes the activity, and other unlisted values still load
     * with no key.
     */
    public int category;
    public String title = "";
    /**
     * Selects which App unlock flag applies in loadPrograms; null for category 9 and for unlisted
     * categories.
     */
    public String filterKey = null;

    /**
     * Registered in a field initializer so that registration precedes the activity being started,
     * as AndroidX requires.
     */
    public final ActivityResultLauncher resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FragmentClickListener(6, this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(2131558442);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(17));

        Bundle extras = getIntent().getExtras();
        // Finishing here stops the rest of onCreate, so loadPrograms never runs without a
        // category.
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
            case 2:
                title = "چربی\u200cسوزی - بدون تجهیزات";
                filterKey = "p-L-NE";
                break;
            case 3:
                title = "افزایش حجم - بدون تجهیزات";
                filterKey = "p-G-NE";
                break;
            case 4:
                title = "چربی\u200cسوزی - با دمبل";
                filterKey = "p-L-WD";
                break;
            case 5:
                title = "افزایش حجم - با دمبل";
                filterKey = "p-G-WD";
                break;
            case 9:
                title = "سفارشی";
                filterKey = null;
                break;
            default:
                // An unlisted category keeps the empty title and null key but still loads its
                // Arrange block.
                break;
        }

        setSupportActionBar((Toolbar) findViewById(2131362422));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }

        recyclerView = findViewById(2131362299);
        // The list is built only here, so it is not refreshed when the activity resumes.
        loadPrograms();
    }

    public final void loadPrograms() {
        programs = new ArrayList();
        DatabaseHelper dbHelper = new DatabaseHelper(this, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder query = new StringBuilder();
        boolean allowAccess = false;
        int logic = -1;
        query.append("SELECT * FROM ProgramListTB WHERE Arrange BETWEEN ");
        // For example, category 3 selects Arrange 300–399 in Arrange order.
        query.append((category * 100));
        query.append(" AND ");
        query.append((category * 100) + 99);
        query.append(" ORDER BY Arrange;");
        Cursor cursor = db.rawQuery(query.toString(), null);
        // categories without a filter key only show programs that need no unlock
        if (filterKey != null) {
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
        }
        // Logic 0 checks proGNe, 1 proGWd, 2 proLNe and 3 proLWd; -1 matches none of these
        // branches and leaves allowAccess false.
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

        // The adapter receives the row list and a TaggedDelegate built with 18 and this activity.
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, programs, new TaggedDelegate(18, this), 6);

        RecyclerViewUtils.setupLayout(1, recyclerView);
        RecyclerViewUtils.setupDivider(recyclerView);
        recyclerView.setAdapter(adapter);
    }
}
