// Stand-in: the support library's MotionEvent helper.
package b.g.l;

import android.view.MotionEvent;

public final class j_2 {
    /** The index of the pointer that the action is about. */
    public static int a(MotionEvent event) {
        return event.getActionIndex();
    }

    /** The action without its pointer index. */
    public static int b(MotionEvent event) {
        return event.getActionMasked();
    }
}
