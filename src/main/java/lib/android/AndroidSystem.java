/*
 * Lazily made singleton whose mainThread runs work on the Android main looper. getInstance() is
 * synchronized, so only one instance is made.
 */
package lib.android;

import android.os.Looper;

import lib.android.thread.ThreadController;

public class AndroidSystem {
    private static AndroidSystem ourInstance;

    public final ThreadController mainThread = new ThreadController(Looper.getMainLooper());

    public static synchronized AndroidSystem getInstance() {
        if (ourInstance == null) {
            ourInstance = new AndroidSystem();
        }
        return ourInstance;
    }
}
