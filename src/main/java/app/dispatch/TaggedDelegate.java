package app.dispatch;

import A.g;

import N.Q_2;
import N.r0_2;
import N.r_2;
import N.t0_2;

import app.adapter.ItemActionListener;

import codec.Base64Encoder;

import database.DatabaseHelper;

import app.program.dialog.AddExerciseDialog;
import dialog.ExerciseTimeDialog;
import app.program.dialog.ProgramExerciseDialog;
import app.program.dialog.VideoDialog;

import fragment.ExerciseDetailFragment;
import fragment.FragmentHost;
import app.fragment.MainTabFragment;

import model.ExerciseItem;
import model.OverviewExercise;
import model.ProgramExerciseItem;
import model.ProgramItem;

import util.Helpers;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.SnackbarContentLayout;

import ir.vellazo.homeworkout2.App;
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

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One object serves many callbacks. The constructor sets kind, and kind fixes the runtime type of
 * target. Only toString, onItemMoveUp and onItemRemove switch on kind. Every other method casts
 * target without checking, so it must only be called on an instance whose kind matches that cast.
 * Otherwise it throws ClassCastException.
 */
public class TaggedDelegate implements r_2, k.i_2, N.c, N.e_2, v0.d_2, ItemActionListener, O.r_2, androidx.emoji2.text.i_2 {

    // Selects which behaviour this instance provides; target holds the object that behaviour works on.
    public final int kind;
    public Object target;

    public TaggedDelegate(int kind) {
        this.kind = kind;
    }

