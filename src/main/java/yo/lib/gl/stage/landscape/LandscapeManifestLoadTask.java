package yo.lib.gl.stage.landscape;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.core.net.server.config.ServerConfig;
import lib.android.AndroidSupport;
import lib.android.AppLog;
import rs.lib.mp.task.Task;

/**
 * Fetches a remote landscape's manifest from the landscape server off the UI thread, sets it on the
 * LandscapeInfo, made for a landscape that does not ship, and finishes on the main thread; fails when there is
 * no URL (a null one makes no URL) or answer.
 */
public class LandscapeManifestLoadTask extends Task {
    private final String myId;

    public LandscapeManifestLoadTask(String id) {
        myId = id;
    }

    @Override
    protected void doStart() {
        String url = ServerConfig.landscapeServerUrl + "/manifest?id=" + URLEncoder.encode(myId, StandardCharsets.UTF_8);
        new Thread(() -> {
            LandscapeManifest manifest = null;
            try {
                JSONObject json = new JSONObject(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
                manifest = new LandscapeManifest(json.getString("name"));
            } catch (Exception e) {
                AppLog.warning("Landscape manifest load failed, id=" + myId + ": " + e);
            }
            LandscapeManifest result = manifest;
            AndroidSupport.get().getMainHandler().post(() -> {
                if (result != null) {
                    LandscapeInfoCollection.getAll().computeIfAbsent(myId, id -> new LandscapeInfo(id, null)).setManifest(result);
                }
                finish(result != null);
            });
        }).start();
    }
}
