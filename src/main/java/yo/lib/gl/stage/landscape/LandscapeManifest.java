/*
 * Carries a landscape's manifest data, which here is only its display name.
 */
package yo.lib.gl.stage.landscape;

public class LandscapeManifest {
    private final String myName;

    public LandscapeManifest(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }
}
