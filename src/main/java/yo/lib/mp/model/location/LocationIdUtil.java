package yo.lib.mp.model.location;

public class LocationIdUtil {
    /**
     * The id as shown to a person: without the "gn:" prefix of the location server's ids.
     */
    public static String format(String id) {
        if (id == null) {
            return "null";
        }
        return id.startsWith("gn:") ? id.substring(3) : id;
    }
}
