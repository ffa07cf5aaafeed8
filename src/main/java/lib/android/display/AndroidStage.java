/*
 * Finds the interactive display object under a point by walking the tree.
 */
package lib.android.display;

import rs.lib.mp.display.DisplayObject;

public class AndroidStage extends DisplayObject {
    /**
     * The top-most interactive object under the point, else null.
     */
    public DisplayObject hitTest(float x, float y) {
        return hitTest(this, x, y);
    }

    private static DisplayObject hitTest(DisplayObject parent, float x, float y) {
        // Children are scanned last to first, and each child's subtree is tested before the child
        // itself, so deeper and later objects win. The stage itself is never returned.
        for (int i = parent.children.size() - 1; i >= 0; i--) {
            DisplayObject child = parent.children.get(i);
            float localX = x - child.x;
            float localY = y - child.y;
            DisplayObject hit = hitTest(child, localX, localY);
            if (hit != null) {
                return hit;
            }
            // Bounds are half-open. A child at x 10 with width 20 covers local x from 0 up to but
            // not including 20, so stage x 29.9 hits it and stage x 30 misses it.
            if (child.interactive && localX >= 0 && localY >= 0 && localX < child.width && localY < child.height) {
                return child;
            }
        }
        return null;
    }
}
