/*
 * Hands the application context to AndroidSupport at startup, before Host or DeviceInfo read it.
 */
package yo.host;

import android.app.Application;

import lib.android.AndroidSupport;

public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AndroidSupport.get().setContext(this);
    }
}
