/*
 * Static helpers for list setup, cursor reads through the content cipher and string building, with
 * no state of their own. Each secondary name further down forwards unchanged to one primary
 * helper, so changing a primary changes every caller of its aliases.
 */
package app.callbacks;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.dispatch.TaggedDelegate;

/**
 * Small static helpers shared by the lists and the program editors.
 */
public final class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        // The context comes from parent while layout params come from root, which may be another
        // group or null.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    /** A linear list in the given orientation (1 = vertical). */
    public static void setLayoutManager(int orientation, RecyclerView recyclerView) {
        // The list is not reversed; orientation must be 0 (horizontal) or 1 (vertical), otherwise
        // LinearLayoutManager throws IllegalArgumentException.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), orientation, false));
    }

    /** The rows never change the list's own size. */
    public static void configure(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
    }

    public static void disableAnimations(RecyclerView recyclerView) {
        // With no item animator, inserts, removals and changes show at once.
        recyclerView.setItemAnimator(null);
    }

    /** The column's text through the content cipher; null when it cannot be decoded. */
    public static String readDecoded(Cursor cursor, String column, TaggedDelegate cipher) {
        // Throws IllegalArgumentException when the column is absent; the cursor must already be
        // positioned on a row.
        return cipher.decodeText(cursor.getString(cursor.getColumnIndexOrThrow(column)));
    }

    /**
     * Appends to the caller's builder and returns its whole content, so a reused builder keeps its
     * earlier text; e.g. a builder holding "ID = " with id 42 and tail ";" gives "ID = 42;".
     */
    public static String buildQuery(StringBuilder builder, long id, String tail) {
        builder.append(id);
        builder.append(tail);
        return builder.toString();
    }

    public static String concat(String text, String more) {
        // Both arguments must be non-null: concat throws NullPointerException on a null text or a
        // null more.
        return text.concat(more);
    }

    /** Puts the two values at their places and gives a fresh builder for joining the list. */
    public static StringBuilder swapItems(ArrayList list, int i, String valueI, int j, String valueJ) {
        // Both indices must lie within the list's size; if i equals j, valueJ is the value kept.
        list.set(i, valueI);
        list.set(j, valueJ);
        return new StringBuilder();
    }

    public static void removeLastChars(StringBuilder builder, int count) {
        // count must not exceed the length, or setLength throws; e.g. "a, b, " with count 2
        // becomes "a, b".
        builder.setLength(builder.length() - count);
    }

    // The callers use several names for the helpers above; each name forwards to one of them.

    public static void setupLayout(int orientation, RecyclerView recyclerView) {
        // Forwards to setLayoutManager, and so do the next six helpers.
        setLayoutManager(orientation, recyclerView);
    }

    public static void setUpLayout(int orientation, RecyclerView recyclerView) {
        setLayoutManager(orientation, recyclerView);
    }

    public static void applyLayout(int orientation, RecyclerView recyclerView) {
        setLayoutManager(orientation, recyclerView);
    }

    public static void attachLayoutManager(int orientation, RecyclerView recyclerView) {
        setLayoutManager(orientation, recyclerView);
    }

    public static void setColumnCount(int orientation, RecyclerView recyclerView) {
        // Despite its name, this installs a linear layout manager; the int is an orientation, not
        // a column count.
        setLayoutManager(orientation, recyclerView);
    }

    public static void setSpanCount(int orientation, RecyclerView recyclerView) {
        // This is also a plain linear list: the int is an orientation, and no span count is set.
        setLayoutManager(orientation, recyclerView);
    }

    public static void setLinearLayoutManager(int orientation, RecyclerView recyclerView) {
        setLayoutManager(orientation, recyclerView);
    }

    public static void applyDefaults(RecyclerView recyclerView) {
        // Only fixes the size; this helper and the next six all forward to configure, so none of
        // them adds a decoration or divider.
        configure(recyclerView);
    }

    public static void applyStyle(RecyclerView recyclerView) {
        configure(recyclerView);
    }

    public static void configureList(RecyclerView recyclerView) {
        configure(recyclerView);
    }

    public static void setFixedSize(RecyclerView recyclerView) {
        configure(recyclerView);
    }

    public static void setUpList(RecyclerView recyclerView) {
        configure(recyclerView);
    }

    public static void setupDecoration(RecyclerView recyclerView) {
        configure(recyclerView);
    }

    public static void setupDivider(RecyclerView recyclerView) {
        configure(recyclerView);
    }

    public static String readDecrypted(Cursor cursor, String column, TaggedDelegate cipher) {
        // Forwards to readDecoded, as do the six readers after it; each returns the cipher's
        // result, null included.
        return readDecoded(cursor, column, cipher);
    }

    public static String readEncrypted(Cursor cursor, String column, TaggedDelegate cipher) {
        return readDecoded(cursor, column, cipher);
    }

    public static String readColumn(Cursor cursor, String column, TaggedDelegate cipher) {
        return readDecoded(cursor, column, cipher);
    }

    public static String decodeColumn(Cursor cursor, String column, TaggedDelegate cipher) {
        return readDecoded(cursor, column, cipher);
    }

    public static String readSelection(Cursor cursor, String column, TaggedDelegate cipher) {
        return readDecoded(cursor, column, cipher);
    }

    public static String readDecodedOrNull(Cursor cursor, String column, TaggedDelegate cipher) {
        return readDecoded(cursor, column, cipher);
    }

    public static String readOptionalColumn(Cursor cursor, String column, TaggedDelegate cipher) {
        return readDecoded(cursor, column, cipher);
    }

    public static String buildIdQuery(StringBuilder builder, long id, String tail) {
        return buildQuery(builder, id, tail);
    }

    public static String concat(StringBuilder builder, long id, String tail) {
        // Shares its name with concat(String, String) but builds an id query like buildQuery; the
        // argument types pick the overload.
        return buildQuery(builder, id, tail);
    }

    public static String append(String text, String more) {
        return concat(text, more);
    }

    public static void trimTrailing(StringBuilder builder, int count) {
        removeLastChars(builder, count);
    }

    public static void trimLastChar(StringBuilder builder, int count) {
        // Removes count characters, like the other trimming aliases, not just one.
        removeLastChars(builder, count);
    }

    public static void removeLast(StringBuilder builder, int count) {
        removeLastChars(builder, count);
    }
}
