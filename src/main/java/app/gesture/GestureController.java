/*
 * Turns touches on the GL view into time scrubbing, landscape pan and zoom, and tap commands.
 * touchListener feeds every event to Android's scroll and scale detectors, then routes it by
 * masked action to the down, move, up, cancel and pointer handlers. Work on the stage, model or
 * signals is posted to the render thread through the public request methods, while gesture locking
 * and attach/detach go to the main thread. A one-finger drag past touch slop becomes either
 * panning, which shifts time, or zooming, which only dispatches signals. Multi-finger scroll and
 * pinch move the landscape view, and the resulting transform is saved when they end. scheduleInit
 * must attach before events arrive, because attach creates the detectors, tracker and timer that
 * the handlers use.
 */
package app.gesture;

import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

import kotlin.Unit;

import lib.android.AndroidSystem;
import lib.android.Console;
import lib.android.DeviceInfo;
import lib.android.display.AndroidStage;
import lib.android.display.TouchEvent;
import lib.android.signal.Signal;
import lib.android.touch.TouchTracker;

import app.core.App;
import app.core.model.ModelController;

import rs.lib.gl.ui.DisplayUtil;
import rs.lib.mp.BuildFlags;
import rs.lib.mp.ErrorReporter;
import rs.lib.mp.ThrowableUtil;
import rs.lib.mp.display.DisplayObject;
import rs.lib.mp.display.Point;
import rs.lib.mp.display.Renderer;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.locale.LocaleInfo;
import rs.lib.mp.time.Timer;
import rs.lib.mp.user.UserSession;

import yo.activity.AppActivity;
import yo.host.options.debug.DebugOptions;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.stage.landscape.LandscapeInfoCollection;
import yo.lib.gl.stage.landscape.LandscapeTransform;
import yo.lib.gl.stage.landscape.LandscapeView;

/**
 * Implements ReleasableController so that ShutdownAction can call release.
 */
