/*
 * Handles clicks on exercise rows of a ProgramOverviewActivity, chosen by mode: 0 moves an
 * exercise up, 1 moves it down, 2 removes it through the delegate, and any other value opens it. A
 * move reads the ProgramTBenc row for the activity's dayId and decodes columns b1, b2 and b3 with
 * the activity's cipher. It splits each on semicolons, exchanges the same two neighboring entries
 * in all three lists, then re-encrypts, writes the row back and reloads. The adapter position
 * indexes those lists, exercises and exerciseFlags directly, so all must stay in one order.
 */
package app.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.activity.ExerciseActivity;
import ir.vellazo.homeworkout2.activity.ProgramOverviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.database.DatabaseHelper;
import app.model.ExerciseItem;
import app.callbacks.RecyclerViewUtils;
import app.dispatch.TaggedDelegate;

public final class ProgramItemClickListener implements View.OnClickListener {
    /**
     * Fixed action code set by whoever creates this listener.
     */
    public final int mode;
    public final ProgramViewHolder holder;
    public final TaggedDelegate delegate;

    public ProgramItemClickListener(ProgramViewHolder programViewHolder, TaggedDelegate taggedDelegate, int i) {
        this.mode = i;
        this.holder = programViewHolder;
        this.delegate = taggedDelegate;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TaggedDelegate taggedDelegate = this.delegate;
        RecyclerView.ViewHolder viewHolder = this.holder;
        switch (this.mode) {
            case 0: {
                // Read at click time so it reflects earlier moves.
                int position = viewHolder.getBindingAdapterPosition();
                // The first row has no row above it, so position 0 does nothing.
                if (position != 0) {
                    ProgramOverviewActivity activity = (ProgramOverviewActivity) taggedDelegate.target;
                    // Saved before the reload and restored after it, so the list keeps its scroll
                    // place.
                    activity.saveScrollPosition();
                    DatabaseHelper databaseHelper = new DatabaseHelper(activity, 1);
                    SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                    // Only the first matching row is read. Its three columns are treated as
                    // parallel lists, since every move reorders all three with the same indices.
                    Cursor cursor = readableDatabase.rawQuery(RecyclerViewUtils.buildQuery(new StringBuilder("SELECT b1, b2, b3 FROM ProgramTBenc WHERE ID="), activity.dayId, ";"), null);
                    if (cursor.moveToFirst()) {
                        String[] firstParts = activity.cipher.decodeText(cursor.getString(cursor.getColumnIndex("b1"))).split(";");
                        String[] secondParts = activity.cipher.decodeText(cursor.getString(cursor.getColumnIndex("b2"))).split(";");
                        String[] thirdParts = activity.cipher.decodeText(cursor.getString(cursor.getColumnIndex("b3"))).split(";");
                        // The read handle is closed before the writable one is opened.
                        cursor.close();
                        readableDatabase.close();
                        ContentValues contentValues = new ContentValues();
                        // Arrays.asList returns a fixed-size view, so the entries are copied into
                        // an ArrayList that can be changed freely.
                        ArrayList firstList = new ArrayList(Arrays.asList(firstParts));
                        // Moving up exchanges with the previous entry: clicking position 3
                        // exchanges entries 3 and 2.
                        int target = position - 1;
                        String firstValue = (String) firstList.get(target);
                        // swapItems receives both indices and the value at each; the loop then
                        // appends every entry followed by a semicolon to the builder it returns.
                        StringBuilder firstBuilder = RecyclerViewUtils.swapItems(firstList, target, (String) firstList.get(position), position, firstValue);
                        Iterator firstIterator = firstList.iterator();
                        while (firstIterator.hasNext()) {
                            String part = (String) firstIterator.next();
                            firstBuilder.append(part);
                            firstBuilder.append(";");
                        }
                        // Called with 1 to drop the separator the loop leaves after the last
                        // entry, so entries a, b, c give a;b;c. The length check skips trimming an
                        // empty builder.
                        if (firstBuilder.length() != 0) {
                            RecyclerViewUtils.removeLastChars(firstBuilder, 1);
                        }
                        // Stored re-encrypted, the form decodeText reads back on the next move.
                        contentValues.put("b1", activity.cipher.encryptText(firstBuilder.toString()));
                        // The same exchange and join for b2, keeping it aligned with b1.
                        ArrayList secondList = new ArrayList(Arrays.asList(secondParts));
                        String secondValue = (String) secondList.get(target);
                        StringBuilder secondBuilder = RecyclerViewUtils.swapItems(secondList, target, (String) secondList.get(position), position, secondValue);
                        Iterator secondIterator = secondList.iterator();
                        while (secondIterator.hasNext()) {
                            String part = (String) secondIterator.next();
                            secondBuilder.append(part);
                            secondBuilder.append(";");
                        }
                        if (secondBuilder.length() != 0) {
                            RecyclerViewUtils.removeLastChars(secondBuilder, 1);
                        }
                        contentValues.put("b2", activity.cipher.encryptText(secondBuilder.toString()));
                        // And again for b3, so all three columns keep the same order.
                        ArrayList thirdList = new ArrayList(Arrays.asList(thirdParts));
                        String thirdValue = (String) thirdList.get(target);
                        StringBuilder thirdBuilder = RecyclerViewUtils.swapItems(thirdList, target, (String) thirdList.get(position), position, thirdValue);
                        Iterator thirdIterator = thirdList.iterator();
                        while (thirdIterator.hasNext()) {
                            String part = (String) thirdIterator.next();
                            thirdBuilder.append(part);
                            thirdBuilder.append(";");
                        }
                        if (thirdBuilder.length() != 0) {
                            RecyclerViewUtils.removeLastChars(thirdBuilder, 1);
                        }
                        contentValues.put("b3", activity.cipher.encryptText(thirdBuilder.toString()));
                        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                        // Here the ID goes in as a bound argument, while the read put it into the
                        // SQL text.
                        writableDatabase.update("ProgramTBenc", contentValues, "ID=?", new String[]{RecyclerViewUtils.buildQuery(new StringBuilder(), activity.dayId, "")});
                        writableDatabase.close();
                        // Reloads the activity's list after the write so the adapter shows the new
                        // order.
                        activity.loadExercises();
                        activity.restoreScrollPosition();
                        return;
                    }
                    // No row for dayId: both handles are closed and nothing is changed.
                    cursor.close();
                    readableDatabase.close();
                    return;
                }
                return;
            }
            case 1: {
                int position = viewHolder.getBindingAdapterPosition();
                ProgramOverviewActivity activity = (ProgramOverviewActivity) taggedDelegate.target;
                // The last row has nothing below it, so it is ignored; with 5 exercises, position
                // 4 does nothing.
                if (position != activity.exercises.size() - 1) {
                    activity.saveScrollPosition();
                    DatabaseHelper databaseHelper = new DatabaseHelper(activity, 1);
                    SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                    Cursor cursor = readableDatabase.rawQuery(RecyclerViewUtils.buildQuery(new StringBuilder("SELECT b1, b2, b3 FROM ProgramTBenc WHERE ID="), activity.dayId, ";"), null);
                    if (cursor.moveToFirst()) {
                        String[] firstParts = activity.cipher.decodeText(cursor.getString(cursor.getColumnIndex("b1"))).split(";");
                        String[] secondParts = activity.cipher.decodeText(cursor.getString(cursor.getColumnIndex("b2"))).split(";");
                        String[] thirdParts = activity.cipher.decodeText(cursor.getString(cursor.getColumnIndex("b3"))).split(";");
                        cursor.close();
                        readableDatabase.close();
                        ContentValues contentValues = new ContentValues();
                        ArrayList firstList = new ArrayList(Arrays.asList(firstParts));
                        // Moving down exchanges with the next entry, so position 1 exchanges
                        // entries 1 and 2. The rest mirrors the move-up branch.
                        int target = position + 1;
                        String firstValue = (String) firstList.get(target);
                        StringBuilder firstBuilder = RecyclerViewUtils.swapItems(firstList, target, (String) firstList.get(position), position, firstValue);
                        Iterator firstIterator = firstList.iterator();
                        while (firstIterator.hasNext()) {
                            String part = (String) firstIterator.next();
                            firstBuilder.append(part);
                            firstBuilder.append(";");
                        }
                        if (firstBuilder.length() != 0) {
                            RecyclerViewUtils.removeLastChars(firstBuilder, 1);
                        }
                        contentValues.put("b1", activity.cipher.encryptText(firstBuilder.toString()));
                        ArrayList secondList = new ArrayList(Arrays.asList(secondParts));
                        String secondValue = (String) secondList.get(target);
                        StringBuilder secondBuilder = RecyclerViewUtils.swapItems(secondList, target, (String) secondList.get(position), position, secondValue);
                        Iterator secondIterator = secondList.iterator();
                        while (secondIterator.hasNext()) {
                            String part = (String) secondIterator.next();
                            secondBuilder.append(part);
                            secondBuilder.append(";");
                        }
                        if (secondBuilder.length() != 0) {
                            RecyclerViewUtils.removeLastChars(secondBuilder, 1);
                        }
                        contentValues.put("b2", activity.cipher.encryptText(secondBuilder.toString()));
                        ArrayList thirdList = new ArrayList(Arrays.asList(thirdParts));
                        String thirdValue = (String) thirdList.get(target);
                        StringBuilder thirdBuilder = RecyclerViewUtils.swapItems(thirdList, target, (String) thirdList.get(position), position, thirdValue);
                        Iterator thirdIterator = thirdList.iterator();
                        while (thirdIterator.hasNext()) {
                            String part = (String) thirdIterator.next();
                            thirdBuilder.append(part);
                            thirdBuilder.append(";");
                        }
                        if (thirdBuilder.length() != 0) {
                            RecyclerViewUtils.removeLastChars(thirdBuilder, 1);
                        }
                        contentValues.put("b3", activity.cipher.encryptText(thirdBuilder.toString()));
                        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                        writableDatabase.update("ProgramTBenc", contentValues, "ID=?", new String[]{RecyclerViewUtils.buildQuery(new StringBuilder(), activity.dayId, "")});
                        writableDatabase.close();
                        activity.loadExercises();
                        activity.restoreScrollPosition();
                        return;
                    }
                    cursor.close();
                    readableDatabase.close();
                    return;
                }
                return;
            }
            case 2:
                // Removal is handed to the delegate along with the current position.
                taggedDelegate.onItemRemove(viewHolder.getBindingAdapterPosition());
                return;
            default: {
                int position = viewHolder.getBindingAdapterPosition();
                ProgramOverviewActivity activity = (ProgramOverviewActivity) taggedDelegate.target;
                Intent intent = new Intent(activity, ExerciseActivity.class);
                intent.putExtra("exercise_id", ((ExerciseItem) activity.exercises.get(position)).id);
                // Flag 0 sends is_mirror false and 1 sends true; any other value leaves the extra
                // out of the intent.
                int flag = activity.exerciseFlags[position];
                if (flag == 0) {
                    intent.putExtra("is_mirror", false);
                } else if (flag == 1) {
                    intent.putExtra("is_mirror", true);
                }
                activity.startActivity(intent);
                return;
            }
        }
    }
}
