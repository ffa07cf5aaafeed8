/*
 * Reports whether debug options are on by reading Console's debugMode flag.
 */
package yo.host.options.debug;

import lib.android.Console;

public class DebugOptions {
    public static boolean isEnabled() {
        return Console.debugMode;
    }
}
