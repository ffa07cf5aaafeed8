/*
 * Drives SimpleYoGlExampleView by calling its renderer callbacks on the test thread, with no GL
 * thread or EGL context. The first test checks the theme's font sizes, the two-button HUD's place
 * at two surface sizes, the monitor text, taps that switch the full monitor on and off, and that
 * dispose stops the HUD following resizes. The second gives the activity an empty AssetManager and
 * checks that the stage then has no theme and no children.
 */
package yo.lib.gl.ui.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import lib.android.gl.GlRenderer;
import rs.lib.gl.GlGlobals;
import rs.lib.gl.ui.Button;
import rs.lib.gl.ui.Container;
import rs.lib.mp.gl.GlStage;
import yo.lib.gl.ui.app.example.SimpleYoGlExampleActivity;
import yo.lib.gl.ui.app.example.SimpleYoGlExampleView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SimpleYoGlViewTest {
    @Test
    public void themeHudMonitorTapsAndDispose() throws Exception {
        SimpleYoGlExampleActivity activity = Robolectric.buildActivity(SimpleYoGlExampleActivity.class).setup().get();
        SimpleYoGlExampleView view = activity.getView();
        GlRenderer renderer = view.getRenderer();
        // Null GL arguments are passed straight to the renderer.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        GlStage stage = view.getStage();
        SimpleTheme theme = (SimpleTheme) stage.getUiManager().getTheme();
        assertEquals(34, theme.smallFontStyle.getSize());
        assertEquals(36, theme.mediumFontStyle.getSize());
        Container hud = (Container) stage.children.get(0);
        Button a = (Button) hud.children.get(0);
        assertEquals(2, hud.children.size());
        assertSame(GlGlobals.INSTANCE.getUi().getAtlas().getTexture("round-rect"), a.getDefaultSkin().getTexture().getTexture().getTexture());
        // At 1080 wide the HUD is two 84 px buttons with a 16 px gap (184 px), placed 16 px from
        // the right: 1080 − 184 − 16 = 880; at 720 the same rule gives 520.
        assertEquals(184, hud.getWidth(), 0);
        assertEquals(880, hud.getX(), 0);
        assertEquals(16, hud.getY(), 0);
        renderer.onSurfaceChanged(null, 720, 1280);
        assertEquals(520, hud.getX(), 0);

        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView monitor = (TextView) view.getMonitorTextView();
        // One frame, then an idle so the text posted to the main thread shows up; a single frame
        // gives "FPS: 1".
        assertTrue(monitor.getText().toString().matches("FPS: 1\nMemory: [0-9.]+/[0-9.]+ MB"));

        // Centre of the first button: x = 520 + 42; touch y counts from the top, so a button 16 px
        // above the bottom edge has its centre at 1280 − 16 − 42.
        tap(view, 520 + 42, 1280 - 16 - 42);
        // Waits up to 200 × 10 ms for the flag to flip.
        for (int i = 0; i < 200 && !view.isFullMonitor(); i++) Thread.sleep(10);
        assertTrue(view.isFullMonitor());
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(monitor.getText().toString().contains("Draw count: 3\nQuad count: 2\n"));
        // Centre of the second button: 520 + 84 + 16 + 42 = 662.
        tap(view, 520 + 84 + 16 + 42, 1280 - 16 - 42);
        for (int i = 0; i < 200 && view.isFullMonitor(); i++) Thread.sleep(10);
        assertFalse(view.isFullMonitor());

        view.dispose();
        renderer.onSurfaceChanged(null, 1080, 1920);
        // After dispose a resize to 1080 leaves the HUD at 520 instead of moving it to 880.
        assertEquals(520, hud.getX(), 0);
    }

    @Test
    public void missingAtlasLeavesThemeAndHudUnset() {
        Activity activity = Robolectric.buildActivity(NoAssetsActivity.class).setup().get();
        // Built directly on the asset-less activity, with a new TextView as second argument.
        SimpleYoGlExampleView view = new SimpleYoGlExampleView(activity, new TextView(activity));
        view.getRenderer().onSurfaceCreated(null, null);
        view.getRenderer().onSurfaceChanged(null, 1080, 1920);
        assertNull(view.getStage().getUiManager().getTheme());
        assertTrue(view.getStage().children.isEmpty());
    }

    public static class NoAssetsActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // An empty AssetManager, so the view finds no atlas and sets up neither theme nor HUD.
            return new AssetManager();
        }
    }

    private static void tap(SimpleYoGlExampleView view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Down and up share one time and point; the stage acts on the ACTION_UP.
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }
}
