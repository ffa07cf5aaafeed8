/*
 * Process-wide build switches, both false until some code assigns them.
 */
package rs.lib.mp;

public class RsBuild {
    public static boolean isDebug = false;
    public static boolean isDeveloper = false;
}
