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
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    /** A linear list in the given orientation (1 = vertical). */
    public static void setLayoutManager(int orientation, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), orientation, false));
    }

    /** The rows never change the list's own size. */
    public static void configure(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
    }

    public static void disableAnimations(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
    }

    /** The column's text through the content cipher; null when it cannot be decoded. */
    public static String readDecoded(Cursor cursor, String column, TaggedDelegate cipher) {
        return cipher.decodeText(cursor.getString(cursor.getColumnIndexOrThrow(column)));
    }

    public static String buildQuery(StringBuilder builder, long id, String tail) {
        builder.append(id);
        builder.append(tail);
        return builder.toString();
    }

    public static String concat(String text, String more) {
        return text.concat(more);
    }

    /** Puts the two values at their places and gives a fresh builder for joining the list. */
    public static StringBuilder swapItems(ArrayList list, int i, String valueI, int j, String valueJ) {
        list.set(i, valueI);
        list.set(j, valueJ);
        return new StringBuilder();
    }

    public static void removeLastChars(StringBuilder builder, int count) {
        builder.setLength(builder.length() - count);
    }
}
