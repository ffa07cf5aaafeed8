/*
 * Keeps key-value context and logs each reported throwable with all of it at error level.
 */
package rs.lib.mp;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class ErrorReporter {
    private static final Map<String, String> ourParams = new LinkedHashMap<>();

    public static void setParam(String key, String value) {
        // Insertion order is kept, and a repeated key replaces its value in place.
        ourParams.put(key, value);
    }

    public static void report(Throwable e) {
        Log.e("ErrorReporter", "params=" + ourParams, e);
    }
}
