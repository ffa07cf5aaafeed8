/*
 * Stores a location's name and user choices as fields of one JSON object; getters read them with
 * optString, and apply saves the whole object as a string in preferences under location: plus the
 * id. LocationInfoCollection rebuilds an info from that string through the package-private
 * constructor.
 */
package yo.lib.mp.model.location;

import org.json.JSONException;
import org.json.JSONObject;

import lib.android.AndroidSupport;

/**
 * A saved place: its name and the user's choices for it.
 */
public class LocationInfo {
    private final String myId;
    private final JSONObject myJson;

    public LocationInfo(String id) {
        this(id, new JSONObject());
    }

    LocationInfo(String id, JSONObject json) {
        myId = id;
        myJson = json;
    }

    public String getId() {
        return myId;
    }

    public String getName() {
        // A missing key gives null rather than an empty string.
        return myJson.optString("name", null);
    }

    public void setName(String name) {
        put("name", name);
    }

    public String formatName() {
        return getName();
    }

    public String formatTitle() {
        String name = getName();
        // An unnamed place falls back to its id without the gn: prefix, so gn:123 shows as 123.
        return name == null ? LocationIdUtil.format(myId) : name;
    }

    public String getSeasonId() {
        return myJson.optString("seasonId", null);
    }

    public void setSeasonId(String seasonId) {
        put("seasonId", seasonId);
    }

    public String getLandscapeId() {
        return myJson.optString("landscapeId", null);
    }

    public void setLandscapeId(String landscapeId) {
        put("landscapeId", landscapeId);
    }

    /**
     * The weather provider chosen for this place, "current" or "forecast", or null for the default.
     */
    public String getProviderId(String kind) {
        // The key is the kind followed by ProviderId, so kind current reads currentProviderId.
        return myJson.optString(kind + "ProviderId", null);
    }

    public void setProviderId(String kind, String providerId) {
        put(kind + "ProviderId", providerId);
    }

    public void apply() {
        AndroidSupport.get().getPreferences().edit().putString(LocationInfoCollection.KEY_PREFIX + myId, myJson.toString()).apply();
    }

    private void put(String key, String value) {
        try {
            // org.json removes the key when the value is null, so setting null brings back the
            // default.
            myJson.put(key, value);
        } catch (JSONException e) {
            // Rethrown unchecked so the setters need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }
}
