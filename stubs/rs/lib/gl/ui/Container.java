// Stand-in: the GL UI toolkit's container (its layout places the children on apply()).
package rs.lib.gl.ui;

import rs.lib.gl.ui.layout.HorizontalLayout;

public class Container extends Control {
    private final HorizontalLayout myLayout;

    public Container(HorizontalLayout layout) {
        myLayout = layout;
    }

    public void apply() {
        myLayout.apply(this);
    }
}
