/*
 * Readers get the clock or a pinned time, chosen by the live flag.
 */
package app.core.model;

import rs.lib.mp.time.TimeUtil;

/**
 * The shown time: now, until a time is set.
 */
public class Moment {
    private volatile long myTimeMs;
    private volatile boolean myIsLive = true;

    public long getTimeMs() {
        return myIsLive ? TimeUtil.now() : myTimeMs;
    }

    public void setTimeMs(long timeMs) {
        // The time is written before the volatile flag, so a thread that sees live turned off also
        // sees the new time.
        myTimeMs = timeMs;
        myIsLive = false;
    }

    public void setLive() {
        myIsLive = true;
    }

    public boolean isLive() {
        return myIsLive;
    }
}
