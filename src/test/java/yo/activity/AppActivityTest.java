/*
 * Robolectric tests of touch gestures on the main activity: one-finger drags shift the shown time
 * and carry on after release, two fingers pan and pinch-zoom the landscape, and taps, cancels,
 * interactive objects, refreshes and shutdown change that behaviour. Each test feeds synthetic
 * MotionEvents to the GL view, then reads state on the render thread through render, which also
 * runs the main looper's due work. The moment starts at T0, so shift gives the time moved by the
 * gestures.
 */
package yo.activity;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.model.Moment;
import app.gesture.GestureController;
import app.gesture.ShutdownAction;
import lib.android.AndroidSupport;
import lib.android.AndroidSystem;
import lib.android.DeviceInfo;
import rs.lib.mp.display.DisplayObject;
import rs.lib.mp.locale.LocaleInfo;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.stage.landscape.LandscapeView;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * A fixed start time, so every shift is measured from a known value.
     */
    private static final long T0 = 1_000_000_000L;
    /**
     * Pointer-down and pointer-up for pointer index 1: MotionEvent packs the pointer index from
     * bit 8 of the action upward.
     */
    private static final int PD = ACTION_POINTER_DOWN | 1 << 8, PU = ACTION_POINTER_UP | 1 << 8;
    private ActivityController<AppActivity> ac;
    private AppActivity a;
    private GestureController g;
    private LandscapeView view;
    private Moment moment;
    private long t;

    @Before
    public void setUp() {
        ac = Robolectric.buildActivity(AppActivity.class).setup();
        a = ac.get();
        // Drains the work posted during setup before the fields below are read.
        idle(0);
        g = a.myGestureController;
        view = a.myApp.getView().renderer.stage.getLandscape().getView();
        moment = a.myApp.getModel().getMomentModel().moment;
        moment.setTimeMs(T0);
    }

    @After
    public void tearDown() {
        // A test that has already disposed the app clears ac, so tearDown skips the destroy.
        if (ac != null) {
            ac.pause().stop().destroy();
            idle(0);
        }
    }

    private void idle(long ms) {
        // The paused main looper runs only tasks that fall due within ms of simulated time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs c on the render thread after its queued work, then the main looper's due work. */
    private <T> T render(Callable<T> c) throws Exception {
        FutureTask<T> f = new FutureTask<>(c);
        a.myApp.getRenderThread().enqueue(f);
        // Waits at most five seconds, so a stuck render thread fails the test with a timeout.
        T v = f.get(5, TimeUnit.SECONDS);
        // Runs main-looper work that the render task posted.
        idle(0);
        return v;
    }

    private long shift() throws Exception {
        return render(() -> moment.getTimeMs() - T0);
    }

    /** One event 10 ms after the last; xy holds x, y of each pointer. */
    private void touch(int action, float... xy) {
        // Two floats per pointer; pointer ids are 0 to n - 1 in argument order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // Each event advances the shared clock t by 10 ms, so speed follows from distance: 20 px
        // per event is 2000 px per second.
        a.myApp.getView().glView.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** One finger along y = 300 through xs; up at the last x. */
    private void drag(float... xs) {
        touch(ACTION_DOWN, xs[0], 300);
        // The first x is moved to as well as pressed, so drag(100, 100) is a tap with no movement.
        for (float x : xs) touch(ACTION_MOVE, x, 300);
        touch(ACTION_UP, xs[xs.length - 1], 300);
    }

    private float inches(float px) {
        // Turns a pixel distance into the expected time shift in ms: px / dpi inches, each worth 5
        // hours of 3,600,000 ms; at 160 dpi, 100 px is 0.625 in and 11,250,000 ms.
        return px / DeviceInfo.dpi * 5 * 3_600_000;
    }

    private void pinch(float... spans) {
        // Fingers go down at x 200 and 400 on y = 300, a span of 200; each move then places them
        // symmetrically about x = 300 with the given span.
        touch(ACTION_DOWN, 200, 300);
        touch(PD, 200, 300, 400, 300);
        for (float s : spans) touch(ACTION_MOVE, 300 - s / 2, 300, 300 + s / 2, 300);
        touch(PU, 200, 300, 400, 300);
        touch(ACTION_UP, 200, 300);
    }

    @Test
    public void dragMovesTimeAndCarriesOnUntilTouched() throws Exception {
        // The finger moves 100 px in all, so time shifts by inches(100) while touching; the last
        // 40 px step in 10 ms sets the speed that carries on after release.
        drag(100, 120, 160, 200);
        assertEquals(inches(100), shift(), 10);
        idle(100);
        long carried = shift();
        // After 100 ms of carrying, the shift has passed the 150 px mark.
        assertTrue(carried > inches(150));
        idle(5000);
        carried = shift();
        idle(1000);
        // Five seconds later the carry has stopped: one more second adds nothing.
        assertEquals(carried, shift());
        drag(100, 200);
        idle(50);
        // A new down during a carry stops it at once.
        touch(ACTION_DOWN, 100, 300);
        carried = shift();
        idle(1000);
        assertEquals(carried, shift());
    }

    @Test
    public void rightToLeftMirrorsTheDrag() throws Exception {
        boolean rtl = LocaleInfo.rtl;
        LocaleInfo.rtl = true;
        try {
            drag(100, 120, 140);
            // A rightward 40 px drag moves time backwards when the locale reads right to left.
            assertEquals(-inches(40), shift(), 10);
        } finally {
            // Restored because the flag is static and would leak into other tests.
            LocaleInfo.rtl = rtl;
        }
    }

    @Test
    public void twoFingersPanAndPinchZooms() throws Exception {
        // Setup has laid out the landscape view, so its first-layout transform exists.
        assertNotNull(view.defaultTransform);
        touch(ACTION_DOWN, 100, 300);
        touch(PD, 100, 300, 300, 300);
        touch(ACTION_MOVE, 130, 340, 330, 340);
        touch(ACTION_MOVE, 160, 380, 360, 380);
        touch(PU, 160, 380, 360, 380);
        touch(ACTION_UP, 160, 380);
        // Both fingers moved by (60, 80), so the pan equals that movement from a zero start.
        assertEquals(60, render(() -> view.getTransform().x), 0.01);
        assertEquals(80, view.getTransform().y, 0.01);
        // The zoom ends at 260/240, so the span at the first move, not the 200 at pointer down, is
        // the reference.
        pinch(240, 260);
        assertEquals(260 / 240f, render(view::getZoom), 1e-4);
        // The focus at x = 300 stays fixed, as LandscapeView.setZoom computes: x = 300 - (300 -
        // 60) * 260/240.
        assertEquals(300 - (300 - 60) * 260 / 240f, view.getTransform().x, 0.01);
    }

    @Test
    public void eachPinchStepIsClamped() throws Exception {
        // The jump from 240 to 720 is clamped to a factor of 1.1 and the drop back to 240 to 0.9,
        // giving 0.99.
        pinch(240, 720, 240);
        assertEquals(1.1f * 0.9f, render(view::getZoom), 1e-4);
        idle(1000);
        // A pinch is not taken as a tap, so the action bar stays shown.
        assertTrue(a.getActionBar().isShowing());
    }

    @Test
    public void transformIsSavedWhenTheGestureEnds() throws Exception {
        int[] fired = {0};
        // Counts transformSignal dispatches; one pinch gives two.
        g.transformSignal.add(e -> fired[0]++);
        pinch(240, 260);
        LandscapeInfo info = a.myApp.getView().renderer.stage.getLandscape().info;
        assertEquals(2, (int) render(() -> fired[0]));
        // The gesture end stored the zoom both in the orientation 1 info and in preferences under
        // landscape:village:1:zoom.
        assertEquals(view.getZoom(), info.getOrientationInfo(1).transform.zoom, 0);
        assertEquals(view.getZoom(), AndroidSupport.get().getPreferences().getFloat("landscape:village:1:zoom", 0), 0);
        // A second activity reads the saved transform on its first layout, so it starts at the
        // same zoom.
        LandscapeView next = Robolectric.buildActivity(AppActivity.class).setup().get().myApp.getView().renderer.stage.getLandscape().getView();
        assertEquals(view.getZoom(), next.getZoom(), 0);
    }

    @Test
    public void cancelEndsTheDragAndTheTransform() throws Exception {
        touch(ACTION_DOWN, 100, 300);
        touch(ACTION_MOVE, 150, 300);
        touch(ACTION_CANCEL, 150, 300);
        long cancelled = shift();
        // Cancel ends the drag without a carry: time stays put over the next second.
        idle(1000);
        touch(ACTION_DOWN, 100, 300);
        touch(ACTION_MOVE, 102, 300);
        touch(ACTION_UP, 102, 300);
        // A 2 px drag does not shift time.
        assertEquals(cancelled, shift());
        idle(1000);
        int[] fired = {0};
        g.transformSignal.add(e -> fired[0]++);
        touch(ACTION_DOWN, 100, 300);
        touch(PD, 100, 300, 300, 300);
        touch(ACTION_MOVE, 130, 340, 330, 340);
        touch(ACTION_CANCEL, 130, 340, 330, 340);
        // Cancelling a two-finger pan still ends the transform, firing the signal twice like a
        // normal end.
        assertEquals(2, (int) render(() -> fired[0]));
    }

    @Test
    public void doubleTapGoesBackToNow() throws Exception {
        // Two taps with no looper time between them count as a double tap.
        drag(100, 100);
        drag(100, 100);
        // The moment is back at live time.
        assertTrue(render(moment::isLive));
        idle(1000);
        assertTrue(a.getActionBar().isShowing());
    }

    @Test
    public void singleTapRunsTheDoubleTapCommand() throws Exception {
        drag(100, 100);
        // One ms before the double-tap timeout the single-tap action has not run, so the action
        // bar is still shown.
        idle(ViewConfiguration.getDoubleTapTimeout() - 1);
        render(() -> null);
        assertTrue(a.getActionBar().isShowing());
        // The last ms runs it: the bar hides, but the moment does not go live.
        idle(1);
        render(() -> null);
        assertFalse(a.getActionBar().isShowing());
        assertFalse(moment.isLive());
    }

    @Test
    public void touchOnAnInteractiveObjectLocksUntilNextDown() throws Exception {
        DisplayObject o = new DisplayObject();
        o.interactive = true;
        // The object spans y 250 to 450 and is 200 wide, under the down at (100, 300).
        o.y = 250;
        o.width = o.height = 200;
        a.myApp.getView().renderer.stage.addChild(o);
        int[] pans = {0};
        g.panBeganSignal.add(e -> pans[0]++);
        touch(ACTION_DOWN, 100, 300);
        // Lets the render thread hit-test the down before the moves arrive.
        render(() -> null);
        touch(ACTION_MOVE, 150, 300);
        touch(ACTION_MOVE, 200, 300);
        // The gesture belongs to the object: no time shift, no touch point and no transform.
        assertEquals(0, shift());
        assertNull(render(g::getTouchPoint));
        assertFalse(render(g::isTransforming));
        touch(ACTION_UP, 200, 300);
        idle(1000);
        // With pass-through on, a drag moves time again, and one finger never starts a pan, so
        // pans stays 0.
        o.touchPassThrough = true;
        drag(100, 140);
        assertEquals(inches(40), shift(), 10);
        assertEquals(0, pans[0]);
        // A fresh down gets a touch point and a transform again, so the lock lasted only for the
        // first gesture.
        touch(ACTION_DOWN, 300, 300);
        touch(ACTION_MOVE, 300, 350);
        assertNotNull(render(g::getTouchPoint));
        assertTrue(render(g::isTransforming));
    }

    @Test
    public void refreshStopsTheCarriedDragAndReleaseUnhooks() throws Exception {
        drag(100, 120, 160, 200);
        // scheduleRefresh stops the carry from the drag at once.
        g.scheduleRefresh();
        long stopped = shift();
        idle(1000);
        assertEquals(stopped, shift());
        drag(100, 120, 160, 200);
        // Once ShutdownAction runs on the main thread, the controller is unhooked and later drags
        // no longer move time.
        AndroidSystem.getInstance().mainThread.post(new ShutdownAction(g));
        stopped = shift();
        drag(100, 200);
        idle(1000);
        assertEquals(stopped, shift());
        // The app is disposed here and ac cleared, so tearDown skips its own destroy.
        a.myApp.dispose();
        ac = null;
    }
}
