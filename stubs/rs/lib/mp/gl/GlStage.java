// Stand-in: the engine's stage base (size, UI manager, texture manager, resize signal).
package rs.lib.mp.gl;

import lib.android.gl.TextureManager;
import lib.android.signal.Signal;
import rs.lib.mp.event.Event;
import rs.lib.mp.ui.UiManager;

public class GlStage extends GlDisplayObject {
    public final Signal<Event> onResize = new Signal<>();
    private final UiManager myUiManager = new UiManager();
    private final TextureManager myTextureManager = new TextureManager();

    public UiManager getUiManager() {
        return myUiManager;
    }

    public TextureManager getTextureManager() {
        return myTextureManager;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        onResize.dispatch(new Event());
    }
}
