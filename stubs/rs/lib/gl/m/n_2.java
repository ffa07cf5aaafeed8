// Stand-in: the GL UI toolkit's control (takes the current theme at init()).
package rs.lib.gl.m;

import rs.lib.mp.c0.b_2;
import rs.lib.mp.y.b.c_2;

public class n_2 extends b_2 {
    public void init() {
        if (c_2.current != null) {
            c_2.current.initControl(this);
        }
    }
}
