package lib.android.touch;

import android.view.MotionEvent;

import lib.android.signal.Signal;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.time.Timer;

/**
 * Follows a one-finger pan along x; after finishPan() it carries on by itself, slowing down until it dies out.
 */
public class TouchTracker {
    private static final long TICK_MS = 16;
    /**
     * Velocity kept from one tick to the next.
     */
    private static final float FRICTION = 0.9F;
    /**
     * A finger that rests longer than this before it lifts throws nothing.
     */
    private static final long REST_MS = 100;
    private static final float MIN_DELTA = 0.5F;

    public final Signal<DeltaEvent> onDelta = new Signal<>();
    private final Timer myTimer = new Timer(TICK_MS, 0);
    private final EventListener<Event> myTickListener = event -> tick();
    private float myLastX;
    private long myLastTime;
    /**
     * px per ms.
     */
    private float myVelocity;

    public TouchTracker() {
        myTimer.onTick.add(myTickListener);
    }

    public void onDown(MotionEvent event) {
        stop();
        myLastX = event.getX();
        myLastTime = event.getEventTime();
    }

    public void onMove(MotionEvent event) {
        long dt = event.getEventTime() - myLastTime;
        if (dt > 0) {
            myVelocity = (event.getX() - myLastX) / dt;
        }
        myLastX = event.getX();
        myLastTime = event.getEventTime();
    }

    public void onUp(MotionEvent event) {
        if (event.getEventTime() - myLastTime > REST_MS) {
            myVelocity = 0;
        }
    }

    public void onCancel(MotionEvent event) {
        stop();
    }

    /**
     * The finger has lifted: the pan carries on with the last velocity.
     */
    public void finishPan() {
        if (myVelocity != 0) {
            myTimer.start();
        }
    }

    public void stop() {
        myTimer.stop();
        myVelocity = 0;
    }

    public void dispose() {
        stop();
        myTimer.onTick.remove(myTickListener);
    }

    private void tick() {
        float delta = myVelocity * TICK_MS;
        if (Math.abs(delta) < MIN_DELTA) {
            stop();
            return;
        }
        myVelocity *= FRICTION;
        onDelta.dispatch(new DeltaEvent(delta));
    }

    public static class DeltaEvent extends Event {
        public final float delta;

        public DeltaEvent(float delta) {
            this.delta = delta;
        }
    }
}
