/*
 * Lists every landscape the collection holds and, when opened in selection mode, returns the
 * tapped landscape's id to the caller. onCreate fills a list of ids and a list of display names in
 * the same order, so one list position indexes both.
 */
package yo.host.ui.landscape;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.stage.landscape.LandscapeInfoCollection;

/**
 * Lists the landscapes; in selection mode a tap returns the picked id.
 */
public class LandscapeOrganizerActivity extends ListActivity {
    /**
     * Ids in list order, so row i of the adapter matches entry i here, which onListItemClick
     * relies on.
     */
    private final List<String> myIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (LandscapeInfo info : LandscapeInfoCollection.getAll().values()) {
            myIds.add(info.getId());
            // A landscape with no manifest yet shows its id instead of a name.
            names.add(info.hasManifest() ? info.getManifest().getName() : info.getId());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Outside selection mode a tap does nothing.
        if (getIntent().getBooleanExtra("extra_landscape_selection_mode", false)) {
            setResult(RESULT_OK, new Intent().putExtra("selectedLandscapeId", myIds.get(position)));
            finish();
        }
    }
}
