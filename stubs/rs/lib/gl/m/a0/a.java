// Stand-in: the GL UI toolkit's horizontal layout (children left to right, b is the gap).
package rs.lib.gl.m.a0;

import rs.lib.gl.m.p;
import rs.lib.mp.c0.b_2;

public class a {
    private float myGap;

    public void b(float gap) {
        myGap = gap;
    }

    /** Places the children in a row and sizes the container around them. */
    public void apply(p container) {
        float x = 0;
        float height = 0;
        for (b_2 child : container.children) {
            child.setX(x);
            child.setY(0);
            x += child.getWidth() + myGap;
            height = Math.max(height, child.getHeight());
        }
        container.setSize(container.children.isEmpty() ? 0 : x - myGap, height);
    }
}
