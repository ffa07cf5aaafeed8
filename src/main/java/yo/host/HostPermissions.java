/*
 * Builds a new array on each call: fine then coarse location, the order that grant results follow.
 */
package yo.host;

import android.Manifest;

public class HostPermissions {
    public static String[] getLocationPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }
}
