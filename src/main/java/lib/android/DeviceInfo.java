/*
 * Reads display values once, when the class is first used, so the AndroidSupport context must
 * already be set by then.
 */
package lib.android;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

public class DeviceInfo {
    public static float touchSlop;
    /**
     * Pixels per inch along x.
     */
    public static float dpi;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        dpi = metrics.xdpi;
        // Touch slop in pixels, scaled for this display.
        touchSlop = ViewConfiguration.get(AndroidSupport.get().getContext()).getScaledTouchSlop();
    }
}
