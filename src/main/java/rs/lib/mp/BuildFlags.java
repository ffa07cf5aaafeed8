/*
 * Process-wide debug switches, both false until some code assigns them.
 */
package rs.lib.mp;

public class BuildFlags {
    public static boolean debug = false;
    public static boolean quickScaleAllowed = false;
}
