/*
 * Builds the main screen in onCreate. It picks the home location's landscape, falling back to a
 * fixed default, wraps it in a stage and renderer, and hands both to a new App whose GL view
 * becomes the content. onDestroy shuts gestures down through the main thread and ends the render
 * thread.
 */
package yo.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import app.core.App;
import app.core.AppGlView;
import app.core.AppView;
import app.gesture.GestureController;
import app.gesture.ShutdownAction;
import lib.android.AndroidSystem;
import rs.lib.mp.display.Renderer;
import yo.host.Host;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.landscape.LandscapeInfoCollection;
import yo.lib.mp.model.location.LocationManager;

/**
 * The main screen: the landscape of the home location in a GL view, driven by gestures.
 */
public class AppActivity extends Activity {
    private static final String DEFAULT_LANDSCAPE_ID = "village";

    App myApp;
    GestureController myGestureController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String landscapeId = Host.getInstance().getLandscapeManager().findLandscapeId(LocationManager.HOME_ID);
        if (landscapeId == null) {
            landscapeId = DEFAULT_LANDSCAPE_ID;
        }
        Landscape landscape = new Landscape(LandscapeInfoCollection.get(landscapeId));
        Renderer<YoStage> renderer = new Renderer<>(new YoStage(landscape));
        // App's constructor starts the render thread, so the App must exist before the
        // GestureController, which is given the App.
        myApp = new App(this, new AppView(new AppGlView(this, renderer), renderer));
        setContentView(myApp.getView().glView);
        myGestureController = new GestureController(myApp, renderer);
        myGestureController.scheduleInit();
    }

    @Override
    protected void onDestroy() {
        // ThreadController.post() always queues, so the shutdown runs after this onDestroy has
        // returned. By then the render thread has been told to quit.
        AndroidSystem.getInstance().mainThread.post(new ShutdownAction(myGestureController));
        myApp.dispose();
        super.onDestroy();
    }

    /**
     * Toggles full screen: hides the action bar, or shows it again. Called from the render thread.
     */
    public void handleDoubleTap() {
        // runOnUiThread runs at once on the UI thread and posts otherwise, so the action bar is
        // only touched there.
        runOnUiThread(() -> {
            ActionBar actionBar = getActionBar();
            if (actionBar.isShowing()) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        });
    }
}
