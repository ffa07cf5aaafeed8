/*
 * Wraps a Handler on that looper. post() and enqueue() always queue, execute() runs inline when
 * already on the thread, and assertThread() guards thread-bound code.
 */
package lib.android.thread;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

/**
 * Runs work on the thread of one Looper.
 */
public class ThreadController {
    private final Handler myHandler;

    public ThreadController(Looper looper) {
        myHandler = new Handler(looper);
    }

    public void post(Function0<?> function) {
        // The function's return value is dropped.
        myHandler.post(function::invoke);
    }

    public void enqueue(Runnable runnable) {
        myHandler.post(runnable);
    }

    /**
     * Runs at once when called on this thread, else later.
     */
    public void execute(Runnable runnable) {
        if (Looper.myLooper() == myHandler.getLooper()) {
            runnable.run();
        } else {
            myHandler.post(runnable);
        }
    }

    public void assertThread() {
        if (Looper.myLooper() != myHandler.getLooper()) {
            // The message names the thread the call actually came from.
            throw new IllegalStateException("Called on thread " + Thread.currentThread().getName());
        }
    }
}
