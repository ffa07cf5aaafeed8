/*
 * Pairs a landscape's info with the view built from it; the view is made once, in the constructor.
 */
package yo.lib.gl.stage.landscape;

public class Landscape {
    public final LandscapeInfo info;
    private final LandscapeView myView;

    public Landscape(LandscapeInfo info) {
        this.info = info;
        myView = new LandscapeView(info);
    }

    public LandscapeView getView() {
        return myView;
    }
}
