/*
 * Writes every message under the one tag "app". error() puts the caller's tag in front, so
 * error("Net", "timeout") logs "Net: timeout".
 */
package lib.android;

import android.util.Log;

public class AppLog {
    private static final String TAG = "app";

    public static boolean isEnabled = false;

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }
}
