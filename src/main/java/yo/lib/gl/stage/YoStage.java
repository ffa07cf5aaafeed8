/*
 * Owns one landscape and keeps the landscape's view the same size as the stage on every resize, so
 * the view's first layout happens with the stage's size.
 */
package yo.lib.gl.stage;

import lib.android.display.AndroidStage;
import yo.lib.gl.stage.landscape.Landscape;

public class YoStage extends AndroidStage {
    private final Landscape myLandscape;

    public YoStage(Landscape landscape) {
        myLandscape = landscape;
    }

    public Landscape getLandscape() {
        return myLandscape;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        myLandscape.getView().setSize(width, height);
    }
}
