/*
 * Starts SimpleYoGlExampleActivity, calls the renderer's surface and frame callbacks on the test
 * thread, sizing the surface to the laid-out view, then runs 60 frames, each followed by 16 ms of
 * main looper time (about one second at 60 fps), and draws the window to target/gl_example.png.
 */
package yo.lib.gl.ui.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import lib.android.gl.GlRenderer;
import yo.lib.gl.ui.app.example.SimpleYoGlExampleActivity;

/** Starts the example, plays the GL thread's part (no EGL here) and saves target/gl_example.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartGlExample {
    @Test
    public void start() throws Exception {
        SimpleYoGlExampleActivity activity = Robolectric.buildActivity(SimpleYoGlExampleActivity.class).setup().get();
        View view = activity.getView();
        GlRenderer renderer = activity.getView().getRenderer();
        renderer.onSurfaceCreated(null, null);
        // Uses the view's size after setup, so the GL stage matches what the window draws.
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        for (int i = 0; i < 60; i++) {
            renderer.onDrawFrame(null);
            // Moving the clock 16 ms lets tasks posted by each frame run before the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // Relative path, so target/ must exist in the working directory.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/gl_example.png"));
    }
}
