/*
 * Pairs the main GL view with the renderer that draws its YoStage, so both travel together.
 */
package app.core;

import rs.lib.mp.display.Renderer;
import yo.lib.gl.stage.YoStage;

public class AppView {
    public final AppGlView glView;
    public final Renderer<YoStage> renderer;

    public AppView(AppGlView glView, Renderer<YoStage> renderer) {
        this.glView = glView;
        this.renderer = renderer;
    }
}
