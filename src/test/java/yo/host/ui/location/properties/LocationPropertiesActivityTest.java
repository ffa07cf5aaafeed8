/*
 * Tests LocationPropertiesActivity against a local StandInServer. Before each test both server
 * URLs point at it, two places (gn:1 Paris, gn:2 Berlin) are stored and gn:1 is made the fixed
 * home; after each test the URLs and the two global flags get back the values captured when the
 * test instance was built. Each test opens the activity through open(), which runs the full setup
 * and idles the main looper, then drives it with menu clicks, view clicks, dialog buttons and
 * fed-back activity results. It checks the views, the activity result and the stored LocationInfo.
 */
package yo.host.ui.location.properties;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static yo.host.ui.location.properties.StartLocationProperties.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import app.core.net.server.config.ServerConfig;
import lib.android.AppLog;
import rs.lib.mp.RsBuild;
import server.StandInServer;
import yo.app.R;
import yo.host.Host;
import yo.host.HostPermissions;
import yo.host.ui.landscape.LandscapeOrganizerActivity;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationPropertiesActivityTest {
    /**
     * Static, so one server serves every test in the class; it is started once before them all and
     * stopped after the last.
     */
    private static StandInServer ourServer;
    /**
     * JUnit builds a new instance for each test, so these arrays hold the values from before
     * setUp, and tearDown writes them back even when a test changed them.
     */
    private final String[] myUrls = {ServerConfig.locationServerUrl, ServerConfig.landscapeServerUrl};
    private final boolean[] myFlags = {RsBuild.isDeveloper, AppLog.isEnabled};
    private final Application myApp = RuntimeEnvironment.getApplication();
    private LocationManager myManager;
    private ActivityController<LocationPropertiesActivity> myController;
    private Activity myActivity;

    @BeforeClass
    public static void startServer() throws Exception {
        ourServer = new StandInServer();
    }

    @AfterClass
    public static void stopServer() {
        ourServer.stop();
    }

    @Before
    public void setUp() {
        ServerConfig.locationServerUrl = ourServer.url + "/location";
        ServerConfig.landscapeServerUrl = ourServer.url + "/landscape";
        // Both places are applied so the tests can read them back through info() and the activity
        // can show them by id.
        for (String[] place : new String[][]{{"gn:1", "Paris"}, {"gn:2", "Berlin"}}) {
            LocationInfo info = new LocationInfo(place[0]);
            info.setName(place[1]);
            info.apply();
        }
        myManager = Host.getInstance().getModel().getLocationManager();
        // Makes "#home" with the home flag resolve to Paris in the tests that open the home
        // screen.
        myManager.setFixedHomeId("gn:1");
    }

    @After
    public void tearDown() {
        ServerConfig.locationServerUrl = myUrls[0];
        ServerConfig.landscapeServerUrl = myUrls[1];
        RsBuild.isDeveloper = myFlags[0];
        AppLog.isEnabled = myFlags[1];
    }

    @Test
    public void showsLocation() throws Exception {
        AppLog.isEnabled = true;
        LocationInfo paris = info("gn:1");
        paris.setLandscapeId("remote:hills");
        paris.apply();
        open("#home", true);
        assertEquals("Home", myActivity.getTitle());
        assertEquals(View.VISIBLE, view(R.id.home_properties).getVisibility());
        assertEquals("Paris", text(R.id.name_home));
        // The id field shows the numeric part only: "gn:1" appears as "1".
        assertEquals("1", text(R.id.locationId));
        // RsBuild.isDeveloper keeps its captured value here; overridesSeason sets it true before
        // using the season switch.
        assertEquals(View.GONE, view(R.id.season_override).getVisibility());
        // The landscape name arrives from the server after the screen is shown, so it is polled
        // with await instead of asserted at once.
        await(() -> text(R.id.landscape_name).equals("Hills"));
    }

    @Test
    public void renamesAndSetsAsHome() {
        open("gn:2", false);
        assertEquals(View.GONE, view(R.id.home_properties).getVisibility());
        shadowOf(myActivity).clickMenuItem(R.id.action_rename);
        // Runs the work the menu click queued on the main looper before the latest dialog is
        // looked up.
        idle();
        AlertDialog dialog = dialog();
        EditText name = dialog.findViewById(R.id.location_name);
        // A blank name is refused, and the dialog stays open; " Spree " is accepted and stored
        // trimmed as "Spree".
        name.setText("  ");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        name.setText(" Spree ");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("Spree", info("gn:2").getName());
        assertEquals("Spree", myActivity.getTitle());
        // Making the place home both moves the fixed home id to gn:2 and turns the title into
        // "Home".
        shadowOf(myActivity).clickMenuItem(R.id.action_make_home);
        assertEquals("gn:2", myManager.getFixedHomeId());
        assertEquals("Home", myActivity.getTitle());
    }

    @Test
    public void storesPickedLandscapeOnCity() {
        open("gn:2", false);
        assertEquals("Default", text(R.id.landscape_name));
        view(R.id.landscape_label).performClick();
        // The click only records a request, so the test builds the organizer itself from that
        // intent, picks list row 1 and hands the organizer's result back, which stores "seaside"
        // on gn:2.
        Intent request = shadowOf(myActivity).getNextStartedActivityForResult().intent;
        Activity organizer = Robolectric.buildActivity(LandscapeOrganizerActivity.class, request).setup().get();
        ((ListView) organizer.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        shadowOf(myActivity).receiveResult(request, shadowOf(organizer).getResultCode(), shadowOf(organizer).getResultIntent());
        assertEquals("seaside", info("gn:2").getLandscapeId());
        assertEquals("Seaside", text(R.id.landscape_name));
    }

    @Test
    public void overridesSeason() {
        RsBuild.isDeveloper = true;
        open("gn:2", false);
        // The switch asks for confirmation first; the positive button then leads to a season list
        // whose row 3 is Winter.
        view(R.id.override_season).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        shadowOf(dialog()).clickOnItem(3);
        assertEquals("Winter", text(R.id.season_name));
        // Leaving the screen is what the stored season id "winter" is read after.
        myActivity.onBackPressed();
        assertEquals("winter", info("gn:2").getSeasonId());

        // A second screen on gn:1 shows that the negative button leaves the switch unchecked.
        open("gn:1", false);
        CompoundButton override = view(R.id.override_season);
        override.performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(override.isChecked());
    }

    @Test
    public void usesCurrentLocation() throws Exception {
        AppLog.isEnabled = true;
        shadowOf(myApp).grantPermissions(ACCESS_FINE_LOCATION);
        Location here = new Location("gps");
        here.setLatitude(52.5);
        here.setLongitude(13.4);
        // Coordinates 52.5, 13.4 are resolved by the server to gn:2950159 named Berlin, which is
        // awaited because the lookup runs off the main thread.
        locationServices().setLastKnownLocation("gps", here);
        open("#home", true);
        view(R.id.use_current).performClick();
        assertEquals("Current Location", myActivity.getTitle());
        await(() -> "gn:2950159".equals(myManager.getGeoLocationId()));
        assertEquals("Berlin", info("gn:2950159").getName());
        assertEquals("Berlin", text(R.id.name_home));
        assertEquals("2950159", text(R.id.locationId));
        // With location services off, a second tap turns current location off without starting any
        // activity, and the place found last stays as the fixed home.
        locationServices().setLocationEnabled(false);
        view(R.id.use_current).performClick();
        assertNull(shadowOf(myActivity).getNextStartedActivity());
        assertFalse(myManager.isGeoLocationEnabled());
        assertEquals("gn:2950159", myManager.getFixedHomeId());
    }

    @Test
    public void blockedPermissionOpensSettings() {
        shadowOf(myApp).denyPermissions(ACCESS_FINE_LOCATION);
        open("#home", true);
        CompoundButton useCurrent = view(R.id.use_current);
        useCurrent.performClick();
        // With the permission denied, the tap records a permission request intent instead of
        // enabling geo location.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(myActivity).getNextStartedActivity().getAction());
        assertFalse(myManager.isGeoLocationEnabled());
        // Answers the request with a denial for each permission the host asks for, which unchecks
        // the switch again.
        myActivity.onRequestPermissionsResult(LocationPropertiesFragment.PERMISSION_RC_LOCATION, HostPermissions.getLocationPermissions(),
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(useCurrent.isChecked());

        // Without a rationale to show and with the permission still denied, the tap leaves the
        // switch off and shows a dialog whose positive button opens the app's details in Settings.
        shadowOf(myApp.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        locationServices().setLocationEnabled(false);
        useCurrent.performClick();
        assertFalse(useCurrent.isChecked());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(myActivity).getNextStartedActivity().getAction());
        assertFalse(myManager.isGeoLocationEnabled());

        shadowOf(myApp).grantPermissions(ACCESS_FINE_LOCATION);
        locationServices().setLocationEnabled(true);
        // Pausing and resuming makes the screen read the now granted permission and enabled
        // services, so the switch turns on.
        myController.pause().resume();
        idle();
        assertTrue(useCurrent.isChecked());
        assertTrue(myManager.isGeoLocationEnabled());
    }

    @Test
    public void changesHomeThroughSearch() {
        open("#home", true);
        view(R.id.change_button).performClick();
        Intent request = shadowOf(myActivity).getNextStartedActivityForResult().intent;
        // The search request carries the current location server URL; the result extra
        // "extraLocationId" then becomes the fixed home.
        assertEquals(ServerConfig.locationServerUrl, request.getStringExtra("extraServerUrl"));
        shadowOf(myActivity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("extraLocationId", "gn:2"));
        assertEquals("gn:2", myManager.getFixedHomeId());
        assertEquals("Berlin", text(R.id.name_home));
    }

    @Test
    public void upReturnsResult() {
        open("gn:2", false);
        shadowOf(myActivity).clickMenuItem(R.id.action_make_home);
        shadowOf(myActivity).clickMenuItem(android.R.id.home);
        assertTrue(myActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(myActivity).getResultCode());
        Intent result = shadowOf(myActivity).getResultIntent();
        assertEquals("gn:2", result.getStringExtra("extra_location_id"));
        assertTrue(result.getBooleanExtra("exta_location_changed", false));
        assertFalse(result.getBooleanExtra("extra_landscape_changed", true));
        // A fresh LocationManager also reads gn:2, so the change outlives the Host's instance.
        assertEquals("gn:2", new LocationManager().getFixedHomeId());
    }

    @Test
    public void choosesWeatherProvider() {
        open("gn:2", false);
        // Reaches the forecast row by position, the second child of the section's first child, so
        // a layout change here breaks the test.
        TextView forecast = (TextView) ((ViewGroup) ((ViewGroup) view(R.id.weather_section)).getChildAt(0)).getChildAt(1);
        assertEquals("Forecast: yrno", forecast.getText().toString());
        forecast.performClick();
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("Forecast: gfs", forecast.getText().toString());
        assertEquals("gfs", info("gn:2").getProviderId("forecast"));
        shadowOf(myActivity).clickMenuItem(R.id.action_rename);
        idle();
        ((EditText) dialog().findViewById(R.id.location_name)).setText("Spree");
        press(AlertDialog.BUTTON_POSITIVE);
        // The rename and provider change together are reported on leaving as a weather change in
        // the result.
        myActivity.onBackPressed();
        assertTrue(shadowOf(myActivity).getResultIntent().getBooleanExtra("extra_weather_changed", false));
    }

    @Test
    public void noServerUrlStartsNoSearch() {
        // With no server URL the change button starts no search.
        ServerConfig.locationServerUrl = null;
        open("#home", true);
        view(R.id.change_button).performClick();
        assertNull(shadowOf(myActivity).getNextStartedActivityForResult());
    }

    @Test
    public void missingInfoThrowsOnlyInDeveloperBuilds() {
        RsBuild.isDeveloper = true;
        // Developer builds throw for an id missing from the collection; other builds open the
        // screen with the title "?".
        Exception e = assertThrows(RuntimeException.class, () -> open("gn:404", false));
        assertTrue(e.getMessage().startsWith("myResolvedInfo is null"));
        RsBuild.isDeveloper = false;
        open("gn:404", false);
        assertEquals("?", myActivity.getTitle());
    }

    private void open(String id, boolean home) {
        Intent intent = new Intent(myApp, LocationPropertiesActivity.class).putExtra("extra_location_id", id).putExtra("extra_is_home", home);
        // setup() runs create, start and resume; the controller is kept so
        // blockedPermissionOpensSettings can pause and resume the same activity.
        myController = Robolectric.buildActivity(LocationPropertiesActivity.class, intent).setup();
        myActivity = myController.get();
        idle();
    }

    /**
     * The cast to T is unchecked; a wrong target type fails with ClassCastException where the
     * result is assigned.
     */
    private <T extends View> T view(int id) {
        return myActivity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private ShadowLocationManager locationServices() {
        // Shadows the platform location service, not the app's LocationManager held in myManager.
        return shadowOf((android.location.LocationManager) myApp.getSystemService(Context.LOCATION_SERVICE));
    }

    private static LocationInfo info(String id) {
        return LocationInfoCollection.get(id);
    }

    private static AlertDialog dialog() {
        // The dialog shown most recently; Robolectric gives null when none has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Idles so work queued by the button's handler runs before the caller checks the outcome.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
