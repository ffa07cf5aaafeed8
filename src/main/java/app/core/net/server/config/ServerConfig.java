package app.core.net.server.config;

/**
 * The server URLs, from the Java system properties of the same names; null when unset.
 */
public class ServerConfig {
    public static String locationServerUrl = System.getProperty("locationServerUrl");
    public static String landscapeServerUrl = System.getProperty("landscapeServerUrl");
}
