package rs.lib.mp.display;

import java.util.ArrayList;
import java.util.List;

/**
 * x and y are in the parent's coordinates.
 */
public class DisplayObject {
    public float x;
    public float y;
    public float width;
    public float height;
    public DisplayObject parent;
    public boolean interactive;
    /**
     * Touches on this object also reach what lies below it.
     */
    public boolean touchPassThrough;
    public final List<DisplayObject> children = new ArrayList<>();

    public void addChild(DisplayObject child) {
        child.parent = this;
        children.add(child);
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
