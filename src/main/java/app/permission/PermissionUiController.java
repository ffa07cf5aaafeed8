package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Asks the activity for permissions and hands the answer to the waiting callback.
 */
public class PermissionUiController {
    private final Activity myActivity;
    private int myRequestCode;
    private PermissionCallback myCallback;

    public PermissionUiController(Activity activity) {
        myActivity = activity;
    }

    /**
     * Records the ask, so LocationPermissionHelper can tell a blocked permission from a new one.
     */
    public void requestPermissions(int requestCode, String[] permissions, PermissionCallback callback) {
        myRequestCode = requestCode;
        myCallback = callback;
        SharedPreferences.Editor editor = myActivity.getSharedPreferences("permissions", Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
        myActivity.requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = myCallback;
        if (requestCode != myRequestCode || callback == null) {
            return;
        }
        myCallback = null;
        callback.onResult(grantResults);
    }

    public void dispose() {
        myCallback = null;
    }
}
