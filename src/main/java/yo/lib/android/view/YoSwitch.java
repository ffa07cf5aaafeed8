/*
 * A SwitchCompat subclass that only passes the context and layout attributes through.
 */
package yo.lib.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class YoSwitch extends SwitchCompat {
    public YoSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
