// Stand-in: the GL UI toolkit's container (its layout places the children on apply()).
package rs.lib.gl.m;

import rs.lib.gl.m.a0.a;

public class p extends n_2 {
    private final a myLayout;

    public p(a layout) {
        myLayout = layout;
    }

    public void apply() {
        myLayout.apply(this);
    }
}
