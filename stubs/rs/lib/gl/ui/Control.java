// Stand-in: the GL UI toolkit's control (takes the current theme at init()).
package rs.lib.gl.ui;

import rs.lib.mp.gl.GlDisplayObject;
import rs.lib.mp.ui.UiManager;

public class Control extends GlDisplayObject {
    public void init() {
        if (UiManager.current != null) {
            UiManager.current.initControl(this);
        }
    }
}
