/*
 * Holds the Moment that App's TimeController sets.
 */
package app.core.model;

public class MomentModel {
    public final Moment moment = new Moment();
}
