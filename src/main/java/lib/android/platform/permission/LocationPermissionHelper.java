package lib.android.platform.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

public class LocationPermissionHelper {
    public static boolean isLocationEnabled(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
    }

    /**
     * Not granted, asked before (PermissionUiController records the asks) and no rationale to show:
     * the system no longer asks, only the app settings can grant it.
     */
    public static boolean isPermissionBlocked(Activity activity, String permission) {
        return !PermissionUtil.isGranted(activity, permission)
                && activity.getSharedPreferences("permissions", Context.MODE_PRIVATE).getBoolean(permission, false)
                && !activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static Intent createAppSettingsIntent(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
    }
}