    public TaggedDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void a(Bundle bundle) {
        J0.e_2.k((ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public void b(Uri uri) {
        J0.e_2.j((ContentInfo.Builder) this.target, uri);
    }

    /**
     * The IV is the first 16 values of an integer-array resource, each narrowed to a byte by
     * keeping its low 8 bits, so 200 becomes -56. The array must have at least 16 entries or the
     * loop throws. The password is the package name.
     */
    public TaggedDelegate(Activity activity) {
        this.kind = 22;
        String packageName = activity.getPackageName();
        byte[] ivBytes = new byte[16];
        int[] ivValues = activity.getResources().getIntArray(2130903040);
        for (int i = 0; i < 16; i++) {
            ivBytes[i] = (byte) ivValues[i];
        }
        androidx.emoji2.text.p_2 cipherHelper;
        try {
            CipherParams params = new CipherParams();
            params.ivBytes = ivBytes;
            params.password = packageName;
            params.random = SecureRandom.getInstance("SHA1PRNG");
            params.iv = new IvParameterSpec((byte[]) params.ivBytes);
            cipherHelper = new androidx.emoji2.text.p_2(params);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            cipherHelper = null;
        }
        this.target = cipherHelper;
    }

    /**
     * The object stored in target depends on whether the SDK level is below 26.
     */
    public TaggedDelegate() {
        this.kind = 7;
        if (Build.VERSION.SDK_INT < 26) {
            this.target = new O.i_2(this);
        } else {
            this.target = new O.j_2(this);
        }
    }

    /**
     * These defaults report no node and no handled action.
     */
    public O.h_2 t(int index) {
        return null;
    }

    public O.h_2 w(int index) {
        return null;
    }

    public boolean x(int index, int action, Bundle args) {
        return false;
    }

    public TaggedDelegate(MainTabFragment tabFragment, String tag) {
        this.kind = 26;
        this.target = tabFragment;
    }

    public TaggedDelegate(EditText editText) {
        this.kind = 27;
        this.target = new E.j_2(editText);
    }

    public TaggedDelegate(TextView textView) {
        this.kind = 28;
        this.target = new Z.g(textView);
    }

    /**
     * The application context is kept rather than the given one, so this object does not hold on
     * to an Activity.
     */
    public TaggedDelegate(Context context) {
        this.kind = 29;
        this.target = context.getApplicationContext();
    }

    /**
     * Kind 5 holds a ContentInfo.Builder. a, b, s and i cast target to that type.
     */
    public TaggedDelegate(ClipData clipData, int n) {
        this.kind = 5;
        this.target = J0.e_2.e(clipData, n);
    }

    /**
     * Kind 6 wraps a built ContentInfo, which g, n, k, c and toString read.
     */
    public TaggedDelegate(ContentInfo contentInfo) {
        this.kind = 6;
        this.target = contentInfo;
    }

    @Override
    public ClipData g() {
        return ((ContentInfo) this.target).getClip();
    }

    /**
     * This returns true only when it acted on the view, and false otherwise.
     */
    @Override
    public boolean h(View view) {
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        if (DrawerLayout.o(view) && drawerLayout.j(view) != 2) {
            drawerLayout.c(view, true);
            return true;
        }
        return false;
    }

    @Override
    public void o(k.k_2 menu) {
    }

    /**
     * This returns true only when j is non-null and j.q(menuItem) returns false.
     */
    @Override
    public boolean p(k.k_2 menu, MenuItem menuItem) { return (((BottomNavigationView) this.target).j == null || ((BottomNavigationView) this.target).j.q(menuItem)) ? false : true; }

    @Override
    public N.f_2 i() {
        // Building yields a new kind-6 instance. This builder object itself stays kind 5.
        return new N.f_2(new TaggedDelegate(((ContentInfo.Builder) this.target).build()));
    }

    @Override
    public t0_2 j(View view, t0_2 insets) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        // Work happens only when the insets changed. Repeated identical insets neither redraw nor
        // request a layout.
        if (!Objects.equals(coordinatorLayout.s, insets)) {
            coordinatorLayout.s = insets;
            boolean drawStatusBarBackground = insets.d() > 0;
            coordinatorLayout.t = drawStatusBarBackground;
            // Drawing stays enabled while there is a top inset to paint or a background, so the
            // view's draw pass is not skipped.
            coordinatorLayout.setWillNotDraw(!drawStatusBarBackground && coordinatorLayout.getBackground() == null);
            r0_2 impl = insets.a;
            if (!impl.m()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    WeakHashMap map = Q_2.a;
                    if (childAt.getFitsSystemWindows() && ((g) childAt.getLayoutParams()).a != null && impl.m()) {
                        break;
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    @Override
    public ContentInfo n() {
        return (ContentInfo) this.target;
    }

    @Override
    public int k() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public void s(int n) {
        J0.e_2.i((ContentInfo.Builder) this.target, n);
    }

    /**
     * The wrapped object depends on whether the SDK level is below 25. Both receive the same three
     * arguments.
     */
    public TaggedDelegate(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.kind = 9;
        if (Build.VERSION.SDK_INT < 25) {
            this.target = new G0.h_2(uri, clipDescription, uri2);
        } else {
            this.target = new R.f_2(uri, clipDescription, uri2);
        }
    }

    @Override
    public int c() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public String toString() {
        // Only kind 6 has its own text form. All other kinds use Object.toString.
        switch (this.kind) {
            case 6:
                return "ContentInfoCompat{" + (ContentInfo) this.target + "}";
            default:
                return super.toString();
        }
    }

    /**
     * This returns null when text is null or when any step fails. The stack trace is printed, and
     * no exception reaches the caller.
     */
    public String encryptText(String text) {
        androidx.emoji2.text.p_2 cipherHelper = (androidx.emoji2.text.p_2) this.target;
        if (text != null) {
            try {
                CipherParams params = (CipherParams) cipherHelper.f;
                String password = (String) params.password;
                // The key material is the Base64 text of the SHA-1 digest of the UTF-8 password,
                // so the same package name always gives the same key.
                MessageDigest instance = MessageDigest.getInstance("SHA1");
                instance.update(password.getBytes("UTF8"));
                byte[] digest = instance.digest();
                String encodedDigest;
                try {
                    encodedDigest = new String(Base64Encoder.encode(digest, 1), "US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    // US-ASCII is a charset every Java runtime must support, so this branch is not
                    // expected to run.
                    throw new AssertionError(e);
                }
                SecretKeySpec keySpec = cipherHelper.t(encodedDigest.toCharArray());
                byte[] plaintext = text.getBytes("UTF8");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE. The IV and random source are the ones fixed in
                // the kind-22 constructor.
                cipher.init(1, keySpec, (IvParameterSpec) params.iv, (SecureRandom) params.random);
                byte[] encrypted = cipher.doFinal(plaintext);
                try {
                    // Base64 is called here with a different flag than the one used for the key
                    // text above. Decoding must use the matching form.
                    return new String(Base64Encoder.encode(encrypted, 0), "US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * This returns null on any exception, including when target is null.
     */
    public String decodeText(String text) {
        androidx.emoji2.text.p_2 cipherHelper = (androidx.emoji2.text.p_2) this.target;
        try {
            return cipherHelper.s(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void m(U.e_2 callback) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        // There are zero core threads and at most one thread, with an unbounded queue. Tasks
        // therefore run one at a time on a single worker, and that worker ends after 15 seconds
        // idle. The executor is passed to the task.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new androidx.emoji2.text.k_2(this, callback, threadPoolExecutor));
    }

    @Override
    public boolean q(MenuItem menuItem) {
        MainActivity activity = (MainActivity) this.target;
        // Each of the three ids swaps the container to one tab fragment and sets the same title.
        // The item counts as handled even when there is no action bar. Any other id returns false.
        switch (menuItem.getItemId()) {
            case 2131361894: {
                FragmentManager fragmentManager = activity.q();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                transaction.g(activity.fragmentContainer.getId(), activity.firstTabFragment);
                transaction.d(false);
                if (activity.actionBar == null) {
                    return true;
                }
                activity.actionBar.e0(activity.getString(2131951644));
                return true;
            }
            case 2131361890: {
                FragmentManager fragmentManager = activity.q();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                transaction.g(activity.fragmentContainer.getId(), activity.secondTabFragment);
                transaction.d(false);
                if (activity.actionBar == null) {
                    return true;
                }
                activity.actionBar.e0(activity.getString(2131951644));
                return true;
            }
            case 2131361892: {
                FragmentManager fragmentManager = activity.q();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                transaction.g(activity.fragmentContainer.getId(), activity.thirdTabFragment);
                transaction.d(false);
                if (activity.actionBar == null) {
                    return true;
                }
                activity.actionBar.e0(activity.getString(2131951644));
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onStartDay(int position) {
        ProgramDetails4WeekActivity activity = (ProgramDetails4WeekActivity) this.target;
        Intent intent = new Intent(activity, RunProgramActivity.class);
        // The day id is built as text and then parsed, using a 1-based day: programId 12 and day 2
        // give "12" + "0" + "3", which is 1203. A concatenation longer than a long can hold makes
        // parseLong throw NumberFormatException.
        intent.putExtra("program_day_id", Long.parseLong(activity.programId + "0" + (((ProgramExerciseItem) activity.exerciseItems.get(position)).day + 1)));
        activity.startActivity(intent);
    }

    // Swaps the item with the next one of the same day in the stored b1, b2 and b3 lists.
    @Override
    public void onItemSwapWithNext(int position) {
        ProgramDetails4WeekActivity activity = (ProgramDetails4WeekActivity) this.target;
        if (!activity.editAllowed) {
            activity.onEditDenied();
            return;
        }
        // headerIndices gets one slot per day. A list with more header rows than lastDayIndex + 1
        // throws ArrayIndexOutOfBoundsException in the loop below.
        int lastDay = activity.lastDayIndex;
        int[] headerIndices = new int[lastDay + 1];
        for (int i = 0; i < activity.lastDayIndex + 1; i++) {
            headerIndices[i] = -1;
        }
        int headerCount = 0;
        for (int i = 0; i < activity.exerciseItems.size(); i++) {
            if (((ProgramExerciseItem) activity.exerciseItems.get(i)).viewType == 0) {
                headerIndices[headerCount] = i;
                headerCount++;
            }
        }
        int dayHeader = -1;
        int nextHeader = -1;
        // This scans from the last day down to find the nearest header at or before position.
        // nextHeader becomes the following header, or the list size for the last day. Example:
        // headers at 0 and 3, size 6, lastDay 1, position 4. That gives dayHeader 3 and nextHeader
        // 6.
        for (int day = lastDay; day >= 0; day--) {
            int header = headerIndices[day];
            if (header <= position && header != -1) {
                dayHeader = header;
                // If the last day has no header, there are fewer headers than days, so the list
                // size is used as the end.
                nextHeader = lastDay == day ? activity.exerciseItems.size() : headerIndices[lastDay] == -1 ? activity.exerciseItems.size() : headerIndices[day + 1];
                break;
            }
        }
        // lastItem is the last row of the day. When position is already that row, it has no next
        // item and nothing is written. When no header was found, nextHeader stays -1, so this also
        // does nothing.
        int lastItem = nextHeader - 1;
        if (lastItem > position) {
            // offset counts from the header, so the item at offset k is entry k - 1 in the stored
            // lists. In the example above, offset 1 swaps entries 0 and 1.
            int offset = position - dayHeader;
            if (offset < lastItem) {
                ContentValues contentValues = new ContentValues();
                DatabaseHelper databaseHelper = new DatabaseHelper(activity, 1);
                SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                // The row id is programId, then "0", then the 0-based day: programId 12 and day 2
                // give 1202. The update below must use the same key.
                Cursor cursor = readableDatabase.rawQuery("SELECT * FROM ProgramTBenc WHERE ID = " + activity.programId + "0"
                        + ((ProgramExerciseItem) activity.exerciseItems.get(position)).day + ";", null);
                if (cursor.moveToFirst()) {
                    String b1 = Helpers.readDecoded(cursor, "b1", activity.textDecoder);
                    String b2 = Helpers.readDecoded(cursor, "b2", activity.textDecoder);
                    String b3 = activity.textDecoder.decodeText(cursor.getString(cursor.getColumnIndexOrThrow("b3")));
                    // The read handle is closed before the writable database is opened further
                    // down.
                    cursor.close();
                    readableDatabase.close();
                    int current = offset - 1;

                    // b1, b2 and b3 are parallel ';'-separated lists, and all three are changed at
                    // the same indices so their entries stay aligned. Each must hold more than
                    // offset entries, or get throws IndexOutOfBoundsException. split drops
                    // trailing empty entries, so an empty string yields one empty entry.
                    ArrayList list1 = new ArrayList<>(Arrays.asList(b1.split(";")));
                    String moved1 = (String) list1.get(current);
                    StringBuilder builder1 = Helpers.swapItems(list1, current, (String) list1.get(offset), offset, moved1);
                    for (Object part : list1) {
                        builder1.append((String) part);
                        builder1.append(";");
                    }
                    // The length check keeps the trailing-separator removal from running on an
                    // empty builder.
                    if (builder1.length() != 0) {
                        Helpers.dropLastChars(builder1, 1);
                    }
                    // Values go back encrypted, matching how they were read. encryptText returns
                    // null on any failure, and then null is stored.
                    contentValues.put("b1", activity.textDecoder.encryptText(builder1.toString()));

                    ArrayList list2 = new ArrayList<>(Arrays.asList(b2.split(";")));
                    String moved2 = (String) list2.get(current);
                    StringBuilder builder2 = Helpers.swapItems(list2, current, (String) list2.get(offset), offset, moved2);
                    for (Object part : list2) {
                        builder2.append((String) part);
                        builder2.append(";");
                    }
                    if (builder2.length() != 0) {
                        Helpers.dropLastChars(builder2, 1);
                    }
                    contentValues.put("b2", activity.textDecoder.encryptText(builder2.toString()));

                    ArrayList list3 = new ArrayList<>(Arrays.asList(b3.split(";")));
                    String moved3 = (String) list3.get(current);
                    StringBuilder builder3 = Helpers.swapItems(list3, current, (String) list3.get(offset), offset, moved3);
                    for (Object part : list3) {
                        builder3.append((String) part);
                        builder3.append(";");
                    }
                    if (builder3.length() != 0) {
                        Helpers.dropLastChars(builder3, 1);
                    }
                    contentValues.put("b3", activity.textDecoder.encryptText(builder3.toString()));

                    SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                    writableDatabase.update("ProgramTBenc", contentValues, "ID=" + activity.programId + "0"
                            + ((ProgramExerciseItem) activity.exerciseItems.get(position)).day, null);
                    writableDatabase.close();
                    // The list is reloaded only after a successful write. When no row matches, the
                    // handles are closed and the list stays as it was.
                    activity.reloadItems();
                    return;
                }
                cursor.close();
                readableDatabase.close();
            }
        }
    }

    // Swaps the item with the previous one of the same day in the stored b1, b2 and b3 lists.
    @Override
    public void onItemMoveDown(int position) {
        ProgramDetails4WeekActivity activity = (ProgramDetails4WeekActivity) this.target;
        if (!activity.editAllowed) {
            activity.onEditDenied();
            return;
        }
        // There are seven fixed slots, one per day, so a header whose slot would pass 6 throws
        // ArrayIndexOutOfBoundsException.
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
        for (int i = 0; i < activity.exerciseItems.size(); i++) {
            if (((ProgramExerciseItem) activity.exerciseItems.get(i)).viewType == 0) {
                // The slot normally equals the header's day. When a header's day is ahead of the
                // slot, one slot is marked -1 and skipped. Example: headers for days 0 and 2 fill
                // slots 0 and 2 and leave slot 1 at -1. A gap of more than one day is not
                // realigned.
                if (((ProgramExerciseItem) activity.exerciseItems.get(i)).day == slot) {
                    startIndex[slot] = i;
                } else {
                    startIndex[slot] = -1;
                    slot++;
                    startIndex[slot] = i;
                }
                slot++;
            }
        }
        for (int day = 6; day >= 0; day--) {
            int header = startIndex[day];
            if (header <= position && header != -1) {
                dayHeader = header;
                break;
            }
        }
        // The first item after a header has no previous item, so nothing happens for it.
        if (dayHeader + 1 < position) {
            int offset = position - dayHeader;
            if (offset > 1) {
                ContentValues contentValues = new ContentValues();
                DatabaseHelper databaseHelper = new DatabaseHelper(activity, 1);
                SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                Cursor cursor = readableDatabase.rawQuery("SELECT * FROM ProgramTBenc WHERE ID = " + activity.programId + "0"
                        + ((ProgramExerciseItem) activity.exerciseItems.get(position)).day + ";", null);
                if (cursor.moveToFirst()) {
                    String b1 = Helpers.readDecoded(cursor, "b1", activity.textDecoder);
                    String b2 = Helpers.readDecoded(cursor, "b2", activity.textDecoder);
                    String b3 = activity.textDecoder.decodeText(cursor.getString(cursor.getColumnIndexOrThrow("b3")));
                    cursor.close();
                    readableDatabase.close();
                    // With header 3 and position 5, offset is 2. Entry 1 (current) is then
                    // exchanged with entry 0 (previous) in each list.
                    int current = offset - 1;
                    int previous = offset - 2;

                    ArrayList list1 = new ArrayList<>(Arrays.asList(b1.split(";")));
                    String moved1 = (String) list1.get(current);
                    StringBuilder builder1 = Helpers.swapItems(list1, current, (String) list1.get(previous), previous, moved1);
                    for (Object part : list1) {
                        builder1.append((String) part);
                        builder1.append(";");
                    }
                    if (builder1.length() != 0) {
                        Helpers.dropLastChars(builder1, 1);
                    }
                    contentValues.put("b1", activity.textDecoder.encryptText(builder1.toString()));

                    ArrayList list2 = new ArrayList<>(Arrays.asList(b2.split(";")));
                    String moved2 = (String) list2.get(current);
                    StringBuilder builder2 = Helpers.swapItems(list2, current, (String) list2.get(previous), previous, moved2);
                    for (Object part : list2) {
                        builder2.append((String) part);
                        builder2.append(";");
                    }
                    if (builder2.length() != 0) {
                        Helpers.dropLastChars(builder2, 1);
                    }
                    contentValues.put("b2", activity.textDecoder.encryptText(builder2.toString()));

                    ArrayList list3 = new ArrayList<>(Arrays.asList(b3.split(";")));
                    String moved3 = (String) list3.get(current);
                    StringBuilder builder3 = Helpers.swapItems(list3, current, (String) list3.get(previous), previous, moved3);
                    for (Object part : list3) {
                        builder3.append((String) part);
                        builder3.append(";");
                    }
                    if (builder3.length() != 0) {
                        Helpers.dropLastChars(builder3, 1);
                    }
                    contentValues.put("b3", activity.textDecoder.encryptText(builder3.toString()));

                    SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                    // This uses the same id format as the query above, with the 0-based day, and
                    // so updates the row that was read.
                    writableDatabase.update("ProgramTBenc", contentValues, "ID = " + activity.programId + "0"
                            + ((ProgramExerciseItem) activity.exerciseItems.get(position)).day, null);
                    writableDatabase.close();
                    activity.reloadItems();
                    return;
                }
                cursor.close();
                readableDatabase.close();
            }
        }
    }

    @Override
    public void onItemMoveUp(int position) {
        switch (this.kind) {
            case 11: {
                FavoritesActivity activity = (FavoritesActivity) this.target;
                if (((ExerciseItem) activity.favorites.get(position)).viewType == 1) {
                    Intent intent = new Intent(activity, ExerciseActivity.class);
                    intent.putExtra("exercise_id", ((ExerciseItem) activity.favorites.get(position)).id);
                    activity.startActivity(intent);
                }
                return;
            }
            case 15: {
                ProgramDetails4WeekActivity activity = (ProgramDetails4WeekActivity) this.target;
                int exerciseId = ((ProgramExerciseItem) activity.exerciseItems.get(position)).exerciseId;
                // Entries whose exerciseId is -1 or -2 open nothing.
                if (exerciseId != -2 && exerciseId != -1) {
                    Intent intent = new Intent(activity, ExerciseActivity.class);
                    intent.putExtra("exercise_id", exerciseId);
                    intent.putExtra("is_mirror", ((ProgramExerciseItem) activity.exerciseItems.get(position)).mirror);
                    activity.startActivity(intent);
                }
                return;
            }
            case 17: {
                ProgramWeeksBothListActivity activity = (ProgramWeeksBothListActivity) this.target;
                // A locked program with no filterKey shows a short toast (duration 0) and closes
                // the screen. Otherwise it goes to the purchase screen for that key.
                if (((ProgramItem) activity.programs.get(position)).locked) {
                    if (activity.filterKey == null) {
                        Toast.makeText(activity,
                                "\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647. \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f.",
                                0).show();
                        activity.finish();
                    } else {
                        Intent intent = new Intent(activity, PurchaseActivity.class);
                        intent.putExtra("which_program_to_buy", activity.filterKey);
                        activity.resultLauncher.q0(intent);
                    }
                } else if (((ProgramItem) activity.programs.get(position)).id > 4000L && ((ProgramItem) activity.programs.get(position)).id < 9000L) {
                    Intent intent = new Intent(activity, ProgramDetails4WeekFromGwActivity.class);
                    intent.putExtra("program_id", ((ProgramItem) activity.programs.get(position)).id);
                    activity.resultLauncher.q0(intent);
                } else if (((ProgramItem) activity.programs.get(position)).id < 1000L) {
                    Intent intent = new Intent(activity, ProgramDetails4WeekActivity.class);
                    intent.putExtra("program_id", ((ProgramItem) activity.programs.get(position)).id);
                    activity.resultLauncher.q0(intent);
                }
                return;
            }
            case 18: {
                ProgramWeeksListActivity activity = (ProgramWeeksListActivity) this.target;
                if (((ProgramItem) activity.programs.get(position)).locked) {
                    if (activity.filterKey == null) {
                        Toast.makeText(activity,
                                "\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647. \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f.",
                                0).show();
                        activity.finish();
                    } else {
                        Intent intent = new Intent(activity, PurchaseActivity.class);
                        intent.putExtra("which_program_to_buy", activity.filterKey);
                        activity.resultLauncher.q0(intent);
                    }
                } else if (((ProgramItem) activity.programs.get(position)).id > 4000L && ((ProgramItem) activity.programs.get(position)).id < 9000L) {
                    Intent intent = new Intent(activity, ProgramDetails4WeekFromGwActivity.class);
                    intent.putExtra("program_id", ((ProgramItem) activity.programs.get(position)).id);
                    activity.resultLauncher.q0(intent);
                } else if (((ProgramItem) activity.programs.get(position)).id < 1000L) {
                    Intent intent = new Intent(activity, ProgramDetails4WeekActivity.class);
                    intent.putExtra("program_id", ((ProgramItem) activity.programs.get(position)).id);
                    activity.resultLauncher.q0(intent);
                }
                return;
            }
            case 20: {
                QuicklyAddActivity activity = (QuicklyAddActivity) this.target;
                ExerciseItem item = (ExerciseItem) activity.items.get(position);
                if (item.viewType == 1) {
                    long dayId = activity.dayId;
                    String programDetails = activity.programDetails;
                    AddExerciseDialog.newInstance(dayId, item.id, item.title, programDetails).U(activity.q());
                    // The search text is cleared only after the dialog is shown, and only for item
                    // rows.
                    activity.searchInput.setText("");
                }
                return;
            }
            default: {
                MainTabFragment tabFragment = (MainTabFragment) this.target;
                if (((ExerciseItem) tabFragment.exercises.get(position)).viewType == 1) {
                    // Premium exercises need App.hasPurchase. Otherwise the products screen opens
                    // with two messages.
                    if (((ExerciseItem) tabFragment.exercises.get(position)).premium && !App.hasPurchase) {
                        Intent intent = new Intent(tabFragment.hostContext, ProductsActivity.class);
                        intent.putExtra("snackbar_message",
                                "\u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u0628\u062e\u0634\u060c \u0627\u0628\u062a\u062f\u0627 \u06cc\u06a9\u06cc \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627\u06cc \u062a\u0645\u0631\u06cc\u0646\u06cc \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f");
                        intent.putExtra("txt_explain",
                                "\u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u0628\u062e\u0634\u060c \u0627\u0628\u062a\u062f\u0627 \u06cc\u06a9\u06cc \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627\u06cc \u062a\u0645\u0631\u06cc\u0646\u06cc \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                        tabFragment.R(intent);
                    } else {
                        FragmentHost host = tabFragment.host;
                        int exerciseId = ((ExerciseItem) tabFragment.exercises.get(position)).id;
                        // host must be a MainActivity, or this cast throws ClassCastException.
                        MainActivity activity = (MainActivity) host;
                        Bundle bundle = new Bundle();
                        bundle.putInt("exercise_id", exerciseId);
                        Fragment detailFragment = new ExerciseDetailFragment();
                        detailFragment.P(bundle);
                        FragmentManager fragmentManager = activity.q();
                        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                        transaction.g(activity.fragmentContainer.getId(), detailFragment);
                        transaction.d(false);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onItemRemove(int position) {
        switch (this.kind) {
            case 11: {
                FavoritesActivity activity = (FavoritesActivity) this.target;
                // The id is taken before the delete so the same id can be used in the query and in
                // the delete.
                activity.pendingPosition = ((ExerciseItem) activity.favorites.get(position)).id;
                DatabaseHelper databaseHelper = new DatabaseHelper(activity, 1);
                SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                ContentValues contentValues = new ContentValues();
                Cursor cursor = readableDatabase.rawQuery("SELECT * FROM FavoritesTB WHERE ExerciseID=" + activity.pendingPosition + ";",
                        null);
                // The row's values are copied before the delete, and the snackbar action gets
                // them. If no row matches, contentValues stays empty.
                if (cursor.moveToFirst()) {
                    contentValues.put("ExerciseID", Integer.valueOf(activity.pendingPosition));
                    contentValues.put("Title", cursor.getString(cursor.getColumnIndex("Title")));
                    contentValues.put("FileName", cursor.getString(cursor.getColumnIndex("FileName")));
                    contentValues.put("TargetIcon", cursor.getString(cursor.getColumnIndex("TargetIcon")));
                    contentValues.put("Description", cursor.getString(cursor.getColumnIndex("Description")));
                }
                cursor.close();
                if (activity.favoritesList.getLayoutManager() != null) {
                    // The scroll position is saved before the list changes, so
                    // restoreScrollPosition can return to it after loadFavorites.
                    activity.savedScrollPosition = ((LinearLayoutManager) activity.favoritesList.getLayoutManager()).L0();
                }
                writableDatabase.execSQL("DELETE FROM FavoritesTB WHERE ExerciseID=" + activity.pendingPosition + ";");
                readableDatabase.close();
                writableDatabase.close();
                O0.k_2 snackbar = O0.k_2.f(activity.layoutContainer, "\u062d\u0630\u0641 \u0634\u062f", 0);
                O0.j_2 undoAction = new O0.j_2(this, contentValues, 1);
                O0.h_2 snackbarView = snackbar.i;
                Button actionView = ((SnackbarContentLayout) snackbarView.getChildAt(0)).getActionView();
                if (TextUtils.isEmpty("\u0644\u063a\u0648")) {
                    actionView.setVisibility(8);
                    actionView.setOnClickListener(null);
                    snackbar.B = false;
                } else {
                    snackbar.B = true;
                    actionView.setVisibility(0);
                    actionView.setText("\u0644\u063a\u0648");
                    actionView.setOnClickListener(new O0.j_2(snackbar, undoAction, 0));
                }
                snackbarView.setBackgroundColor(activity.getResources().getColor(2131099734));
                TextView textView = (TextView) snackbarView.findViewById(2131362348);
                TextView textView2 = (TextView) snackbarView.findViewById(2131362347);
                textView.setTextColor(activity.getResources().getColor(2131099699));
                textView2.setTextColor(activity.getResources().getColor(2131099699));
                // Style 1 is Typeface.BOLD.
                textView2.setTypeface(Typeface.DEFAULT, 1);
                // The snackbar is shown before the list reloads. The delete has already been
                // committed at this point.
                snackbar.g();
                activity.loadFavorites();
                activity.restoreScrollPosition();
                return;
            }
            case 15: {
                ProgramDetails4WeekActivity activity = (ProgramDetails4WeekActivity) this.target;
                // Without edit permission, onEditDenied runs and no dialog opens.
                if (activity.editAllowed) {
                    ProgramExerciseItem item = (ProgramExerciseItem) activity.exerciseItems.get(position);
                    int day = item.day;
                    int exerciseId = item.exerciseId;
                    // Counts how often this exercise occurs in the day up to the given position.
                    int occurrence = 0;
                    for (int i = 0; i <= position; i++) {
                        if (((ProgramExerciseItem) activity.exerciseItems.get(i)).day == day && ((ProgramExerciseItem) activity.exerciseItems.get(i)).exerciseId == exerciseId) {
                            occurrence++;
                        }
                    }
                    // The dialog gets the 0-based day id, so programId 12 and day 2 give 1202, the
                    // same key as the ProgramTBenc row. occurrence tells repeated entries of one
                    // exercise apart. For example, exercise 7 at rows 4 and 6 of a day gives 2
                    // when row 6 is chosen.
                    ProgramExerciseDialog.newInstance(Long.parseLong(activity.programId + "0" + day), exerciseId, occurrence, ((ProgramExerciseItem) activity.exerciseItems.get(position)).time).U(activity.q());
                    return;
                }
                activity.onEditDenied();
                return;
            }
            case 16: {
                ProgramOverviewActivity activity = (ProgramOverviewActivity) this.target;
                OverviewExercise exercise = (OverviewExercise) activity.exercises.get(position);
                long dayId = activity.dayId;
                String title = exercise.title;
                Bundle bundle = new Bundle();
                // position goes into the arguments with the title, time and mirror flag, so the
                // dialog can refer back to the row.
                bundle.putInt("position", position);
                bundle.putLong("program_day_id", dayId);
                bundle.putString("exercise_title", title);
                bundle.putString("exercise_time", exercise.time);
                bundle.putBoolean("mirror_mode", exercise.mirror);
                ExerciseTimeDialog timeDialog = new ExerciseTimeDialog();
                timeDialog.P(bundle);
                timeDialog.U(activity.q());
                return;
            }
            // For these kinds, removal performs the same action as onItemMoveUp.
            case 17:
                onItemMoveUp(position);
                return;
            case 18:
                onItemMoveUp(position);
                return;
            case 20: {
                QuicklyAddActivity activity = (QuicklyAddActivity) this.target;
                String fileName = ((ExerciseItem) activity.items.get(position)).fileName;
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("file_name", fileName);
                VideoDialog videoDialog = new VideoDialog();
                videoDialog.P(bundle);
                videoDialog.U(activity.q());
                return;
            }
            // The default covers the tab-fragment kind, which also falls back to onItemMoveUp.
            default:
                onItemMoveUp(position);
                return;
        }
    }
}
