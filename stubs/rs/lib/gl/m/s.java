// Stand-in: the GL UI toolkit's theme (initializers run on each control of their class at its init()).
package rs.lib.gl.m;

import java.util.ArrayList;

import rs.lib.mp.c0.i.b_2;

public class s {
    public b_2 smallFontStyle;
    public b_2 mediumFontStyle;
    private final ArrayList<a> myInitializers = new ArrayList<>();
    private final ArrayList<Class<?>> myClasses = new ArrayList<>();

    public void addInitializer(a initializer, Class<?> controlClass) {
        myInitializers.add(initializer);
        myClasses.add(controlClass);
    }

    public void initControl(n_2 control) {
        for (int i = 0; i < myInitializers.size(); i++) {
            if (myClasses.get(i).isInstance(control)) {
                myInitializers.get(i).init(control);
            }
        }
    }

    protected void doDispose() {
    }

    public class a {
        public void init(n_2 control) {
        }
    }
}
