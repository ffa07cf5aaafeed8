package yo.lib.gl.stage.landscape;

/**
 * The landscape's pan (x, y) and zoom.
 */
public class LandscapeTransform {
    public float x;
    public float y;
    public float zoom = 1;

    public void assign(LandscapeTransform t) {
        x = t.x;
        y = t.y;
        zoom = t.zoom;
    }
}
