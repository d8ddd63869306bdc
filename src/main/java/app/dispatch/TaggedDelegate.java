/*
 * Routes UI events and text encryption for several screens through one class. Its kind number
 * picks the behaviour, and its target field holds the screen or helper that behaviour works on.
 * The handlers cast target to the type they expect, so the constructor used and the kind given
 * must match the listener role the instance is registered for. Row actions open activities,
 * dialogs or fragments. For custom programs they also rewrite a day's stored exercise lists: they
 * read a ProgramTBenc row, decode its b1, b2 and b3 columns with the activity's textDecoder, swap
 * two entries, encrypt them again and update the row. The Activity constructor builds the cipher
 * state that encryptText and decodeText use.
 */
package app.dispatch;


import app.adapter.ItemActionListener;

import android.util.Base64;

import app.database.DatabaseHelper;

import app.program.dialog.AddExerciseDialog;
import app.program.dialog.ExerciseEditDialog;
import app.program.dialog.ProgramExerciseDialog;
import app.program.dialog.VideoDialog;

import app.fragment.ExerciseFragment;
import app.fragment.MainHost;
import app.fragment.MainTabFragment;

import app.model.ExerciseItem;
import app.model.ProgramItem;

import app.callbacks.RecyclerViewUtils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.ExerciseActivity;
import ir.vellazo.homeworkout2.activity.FavoritesActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;
import ir.vellazo.homeworkout2.activity.ProductsActivity;
import ir.vellazo.homeworkout2.activity.ProgramDetails4WeekActivity;
import ir.vellazo.homeworkout2.activity.ProgramDetails4WeekFromGwActivity;
import ir.vellazo.homeworkout2.activity.ProgramOverviewActivity;
import ir.vellazo.homeworkout2.activity.ProgramWeeksBothListActivity;
import ir.vellazo.homeworkout2.activity.ProgramWeeksListActivity;
import ir.vellazo.homeworkout2.activity.PurchaseActivity;
import ir.vellazo.homeworkout2.activity.QuicklyAddActivity;
import ir.vellazo.homeworkout2.activity.RunProgramActivity;

import ui.click.MultiClickListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One instance serves one role. Navigation selection expects a MainActivity target,
 * onItemSelected, onItemEdit and onItemMoveDown expect a ProgramDetails4WeekActivity, and the
 * encryption methods expect a CipherCore. onItemMoveUp and onItemRemove switch on kind: 11, 15,
 * 16, 17, 18 and 20 have their own cases, and any other kind is treated as a MainTabFragment.
 */
public class TaggedDelegate implements BottomNavigationView.OnNavigationItemSelectedListener, ItemActionListener {

    // Selects which behaviour this instance provides; target holds the object that behaviour works on.
    public final int kind;
    public Object target;

    /**
     * target stays null until it is assigned through the public field, and every handler casts it,
     * so it has to be set before any event arrives.
     */
    public TaggedDelegate(int kind) {
        this.kind = kind;
    }

    public TaggedDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds the encryption role (kind 22). The password is the application's package name, so the
     * derived key depends on which package the code runs in.
     */
    public TaggedDelegate(Activity activity) {
        this.kind = 22;
        String packageName = activity.getPackageName();
        byte[] ivBytes = new byte[16];
        // Only the first 16 entries of the resource array are read, so the array must hold at
        // least 16 values. Each int is narrowed to byte, which keeps only its low 8 bits.
        int[] ivValues = activity.getResources().getIntArray(2130903040);
        for (int i = 0; i < 16; i++) {
            ivBytes[i] = (byte) ivValues[i];
        }
        CipherCore cipherHelper;
        try {
            CipherParams params = new CipherParams();
            params.ivBytes = ivBytes;
            params.password = packageName;
            // The random source is handed to Cipher.init in encryptText, and the IV spec below
            // wraps the same 16 bytes stored in ivBytes.
            params.random = SecureRandom.getInstance("SHA1PRNG");
            params.iv = new IvParameterSpec((byte[]) params.ivBytes);
            cipherHelper = new CipherCore(params);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            cipherHelper = null;
        }
        this.target = cipherHelper;
    }

