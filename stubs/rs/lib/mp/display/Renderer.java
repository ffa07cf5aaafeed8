// Stand-in: the GL renderer (no EGL here): it holds the stage and the surface size, and draws nothing.
package rs.lib.mp.display;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer<S extends DisplayObject> implements GLSurfaceView.Renderer {
    public final S stage;
    private volatile int myWidth;
    private volatile int myHeight;

    public Renderer(S stage) {
        this.stage = stage;
    }

    public S getStage() {
        return stage;
    }

    public boolean isPortrait() {
        return myHeight > myWidth;
    }

    /**
     * The surface size; the stage is laid out to it.
     */
    public void setSize(int width, int height) {
        myWidth = width;
        myHeight = height;
        stage.setSize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
