package rs.lib.mp.task;

import lib.android.signal.Signal;
import rs.lib.mp.event.Event;

/**
 * A piece of work that finishes once; a subclass does its work in doStart() and calls finish().
 */
public abstract class Task {
    public final Signal<Event> onFinishSignal = new Signal<>();
    private boolean myIsFinished;
    private boolean myIsSuccess;

    public void start() {
        doStart();
    }

    protected abstract void doStart();

    /**
     * Dispatches onFinishSignal, only the first time.
     */
    protected void finish(boolean success) {
        if (myIsFinished) {
            return;
        }
        myIsFinished = true;
        myIsSuccess = success;
        onFinishSignal.dispatch(new Event());
    }

    public void cancel() {
        finish(false);
    }

    public boolean isSuccess() {
        return myIsSuccess;
    }

    public boolean isFinished() {
        return myIsFinished;
    }
}
