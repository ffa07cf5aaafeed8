// Stand-in: the engine's event signal (a adds a listener, l removes it).
package rs.lib.mp.c0;

import lib.android.signal.Signal;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;

public class EventSignal extends Signal<Event> {
    public void a(EventListener<Event> listener) {
        add(listener);
    }

    public void l(EventListener<Event> listener) {
        remove(listener);
    }
}
