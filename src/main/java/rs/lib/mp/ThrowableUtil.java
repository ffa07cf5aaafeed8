/*
 * Renders a throwable's full printed stack trace, causes included, to a string.
 */
package rs.lib.mp;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableUtil {
    public static String getStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