public class GestureController implements ReleasableController {
    private App host;
    private Renderer camera;
    /**
     * Dispatched on the render thread from dispatchTouchSignals and clearTouch; those methods show
     * which drag mode fires which signal.
     */
    public Signal panBeganSignal = new Signal<>();
    public Signal zoomBeganSignal = new Signal<>();
    public Signal panEndedSignal = new Signal<>();
    public Signal panMovedSignal = new Signal<>();
    public Signal zoomEndedSignal = new Signal<>();
    /**
     * Dispatched each time landscapeTransforming flips, unless the landscape view has no default
     * transform when the transform ends.
     */
    public Signal transformSignal = new Signal<>();
    /**
     * When false, taps neither run the double-tap command nor reset time.
     */
    public boolean eventsEnabled = true;
    /**
     * Read and written on the render thread; isTransforming and getTouchPoint assert that thread.
     */
    private TouchState touchState = new TouchState();
    /**
     * Set by lockGestures after a touch lands on an interactive object, and cleared at every
     * ACTION_DOWN; while set, up, move, cancel, pointer-up and queued pan deltas are ignored.
     */
    private boolean locked = false;
    /**
     * True from ACTION_DOWN until lift or reset; the double-tap timer tick acts only while it is
     * false.
     */
    private boolean touchActive = false;
    /**
     * panning and zooming are exclusive one-finger modes, chosen once per gesture by handlePan and
     * cleared on lift or reset.
     */
    private boolean panning = false;
    private boolean zooming = false;
    /**
     * scrolling and scaling track the multi-finger detectors; either one makes
     * landscapeTransforming true.
     */
    private boolean scrolling = false;
    private boolean scaling = false;
    /**
     * Changed only in updateLandscapeTransform, which runs on the render thread.
     */
    private boolean landscapeTransforming = false;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Pointer id of first touch point
     */
    private int activePointerId;
    /**
     * True, if 1 pointer is on
     */
    private boolean singlePointer;
    /**
     * Point of first touch
     */
    private Point touchStart;
    /**
     * Started at every ACTION_DOWN with the platform double-tap timeout; if it is still running at
     * the next down, that down is a second tap.
     */
    private Timer doubleTapTimer;
    /**
     * True while a second tap is down; moves are ignored, and a lift before the timeout posts a
     * time reset.
     */
    private boolean doubleTapPending = false;
    /**
     * Set when a finger goes down during a pan or zoom, so the next timer tick is swallowed
     * instead of running the tap command.
     */
    private boolean skipDoubleTap = false;
    /**
     * Result of the last hit test; while non-null it blocks signal dispatch and the time reset.
     */
    private DisplayObject hitObject;
    private TouchTracker touchTracker;
    private boolean attached;
    private boolean disposed;
    private EventListener touchListener = new EventListener<Event>() {
        @Override
        public void onEvent(Event touchEvent) {
            // release nulls the detectors before detach runs on the main thread, so events
            // arriving in between must stop here.
            if (disposed) return;
            MotionEvent event = ((TouchEvent) touchEvent).getMotionEvent();
            // Stays -1 if the masked action can't be read; the detectors still see the event, but
            // the switch falls to default.
            int action = -1;
            try {
                action = MotionEventCompat.getActionMasked(event);
            } catch (IllegalArgumentException e) {
                ErrorReporter.setParam("e", event.toString());
                ErrorReporter.report(e);
            }
            // The detectors run before this class's own handlers, so onScroll or onScale can clear
            // touchStart first and stop handlePan from starting a drag.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // ACTION_OUTSIDE and any other value are ignored.
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onTouchCancel(event);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                default:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    onPointerDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(event);
            }
        }
    };
    /**
     * Tracker deltas take the same time-shift path as direct pan moves.
     */
    private EventListener deltaListener = (EventListener<Event>) event -> onTrackerDelta(event);
    private final GestureDetector.SimpleOnGestureListener simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
            // Scrolling engages only once a second pointer is down; a one-finger scroll returns
            // false and is left to handlePan.
            if (e2.getPointerCount() > 1 && !GestureController.this.scrolling) {
                GestureController.this.setScrolling(true);
            }

            if (!GestureController.this.scrolling) {
                return false;
            }
            // A one-finger pan or zoom already chosen for this gesture keeps the multi-finger
            // scroll from starting.
            if (zooming || panning) {
                return false;
            }

            // Drops the one-finger state and stops the tap timer, so the scroll doesn't also count
            // as a drag or a tap.
            if (touchStart != null) {
                resetTouchState();
            }

            if (!GestureController.this.scrolling) {
                GestureController.this.setScrolling(true);
            }

            // GestureDetector reports distance as previous minus current position, so
            // shiftLandscape negates it: a finger moving 10px right gives distanceX -10 and
            // shiftPan(10, ...).
            GestureController.this.host.getRenderThread().post(() -> requestShift(distanceX, distanceY));
            return true;
        }

        private Unit shiftLandscape(float x, float y) {
            panLandscape(-x, -y);
            return null;
        }

        public Unit requestShift(float x, float y) {
            shiftLandscape(x, y);
            return null;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what lets GestureDetector go on to report scrolls.
            return true;
        }
    };
    private ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        public float lastScale;

        private Unit zoomLandscapeNow(float scale, float x, float y) {
            zoomLandscape(scale, x, y);
            return null;
        }

        // Bounds each event's factor to 0.9..1.1, so a raw factor of 1.25 becomes 1.1 and one
        // event changes zoom by at most 10%.
        private float clampScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            if (scale < 0.9F) {
                scale = 0.9F;
            } else if (scale > 1.1F) {
                scale = 1.1F;
            }

            return scale;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            this.clampScale(detector);
            this.applyScale(detector);
            return true;
        }

        private void applyScale(ScaleGestureDetector detector) {
            // Ignored while a one-finger pan or zoom owns the gesture.
            if (!GestureController.this.zooming && !GestureController.this.panning) {
                if (GestureController.this.touchStart != null) {
                    GestureController.this.resetTouchState();
                }

                final float scale = this.clampScale(detector);
                final float x = detector.getFocusX();
                final float y = detector.getFocusY();
                // Applied on the render thread by multiplying the current zoom, with the pinch
                // focus as the anchor point.
                GestureController.this.host.getRenderThread().post(() -> requestZoom(scale, x, y));
            }
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            float scale = this.clampScale(detector);
            this.lastScale = DeviceInfo.touchSlop * 2;
            Console.log("gesture.onScaleBegin(), scale=" + scale);
            // Turning scaling on makes landscapeTransforming true, and the first factor is applied
            // at once.
            GestureController.this.setScaling(true);
            this.applyScale(detector);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            float scale = this.clampScale(detector);
            // The last factor is applied before scaling turns off, so the transform saved by
            // updateLandscapeTransform includes it.
            this.applyScale(detector);
            GestureController.this.setScaling(false);
            Console.log("gesture.onScaleEnd(), scale=" + scale);
        }

        public Unit requestZoom(float scale, float x, float y) {
            zoomLandscapeNow(scale, x, y);
            return null;
        }
    };
    private EventListener doubleTapListener = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            // The timer ticks once after the double-tap timeout. If no second tap stopped it and
            // the finger is up by then, the tap counts as finished and the double-tap command is
            // posted.
            if (GestureController.this.skipDoubleTap) {
                GestureController.this.skipDoubleTap = false;
            } else {
                if (!GestureController.this.touchActive) {
                    GestureController.this.onDoubleTap();
                }

            }
        }
    };

    public GestureController(App host, Renderer camera) {
        this.host = host;
        this.camera = camera;
    }

    public boolean isLandscapeTransforming() {
        return this.landscapeTransforming;
    }

    public boolean isTransforming() {
        // Valid only on the render thread, which owns touchState.
        this.host.getRenderThread().assertThread();
        return this.touchState.active;
    }

    public void scheduleInit() {
        // Attach must run on the main thread; until it does, touch handling has no detectors,
        // tracker or timer.
        AndroidSystem.getInstance().mainThread.post(() -> requestAttach());
    }

    public void scheduleRefresh() {
        AndroidSystem.getInstance().mainThread.post(() -> requestEndTracking());
    }

    public void release() {
        // Set before the null checks, so incoming events stop being handled even if this method
        // throws.
        this.disposed = true;
        if (this.host == null) {
            throw new RuntimeException("myApp is null");
        } else {
            if (this.host.getView() == null) {
                throw new RuntimeException("myApp.getView() is null");
            } else {
                this.gestureDetector = null;
                this.scaleDetector = null;
                // Detach runs later on the main thread, which removes the listeners and disposes
                // the tracker.
                AndroidSystem.getInstance().mainThread.execute(() -> requestDispose());
            }
        }
    }

    public Point getTouchPoint() {
        this.host.getRenderThread().assertThread();
        return this.touchState.point;
    }

    private void onTouchHit(float x, float y) {
    }

    private Unit lockGestures() {
        if (this.host.isTouchLockDisabled()) {
            return null;
        }

        this.locked = true;
        return null;
    }

    private Unit onDetach() {
        this.detach();
        return null;
    }

    private Unit onAttach() {
        this.attach();
        return null;
    }

    private Unit endTouchTracking() {
        this.cancelTouchTracking();
        return null;
    }

    private Unit runPending() {
        this.host.getCommands().doubleTap.run();
        return null;
    }

    /**
     * Callers pass, in order: panning just began, zooming just began, and zooming is active. So
     * the first move into panning fires panBeganSignal, the first move into zooming fires
     * panEndedSignal, and each move while zooming sets touchState.active and fires panMovedSignal
     * with the event.
     */
    private Unit dispatchTouchSignals(boolean dispatchPanBegin, boolean dispatchPanEnded, boolean dispatchPanMoved, TouchEvent me) {
        if (this.hitObject != null) {
            return null;
        } else if (this.touchState.point == null) {
            return null;
        } else {
            if (dispatchPanBegin) {
                this.panBeganSignal.dispatch(null);
            }

            if (dispatchPanEnded) {
                this.panEndedSignal.dispatch(null);
            }

            this.touchState.active = dispatchPanMoved;
            if (dispatchPanMoved) {
                this.panMovedSignal.dispatch(me);
            }

            return null;
        }
    }

    /**
     * Called with the panning and zooming flags from the lift: a finished pan fires
     * zoomBeganSignal, and a finished zoom clears touchState.active and fires zoomEndedSignal.
     */
    private Unit clearTouch(boolean dispatchZoomBegin, boolean dispatchZoomEnded) {
        if (this.hitObject != null) {
            return null;
        } else {
            this.touchState.point = null;
            if (dispatchZoomBegin) {
                this.zoomBeganSignal.dispatch(null);
            }

            if (dispatchZoomEnded) {
                this.touchState.active = false;
                this.zoomEndedSignal.dispatch(null);
            }

            return null;
        }
    }

    private void onTrackerDelta(Event event) {
        postPanDelta(((TouchTracker.DeltaEvent) event).delta);
    }

    private void onPointerDown(MotionEvent event) {
        if (this.locked) {
        }

    }

    /**
     * When the tracked pointer lifts, touchStart moves to the other pointer so the next delta
     * doesn't jump; with pointers at index 0 and 1, lifting index 0 moves tracking to index 1.
     */
    private void onPointerUp(MotionEvent event) {
        if (!this.locked) {
            int actionIndex = event.getActionIndex();
            if (this.touchStart == null) {
                return;
            }

            int actionId = event.getPointerId(actionIndex);
            if (this.activePointerId != actionId) {
                return;
            }

            if (event.getPointerCount() == 0) {
                return;
            }

            int newIndex = actionIndex == 0 ? 1 : 0;
            this.touchStart.x = event.getX(newIndex);
            this.touchStart.y = event.getY(newIndex);
            this.activePointerId = event.getPointerId(newIndex);
        }

    }

    /**
     * Runs on the render thread. Debug and test modes hand the double tap to the activity;
     * otherwise the time controller is reset.
     */
    private void onTouchHitReset() {
        if (this.hitObject != null) {
            return;
        }

        if (Console.debugMode || Console.testMode) {
            ((AppActivity) this.host.getActivity()).handleDoubleTap();
        } else {
            this.host.getTimeController().reset();
        }
    }

    /**
     * Picks the drag mode once the finger moves past touch slop. With slop 8, a move of (6,-6) is
     * about 8.49 away, and since dy < 0 it is panning; a move of (3,10) has |dx| < |dy| and dy >
     * 0, so it is zooming.
     */
    private void handlePan(MotionEvent event, float x, float y) {
        boolean dispatchPanMoved;
        boolean dispatchZoomingBegan;
        if (this.touchStart != null && !this.panning && !this.zooming) {
            float diffX = x - this.touchStart.x;
            float diffY = y - this.touchStart.y;
            double dist = StrictMath.sqrt(diffX * diffX + diffY * diffY);

            if (dist > DeviceInfo.touchSlop) {
                if ((StrictMath.abs(diffX) > StrictMath.abs(diffY)) || diffY < 0.0F) {
                    this.panning = true;
                } else {
                    this.zooming = true;
                }
            }

            dispatchPanMoved = this.panning;
            dispatchZoomingBegan = this.zooming;
            if (this.panning || this.zooming) {
                dispatchPanMoved = this.panning;
                dispatchZoomingBegan = this.zooming;
                // A drag is never a tap, so the pending tap timer is stopped.
                this.doubleTapTimer.stop();
            }
        } else {
            dispatchPanMoved = false;
            dispatchZoomingBegan = false;
        }

        if (this.panning) {
            // Only x is rebased to the current position, so each move posts the horizontal delta
            // since the previous move.
            Point start = this.touchStart;
            float dx = x - start.x;
            start.x = x;
            postPanDelta(dx);
            this.touchTracker.onMove(event);
        }

        boolean dispatchZoomEnded = this.zooming;
        // Wraps the event with the current wall-clock time for panMovedSignal listeners.
        TouchEvent me = new TouchEvent(event, System.currentTimeMillis());
        boolean panBegan = dispatchPanMoved;
        boolean zoomBegan = dispatchZoomingBegan;

        GestureController.this.host.getRenderThread().post(() -> requestDispatch(panBegan, zoomBegan, dispatchZoomEnded, me));
    }

    private void postPanDelta(float panDeltaX) {
        // Queued on the render thread, where the locked check and the time change happen.
        this.host.getRenderThread().enqueue(() -> applyUnlockedDelta(panDeltaX));
    }

    private void panLandscape(float dx, float dy) {
        LandscapeView landscapeView = this.host.getView().renderer.stage.getLandscape().getView();
        // Until the landscape view has a default transform, there is nothing to pan or zoom.
        if (landscapeView.defaultTransform == null) {
            return;
        }
        landscapeView.shiftPan(dx, dy);
    }

    private void zoomLandscape(float scale, float x, float y) {
        LandscapeView landscapeView = this.host.getView().renderer.stage.getLandscape().getView();
        if (landscapeView.defaultTransform == null) {
            return;
        }

        landscapeView.setZoom(landscapeView.getZoom() * scale, x, y);
    }

    private void onDoubleTap() {
        if (this.eventsEnabled) {
            this.host.getRenderThread().post(() -> requestRunPending());
        }
    }

    /**
     * Ends the gesture as a lift would, but with no carried-on drag and no tap.
     */
    private void onTouchCancel(MotionEvent event) {
        // Unlike a lift, the previous pan/zoom flags are still posted to requestClear, so the end
        // signals fire.
        if (!this.locked) {
            this.touchTracker.onCancel(event);
            if (this.scrolling) {
                this.setScrolling(false);
            }

            boolean wasPanning = this.panning;
            boolean wasZooming = this.zooming;
            this.doubleTapPending = false;
            this.resetTouchState();
            this.host.getRenderThread().post(() -> requestClear(wasPanning, wasZooming));
        }
    }

    private void onTouchUp(MotionEvent event) {
        if (!this.locked) {
            this.touchTracker.onUp(event);
            if (this.scrolling) {
                this.setScrolling(false);
            }

            this.touchActive = false;
            this.touchStart = null;
            // The flags are captured before they are cleared, so requestClear still knows which
            // drag ended.
            boolean wasPanning = this.panning;
            if (this.panning) {
                // finishPan is handed only pan gestures.
                this.touchTracker.finishPan();
                this.panning = false;
            }

            boolean wasZooming = this.zooming;
            if (wasZooming) {
                this.zooming = false;
            }

            // The second tap lifted before the timeout, so the tick is stopped to keep the tap
            // command from running, and a time reset is posted instead.
            if (this.doubleTapPending) {
                if (this.doubleTapTimer.isRunning()) {
                    this.doubleTapTimer.stop();
                    this.postTouchReset();
                }

                this.doubleTapPending = false;
            }

            this.host.getRenderThread().post(() -> requestClear(wasPanning, wasZooming));
        }
    }

    private void postTouchReset() {
        if (this.locked) {
            return;
        }

        if (!this.eventsEnabled) {
            return;
        }

        // Queued to run on the render thread.
        this.host.getRenderThread().enqueue(() -> onTouchHitReset());
    }

    private void onTouchMove(MotionEvent event) {
        if (!this.locked) {
            // Moves during a second tap are ignored, so a double tap can't start a drag.
            if (this.doubleTapPending) {
                return;
            }

            // -1 means the tracked pointer is no longer in this event.
            int pointerIndex = event.findPointerIndex(this.activePointerId);
            if (pointerIndex == -1) {
                return;
            }

            if (pointerIndex >= event.getPointerCount()) {
                Console.warn("unexpected pointer index, index=" + pointerIndex + ", pointerCount=" + event.getPointerCount() + ", myActivePointerId=" + this.activePointerId);
                return;
            }

            float x = 0.0F;
            float y = 0.0F;

            // Debug builds crash with the pointer details, while other builds drop the event.
            try {
                x = event.getX(pointerIndex);
                y = event.getY(pointerIndex);
            } catch (Exception e) {
                if (BuildFlags.debug) {
                    throw new RuntimeException("2, unexpected pointer index, index=" + pointerIndex + ", pointerCount=" + event.getPointerCount() + ", e2...\n" + ThrowableUtil.getStackTrace(e));
                }

                return;
            }

            // Only a lone pointer with id 0 drives handlePan; multi-finger moves are left to the
            // detectors.
            this.singlePointer = event.getPointerCount() == 1 && event.getPointerId(0) == 0;
            if (this.singlePointer) {
                this.handlePan(event, x, y);
            }

        }
    }

    private void detach() {
        // Does nothing if attach never ran; otherwise it undoes what attach registered and
        // disposes the tracker.
        if (!this.attached) {
        } else {
            this.doubleTapTimer.stop();
            this.doubleTapTimer = null;
            this.host.getView().glView.onMotionEvent.remove(this.touchListener);
            this.touchTracker.onDelta.remove(this.deltaListener);
            this.touchTracker.dispose();
            this.touchTracker = null;
        }
    }

    private void attach() {
        // A controller already released never attaches, so a late scheduled init can't register
        // listeners.
        if (this.disposed) {
        } else {
            this.attached = true;
            this.gestureDetector = new GestureDetector(this.host.getContext(), this.simpleGestureListener);
            this.scaleDetector = new ScaleGestureDetector(this.host.getContext(), this.scaleGestureListener);
            // With quick scale off, a double-tap-and-drag is not taken as a pinch by the scale
            // detector.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !BuildFlags.quickScaleAllowed) {
                this.scaleDetector.setQuickScaleEnabled(false);
            }

            this.host.getView().glView.onMotionEvent.add(this.touchListener);
            this.touchTracker = new TouchTracker();
            this.touchTracker.onDelta.add(this.deltaListener);
            this.doubleTapTimer = new Timer(ViewConfiguration.getDoubleTapTimeout(), 1);
            this.doubleTapTimer.onTick.add(this.doubleTapListener);
        }
    }

    private void cancelTouchTracking() {
        TouchTracker tracker = this.touchTracker;
        if (tracker == null) {
        } else {
            tracker.stop();
        }
    }

    private void onTouchDown(MotionEvent event) {
        this.touchActive = true;
        // Each new touch starts unlocked, and the hit test posted below may lock it again.
        this.locked = false;
        int actionIndex = MotionEventCompat.getActionIndex(event);
        float x = event.getX(actionIndex);
        float y = event.getY(actionIndex);
        // The first pointer's id becomes the one onTouchMove follows.
        this.activePointerId = event.getPointerId(0);
        this.touchStart = new Point(x, y);
        // A touch stops any drag the tracker is still carrying on.
        this.touchTracker.stop();
        // A down during an ongoing pan or zoom swallows the next tick; otherwise a timer still
        // running from the last down marks this as a second tap.
        if (!this.doubleTapPending && !this.panning && !this.zooming) {
            this.doubleTapPending = this.doubleTapTimer.isRunning();
        } else {
            this.skipDoubleTap = true;
            this.doubleTapPending = false;
        }

        this.touchTracker.onDown(event);
        if (this.doubleTapPending) {
            // A second tap also ends tracking, and both branches restart the timer for this tap.
            this.cancelTouchTracking();
            this.doubleTapTimer.reset();
            this.doubleTapTimer.start();
        } else {
            this.doubleTapTimer.reset();
            this.doubleTapTimer.start();
        }

        this.host.getRenderThread().post(() -> requestHitTest(x, y));
    }

    /**
     * Only acts on a change. When the transform ends, the view's transform is copied into the info
     * for the current orientation (1 portrait, 2 landscape) and applied on the main thread. If the
     * view has no default transform, it returns before transformSignal is dispatched.
     */
    private void updateLandscapeTransform(boolean b) {
        if (this.landscapeTransforming == b) {
        } else {
            this.landscapeTransforming = b;
            if (!b) {
                int orientation = this.camera.isPortrait() ? 1 : 2;
                Landscape landscape = this.host.getView().renderer.stage.getLandscape();
                LandscapeView view = landscape.getView();
                if (view.defaultTransform == null) {
                    return;
                }

                LandscapeInfo info = landscape.info;
                LandscapeInfo.OrientationInfo oi = info.getOrientationInfo(orientation);
                if (oi.transform == null) {
                    oi.transform = new LandscapeTransform();
                }

                LandscapeTransform transform = view.getTransform();
                if (transform != null) {
                    oi.transform.assign(transform);
                }

                AndroidSystem.getInstance().mainThread.post(() -> {
                    info.invalidateAll();
                    info.apply();
                    LandscapeInfoCollection.apply();
                    return null;
                });
            }

            this.transformSignal.dispatch(null);
        }
    }

    private void setScrolling(boolean value) {
        if (this.scrolling == value) {
        } else {
            this.scrolling = value;
            this.updateTransformingState();
        }
    }

    private void setScaling(boolean value) {
        if (this.scaling == value) {
        } else {
            this.scaling = value;
            this.updateTransformingState();
        }
    }

    private void updateTransformingState() {
        boolean transforming = this.scrolling || this.scaling;
        // The flag is applied on the render thread, where the landscape view is read.
        this.host.getRenderThread().enqueue(() -> updateLandscapeTransform(transforming));
        Console.log("LandscapeTransforming change, b=" + transforming);
    }

    /**
     * With dpi 320 and the default 5 hours, a 160px drag gives 160/320 * 5 * 3,600,000 = 9,000,000
     * ms, which is 2.5 hours.
     */
    private void shiftTime(float dy) {
        ModelController model = this.host.getModel();
        // drag distance in DeviceInfo.dpi units times hours (5 unless overridden), in ms
        long msDelta = (long) (dy / DeviceInfo.dpi
                * (long) ((DebugOptions.isEnabled() && !Float.isNaN(Console.timeScaleHours) ? Console.timeScaleHours : 5L) * 3.6E06F));

        long nextMoment = model.getMomentModel().moment.getTimeMs() + msDelta;
        this.host.getTimeController().setTime(nextMoment);
    }

    private void applyUnlockedDelta(float panDeltaX) {
        if (this.locked) {
        } else {
            applyScrollDelta(panDeltaX);
        }
    }

    private void applyScrollDelta(float panDeltaX) {
        // The direction is mirrored in right-to-left locales, and each shift counts as user
        // activity.
        this.shiftTime(LocaleInfo.rtl ? -panDeltaX : panDeltaX);
        UserSession.getInstance().getActivityTracker().registerActivity();
    }

    private void resetTouchState() {
        // Stopping the timer here keeps an abandoned gesture from later running the tap command.
        this.doubleTapTimer.stop();
        this.touchStart = null;
        this.touchActive = false;
        this.zooming = false;
        this.panning = false;
    }

    /**
     * These Unit-returning wrappers give the posted lambdas a return value for the thread queues.
     */
    public Unit requestDispose() {
        this.onDetach();
        return null;
    }

    public Unit requestLock() {
        this.lockGestures();
        return null;
    }

    public Unit requestHitTest(float x, float y) {
        this.hitTestTouch(x, y);
        return null;
    }

    public Unit requestClear(boolean dispatchZoomBegin, boolean dispatchZoomEnded) {
        this.clearTouch(dispatchZoomBegin, dispatchZoomEnded);
        return null;
    }

    public Unit requestDispatch(boolean dispatchPanBegin, boolean dispatchPanEnded, boolean dispatchPanMoved, TouchEvent me) {
        this.dispatchTouchSignals(dispatchPanBegin, dispatchPanEnded, dispatchPanMoved, me);
        return null;
    }

    public Unit requestRunPending() {
        this.runPending();
        return null;
    }

    public Unit requestAttach() {
        this.onAttach();
        return null;
    }

    public Unit requestEndTracking() {
        this.endTouchTracking();
        return null;
    }

    private Unit hitTestTouch(float x, float y) {
        this.onTouchHit(x, y);
        this.hitObject = ((AndroidStage) this.camera.getStage()).hitTest(x, y);
        YoStage stage = this.host.getView().renderer.stage;
        // A hit on an object that doesn't let touches pass through clears the point, which
        // suppresses the pan/zoom signals, and locks gestures on the main thread.
        if (this.hitObject != null && !DisplayUtil.Companion.isTouchPassThrough(stage, this.hitObject)) {
            this.touchState.point = null;
            AndroidSystem.getInstance().mainThread.post(() -> requestLock());
        } else {
            this.touchState.point = new Point(x, y);
        }

        return null;
    }

    /**
     * Holds the render-thread side of the current touch: where it began and whether a zoom drag is
     * active.
     */
    private static class TouchState {
        public Point point;
        public boolean active;
    }
}
