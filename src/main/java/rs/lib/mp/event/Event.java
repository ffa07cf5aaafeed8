/*
 * Payload-free base event; subclasses such as TouchEvent add their data.
 */
package rs.lib.mp.event;

public class Event {
}
