/*
 * Shows and edits the properties of one location: its weather providers in a child fragment, its
 * landscape, a debug-only season override and, for the home location, whether home follows the
 * device's geolocation. doCreateView reads the location id and home flag from the intent, resolves
 * the id through LocationManager and builds every section with updateScreen. updateScreen runs
 * again after each change: rename, make home, home search, the geolocation switch, or a manager
 * onChange event. Many paths call getLocationInfo first because it refreshes myGeoLocationInfo
 * and, in geolocation mode, myResolvedId. done() writes the season override, puts the change flags
 * and weather choices into the result intent, and applies the manager before finishing.
 */
package yo.host.ui.location.properties;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.core.net.server.config.ServerConfig;
import app.core.ui.BaseFragment;
import app.permission.PermissionCallback;
import app.permission.PermissionUiController;

import lib.android.AndroidSupport;
import lib.android.AppLog;
import lib.android.platform.permission.LocationPermissionHelper;
import lib.android.platform.permission.PermissionUtil;

import rs.lib.mp.RsBuild;
import rs.lib.mp.astro.SunMoonStateComputer;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.locale.RsLocale;
import rs.lib.mp.task.Task;

import yo.app.R;
import yo.host.Host;
import yo.host.HostPermissions;
import yo.host.ui.landscape.LandscapeOrganizerActivity;
import yo.host.ui.location.organizer.LocationSearchActivity;
import yo.host.ui.weather.WeatherPropertiesFragment;
import yo.lib.android.view.YoSwitch;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.stage.landscape.LandscapeInfoCollection;
import yo.lib.gl.stage.landscape.LandscapeManifestLoadTask;
import yo.lib.mp.model.location.LocationIdUtil;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;
import yo.lib.mp.model.location.geo.GeoLocationInfo;
import yo.lib.mp.model.location.season.Seasons;

/**
 * Holds per-screen state in fields: the two location ids, the change flags that done() reports,
 * the pause state and a pending landscape manifest load.
 */
public class LocationPropertiesFragment extends BaseFragment {

    /**
     * Request code handed to PermissionUiController for the location permission request made in
     * onGeoLocationEnable.
     */
    public static final int PERMISSION_RC_LOCATION = 2;
    /**
     * Request code for LandscapeOrganizerActivity; handleActivityResult routes results with it to
     * onLandscapeOrganizerFinish.
     */
    public static final int RC_LANDSCAPE_ORGANIZER = 2;

    /**
     * Request code for LocationSearchActivity, started by onChangeHome through search().
     */
    public static final int RC_LOCATION_SEARCH = 3;

    private ViewGroup myRootView;
    private LocationManager myLocationManager;
    private SunMoonStateComputer mySunMoonStateComputer;
    private TextView myLandscapeTextView;
    private TextView myLandscapeNameTextView;
    /**
     * Id as passed in the intent, replaced after a home search or when geolocation is turned off;
     * used for landscape and weather-provider lookups.
     */
    private String myLocationId;
    /**
     * Id after LocationManager.resolveId; keys LocationInfoCollection and is overwritten by
     * getLocationInfo while in geolocation mode.
     */
    private String myResolvedId;
    private TextView mySeasonOverrideTextView;
    private TextView mySeasonNameTextView;
    private SwitchCompat mySeasonOverrideSwitch;
    private String[] mySeasonOverrideLabels;
    private boolean myIsHome;
    private AlertDialog myRenameDialog;
    private PermissionUiController myPermissionUiController;
    /**
     * Set when the user is sent to system settings; kept across recreation through
     * onSaveInstanceState so onResume can re-check the switch on return.
     */
    private boolean myOpenedSettings;
    private YoSwitch myYoSwitch;
    /**
     * Reported in done() as extra_location_renamed; set only when the name actually changes.
     */
    private boolean myLocationRenamed;
    private boolean myLandscapeChanged;
    /**
     * Set by home search, Set as Home and the geolocation switch; done() reports it only for the
     * home screen.
     */
    private boolean myLocationChanged;
    private Bundle mySavedInstanceState;
    /**
     * Set when updateScreen runs while paused; onResume then rebuilds the weather fragment once
     * and clears it.
     */
    private boolean myUpdateWeatherProperties;
    /**
     * While true, the use-current-location switch listener ignores changes, so code can flip the
     * switch without re-entering it.
     */
    private boolean myIsUpdating;
    private GeoLocationInfo myGeoLocationInfo;
    private String myGeoLocationId;
    /**
     * Non-null while a landscape manifest is loading; blocks a second load and is cancelled in
     * doDestroy.
     */
    private Task myManifestLoadTask;

    public LocationPropertiesFragment() {
        setLogTag("LocationPropertiesFragment");
    }

