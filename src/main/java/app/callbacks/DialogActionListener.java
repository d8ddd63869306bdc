/*
 * Handles a dialog button press by switching on the action code given at construction, and each
 * code expects the owner to be a specific activity subclass. Code 0 opens a store page from the
 * food list screen. Code 1 opens the products screen from the main screen. Any other code rewrites
 * the current program day's three stored lists and then reloads the exercises.
 */
package app.callbacks;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.database.DatabaseHelper;
import ir.vellazo.homeworkout2.activity.FoodListActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;
import ir.vellazo.homeworkout2.activity.ProductsActivity;
import ir.vellazo.homeworkout2.activity.ProgramOverviewActivity;

/**
 * Dialog click listener that opens a store page, launches
 * another activity, or rewrites a program's stored lists,
 * depending on the action it was created with.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 and 1 are fixed, and every other value takes the
     * program-saving branch.
     */
    public final int action;
    /**
     * Its runtime class must match the action, or the cast in onClick throws ClassCastException.
     */
    public final BaseActivity owner;

    public DialogActionListener(BaseActivity owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    // Called when the user presses the button
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                FoodListActivity g = (FoodListActivity) owner;
                // Open the app page in the Myket store
                g.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://myket.ir/app/com.example.nutritionfacts")));
                return;
            case 1:
                MainActivity h = (MainActivity) owner;
                // Open the Products activity from the main screen
                h.startActivity(new Intent(h, ProductsActivity.class));
                return;
            default:
                // Build each list with its entries repeated twice
                StringBuilder sb = new StringBuilder();
                // Each list is written as all its entries, then all its entries again, separated
                // by semicolons. Ids [a, b] become "a;b;a;b;", and the final deleteCharAt drops
                // the trailing separator to give "a;b;a;b". Every list needs at least one entry,
                // because an empty list leaves no separator to remove.
                ProgramOverviewActivity x = (ProgramOverviewActivity) owner;
                for (String s : x.exerciseIds) {
                    sb.append(s).append(";");
                }
                for (String s : x.exerciseIds) {
                    sb.append(s).append(";");
                }
                sb.deleteCharAt(sb.length() - 1);
                StringBuilder v = new StringBuilder();
                for (String s : x.exerciseValues) {
                    v.append(s).append(";");
                }
                for (String s : x.exerciseValues) {
                    v.append(s).append(";");
                }
                v.deleteCharAt(v.length() - 1);
                StringBuilder f = new StringBuilder();
                for (Integer s : x.exerciseFlags) {
                    f.append(s).append(";");
                }
                for (Integer s : x.exerciseFlags) {
                    f.append(s).append(";");
                }
                f.deleteCharAt(f.length() - 1);

                // Save the encrypted lists for this program
                ContentValues eVals = new ContentValues();
                // The three lists go through the owner's cipher into columns b1, b2 and b3, and
                // the update changes only the row whose ID equals dayId.
                eVals.put("b1", x.cipher.encryptText(sb.toString()));
                eVals.put("b2", x.cipher.encryptText(v.toString()));
                eVals.put("b3", x.cipher.encryptText(f.toString()));
                SQLiteDatabase db = new DatabaseHelper(x, 1).getWritableDatabase();
                db.update("ProgramTBenc", eVals, "ID=?", new String[]{x.dayId + ""});
                db.close();

                // Reload the exercise list
                x.loadExercises();
        }
    }
}
