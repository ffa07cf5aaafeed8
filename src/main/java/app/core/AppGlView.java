/*
 * Hosts the GL surface. The renderer given at construction draws it, size changes reach that
 * renderer in pixels, and every touch is republished through onMotionEvent.
 */
package app.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import lib.android.display.TouchEvent;
import lib.android.signal.Signal;

/**
 * The GL view of the main screen: hands its size to the renderer and its touches to onMotionEvent.
 */
public class AppGlView extends GLSurfaceView {
    public final Signal<TouchEvent> onMotionEvent = new Signal<>();
    private final rs.lib.mp.display.Renderer<?> myRenderer;

    public AppGlView(Context context, rs.lib.mp.display.Renderer<?> renderer) {
        super(context);
        myRenderer = renderer;
        // GLSurfaceView accepts setRenderer() only once, so the renderer is fixed for the view's
        // life.
        setRenderer(renderer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        myRenderer.setSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onMotionEvent.dispatch(new TouchEvent(event, System.currentTimeMillis()));
        // Consuming every event, ACTION_DOWN included, keeps the rest of each gesture coming to
        // this view.
        return true;
    }
}
