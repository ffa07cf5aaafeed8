// Stand-in: the engine's stage (GL-style: y grows up from the bottom edge); hands taps to buttons.
package lib.android.gl;

import android.view.MotionEvent;

import rs.lib.gl.ui.Button;
import rs.lib.mp.event.Event;
import rs.lib.mp.gl.GlDisplayObject;
import rs.lib.mp.gl.GlStage;

public class AndroidGlStage extends GlStage {
    /** A tap (ACTION_UP) clicks the button under it. */
    public void handleTouch(MotionEvent e, long time) {
        if (e.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        Button button = findButton(this, e.getX(), getHeight() - e.getY());
        if (button != null) {
            button.onClick.dispatch(new Event());
        }
    }

    private Button findButton(GlDisplayObject parent, float x, float y) {
        for (int i = parent.children.size() - 1; i >= 0; i--) {
            GlDisplayObject child = parent.children.get(i);
            float childX = x - child.getX();
            float childY = y - child.getY();
            if (!(child instanceof Button)) {
                Button button = findButton(child, childX, childY);
                if (button != null) {
                    return button;
                }
            } else if (childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()) {
                return (Button) child;
            }
        }
        return null;
    }
}
