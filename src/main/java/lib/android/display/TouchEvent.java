/*
 * Wraps an Android MotionEvent with the time it was received, in epoch ms as AppGlView passes it.
 */
package lib.android.display;

import android.view.MotionEvent;

import rs.lib.mp.event.Event;

public class TouchEvent extends Event {
    private final MotionEvent myMotionEvent;
    private final long myTime;

    public TouchEvent(MotionEvent motionEvent, long time) {
        myMotionEvent = motionEvent;
        myTime = time;
    }

    public MotionEvent getMotionEvent() {
        return myMotionEvent;
    }
}
