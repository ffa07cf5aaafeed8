// Stand-in: the GL UI toolkit's UI manager (scale, theme).
package rs.lib.mp.ui;

import rs.lib.gl.ui.Theme;

public class UiManager {
    /** The theme that controls take at their init(): the one installed last. */
    public static Theme current;
    private float myScale = 1;
    private Theme myTheme;

    public float getScale() {
        return myScale;
    }

    public void setScale(float scale) {
        myScale = scale;
    }

    public Theme getTheme() {
        return myTheme;
    }

    public void setTheme(Theme theme) {
        myTheme = theme;
        current = theme;
    }
}
