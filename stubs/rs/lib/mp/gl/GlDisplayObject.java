// Stand-in: the engine's display object (position, size, children; the stage's y axis points up).
package rs.lib.mp.gl;

import java.util.ArrayList;

public class GlDisplayObject {
    public final ArrayList<GlDisplayObject> children = new ArrayList<>();
    private float myX;
    private float myY;
    private float myWidth;
    private float myHeight;

    public void addChild(GlDisplayObject child) {
        children.add(child);
    }

    public float getX() {
        return myX;
    }

    public void setX(float x) {
        myX = x;
    }

    public float getY() {
        return myY;
    }

    public void setY(float y) {
        myY = y;
    }

    public float getWidth() {
        return myWidth;
    }

    public float getHeight() {
        return myHeight;
    }

    public void setSize(float width, float height) {
        myWidth = width;
        myHeight = height;
    }
}
