/*
 * Resolves location ids, keeps the fixed home and the geolocation switch, and lists weather
 * providers. Settings are read from preferences in the constructor and written back only by apply.
 * The id #home resolves to the geolocated place when geolocation is on and has found one, else to
 * the fixed home. Enabling geolocation starts a background lookup that, on the main thread, saves
 * the found place, records it in the GeoLocationInfo and fires onChange through invalidate.
 */
package yo.lib.mp.model.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import org.json.JSONObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import app.core.net.server.config.ServerConfig;
import lib.android.AndroidSupport;
import lib.android.AppLog;
import lib.android.signal.Signal;
import rs.lib.mp.event.Event;
import yo.lib.mp.model.location.geo.GeoLocationInfo;

public class LocationManager {
    public static final String HOME_ID = "#home";
    /**
     * The first entry of each list is the default that findDefaultProviderId returns.
     */
    private static final List<String> CURRENT_PROVIDER_IDS = Arrays.asList("metar", "yrno");
    private static final List<String> FORECAST_PROVIDER_IDS = Arrays.asList("yrno", "gfs");

    /**
     * Dispatched with a null event by invalidate.
     */
    public final Signal<Event> onChange = new Signal<>();
    private final GeoLocationInfo myGeoLocationInfo = new GeoLocationInfo();
    private String myFixedHomeId;
    private boolean myIsGeoLocationEnabled;

    public LocationManager() {
        SharedPreferences prefs = AndroidSupport.get().getPreferences();
        myFixedHomeId = prefs.getString("fixedHomeId", null);
        myIsGeoLocationEnabled = prefs.getBoolean("geoLocationEnabled", false);
    }

    /**
     * "#home" is the geolocated place when geolocation is on and has found one, else the fixed home.
     */
    public String resolveId(String id) {
        if (!HOME_ID.equals(id)) {
            return id;
        }
        // A geolocation that has not found a place yet falls through to the fixed home, which may
        // itself be null.
        if (myIsGeoLocationEnabled && myGeoLocationInfo.getLocationId() != null) {
            return myGeoLocationInfo.getLocationId();
        }
        return myFixedHomeId;
    }

    /**
     * Places are cities here, so the city of a location is the location itself.
     */
    public String resolveCityId(String id) {
        return resolveId(id);
    }

    public String getFixedHomeId() {
        return myFixedHomeId;
    }

    public void setFixedHomeId(String id) {
        myFixedHomeId = id;
    }

    public boolean isGeoLocationEnabled() {
        return myIsGeoLocationEnabled;
    }

    /**
     * Turning it on looks for the place nearest to the device, off the UI thread.
     */
    public void setGeoLocationEnabled(boolean enabled) {
        // Only the in-memory flag changes here; apply persists it. Turning it off keeps the place
        // found earlier.
        myIsGeoLocationEnabled = enabled;
        if (enabled) {
            new Thread(this::requestGeoLocation).start();
        }
    }

    /**
     * Asks the location server for the place nearest to the device's last known location; on the main
     * thread that place is saved and becomes the geolocated one.
     */
    private void requestGeoLocation() {
        try {
            android.location.LocationManager manager = (android.location.LocationManager) AndroidSupport.get().getContext().getSystemService(Context.LOCATION_SERVICE);
            // The last GPS fix is preferred, with the network fix as the fallback.
            Location location = manager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            }
            // No fix or no configured server ends the lookup with nothing logged.
            if (location == null || ServerConfig.locationServerUrl == null) {
                return;
            }
            // Coordinates are appended as plain doubles, for example lat=52.5&lon=13.4.
            String url = ServerConfig.locationServerUrl + "/nearest?lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
            JSONObject place = new JSONObject(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
            String id = place.getString("id");
            String name = place.getString("name");
            // The save, the new geolocated id and the onChange dispatch happen on the main thread,
            // not on the lookup thread.
            AndroidSupport.get().getMainHandler().post(() -> {
                LocationInfo info = LocationInfoCollection.get(id);
                if (info == null) {
                    info = new LocationInfo(id);
                }
                info.setName(name);
                info.apply();
                // Kept in memory only; geoLocationId is written when apply runs.
                myGeoLocationInfo.setLocationId(id);
                invalidate();
            });
        } catch (Exception e) {
            AppLog.warning("Geolocation failed: " + e);
        }
    }

    public GeoLocationInfo getGeoLocationInfo() {
        return myGeoLocationInfo;
    }

    public String getGeoLocationId() {
        return myGeoLocationInfo.getLocationId();
    }

    /**
     * The weather providers of the kind, "current" or "forecast"; the first is the default.
     */
    public List<String> getProviderIds(String kind) {
        // Any kind other than current, null included, gets the forecast list.
        return "current".equals(kind) ? CURRENT_PROVIDER_IDS : FORECAST_PROVIDER_IDS;
    }

    public String findDefaultProviderId(String locationId, String kind) {
        // The default is the first entry of the kind's list, the same for every location.
        return getProviderIds(kind).get(0);
    }

    public void apply() {
        // Writes fixedHomeId and geoLocationEnabled, then the geolocated place and its season.
        AndroidSupport.get().getPreferences().edit().putString("fixedHomeId", myFixedHomeId).putBoolean("geoLocationEnabled", myIsGeoLocationEnabled).apply();
        myGeoLocationInfo.apply();
    }

    public void invalidate() {
        onChange.dispatch(null);
    }
}
