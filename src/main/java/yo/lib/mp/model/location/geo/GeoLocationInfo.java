/*
 * Keeps the place that geolocation found last and a season override for it, loaded from the
 * preferences keys geoLocationId and geoSeasonId at construction. The setters change memory only,
 * until apply writes both values back.
 */
package yo.lib.mp.model.location.geo;

import android.content.SharedPreferences;

import lib.android.AndroidSupport;

/**
 * The place that geolocation found last, and the season override for it.
 */
public class GeoLocationInfo {
    private String myLocationId;
    private String mySeasonId;

    public GeoLocationInfo() {
        SharedPreferences prefs = AndroidSupport.get().getPreferences();
        myLocationId = prefs.getString("geoLocationId", null);
        mySeasonId = prefs.getString("geoSeasonId", null);
    }

    public String getLocationId() {
        return myLocationId;
    }

    public void setLocationId(String locationId) {
        myLocationId = locationId;
    }

    public String getSeasonId() {
        return mySeasonId;
    }

    public void setSeasonId(String seasonId) {
        mySeasonId = seasonId;
    }

    public void apply() {
        // Both keys are written on each call; Android's editor treats a null string as removing
        // that key.
        AndroidSupport.get().getPreferences().edit().putString("geoLocationId", myLocationId).putString("geoSeasonId", mySeasonId).apply();
    }
}
