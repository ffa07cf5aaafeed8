// Stand-in: the GL UI toolkit's horizontal layout (children left to right, with a gap between them).
package rs.lib.gl.ui.layout;

import rs.lib.gl.ui.Container;
import rs.lib.mp.gl.GlDisplayObject;

public class HorizontalLayout {
    private float myGap;

    public void setGap(float gap) {
        myGap = gap;
    }

    /** Places the children in a row and sizes the container around them. */
    public void apply(Container container) {
        float x = 0;
        float height = 0;
        for (GlDisplayObject child : container.children) {
            child.setX(x);
            child.setY(0);
            x += child.getWidth() + myGap;
            height = Math.max(height, child.getHeight());
        }
        container.setSize(container.children.isEmpty() ? 0 : x - myGap, height);
    }
}
