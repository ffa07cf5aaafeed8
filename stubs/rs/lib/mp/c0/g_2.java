// Stand-in: the engine's stage base (size, UI manager, texture manager, resize signal e).
package rs.lib.mp.c0;

import l.a.a0.x.e_2;
import rs.lib.mp.event.Event;
import rs.lib.mp.y.b.c_2;

public class g_2 extends b_2 {
    public final EventSignal e = new EventSignal();
    private final c_2 myUiManager = new c_2();
    private final e_2 myTextureManager = new e_2();

    public c_2 m() {
        return myUiManager;
    }

    public float p() {
        return getWidth();
    }

    public e_2 g() {
        return myTextureManager;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        e.dispatch(new Event());
    }
}
