package lib.android;

import android.util.Log;

public class Console {
    private static final String TAG = "console";

    public static boolean debugMode = false;
    public static boolean testMode = false;
    /**
     * Hours that one inch of time drag moves, in debug mode; NaN keeps the default.
     */
    public static float timeScaleHours = Float.NaN;

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
