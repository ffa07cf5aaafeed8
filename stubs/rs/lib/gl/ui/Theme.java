// Stand-in: the GL UI toolkit's theme (initializers run on each control of their class at its init()).
package rs.lib.gl.ui;

import java.util.ArrayList;

import rs.lib.mp.gl.FontStyle;

public class Theme {
    public FontStyle smallFontStyle;
    public FontStyle mediumFontStyle;
    private final ArrayList<Initializer> myInitializers = new ArrayList<>();
    private final ArrayList<Class<?>> myClasses = new ArrayList<>();

    public void addInitializer(Initializer initializer, Class<?> controlClass) {
        myInitializers.add(initializer);
        myClasses.add(controlClass);
    }

    public void initControl(Control control) {
        for (int i = 0; i < myInitializers.size(); i++) {
            if (myClasses.get(i).isInstance(control)) {
                myInitializers.get(i).init(control);
            }
        }
    }

    protected void doDispose() {
    }

    public class Initializer {
        public void init(Control control) {
        }
    }
}
