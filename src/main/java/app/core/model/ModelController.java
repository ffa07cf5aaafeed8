/*
 * Owns the model parts: a MomentModel holding the shown time, and a LocationManager that Host's
 * LandscapeManager also reads.
 */
package app.core.model;

import yo.lib.mp.model.location.LocationManager;

public class ModelController {
    private final MomentModel myMomentModel = new MomentModel();
    private final LocationManager myLocationManager = new LocationManager();

    public MomentModel getMomentModel() {
        return myMomentModel;
    }

    public LocationManager getLocationManager() {
        return myLocationManager;
    }
}
