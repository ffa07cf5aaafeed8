// Stand-in: the GL UI toolkit's UI manager (scale b, theme).
package rs.lib.mp.y.b;

import rs.lib.gl.m.s;

public class c_2 {
    /** The theme that controls take at their init(): the one installed last. */
    public static s current;
    public float b = 1;
    public s theme;

    public void k(float scale) {
        b = scale;
    }

    public void n(s theme) {
        this.theme = theme;
        current = theme;
    }
}
