/*
 * Process-wide holder, created at class load, for the main-thread Handler and the application
 * context that later calls read.
 */
package lib.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class AndroidSupport {
    private static final AndroidSupport ourInstance = new AndroidSupport();

    /**
     * It is built on the main looper, so it can be created and used from any thread.
     */
    private final Handler myMainHandler = new Handler(Looper.getMainLooper());
    private Context myContext;

    public static AndroidSupport get() {
        return ourInstance;
    }

    public Handler getMainHandler() {
        return myMainHandler;
    }

    /**
     * The application context, handed over by the Application class when the app starts.
     */
    public void setContext(Context context) {
        myContext = context;
    }

    public Context getContext() {
        return myContext;
    }

    /**
     * Needs setContext() first; it reads the private "model" preferences file of that context.
     */
    public SharedPreferences getPreferences() {
        return myContext.getSharedPreferences("model", Context.MODE_PRIVATE);
    }
}
