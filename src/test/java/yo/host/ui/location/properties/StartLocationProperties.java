/*
 * Runs the search and properties screens end to end against a local StandInServer whose URLs are
 * passed as system properties: it searches "par", takes the first hit as fixed home, opens its
 * properties, picks organizer row 2 and saves a PNG of each screen. The static await() polls a
 * condition while running the main looper and is also used by LocationPropertiesActivityTest.
 */
package yo.host.ui.location.properties;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.core.net.server.config.ServerConfig;
import server.StandInServer;
import yo.app.R;
import yo.host.Host;
import yo.host.ui.landscape.LandscapeOrganizerActivity;
import yo.host.ui.location.organizer.LocationSearchActivity;

/**
 * Finds a place through LocationSearchActivity, opens it as home in LocationPropertiesActivity, picks the
 * remote landscape in the organizer and saves both screens to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLocationProperties {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        System.setProperty("locationServerUrl", server.url + "/location");
        System.setProperty("landscapeServerUrl", server.url + "/landscape");
        try {
            Intent search = new Intent(RuntimeEnvironment.getApplication(), LocationSearchActivity.class).setAction(Intent.ACTION_SEARCH)
                    .putExtra(SearchManager.QUERY, "par").putExtra("extraServerUrl", ServerConfig.locationServerUrl).putExtra("extraLanguage", "en");
            Activity searchActivity = Robolectric.buildActivity(LocationSearchActivity.class, search).setup().get();
            ListView list = searchActivity.findViewById(android.R.id.list);
            // Results come back from the server asynchronously, so the test waits for the list to
            // hold both hits before drawing or clicking.
            await(() -> list.getCount() == 2);
            save(searchActivity, "location_search");
            list.performItemClick(null, 0, 0);
            // The search screen returns its pick as the "extraLocationId" extra on its result
            // intent.
            String id = shadowOf(searchActivity).getResultIntent().getStringExtra("extraLocationId");
            // Set as fixed home first so the properties screen, opened with extra_is_home true,
            // shows this place as home.
            Host.getInstance().getModel().getLocationManager().setFixedHomeId(id);

            Intent intent = new Intent(searchActivity, LocationPropertiesActivity.class).putExtra("extra_location_id", id).putExtra("extra_is_home", true);
            Activity activity = Robolectric.buildActivity(LocationPropertiesActivity.class, intent).setup().get();
            activity.findViewById(R.id.landscape_label).performClick();
            // The organizer is built from the recorded request, and its result is fed back as the
            // system would deliver it.
            Intent organizerIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
            Activity organizer = Robolectric.buildActivity(LandscapeOrganizerActivity.class, organizerIntent).setup().get();
            ((ListView) organizer.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
            shadowOf(activity).receiveResult(organizerIntent, shadowOf(organizer).getResultCode(), shadowOf(organizer).getResultIntent());
            TextView landscapeName = activity.findViewById(R.id.landscape_name);
            // The landscape name is filled in after the result arrives, so the screenshot waits
            // until it is non-empty.
            await(() -> landscapeName.getText().length() > 0);
            save(activity, "location_properties");
        } finally {
            // Stops the server and clears both properties even when an assertion fails, so later
            // tests in the same JVM do not see them.
            server.stop();
            System.clearProperty("locationServerUrl");
            System.clearProperty("landscapeServerUrl");
        }
    }

    /**
     * Polls until the condition holds: each failed check asserts i < 500, runs the main looper and
     * sleeps 10 ms so other threads can progress. A condition true at once returns without idling;
     * one still false at the 501st check (i = 500) fails with "waited too long", after about 5 s
     * of sleeping.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("waited too long", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; the path below needs an existing target/ directory.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
