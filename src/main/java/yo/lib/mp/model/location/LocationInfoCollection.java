/*
 * Loads a saved LocationInfo from preferences by id, parsing the JSON string that
 * LocationInfo.apply stores under KEY_PREFIX plus the id.
 */
package yo.lib.mp.model.location;

import org.json.JSONException;
import org.json.JSONObject;

import lib.android.AndroidSupport;

public class LocationInfoCollection {
    static final String KEY_PREFIX = "location:";

    /**
     * The saved info of the location, or null.
     */
    public static LocationInfo get(String id) {
        if (id == null) {
            return null;
        }
        String json = AndroidSupport.get().getPreferences().getString(KEY_PREFIX + id, null);
        if (json == null) {
            return null;
        }
        try {
            return new LocationInfo(id, new JSONObject(json));
        } catch (JSONException e) {
            // Stored text that fails to parse throws instead of returning null, so bad data is not
            // mistaken for an unsaved place.
            throw new IllegalStateException("Bad location info, id=" + id, e);
        }
    }
}