    /**
     * Kind 26 has no case of its own, so onItemMoveUp and onItemRemove reach their default
     * branches and treat target as the tab fragment.
     */
    public TaggedDelegate(MainTabFragment tabFragment, String tag) {
        this.kind = 26;
        this.target = tabFragment;
    }


    /**
     * Returns the Base64 text of the AES/CBC/PKCS5Padding ciphertext of the UTF-8 bytes. Null
     * input, or any exception during hashing, key derivation or encryption, gives null.
     */
    public String encryptText(String text) {
        CipherCore cipherHelper = (CipherCore) this.target;
        if (text != null) {
            try {
                CipherParams params = cipherHelper.params;
                String password = (String) params.password;
                // The key is rebuilt on every call. The password is hashed with SHA-1, the digest
                // is Base64-encoded without padding, and its characters go to
                // CipherCore.deriveKey.
                MessageDigest instance = MessageDigest.getInstance("SHA1");
                instance.update(password.getBytes("UTF8"));
                byte[] digest = instance.digest();
                String encodedDigest = Base64.encodeToString(digest, Base64.NO_PADDING);
                SecretKeySpec keySpec = cipherHelper.deriveKey(encodedDigest.toCharArray());
                byte[] plaintext = text.getBytes("UTF8");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE. The IV is the fixed one from the constructor, so
                // the same text under the same password always encrypts to the same output.
                cipher.init(1, keySpec, (IvParameterSpec) params.iv, (SecureRandom) params.random);
                byte[] encrypted = cipher.doFinal(plaintext);
                // Base64.DEFAULT inserts line breaks in long output and ends with a newline, so
                // the stored text is not one bare line.
                return Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Hands the whole decryption to CipherCore.decrypt and turns any exception into a null result.
     */
    public String decodeText(String text) {
        CipherCore cipherHelper = (CipherCore) this.target;
        try {
            return cipherHelper.decrypt(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        MainActivity activity = (MainActivity) this.target;
        switch (menuItem.getItemId()) {
            case 2131361894: {
                activity.getSupportFragmentManager().beginTransaction().replace(activity.fragmentContainer.getId(), activity.homeFragment).commit();
                // The title is only set when the activity has an action bar. The fragment swap has
                // already been committed either way.
                if (activity.actionBar == null) {
                    return true;
                }
                activity.actionBar.setTitle(activity.getString(R.string.app_name_s));
                return true;
            }
            case 2131361890: {
                activity.getSupportFragmentManager().beginTransaction().replace(activity.fragmentContainer.getId(), activity.programsFragment).commit();
                if (activity.actionBar == null) {
                    return true;
                }
                activity.actionBar.setTitle(activity.getString(R.string.app_name_s));
                return true;
            }
            case 2131361892: {
                activity.getSupportFragmentManager().beginTransaction().replace(activity.fragmentContainer.getId(), activity.extraFragment).commit();
                if (activity.actionBar == null) {
                    return true;
                }
                activity.actionBar.setTitle(activity.getString(R.string.app_name_s));
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onItemSelected(int position) {
        ProgramDetails4WeekActivity activity = (ProgramDetails4WeekActivity) this.target;
        Intent intent = new Intent(activity, RunProgramActivity.class);
        intent.putExtra("program_day_id", Long.parseLong(activity.programId + "0" + (activity.exerciseItems.get(position).day + 1)));
        activity.startActivity(intent);
    }

    // Swaps the item with the next one of the same day in the stored b1, b2 and b3 lists.
    @Override
    public void onItemEdit(int position) {
        ProgramDetails4WeekActivity activity = (ProgramDetails4WeekActivity) this.target;
        if (!activity.isCustomProgram) {
            activity.showReadOnlyMessage();
            return;
        }
        // headerIndices gets one slot per header row. Rows of type 0 are treated as day headers,
        // and their list positions are stored in the order they appear. Unused slots keep -1.
        int lastDay = activity.headerCount - 1;
        int[] headerIndices = new int[lastDay + 1];
        for (int i = 0; i < headerIndices.length; i++) {
            headerIndices[i] = -1;
        }
        int headerCount = 0;
        for (int i = 0; i < activity.exerciseItems.size(); i++) {
            if (activity.exerciseItems.get(i).type == 0) {
                headerIndices[headerCount] = i;
                headerCount++;
            }
        }
        int dayHeader = -1;
        int nextHeader = -1;
        // Walks the days from last to first and stops at the last header at or before position,
        // which marks the day the row belongs to. nextHeader is the position where that day's rows
        // end, taken as the list size for the last day.
        for (int day = lastDay; day >= 0; day--) {
            int header = headerIndices[day];
            if (header <= position && header != -1) {
                dayHeader = header;
                nextHeader = lastDay == day ? activity.exerciseItems.size() : headerIndices[lastDay] == -1 ? activity.exerciseItems.size() : headerIndices[day + 1];
                break;
            }
        }
        // lastItem is the position of the day's final row. A row that is already last has no later
        // entry to swap with, so nothing happens.
        int lastItem = nextHeader - 1;
        if (lastItem > position) {
            // offset is the row's distance below its header. The first exercise under a header at
            // position 5 is position 6, which gives offset 1.
            int offset = position - dayHeader;
            if (offset < lastItem) {
                ContentValues contentValues = new ContentValues();
                DatabaseHelper databaseHelper = new DatabaseHelper(activity, 1);
                SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                // The row id is programId, then "0", then the 1-based day: programId 12 and day 2
                // give 1203, as in onItemSelected. The update below must use the same key.
                Cursor cursor = readableDatabase.rawQuery("SELECT * FROM ProgramTBenc WHERE ID = " + activity.programId + "0"
                        + (activity.exerciseItems.get(position).day + 1) + ";", null);
                if (cursor.moveToFirst()) {
                    String b1 = RecyclerViewUtils.readDecoded(cursor, "b1", activity.textDecoder);
                    String b2 = RecyclerViewUtils.readDecoded(cursor, "b2", activity.textDecoder);
                    String b3 = activity.textDecoder.decodeText(cursor.getString(cursor.getColumnIndexOrThrow("b3")));
                    cursor.close();
                    readableDatabase.close();
                    // Stored entries are 0-based from the first exercise, so offset 1 is entry 0.
                    // For a header at 5 and a tap at 7, current is 1, and it is swapped with entry
                    // 2 (offset).
                    int current = offset - 1;

                    // String.split drops trailing empty strings, so a value ending in ';' does not
                    // add an empty entry. The index lookups here assume the list is at least
                    // offset + 1 entries long.
                    ArrayList list1 = new ArrayList<>(Arrays.asList(b1.split(";")));
                    String moved1 = (String) list1.get(current);
                    // The same two indices are swapped in b1, b2 and b3. This keeps the three
                    // parallel lists aligned entry by entry.
                    StringBuilder builder1 = RecyclerViewUtils.swapItems(list1, current, (String) list1.get(offset), offset, moved1);
                    for (Object part : list1) {
                        builder1.append((String) part);
                        builder1.append(";");
                    }
                    // The rejoined text ends in one ';'. Dropping that last character restores the
                    // stored form "a;b;c". The length check stops the trim from running on an
                    // empty builder.
                    if (builder1.length() != 0) {
                        RecyclerViewUtils.removeLastChars(builder1, 1);
                    }
                    // Values are encrypted again before storing, so the column format matches what
                    // readDecoded and decodeText expect on the next read.
                    contentValues.put("b1", activity.textDecoder.encryptText(builder1.toString()));

                    ArrayList list2 = new ArrayList<>(Arrays.asList(b2.split(";")));
                    String moved2 = (String) list2.get(current);
                    StringBuilder builder2 = RecyclerViewUtils.swapItems(list2, current, (String) list2.get(offset), offset, moved2);
                    for (Object part : list2) {
                        builder2.append((String) part);
                        builder2.append(";");
                    }
                    if (builder2.length() != 0) {
                        RecyclerViewUtils.removeLastChars(builder2, 1);
                    }
                    contentValues.put("b2", activity.textDecoder.encryptText(builder2.toString()));

                    ArrayList list3 = new ArrayList<>(Arrays.asList(b3.split(";")));
                    String moved3 = (String) list3.get(current);
                    StringBuilder builder3 = RecyclerViewUtils.swapItems(list3, current, (String) list3.get(offset), offset, moved3);
                    for (Object part : list3) {
                        builder3.append((String) part);
                        builder3.append(";");
                    }
                    if (builder3.length() != 0) {
                        RecyclerViewUtils.removeLastChars(builder3, 1);
                    }
                    contentValues.put("b3", activity.textDecoder.encryptText(builder3.toString()));

                    // The read connection is closed before the writable one is opened. The update
                    // then writes all three columns at once.
                    SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                    writableDatabase.update("ProgramTBenc", contentValues, "ID=" + activity.programId + "0"
                            + (activity.exerciseItems.get(position).day + 1), null);
                    writableDatabase.close();
                    // The list on screen is rebuilt from the database, so it shows the new order
                    // only after the update above.
                    activity.loadExerciseList();
                    return;
                }
                // If no row matches the day id, both handles are closed and nothing changes.
                cursor.close();
                readableDatabase.close();
            }
        }
    }

    // Swaps the item with the previous one of the same day in the stored b1, b2 and b3 lists.
    @Override
    public void onItemMoveDown(int position) {
        ProgramDetails4WeekActivity activity = (ProgramDetails4WeekActivity) this.target;
        if (!activity.isCustomProgram) {
            activity.showReadOnlyMessage();
            return;
        }
        // Holds the header position for each of up to seven days, with -1 for a day that has no
        // header.
        int[] startIndex = new int[7];
        int dayHeader = -1;
        startIndex[0] = -1;
        startIndex[1] = -1;
        startIndex[2] = -1;
        startIndex[3] = -1;
        startIndex[4] = -1;
        startIndex[5] = -1;
        startIndex[6] = -1;
        int slot = 0;
        // A header whose day differs from the next slot marks that slot -1 and goes into the
        // following slot. With headers for days 0 and 2 at positions 0 and 4, this gives {0, -1,
        // 4, -1, …}.
        for (int i = 0; i < activity.exerciseItems.size(); i++) {
            if (activity.exerciseItems.get(i).type == 0) {
                if (activity.exerciseItems.get(i).day == slot) {
                    startIndex[slot] = i;
                } else {
                    startIndex[slot] = -1;
                    slot++;
                    startIndex[slot] = i;
                }
                slot++;
            }
        }
        // Finds the nearest header at or before position, scanning from the highest slot down. If
        // none is found, dayHeader stays -1.
        for (int day = 6; day >= 0; day--) {
            int header = startIndex[day];
            if (header <= position && header != -1) {
                dayHeader = header;
                break;
            }
        }
        // dayHeader + 1 is the day's first exercise row, which has no earlier entry to swap with,
        // so only rows below it continue.
        if (dayHeader + 1 < position) {
            int offset = position - dayHeader;
            if (offset > 1) {
                ContentValues contentValues = new ContentValues();
                DatabaseHelper databaseHelper = new DatabaseHelper(activity, 1);
                SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                Cursor cursor = readableDatabase.rawQuery("SELECT * FROM ProgramTBenc WHERE ID = " + activity.programId + "0"
                        + (activity.exerciseItems.get(position).day + 1) + ";", null);
                if (cursor.moveToFirst()) {
                    String b1 = RecyclerViewUtils.readDecoded(cursor, "b1", activity.textDecoder);
                    String b2 = RecyclerViewUtils.readDecoded(cursor, "b2", activity.textDecoder);
                    String b3 = activity.textDecoder.decodeText(cursor.getString(cursor.getColumnIndexOrThrow("b3")));
                    cursor.close();
                    readableDatabase.close();
                    // For a header at 5 and a tap at 7, offset is 2. Entry 1 (current) is swapped
                    // with entry 0 (previous) in each list.
                    int current = offset - 1;
                    int previous = offset - 2;

                    ArrayList list1 = new ArrayList<>(Arrays.asList(b1.split(";")));
                    String moved1 = (String) list1.get(current);
                    StringBuilder builder1 = RecyclerViewUtils.swapItems(list1, current, (String) list1.get(previous), previous, moved1);
                    for (Object part : list1) {
                        builder1.append((String) part);
                        builder1.append(";");
                    }
                    if (builder1.length() != 0) {
                        RecyclerViewUtils.removeLastChars(builder1, 1);
                    }
                    contentValues.put("b1", activity.textDecoder.encryptText(builder1.toString()));

                    ArrayList list2 = new ArrayList<>(Arrays.asList(b2.split(";")));
                    String moved2 = (String) list2.get(current);
                    StringBuilder builder2 = RecyclerViewUtils.swapItems(list2, current, (String) list2.get(previous), previous, moved2);
                    for (Object part : list2) {
                        builder2.append((String) part);
                        builder2.append(";");
                    }
                    if (builder2.length() != 0) {
                        RecyclerViewUtils.removeLastChars(builder2, 1);
                    }
                    contentValues.put("b2", activity.textDecoder.encryptText(builder2.toString()));

                    ArrayList list3 = new ArrayList<>(Arrays.asList(b3.split(";")));
                    String moved3 = (String) list3.get(current);
                    StringBuilder builder3 = RecyclerViewUtils.swapItems(list3, current, (String) list3.get(previous), previous, moved3);
                    for (Object part : list3) {
                        builder3.append((String) part);
                        builder3.append(";");
                    }
                    if (builder3.length() != 0) {
                        RecyclerViewUtils.removeLastChars(builder3, 1);
                    }
                    contentValues.put("b3", activity.textDecoder.encryptText(builder3.toString()));

                    SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                    // This uses the same id format as the query above, with the 1-based day, and
                    // so updates the row that was read.
                    writableDatabase.update("ProgramTBenc", contentValues, "ID = " + activity.programId + "0"
                            + (activity.exerciseItems.get(position).day + 1), null);
                    writableDatabase.close();
                    // Reloads the list from the database so that the swapped order appears.
                    activity.loadExerciseList();
                    return;
                }
                // No stored row for this day means nothing is written.
                cursor.close();
                readableDatabase.close();
            }
        }
    }

    @Override
    public void onItemMoveUp(int position) {
        // Each case casts target to the screen of that kind before using its list at position.
        switch (this.kind) {
            case 11: {
                FavoritesActivity activity = (FavoritesActivity) this.target;
                // Only type 1 favourites open the exercise screen. Taps on other types do nothing.
                if (((ExerciseItem) activity.favorites.get(position)).type == 1) {
                    Intent intent = new Intent(activity, ExerciseActivity.class);
                    intent.putExtra("exercise_id", ((ExerciseItem) activity.favorites.get(position)).id);
                    activity.startActivity(intent);
                }
                return;
            }
            case 15: {
                ProgramDetails4WeekActivity activity = (ProgramDetails4WeekActivity) this.target;
                int exerciseId = activity.exerciseItems.get(position).exerciseId;
                // Rows whose exerciseId is -1 or -2 are ignored. Any other id opens the exercise,
                // passing the row's mirrored flag as is_mirror.
                if (exerciseId != -2 && exerciseId != -1) {
                    Intent intent = new Intent(activity, ExerciseActivity.class);
                    intent.putExtra("exercise_id", exerciseId);
                    intent.putExtra("is_mirror", activity.exerciseItems.get(position).mirrored);
                    activity.startActivity(intent);
                }
                return;
            }
            case 17: {
                ProgramWeeksBothListActivity activity = (ProgramWeeksBothListActivity) this.target;
                // A locked program needs filterKey to know which purchase to start. Without it,
                // the screen shows a toast (duration 0 is Toast.LENGTH_SHORT) and finishes.
                if (((ProgramItem) activity.programs.get(position)).locked) {
                    if (activity.filterKey == null) {
                        Toast.makeText(activity,
                                "\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647. \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f.",
                                0).show();
                        activity.finish();
                    } else {
                        Intent intent = new Intent(activity, PurchaseActivity.class);
                        intent.putExtra("which_program_to_buy", activity.filterKey);
                        activity.resultLauncher.launch(intent);
                    }
                } else if (((ProgramItem) activity.programs.get(position)).id > 4000L && ((ProgramItem) activity.programs.get(position)).id < 9000L) {
                    Intent intent = new Intent(activity, ProgramDetails4WeekFromGwActivity.class);
                    intent.putExtra("program_id", ((ProgramItem) activity.programs.get(position)).id);
                    activity.resultLauncher.launch(intent);
                } else if (((ProgramItem) activity.programs.get(position)).id < 1000L) {
                    Intent intent = new Intent(activity, ProgramDetails4WeekActivity.class);
                    intent.putExtra("program_id", ((ProgramItem) activity.programs.get(position)).id);
                    activity.resultLauncher.launch(intent);
                }
                return;
            }
            case 18: {
                ProgramWeeksListActivity activity = (ProgramWeeksListActivity) this.target;
                // Kind 18 repeats the kind 17 handling on a ProgramWeeksListActivity.
                if (((ProgramItem) activity.programs.get(position)).locked) {
                    if (activity.filterKey == null) {
                        Toast.makeText(activity,
                                "\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647. \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f.",
                                0).show();
                        activity.finish();
                    } else {
                        Intent intent = new Intent(activity, PurchaseActivity.class);
                        intent.putExtra("which_program_to_buy", activity.filterKey);
                        activity.resultLauncher.launch(intent);
                    }
                } else if (((ProgramItem) activity.programs.get(position)).id > 4000L && ((ProgramItem) activity.programs.get(position)).id < 9000L) {
                    Intent intent = new Intent(activity, ProgramDetails4WeekFromGwActivity.class);
                    intent.putExtra("program_id", ((ProgramItem) activity.programs.get(position)).id);
                    activity.resultLauncher.launch(intent);
                } else if (((ProgramItem) activity.programs.get(position)).id < 1000L) {
                    Intent intent = new Intent(activity, ProgramDetails4WeekActivity.class);
                    intent.putExtra("program_id", ((ProgramItem) activity.programs.get(position)).id);
                    activity.resultLauncher.launch(intent);
                }
                return;
            }
            case 20: {
                QuicklyAddActivity activity = (QuicklyAddActivity) this.target;
                ExerciseItem item = (ExerciseItem) activity.items.get(position);
                // Only type 1 items open the add dialog, which gets the screen's day id and
                // program details with the item's id and title. The search box is cleared right
                // after the dialog is shown.
                if (item.type == 1) {
                    long dayId = activity.dayId;
                    String programDetails = activity.programDetails;
                    AddExerciseDialog.newInstance(dayId, item.id, item.title, programDetails).show(activity.getSupportFragmentManager(), null);
                    activity.searchInput.setText("");
                }
                return;
            }
            default: {
                // Reached for kind 26 and any other kind without a case. Taps act only on type 1
                // exercises.
                MainTabFragment tabFragment = (MainTabFragment) this.target;
                if (tabFragment.exercises.get(position).type == 1) {
                    // A locked exercise leads to the products screen only when App.hasAnyPro is
                    // false. Any pro purchase opens locked exercises like open ones.
                    if (tabFragment.exercises.get(position).locked && !App.hasAnyPro) {
                        Intent intent = new Intent(tabFragment.hostContext, ProductsActivity.class);
                        intent.putExtra("snackbar_message",
                                "\u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u0628\u062e\u0634\u060c \u0627\u0628\u062a\u062f\u0627 \u06cc\u06a9\u06cc \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627\u06cc \u062a\u0645\u0631\u06cc\u0646\u06cc \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f");
                        intent.putExtra("txt_explain",
                                "\u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u0628\u062e\u0634\u060c \u0627\u0628\u062a\u062f\u0627 \u06cc\u06a9\u06cc \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627\u06cc \u062a\u0645\u0631\u06cc\u0646\u06cc \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                        tabFragment.startActivity(intent);
                    } else {
                        MainHost host = tabFragment.host;
                        int exerciseId = ((ExerciseItem) tabFragment.exercises.get(position)).id;
                        // The fragment's host is cast to MainActivity, so this branch requires the
                        // tab to live in that activity.
                        MainActivity activity = (MainActivity) host;
                        Bundle bundle = new Bundle();
                        bundle.putInt("exercise_id", exerciseId);
                        Fragment detailFragment = new ExerciseFragment();
                        detailFragment.setArguments(bundle);
                        // The detail fragment replaces the tab in the activity's container, and
                        // the transaction is not added to the back stack.
                        activity.getSupportFragmentManager().beginTransaction().replace(activity.fragmentContainer.getId(), detailFragment).commit();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onItemRemove(int position) {
        // Remove actions mean different things per kind. For 17, 18 and the default kinds they act
        // the same as a tap.
        switch (this.kind) {
            case 11: {
                FavoritesActivity activity = (FavoritesActivity) this.target;
                // pendingPosition holds the favourite's exercise id, not a list index. The query
                // and the delete below both key on it.
                activity.pendingPosition = ((ExerciseItem) activity.favorites.get(position)).id;
                DatabaseHelper databaseHelper = new DatabaseHelper(activity, 1);
                SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                ContentValues contentValues = new ContentValues();
                Cursor cursor = readableDatabase.rawQuery("SELECT * FROM FavoritesTB WHERE ExerciseID=" + activity.pendingPosition + ";",
                        null);
                // The row's fields are copied before the delete. contentValues goes to the
                // snackbar action and stays empty if no row matched.
                if (cursor.moveToFirst()) {
                    contentValues.put("ExerciseID", Integer.valueOf(activity.pendingPosition));
                    contentValues.put("Title", cursor.getString(cursor.getColumnIndex("Title")));
                    contentValues.put("FileName", cursor.getString(cursor.getColumnIndex("FileName")));
                    contentValues.put("TargetIcon", cursor.getString(cursor.getColumnIndex("TargetIcon")));
                    contentValues.put("Description", cursor.getString(cursor.getColumnIndex("Description")));
                }
                cursor.close();
                // The first visible position is saved before the reload so that
                // restoreScrollPosition can bring the list back to the same place afterwards.
                if (activity.favoritesList.getLayoutManager() != null) {
                    activity.savedScrollPosition = ((LinearLayoutManager) activity.favoritesList.getLayoutManager()).findFirstVisibleItemPosition();
                }
                writableDatabase.execSQL("DELETE FROM FavoritesTB WHERE ExerciseID=" + activity.pendingPosition + ";");
                readableDatabase.close();
                writableDatabase.close();
                Snackbar snackbar = Snackbar.make(activity.layoutContainer, "\u062d\u0630\u0641 \u0634\u062f", Snackbar.LENGTH_LONG);
                // The action listener gets this delegate and the copied row values.
                snackbar.setAction("\u0644\u063a\u0648", new MultiClickListener(this, contentValues, 1));
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(activity.getResources().getColor(2131099734));
                TextView textView = (TextView) snackbarView.findViewById(2131362348);
                TextView textView2 = (TextView) snackbarView.findViewById(2131362347);
                textView.setTextColor(activity.getResources().getColor(2131099699));
                textView2.setTextColor(activity.getResources().getColor(2131099699));
                // Style 1 is Typeface.BOLD for the action text.
                textView2.setTypeface(Typeface.DEFAULT, 1);
                // The snackbar is shown after the list reloads: for the last row loadFavorites
                // shows the indefinite empty-list snackbar, which would otherwise replace the undo
                // one. The delete has already been
                // committed at this point.
                activity.loadFavorites();
                activity.restoreScrollPosition();
                snackbar.show();
                return;
            }
            case 15: {
                ProgramDetails4WeekActivity activity = (ProgramDetails4WeekActivity) this.target;
                // Only custom programs can be edited. Other programs get the read-only message
                // instead.
                if (activity.isCustomProgram) {
                    ProgramItem item = activity.exerciseItems.get(position);
                    int day = item.day;
                    int exerciseId = item.exerciseId;
                    // Counts how often this exercise occurs in the day up to the given position.
                    int occurrence = 0;
                    // The loop includes position itself, so occurrence is at least 1 for the
                    // chosen row.
                    for (int i = 0; i <= position; i++) {
                        if (activity.exerciseItems.get(i).day == day && activity.exerciseItems.get(i).exerciseId == exerciseId) {
                            occurrence++;
                        }
                    }
                    // The dialog gets the day row's id, with the 1-based day: programId 12 and day
                    // 2 give 1203, the key of the ProgramTBenc row. occurrence tells repeated entries of one
                    // exercise apart. For example, exercise 7 at rows 4 and 6 of a day gives 2
                    // when row 6 is chosen.
                    ProgramExerciseDialog.newInstance(Long.parseLong(activity.programId + "0" + (day + 1)), exerciseId, occurrence, item.title).show(activity.getSupportFragmentManager(), null);
                    return;
                }
                activity.showReadOnlyMessage();
                return;
            }
            case 16: {
                ProgramOverviewActivity activity = (ProgramOverviewActivity) this.target;
                // The edit dialog gets the row position, the overview's day id and the exercise's
                // title, time and mirror flag through its arguments bundle.
                ExerciseItem exercise = (ExerciseItem) activity.exercises.get(position);
                long dayId = activity.dayId;
                String title = exercise.title;
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putLong("program_day_id", dayId);
                bundle.putString("exercise_title", title);
                bundle.putString("exercise_time", exercise.time);
                bundle.putBoolean("mirror_mode", exercise.mirror);
                ExerciseEditDialog timeDialog = new ExerciseEditDialog();
                timeDialog.setArguments(bundle);
                timeDialog.show(activity.getSupportFragmentManager(), null);
                return;
            }
            // Kinds 17 and 18 reuse the tap handling, so removing a program row opens it or starts
            // its purchase.
            case 17:
                onItemMoveUp(position);
                return;
            case 18:
                onItemMoveUp(position);
                return;
            case 20: {
                // Shows the item's video dialog, keyed by the image name stored on the item,
                // without adding it to the day.
                QuicklyAddActivity activity = (QuicklyAddActivity) this.target;
                String fileName = ((ExerciseItem) activity.items.get(position)).imageName;
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("file_name", fileName);
                VideoDialog videoDialog = new VideoDialog();
                videoDialog.setArguments(bundle);
                videoDialog.show(activity.getSupportFragmentManager(), null);
                return;
            }
            // Unlisted kinds reuse the tap handling of onItemMoveUp's default branch.
            default:
                onItemMoveUp(position);
                return;
        }
    }
}