    /**
     * Back always saves through done(), which finishes with RESULT_OK, and reports the event as
     * handled.
     */
    @Override
    public boolean doBackPressed() {
        done();
        return true;
    }

    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked below so updateWeatherFragment runs here only on first creation; on recreation
        // the existing child fragment is left in place.
        mySavedInstanceState = savedInstanceState;
        myRootView = (ViewGroup) inflater.inflate(R.layout.location_properties_layout, container, false);
        myLocationManager = Host.getInstance().getModel().getLocationManager();
        View advancedSection = myRootView.findViewById(R.id.advanced_section);
        // The advanced section is shown only in debug builds.
        advancedSection.setVisibility(RsBuild.isDebug ? View.VISIBLE : View.GONE);
        Intent intent = getIntent();

        myLocationId = intent.getStringExtra("extra_location_id");
        // Resolved before updateWeatherFragment and getLocationInfo, which both read myResolvedId.
        myResolvedId = myLocationManager.resolveId(myLocationId);
        myIsHome = intent.getBooleanExtra("extra_is_home", false);
        if (mySavedInstanceState == null) {
            updateWeatherFragment();
        }
        myRootView.findViewById(R.id.home_properties).setVisibility(myIsHome ? View.VISIBLE : View.GONE);
        if (myIsHome) {
            // updateScreen below also calls setupHomeSection, so on a home screen the section is
            // set up twice during creation.
            setupHomeSection();
        }
        // A missing info stops developer builds with an exception; other builds log it and go on
        // along the null-tolerant paths.
        if (getLocationInfo() == null) {
            String logMessage = "myResolvedInfo is null, myResolvedId=" + myResolvedId + ", myLocationId=" + myLocationId;
            logMessage += ", myIsGeoLocation=" + isGeoLocation();
            if (RsBuild.isDeveloper) throw new RuntimeException(logMessage);
            AppLog.error("LocationPropertiesActivity.onCreate(), myResolvedInfo is null", logMessage);
        }
        // Defaults to false when the extra is absent, overriding the field's initial true.
        myCanDelete = intent.getBooleanExtra("canDelete", false);
        updateScreen();
        if (savedInstanceState != null) {
            myOpenedSettings = savedInstanceState.getBoolean("opened_permissions_settings", false);
        }
        // Subscribed after the first updateScreen; removed again in doDestroy.
        myLocationManager.onChange.add(onLocationManagerChange);
        return myRootView;

    }

    @Override
    public void doDestroy() {
        // The controller was created in onCreate; it is disposed here together with the manager
        // subscription.
        myPermissionUiController.dispose();
        myPermissionUiController = null;
        myLocationManager.onChange.remove(onLocationManagerChange);
        // Cancels a pending manifest load so its finish listener is not left waiting on this
        // fragment.
        if (myManifestLoadTask != null) {
            myManifestLoadTask.cancel();
        }
    }

    /**
     * resultCode is not checked: any returned intent carrying selectedLandscapeId counts as a
     * choice. The id is stored on the city-level info, and the summary is re-read from the
     * landscape manager.
     */
    private void onLandscapeOrganizerFinish(int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String landscapeId = data.getStringExtra("selectedLandscapeId");
        if (landscapeId == null) {
            return;
        }
        // Flagged even when no city info exists to store the id on.
        myLandscapeChanged = true;
        LocationInfo info = resolveCityInfo();
        if (info != null) {
            info.setLandscapeId(landscapeId);
            info.apply();
        }
        myLandscapeNameTextView.setText(formatLandscapeSummary());
    }

    /**
     * Only RESULT_OK with data is used. The picked id replaces both myLocationId and myResolvedId
     * without resolving. On the home screen geolocation is turned off and the pick becomes the
     * fixed home.
     */
    private void onLocationSearchFinish(int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String locationId = data.getStringExtra("extraLocationId");
        myLocationId = locationId;
        myResolvedId = locationId;
        myLocationChanged = true;
        if (myIsHome) {
            LocationManager manager = Host.getInstance().getModel().getLocationManager();
            manager.setGeoLocationEnabled(false);
            manager.setFixedHomeId(locationId);
        }
        // Rebuilds the title, weather fragment and all sections for the new id.
        updateScreen();
    }

    /**
     * Returns localized "Default" when no landscape is set, the manifest name once the manifest is
     * known, and an empty string otherwise. For a remote landscape without a manifest it starts
     * one LandscapeManifestLoadTask; onManifestLoadFinish calls this method again, which then
     * reads the loaded name. A non-remote landscape without a manifest also gives an empty string.
     */
    private String formatLandscapeSummary() {
        String defaultString = RsLocale.get("Default");
        String landscapeId = Host.getInstance().getLandscapeManager().findLandscapeId(myLocationId);
        if (landscapeId == null) return defaultString;

        LandscapeInfo landscapeInfo = LandscapeInfoCollection.get(landscapeId);
        String result = "";
        if (landscapeInfo != null && landscapeInfo.hasManifest()) {
            result = RsLocale.get(landscapeInfo.getManifest().getName());
        } else if (LandscapeInfo.isRemote(landscapeId)) {
            // Only one load runs at a time; a repeated call while loading just returns empty text.
            if (myManifestLoadTask != null) return "";
            Task task = new LandscapeManifestLoadTask(landscapeId);
            task.onFinishSignal.add(onManifestLoadFinish);
            myManifestLoadTask = task;
            task.start();
        }
        return result;
    }

    /**
     * The result is the city-level info, which may be null, as it is when getLocationInfo() is.
     */
    private LocationInfo resolveCityInfo() {
        LocationInfo info = getLocationInfo();
        if (info == null) return null;
        String id = info.getId();
        // The info's id is mapped to its city id, and the collection entry for that id is
        // returned; landscape, name and season edits all go to this entry.
        String resolvedId = myLocationManager.resolveCityId(id);
        return LocationInfoCollection.get(resolvedId);
    }

    /**
     * Preselects the index of myOverrideSeasonId in Seasons.ids, where -1 selects nothing. Picking
     * an item stores it and closes the dialog. Cancelling turns the override switch off, which
     * through myOverrideSeasonToggle disables the season views.
     */
    protected void openSeasonChoiceDialog() {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        int selectedPosition = Seasons.ids.indexOf(myOverrideSeasonId);
        bld.setTitle(RsLocale.get("Override current season"));
        // mySeasonOverrideLabels is built in Seasons.ids order, so item i maps to
        // Seasons.ids.get(i) in onSeasonOverrideSelected.
        bld.setSingleChoiceItems(mySeasonOverrideLabels, selectedPosition, (dialogInterface, i) -> {
            onSeasonOverrideSelected(i);
            dialogInterface.dismiss();
        });
        bld.setOnCancelListener(dialogInterface -> mySeasonOverrideSwitch.setChecked(false));

        AlertDialog dialog = bld.create();
        dialog.show();
    }

    /**
     * Falls back to localized "Home ?" when there is no info or it formats to null.
     */
    private String getLocationName() {
        LocationInfo info = getLocationInfo();
        String name = null;
        if (info != null) name = info.formatName();
        return name == null ? RsLocale.get("Home") + " ?" : name;
    }

    /**
     * Animates the height from its current value to 0 over 200 ms with the view disabled. It then
     * hides the view and restores the original height so the view can later be shown at full size.
     * myIsAnimating is true for the duration.
     */
    private void collapseView(View v) {
        myIsAnimating = true;
        // Captured before the animation starts so onAnimationEnd can put the height back.
        final int initialHeight = v.getHeight();
        v.setEnabled(false);
        ValueAnimator anim = ValueAnimator.ofInt(initialHeight, 0);
        anim.addUpdateListener(animator -> {
            int animVal = (Integer) animator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = animVal;
            v.setLayoutParams(layoutParams);
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                myIsAnimating = false;
                v.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = initialHeight;
                v.setLayoutParams(layoutParams);
                v.setEnabled(true);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.setDuration(200L);
        anim.start();
    }

    private View.OnClickListener onLandscapeClick = view -> openLandscapeOrganizer();

    /**
     * Passes both ids and the current landscape id in selection mode; the result arrives through
     * onActivityResult at onLandscapeOrganizerFinish.
     */
    private void openLandscapeOrganizer() {
        Intent intent = new Intent();
        intent.putExtra("locationId", myLocationId);
        intent.putExtra("resolvedLocationId", myResolvedId);
        String landscapeId = Host.getInstance().getLandscapeManager().findLandscapeId(myLocationId);
        intent.putExtra("selectedLandscapeId", landscapeId);
        intent.setClass(getActivity(), LandscapeOrganizerActivity.class);
        intent.putExtra("extra_landscape_selection_mode", true);
        startActivityForResult(intent, RC_LANDSCAPE_ORGANIZER);
    }

    private View.OnClickListener onSeasonOverrideClick = view -> openSeasonChoiceDialog();

    /**
     * Only updates the field and the shown name; the choice is stored on the location in done().
     */
    private void onSeasonOverrideSelected(int index) {
        String id = Seasons.ids.get(index);
        myOverrideSeasonId = id;
        mySeasonNameTextView.setText(RsLocale.get(Seasons.names.get(id)));
    }

    /**
     * Season shown in the override UI; done() stores it only while the override switch is checked.
     */
    private String myOverrideSeasonId = null;

    /**
     * Overwritten in doCreateView from the canDelete extra.
     */
    private boolean myCanDelete = true;
    private boolean myIsAnimating = false;

    /**
     * Rebuilds every section from the current fields and models and is called after each change.
     * While paused, the weather fragment rebuild is deferred to onResume through
     * myUpdateWeatherProperties, so no child fragment transaction is committed while paused.
     */
    private void updateScreen() {
        if (myIsPaused) {
            myUpdateWeatherProperties = true;
        } else {
            updateWeatherFragment();
        }
        // The menu depends on the info and myIsHome, so it is rebuilt together with the screen.
        invalidateOptionsMenu();
        String title = getScreenTitle();
        setTitle(title);

        TextView weatherCaption = (TextView) myRootView.findViewById(R.id.weatherCaption);
        weatherCaption.setText(RsLocale.get("Weather"));

        View landscapeLabel = myRootView.findViewById(R.id.landscape_label);
        landscapeLabel.setOnClickListener(onLandscapeClick);

        myLandscapeTextView = myRootView.findViewById(R.id.landscape_title);
        myLandscapeTextView.setText(RsLocale.get("Landscape"));
        myLandscapeNameTextView = (TextView) myRootView.findViewById(R.id.landscape_name);
        myLandscapeNameTextView.setText(formatLandscapeSummary());
        LocationInfo info = resolveCityInfo();
        // Season override appears only in developer builds and only when city-level info exists.
        boolean showSeasonOverride = RsBuild.isDeveloper && info != null;
        TextView seasonTitle = (TextView) myRootView.findViewById(R.id.advancedCaption);
        seasonTitle.setText(RsLocale.get("Advanced"));

        View seasonOverride = myRootView.findViewById(R.id.season_override);
        seasonOverride.setVisibility(showSeasonOverride ? View.VISIBLE : View.GONE);

        TextView textView = mySeasonOverrideTextView = (TextView) myRootView.findViewById(R.id.title_season_override);
        textView.setText(RsLocale.get("Override current season"));
        textView.setOnClickListener(onSeasonOverrideClick);

        // Stored season: from geolocation info in geolocation mode, else from the city info, else
        // Seasons.fallbackId. Null means no override is stored.
        String overrideSeasonId;

        if (isGeoLocation()) {
            overrideSeasonId = myGeoLocationInfo.getSeasonId();
        } else if (info != null) {
            overrideSeasonId = info.getSeasonId();
        } else {
            overrideSeasonId = Seasons.fallbackId;
        }

        myOverrideSeasonId = overrideSeasonId;

        // The UI always shows some season, so null falls back to Seasons.defaultId, while the
        // local overrideSeasonId keeps null for the switch state below.
        if (myOverrideSeasonId == null) {
            myOverrideSeasonId = Seasons.defaultId;
        }

        String overrideSeasonName = Seasons.names.get(myOverrideSeasonId);
        TextView seasonName = (TextView) myRootView.findViewById(R.id.season_name);

        seasonName.setOnClickListener(onSeasonOverrideClick);
        mySeasonNameTextView = seasonName;
        // The name view is hidden when Seasons.names has no entry for the id.
        seasonName.setVisibility(overrideSeasonName != null ? View.VISIBLE : View.GONE);
        if (overrideSeasonName != null) {
            seasonName.setText(RsLocale.get(overrideSeasonName));
        }

        // The switch is on only when a season override is stored
        boolean checked = overrideSeasonId != null;
        mySeasonOverrideSwitch = (SwitchCompat) myRootView.findViewById(R.id.override_season);
        // The old listener is removed first, so setting the stored state here does not fire
        // myOverrideSeasonToggle.
        mySeasonOverrideSwitch.setOnCheckedChangeListener(null);
        mySeasonOverrideSwitch.setChecked(checked);
        mySeasonOverrideSwitch.setOnCheckedChangeListener(myOverrideSeasonToggle);
        setOverrideSeasonEnabled(checked);

        // Labels are rebuilt on each update in Seasons.ids order, localized through RsLocale.
        mySeasonOverrideLabels = new String[Seasons.ids.size()];
        for (int i = 0, count = Seasons.ids.size(); i < count; i++) {
            String id = Seasons.ids.get(i);
            mySeasonOverrideLabels[i] = RsLocale.get(Seasons.names.get(id));
        }
        // The id block is shown in debug builds or when logging is enabled, formatted by
        // LocationIdUtil.
        boolean showLocationID = RsBuild.isDebug || AppLog.isEnabled;
        myRootView.findViewById(R.id.locationIdBlock).setVisibility(showLocationID ? View.VISIBLE : View.GONE);
        if (showLocationID) {
            TextView locationIdLabelView = (TextView) myRootView.findViewById(R.id.locationIdLabel);
            locationIdLabelView.setText(RsLocale.get("Location ID"));
            TextView locationIdView = (TextView) myRootView.findViewById(R.id.locationId);
            locationIdView.setText(LocationIdUtil.format(myResolvedId));
            locationIdView.setVisibility(showLocationID ? View.VISIBLE : View.GONE);
        }

        setupHomeSection();
    }

    /**
     * Geolocation mode gives "Current Location", the home screen "Home", otherwise the info's
     * name, or "?" without info.
     */
    private String getScreenTitle() {
        LocationInfo info = getLocationInfo();
        if (isGeoLocation()) {
            return RsLocale.get("Current Location");
        }
        return myIsHome ? RsLocale.get("Home") : info != null ? info.getName() : "?";

    }

    /**
     * In geolocation mode the weather caption is hidden and any weather child fragment is removed.
     * Otherwise a new WeatherPropertiesFragment replaces whatever sits in weather_section, set up
     * with myLocationId and the manager's default current and forecast provider ids.
     */
    private void updateWeatherFragment() {
        boolean isGeoLocation = isGeoLocation();
        View weatherCaptionTextView = myRootView.findViewById(R.id.weatherCaption);
        weatherCaptionTextView.setVisibility(isGeoLocation ? View.GONE : View.VISIBLE);
        if (isGeoLocation) {
            WeatherPropertiesFragment weatherFragment = (WeatherPropertiesFragment) getChildFragmentManager().findFragmentById(R.id.weather_section);
            if (weatherFragment != null) {
                getChildFragmentManager().beginTransaction().remove(weatherFragment).commit();
            }
            return;
        }
        WeatherPropertiesFragment fragment = new WeatherPropertiesFragment();
        Bundle args = new Bundle();
        args.putString("extra_location_id", myLocationId);
        // Always false at this point, since the geolocation case returned above.
        args.putBoolean("isGeoLocation", isGeoLocation());
        LocationInfo info = getLocationInfo();
        if (info == null) {
            // Missing info is only logged; the weather fragment is built anyway from myLocationId.
            AppLog.warning("locationInfo is null, myResolvedId=" + myResolvedId);
        }

        args.putString("defaultCurrentProviderId", myLocationManager.findDefaultProviderId(myLocationId, "current"));
        args.putString("defaultForecastProviderId", myLocationManager.findDefaultProviderId(myLocationId, "forecast"));
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.weather_section, fragment).commit();
    }

    /**
     * Turning the switch off disables the season views at once; turning it on first asks for
     * confirmation. OK enables the views and opens the season picker. Cancel or back cancels the
     * dialog, whose cancel listener unchecks the switch and re-enters this listener in its off
     * branch.
     */
    private CompoundButton.OnCheckedChangeListener myOverrideSeasonToggle =
            new CompoundButton.OnCheckedChangeListener() {
                @SuppressLint("NewApi")
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Reads the switch itself; after setChecked this matches the b argument.
                    if (!mySeasonOverrideSwitch.isChecked()) {
                        setOverrideSeasonEnabled(false);
                        return;
                    }
                    String title = RsLocale.get("Warning").toUpperCase();
                    String locationName = getLocationInfo().formatTitle();
                    String name = isGeoLocation() ? RsLocale.get("Current Location") : locationName;
                    String message = RsLocale.format("Do you really want to override the season for {0}?", name);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(message);
                    builder.setTitle(title);
                    builder.setPositiveButton("OK", (dialog, id) -> {
                        setOverrideSeasonEnabled(true);
                        openSeasonChoiceDialog();
                    });
                    builder.setNegativeButton(RsLocale.get("Cancel"), (dialog, id) -> dialog.cancel());
                    builder.setOnCancelListener(dialog -> mySeasonOverrideSwitch.setChecked(false));
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            };

    /**
     * Enables or disables both the override title and the season name together.
     */
    private void setOverrideSeasonEnabled(boolean value) {
        mySeasonOverrideTextView.setEnabled(value);
        mySeasonNameTextView.setEnabled(value);
    }

    /**
     * Created once on first request and returned on every later call.
     */
    public SunMoonStateComputer requestSunMoonStateComputer() {
        if (mySunMoonStateComputer == null) {
            mySunMoonStateComputer = new SunMoonStateComputer();
        }
        return mySunMoonStateComputer;
    }

    /**
     * Returns the current value, which getLocationInfo may have repointed in geolocation mode.
     */
    public String getResolvedId() {
        return myResolvedId;
    }

    /**
     * Saves the season override to the geolocation info or the city info; an unchecked switch
     * stores null, which clears it. It then fills the result intent with the id, the change flags
     * and, via fillResult, the weather choices, and applies and invalidates the manager before
     * finishing with RESULT_OK.
     */
    private void done() {
        Intent intent = new Intent();
        String overrideSeason = mySeasonOverrideSwitch.isChecked() ? myOverrideSeasonId : null;
        LocationInfo info = resolveCityInfo();

        if (isGeoLocation()) {
            myGeoLocationInfo.setSeasonId(overrideSeason);
            myGeoLocationInfo.apply();
        } else if (info != null) {
            info.setSeasonId(overrideSeason);
            info.apply();
        }


        intent.putExtra("extra_location_id", myLocationId);
        // The location-changed flag is reported only for the home screen.
        intent.putExtra("exta_location_changed", myLocationChanged && myIsHome);
        intent.putExtra("extra_location_renamed", myLocationRenamed);
        intent.putExtra("extra_landscape_changed", myLandscapeChanged);

        WeatherPropertiesFragment weatherFragment = (WeatherPropertiesFragment) getChildFragmentManager().findFragmentById(R.id.weather_section);
        if (weatherFragment != null) {
            weatherFragment.fillResult(intent);
        }
        // Manager changes are applied before invalidate and before the result is returned.
        myLocationManager.apply();
        myLocationManager.invalidate();
        finishWithResult(Activity.RESULT_OK, intent);
    }

    private static final String ID_LANDSCAPE = "landscape";
    private boolean myIsPaused;

    /**
     * Only the home screen can be in geolocation mode; the manager's flag is read live on each
     * call.
     */
    private boolean isGeoLocation() {
        return myIsHome && myLocationManager.isGeoLocationEnabled();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOptionsMenuEnabled(true);
        myPermissionUiController = new PermissionUiController(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.location_properties_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_rename);
        menuItem.setTitle(RsLocale.get("Rename"));
        menuItem.setVisible(getLocationInfo() != null);

        menuItem = menu.findItem(R.id.action_make_home);
        menuItem.setTitle(RsLocale.get("Set as Home"));
        menuItem.setVisible(!myIsHome);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            doBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_rename) {
            onRename();
        }
        if (item.getItemId() == R.id.action_make_home) {
            onMakeHome();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes this location the fixed home with geolocation off, then redraws with myIsHome set, so
     * the title reads Home and Set as Home disappears from the menu.
     */
    private void onMakeHome() {
        LocationManager manager = Host.getInstance().getModel().getLocationManager();
        manager.setGeoLocationEnabled(false);
        manager.setFixedHomeId(myLocationId);

        myLocationChanged = true;
        myIsHome = true;
        updateScreen();
    }

    /**
     * Edits the city-level name in a dialog. The positive button checks the text: it trims it,
     * keeps the dialog open on an empty result and sets myLocationRenamed only for a different
     * name. It then applies the name and redraws the screen before dismissing.
     */
    private void onRename() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(RsLocale.get("Rename"));
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.rename_location_dialog, null);
        EditText textView = (EditText) dialogView.findViewById(R.id.location_name);
        textView.setHint(RsLocale.get("Name"));
        final LocationInfo locationInfo = resolveCityInfo();
        String name = locationInfo.getName();
        textView.setText(name);
        // Places the cursor after the existing name.
        if (!TextUtils.isEmpty(name)) textView.setSelection(name.length());
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // myRenameDialog tracks the open dialog and is cleared on any dismissal.
        dialog.setOnDismissListener(dialogInterface -> myRenameDialog = null);
        View.OnClickListener listener = view -> {
            String newName = textView.getText().toString();
            // For example "  Oslo " becomes "Oslo", while "   " trims to empty and is rejected
            // below.
            if (!TextUtils.isEmpty(newName)) newName = newName.trim();
            if (newName.isEmpty()) return;
            // Compares the trimmed text with the stored name, so re-entering the same name with
            // spaces counts as no rename.
            if (!locationInfo.getName().equals(newName)) {
                myLocationRenamed = true;
            }
            locationInfo.setName(newName);
            locationInfo.apply();
            updateScreen();
            dialog.dismiss();
        };
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, RsLocale.get("Ok"), (dialogInterface, which) -> {
            // Replaced in the OnShowListener, so an empty name keeps the dialog open
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, RsLocale.get("Cancel"), (dialogInterface, which) -> {
        });
        dialog.setOnShowListener(dialogInterface -> {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(listener);
            InputMethodManager imm = (InputMethodManager) positiveButton.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(textView, 0);
        });
        dialog.show();
        myRenameDialog = dialog;
        // Posted so the keyboard is shown or hidden after the focus change is delivered: shown on
        // gaining focus, hidden on losing it.
        textView.setOnFocusChangeListener((view, b) -> view.post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (b) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }));

        // Requesting focus triggers the listener above, which shows the keyboard.
        textView.requestFocus();
    }

    /**
     * Request codes other than the two handled here are ignored.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_LANDSCAPE_ORGANIZER:
                onLandscapeOrganizerFinish(resultCode, data);
                break;
            case RC_LOCATION_SEARCH:
                onLocationSearchFinish(resultCode, data);
                break;
        }
    }

    /**
     * Not a pure getter: each call refreshes myGeoLocationInfo and myGeoLocationId from the
     * manager. In geolocation mode, once geolocation has a location id, it repoints myResolvedId
     * at the resolved "#home" id. It then looks up myResolvedId in LocationInfoCollection, which
     * may give null.
     */
    private LocationInfo getLocationInfo() {
        myGeoLocationInfo = myLocationManager.getGeoLocationInfo();
        if (isGeoLocation()) {
            if (myGeoLocationInfo.getLocationId() != null) {
                myResolvedId = myLocationManager.resolveId("#home");
            }
        }
        myGeoLocationId = myLocationManager.getGeoLocationId();

        LocationInfo info = LocationInfoCollection.get(myResolvedId);
        return info;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The controller sees the result before super, so its pending callback in
        // onGeoLocationEnable runs.
        myPermissionUiController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows the near-me icon only when geolocation is on and fine location is granted, else the
     * home icon. Change starts a location search. The switch is checked only when geolocation is
     * on, permission is granted and location services are enabled.
     */
    private void setupHomeSection() {
        ImageView image = (ImageView) myRootView.findViewById(R.id.image_home);
        boolean isGeo = isGeoLocation();
        boolean locationPermissionGranted = PermissionUtil.isGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

        int imageRes = isGeo && locationPermissionGranted ? R.drawable.ic_near_me_grey_24dp : R.drawable.ic_home_grey600_24dp;

        image.setImageResource(imageRes);
        Button changeHome = (Button) myRootView.findViewById(R.id.change_button);
        changeHome.setOnClickListener(v -> onChangeHome());
        changeHome.setText(RsLocale.get("Change"));
        myYoSwitch = (YoSwitch) myRootView.findViewById(R.id.use_current);
        myYoSwitch.setText(RsLocale.get("Use current location"));
        // Listener cleared first so setting the initial state does not run the handler below.
        myYoSwitch.setOnCheckedChangeListener(null);
        myYoSwitch.setChecked(isGeo && locationPermissionGranted && LocationPermissionHelper.isLocationEnabled(getActivity()));
        // Ignored while the switch is changed in code. Turning it on with the permission blocked,
        // or with location services off, reverts the switch. The settings path sets
        // myOpenedSettings so onResume can re-check on return.
        myYoSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (myIsUpdating) return;
            if (checked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && LocationPermissionHelper.isPermissionBlocked(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                showGeoLocationPermissionBlockedDialog();
                myIsUpdating = true;
                myYoSwitch.setChecked(false);
                myIsUpdating = false;
                return;
            }
            if (checked && !LocationPermissionHelper.isLocationEnabled(getActivity())) {
                myOpenedSettings = true;
                LocationPermissionHelper.openLocationSettings(getActivity());
                myIsUpdating = true;
                myYoSwitch.setChecked(false);
                myIsUpdating = false;
                return;
            }
            if (checked) {
                onGeoLocationEnable();
            } else {
                onGeoLocationDisable();
            }
        });
        TextView nameView = (TextView) myRootView.findViewById(R.id.name_home);
        // Uses getLocationName, so a missing info shows as "Home ?".
        String value = getLocationName();
        nameView.setText(value);
    }

    /**
     * An empty query opens the search screen; its result comes back under RC_LOCATION_SEARCH.
     */
    private void onChangeHome() {
        String query = "";
        search(query, RC_LOCATION_SEARCH);
    }

    /**
     * Nothing opens when ServerConfig.locationServerUrl is null. Otherwise the server url and a
     * server language derived from the app language go to LocationSearchActivity with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void search(String query, int requestCode) {
        Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        String serverUrl = ServerConfig.locationServerUrl;

        if (serverUrl == null) {
            AppLog.log("locationServerUrl is null, skipped");
            return;
        }
        intent.putExtra("extraServerUrl", serverUrl);
        String acceptLanguage = RsLocale.resolveServerLang(RsLocale.getLang());
        intent.putExtra("extraLanguage", acceptLanguage);

        startActivityForResult(intent, requestCode);
    }

    /**
     * myIsUpdating stays true across the asynchronous permission request, so switch changes in
     * between are ignored. With location services off the switch is reverted and system location
     * settings are opened. After a grant the method runs again; otherwise the switch reverts. On
     * success the manager switches home to geolocation, the screen is redrawn and a toast names
     * the place.
     */
    private void onGeoLocationEnable() {
        myIsUpdating = true;
        if (!LocationPermissionHelper.isLocationEnabled(getActivity())) {
            YoSwitch button = (YoSwitch) myRootView.findViewById(R.id.use_current);
            // myIsUpdating is still true here, so unchecking does not reach onGeoLocationDisable.
            button.setChecked(false);
            myIsUpdating = false;
            try {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (ActivityNotFoundException e) {
                // No screen for location settings on this device
            }
            return;
        }
        // The permission dialog is routed through the controller when a rationale should be shown
        // or fine location is not yet granted. Otherwise geolocation is enabled directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                ||
                !PermissionUtil.isGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
                ) {
            String[] permissions = HostPermissions.getLocationPermissions();
            myPermissionUiController.requestPermissions(PERMISSION_RC_LOCATION, permissions, new PermissionCallback() {
                @Override
                public void onResult(int[] grantResults) {
                    // Only the first result counts: {PERMISSION_DENIED} or an empty array from an
                    // interrupted request both turn the switch back off.
                    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        YoSwitch button = (YoSwitch) myRootView.findViewById(R.id.use_current);
                        button.setChecked(false);
                    } else {
                        // Re-runs the checks now that permission is granted; that call clears
                        // myIsUpdating itself as well.
                        onGeoLocationEnable();
                    }
                    myIsUpdating = false;
                }
            });
            return;
        }
        myLocationManager.setGeoLocationEnabled(true);
        myLocationChanged = true;
        // Refreshes myGeoLocationInfo and myResolvedId before updateScreen and getLocationName
        // read them.
        getLocationInfo();
        updateScreen();
        myIsUpdating = false;
        Toast.makeText(getActivity(), RsLocale.get("Current Location") + ": " + getLocationName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns home to a fixed location. The last place geolocation found, if any, becomes the
     * fixed home; otherwise the existing fixed home id is kept. Both ids point at it before
     * geolocation is turned off and the screen redrawn.
     */
    private void onGeoLocationDisable() {
        LocationManager manager = Host.getInstance().getModel().getLocationManager();
        String id = myLocationManager.getFixedHomeId();
        // myGeoLocationInfo comes from the most recent getLocationInfo call.
        if (myGeoLocationInfo.getLocationId() != null) {
            id = myGeoLocationInfo.getLocationId();
            myLocationManager.setFixedHomeId(id);
        }
        myLocationId = id;
        myResolvedId = id;
        manager.setGeoLocationEnabled(false);
        myLocationChanged = true;
        updateScreen();
    }

    /**
     * Offers a button to the app's system settings and sets myOpenedSettings, so onResume
     * re-checks the switch on return.
     */
    private void showGeoLocationPermissionBlockedDialog() {
        Activity activity = getActivity();
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        String message = RsLocale.get("Location access restricted for YoWindow.");
        message += " " + RsLocale.get("Enable location access in YoWindow system settings.");
        bld.setMessage(message);
        bld.setPositiveButton(RsLocale.format("Open {0}", RsLocale.getSettingsLabel()), (dialog, id) -> {
            startActivity(LocationPermissionHelper.createAppSettingsIntent(getActivity()));
            myOpenedSettings = true;
        });
        AlertDialog dialog = bld.create();
        dialog.show();
    }

    @Override
    public void onPause() {
        // While set, updateScreen defers the weather fragment rebuild.
        myIsPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Both tasks are posted to the main handler, so they run after super.onResume returns, in
        // the order posted. The second one acts only after a trip to settings: if the switch is
        // off, on API 23 and above it is turned on when permission is not blocked and location is
        // enabled. That setChecked runs the switch listener with myIsUpdating false, so it goes
        // through onGeoLocationEnable.
        myIsPaused = false;
        AndroidSupport.get().getMainHandler().post(() -> {
            if (myUpdateWeatherProperties) {
                updateWeatherFragment();
                myUpdateWeatherProperties = false;
            }
        });
        AndroidSupport.get().getMainHandler().post(() -> {
            if (!myOpenedSettings) return;
            myOpenedSettings = false;
            if (!myYoSwitch.isChecked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean denied = LocationPermissionHelper.isPermissionBlocked(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                    boolean enabled = LocationPermissionHelper.isLocationEnabled(getActivity());
                    boolean enable = !denied && enabled;
                    if (enable) {
                        myYoSwitch.setChecked(true);
                    }
                }
            }
        });
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Restored in doCreateView so a return from settings is still seen after recreation.
        outState.putBoolean("opened_permissions_settings", myOpenedSettings);
    }

    /**
     * Shows the place that geolocation has found, like onGeoLocationEnable: getLocationInfo() first.
     */
    private EventListener<Event> onLocationManagerChange = event -> {
        getLocationInfo();
        updateScreen();
    };

    /**
     * Clears myManifestLoadTask before calling formatLandscapeSummary, so that call gets past its
     * "already loading" check and reads the loaded name. On failure the summary keeps its empty
     * text.
     */
    private EventListener<Event> onManifestLoadFinish = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            // Kept locally because the field is cleared before the success check.
            Task task = myManifestLoadTask;

            myManifestLoadTask.onFinishSignal.remove(onManifestLoadFinish);
            myManifestLoadTask = null;
            if (!task.isSuccess()) return;

            myLandscapeNameTextView.setText(formatLandscapeSummary());
        }
    };
}
