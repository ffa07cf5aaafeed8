/*
 * Hosts a LocationPropertiesFragment in the content area and forwards back presses and permission
 * results to it, looking the fragment up by the content container id each time.
 */
package yo.host.ui.location.properties;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts LocationPropertiesFragment; the action bar's Up reaches the fragment's options menu.
 */
public class LocationPropertiesActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // adding again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new LocationPropertiesFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; when it returns true the activity does not
        // close.
        if (!getFragment().doBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private LocationPropertiesFragment getFragment() {
        return (LocationPropertiesFragment) getFragmentManager().findFragmentById(android.R.id.content);
    }
}
