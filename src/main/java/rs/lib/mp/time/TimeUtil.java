/*
 * Current wall-clock time in ms since the epoch, which live Moments read.
 */
package rs.lib.mp.time;

public class TimeUtil {
    public static long now() {
        return System.currentTimeMillis();
    }
}
