/*
 * Shows one clickable row per weather kind, current and forecast, with the provider in effect for
 * a location, and lets the user pick another. The location comes from the extra_location_id
 * argument resolved through the LocationManager; a row shows the location's own choice, else the
 * default given in the arguments. A pick is stored on the LocationInfo, saved, and flagged on the
 * host activity's intent, and fillResult copies that flag into a result intent.
 */
package yo.host.ui.weather;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import rs.lib.mp.locale.RsLocale;
import yo.host.Host;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;

/**
 * The weather providers of a location, current and forecast; a tap on either offers that kind's providers.
 */
public class WeatherPropertiesFragment extends Fragment {
    /**
     * kind, argument with the default id, label
     */
    private static final String[][] ROWS = {
            {"current", "defaultCurrentProviderId", "Current weather"},
            {"forecast", "defaultForecastProviderId", "Forecast"},
    };

    private LocationManager myLocationManager;
    private LocationInfo myInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myLocationManager = Host.getInstance().getModel().getLocationManager();
        // Null when the resolved id has no saved info; the rows then show only the defaults and
        // cannot be changed.
        myInfo = LocationInfoCollection.get(myLocationManager.resolveCityId(getArguments().getString("extra_location_id")));
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String[] row : ROWS) {
            TextView view = new TextView(getActivity());
            view.setPadding(0, 16, 0, 16);
            updateRow(view, row);
            view.setOnClickListener(v -> openProviderDialog(view, row));
            layout.addView(view);
        }
        return layout;
    }

    private void updateRow(TextView view, String[] row) {
        // Falls back to the argument default when there is no info or no choice for this kind; if
        // that argument is missing too, the row reads null.
        String providerId = myInfo == null ? null : myInfo.getProviderId(row[0]);
        if (providerId == null) {
            providerId = getArguments().getString(row[1]);
        }
        view.setText(RsLocale.get(row[2]) + ": " + providerId);
    }

    private void openProviderDialog(TextView view, String[] row) {
        // Without saved info there is nothing to store a choice on, so the tap is ignored.
        if (myInfo == null) {
            return;
        }
        List<String> ids = myLocationManager.getProviderIds(row[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(RsLocale.get(row[2]));
        // Index i maps straight into ids, the same list the item labels were built from.
        builder.setItems(ids.toArray(new String[0]), (dialog, i) -> {
            myInfo.setProviderId(row[0], ids.get(i));
            myInfo.apply();
            // Kept on the host activity, as the section is rebuilt whenever the screen updates
            getActivity().getIntent().putExtra("extra_weather_changed", true);
            updateRow(view, row);
        });
        builder.show();
    }

    /**
     * Reads the flag from the host activity's intent, so it reports false until a provider has
     * been picked while that activity was running.
     */
    public void fillResult(Intent intent) {
        intent.putExtra("extra_weather_changed", getActivity().getIntent().getBooleanExtra("extra_weather_changed", false));
    }
}
