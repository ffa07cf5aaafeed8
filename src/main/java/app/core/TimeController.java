/*
 * Moves the shared Moment: setTime() pins it to a fixed epoch-ms time, and reset() lets it follow
 * the clock again.
 */
package app.core;

import app.core.model.Moment;

public class TimeController {
    private final Moment myMoment;

    public TimeController(Moment moment) {
        myMoment = moment;
    }

    public void setTime(long timeMs) {
        myMoment.setTimeMs(timeMs);
    }

    /**
     * Back to now.
     */
    public void reset() {
        myMoment.setLive();
    }
}
