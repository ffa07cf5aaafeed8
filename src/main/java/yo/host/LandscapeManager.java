package yo.host;

import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;

public class LandscapeManager {
    private final LocationManager myLocationManager;

    public LandscapeManager(LocationManager locationManager) {
        myLocationManager = locationManager;
    }

    /**
     * The landscape id of the location's city info, or null for the default landscape.
     */
    public String findLandscapeId(String locationId) {
        LocationInfo info = LocationInfoCollection.get(myLocationManager.resolveCityId(locationId));
        return info == null ? null : info.getLandscapeId();
    }
}
