package com.zenmebex.android.util;

/**
 * The app's log lines, written to Android's log.
 */
public final class Log {

    private Log() { }

    /**
     * Passes straight through, so tests can read these lines by tag from the shadow log.
     */
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
