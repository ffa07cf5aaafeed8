/*
 * Holds one landscape's id, its manifest, and a saved pan-and-zoom transform for each of the two
 * screen orientations. The constructor loads the transforms from shared preferences; apply writes
 * them back, but only after invalidateAll has marked the info changed. The manifest field is
 * volatile because it can be set after construction.
 */
package yo.lib.gl.stage.landscape;

import android.content.SharedPreferences;

import lib.android.AndroidSupport;

public class LandscapeInfo {
    private static final String REMOTE_PREFIX = "remote:";

    private final String myId;
    private volatile LandscapeManifest myManifest;
    /**
     * Entry 0 is orientation 1 and entry 1 is orientation 2; a transform stays null for an
     * orientation with nothing saved.
     */
    private final OrientationInfo[] myOrientationInfos = {new OrientationInfo(), new OrientationInfo()};
    private boolean myIsInvalid;

    public LandscapeInfo(String id, LandscapeManifest manifest) {
        myId = id;
        myManifest = manifest;
        SharedPreferences prefs = AndroidSupport.get().getPreferences();
        for (int orientation = 1; orientation <= 2; orientation++) {
            // For id village and orientation 1 the keys are landscape:village:1:x,
            // landscape:village:1:y and landscape:village:1:zoom.
            String key = "landscape:" + id + ":" + orientation;
            // The zoom key marks a saved transform; x and y default to 0 and zoom to 1 if their
            // own keys are missing.
            if (prefs.contains(key + ":zoom")) {
                LandscapeTransform t = new LandscapeTransform();
                t.x = prefs.getFloat(key + ":x", 0);
                t.y = prefs.getFloat(key + ":y", 0);
                t.zoom = prefs.getFloat(key + ":zoom", 1);
                getOrientationInfo(orientation).transform = t;
            }
        }
    }

    /**
     * Remote landscapes are fetched from the landscape server, their manifest first.
     */
    public static boolean isRemote(String id) {
        return id.startsWith(REMOTE_PREFIX);
    }

    public String getId() {
        return myId;
    }

    public boolean hasManifest() {
        return myManifest != null;
    }

    public LandscapeManifest getManifest() {
        return myManifest;
    }

    public void setManifest(LandscapeManifest manifest) {
        myManifest = manifest;
    }

    /**
     * @param orientation 1 portrait, 2 landscape
     */
    public OrientationInfo getOrientationInfo(int orientation) {
        // An orientation outside 1 and 2 throws ArrayIndexOutOfBoundsException.
        return myOrientationInfos[orientation - 1];
    }

    public void invalidateAll() {
        myIsInvalid = true;
    }

    /**
     * Saves the orientation transforms when they have changed.
     */
    public void apply() {
        // Without an invalidateAll since the last apply, changed transforms are not written.
        if (!myIsInvalid) {
            return;
        }
        myIsInvalid = false;
        SharedPreferences.Editor editor = AndroidSupport.get().getPreferences().edit();
        for (int orientation = 1; orientation <= 2; orientation++) {
            LandscapeTransform t = getOrientationInfo(orientation).transform;
            // An orientation without a transform leaves its stored keys as they are.
            if (t != null) {
                String key = "landscape:" + myId + ":" + orientation;
                editor.putFloat(key + ":x", t.x).putFloat(key + ":y", t.y).putFloat(key + ":zoom", t.zoom);
            }
        }
        editor.apply();
    }

    public static class OrientationInfo {
        public LandscapeTransform transform;
    }
}
