/*
 * Drives onTick with a Handler on the starting thread's looper. Each tick reposts itself until
 * repeatCount is reached or stop() is called.
 */
package rs.lib.mp.time;

import android.os.Handler;
import android.os.Looper;

import lib.android.signal.Signal;
import rs.lib.mp.event.Event;

/**
 * Ticks every delay ms on the looper that started it, and stops after repeatCount ticks (0: no end).
 */
public class Timer {
    public final Signal<Event> onTick = new Signal<>();
    private final long myDelay;
    private final int myRepeatCount;
    private Handler myHandler;
    private int myCount;
    private boolean myIsRunning;
    private final Runnable myTick = this::tick;

    public Timer(long delay, int repeatCount) {
        myDelay = delay;
        myRepeatCount = repeatCount;
    }

    public void start() {
        if (myIsRunning) {
            return;
        }
        myIsRunning = true;
        // The thread calling start() needs a Looper, and the ticks then run on that thread.
        myHandler = new Handler(Looper.myLooper());
        myHandler.postDelayed(myTick, myDelay);
    }

    public void stop() {
        if (!myIsRunning) {
            return;
        }
        myIsRunning = false;
        // Removing the pending tick means no queued tick fires after stop().
        myHandler.removeCallbacks(myTick);
    }

    /**
     * Stops the timer and zeroes its tick count.
     */
    public void reset() {
        stop();
        myCount = 0;
    }

    public boolean isRunning() {
        return myIsRunning;
    }

    private void tick() {
        myCount++;
        // stop() does not clear the count. With repeatCount 3, stopping after 2 ticks and
        // restarting gives only one tick, so call reset() first for a fresh run.
        if (myRepeatCount != 0 && myCount >= myRepeatCount) {
            myIsRunning = false;
        } else {
            // Reposting before the dispatch lets a listener's stop() cancel the next tick.
            myHandler.postDelayed(myTick, myDelay);
        }
        onTick.dispatch(new Event());
    }
}
