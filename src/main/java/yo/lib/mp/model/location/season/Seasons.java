package yo.lib.mp.model.location.season;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Seasons {
    public static final List<String> ids = Arrays.asList("spring", "summer", "autumn", "winter");
    public static final Map<String, String> names = new HashMap<>();
    /**
     * Preselected when an override is first chosen.
     */
    public static final String defaultId = "summer";
    /**
     * The season when there is no location info: none, so no override.
     */
    public static final String fallbackId = null;

    static {
        names.put("spring", "Spring");
        names.put("summer", "Summer");
        names.put("autumn", "Autumn");
        names.put("winter", "Winter");
    }
}
