/*
 * Thin static wrappers over android.util.Log at debug, warning and error level, all under one tag,
 * with a fixed prefix on warnings and errors.
 */
package app.logging;

import android.util.Log;

/**
 * Log output of the in-app billing client (app.billing), under the tag "IabHelper".
 */
public final class Logger {
    public static final String TAG = "IabHelper";

    // The int is not used.
    public Logger(int unused) {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logWarn(String message) {
        Log.w(TAG, "In-app billing warning: " + message);
    }

    public static void logError(String message) {
        Log.e(TAG, "In-app billing error: " + message);
    }
}
