// Stand-in: the engine's stage (GL-style: y grows up from the bottom edge); hands taps to buttons.
package l.a.a0;

import android.view.MotionEvent;

import rs.lib.gl.m.m_2;
import rs.lib.mp.c0.b_2;
import rs.lib.mp.c0.g_2;
import rs.lib.mp.event.Event;

public class t extends g_2 {
    /** A tap (ACTION_UP) clicks the button under it. */
    public void t(MotionEvent e, long time) {
        if (e.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        m_2 button = findButton(this, e.getX(), getHeight() - e.getY());
        if (button != null) {
            button.g.dispatch(new Event());
        }
    }

    private m_2 findButton(b_2 parent, float x, float y) {
        for (int i = parent.children.size() - 1; i >= 0; i--) {
            b_2 child = parent.children.get(i);
            float childX = x - child.getX();
            float childY = y - child.getY();
            if (!(child instanceof m_2)) {
                m_2 button = findButton(child, childX, childY);
                if (button != null) {
                    return button;
                }
            } else if (childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()) {
                return (m_2) child;
            }
        }
        return null;
    }
}
