/*
 * Synchronous event fan-out: dispatch() calls each added listener on the calling thread, in the
 * order they were added.
 */
package lib.android.signal;

import java.util.concurrent.CopyOnWriteArrayList;

import rs.lib.mp.event.EventListener;

public class Signal<T> {
    private final CopyOnWriteArrayList<EventListener<T>> myListeners = new CopyOnWriteArrayList<>();

    public void add(EventListener<T> listener) {
        // Duplicates are kept, so a listener added twice is called twice, and remove() drops one
        // copy.
        myListeners.add(listener);
    }

    public void remove(EventListener<T> listener) {
        myListeners.remove(listener);
    }

    /**
     * Walks a snapshot of the listeners, so a listener may remove itself.
     */
    public void dispatch(T event) {
        for (EventListener<T> listener : myListeners) {
            listener.onEvent(event);
        }
    }
}
