package yo.lib.gl.stage.landscape;

import rs.lib.mp.display.DisplayObject;

/**
 * The landscape's pan and zoom. A point p of the landscape shows at p * zoom + (x, y).
 */
public class LandscapeView extends DisplayObject {
    /**
     * Null until the view is first laid out.
     */
    public LandscapeTransform defaultTransform;
    private final LandscapeInfo myInfo;
    private final LandscapeTransform myTransform = new LandscapeTransform();

    public LandscapeView(LandscapeInfo info) {
        myInfo = info;
    }

    /**
     * The first layout starts from the transform saved for the orientation, if any.
     */
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        if (defaultTransform != null) {
            return;
        }
        defaultTransform = new LandscapeTransform();
        LandscapeTransform saved = myInfo.getOrientationInfo(height > width ? 1 : 2).transform;
        myTransform.assign(saved != null ? saved : defaultTransform);
    }

    public LandscapeTransform getTransform() {
        return myTransform;
    }

    public float getZoom() {
        return myTransform.zoom;
    }

    /**
     * The landscape point under the focus stays there.
     */
    public void setZoom(float zoom, float focusX, float focusY) {
        float k = zoom / myTransform.zoom;
        myTransform.x = focusX - (focusX - myTransform.x) * k;
        myTransform.y = focusY - (focusY - myTransform.y) * k;
        myTransform.zoom = zoom;
    }

    public void shiftPan(float dx, float dy) {
        myTransform.x += dx;
        myTransform.y += dy;
    }
}
