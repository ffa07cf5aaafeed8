/*
 * rtl is fixed from the default locale at class load and does not follow later locale changes.
 */
package rs.lib.mp.locale;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LocaleInfo {
    public static boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
}
