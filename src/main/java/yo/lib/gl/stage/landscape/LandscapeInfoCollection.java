package yo.lib.gl.stage.landscape;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import lib.android.AndroidSupport;

public class LandscapeInfoCollection {
    /**
     * The landscapes that ship: id and manifest name; a remote one's manifest comes from the server.
     */
    private static final String[][] SHIPPED = {
            {"village", "Village"},
            {"seaside", "Seaside"},
            {"remote:valley", null},
    };

    private static final Map<String, LandscapeInfo> ourInfos = new LinkedHashMap<>();
    private static Context ourContext;

    public static LandscapeInfo get(String id) {
        return getAll().get(id);
    }

    /**
     * The infos of the running application, made when first asked for.
     */
    public static synchronized Map<String, LandscapeInfo> getAll() {
        Context context = AndroidSupport.get().getContext();
        if (ourContext != context) {
            ourContext = context;
            ourInfos.clear();
            for (String[] row : SHIPPED) {
                ourInfos.put(row[0], new LandscapeInfo(row[0], row[1] == null ? null : new LandscapeManifest(row[1])));
            }
        }
        return ourInfos;
    }

    public static void apply() {
        for (LandscapeInfo info : getAll().values()) {
            info.apply();
        }
    }
}
