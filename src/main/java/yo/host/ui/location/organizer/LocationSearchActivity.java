/*
 * Lets the user search the location server for places and pick one. onCreate builds a query field
 * above a result list and runs a first search with the query from the intent; each editor action
 * in the field runs another search. search downloads a JSON array on a background thread, then
 * swaps in the new results on the UI thread. A tap stores the place as a LocationInfo and returns
 * its id as the activity result.
 */
package yo.host.ui.location.organizer;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lib.android.AppLog;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;

/**
 * Asks the location server for the places that match the query; a tap saves the place and returns its id.
 */
public class LocationSearchActivity extends Activity {
    /**
     * Each entry is {id, name}; it is replaced only on the UI thread, so it stays index-aligned
     * with the adapter rows that the click listener reads.
     */
    private List<String[]> myPlaces = new ArrayList<>();
    private ArrayAdapter<String> myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String query = getIntent().getStringExtra(SearchManager.QUERY);
        EditText queryView = new EditText(this);
        queryView.setSingleLine();
        queryView.setText(query);
        queryView.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        myAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onPlaceClick(myPlaces.get(position)));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(queryView);
        layout.addView(listView);
        setContentView(layout);
        // A missing query searches the empty string, since URLEncoder.encode throws on null.
        search(query == null ? "" : query);
    }

    private void search(String query) {
        Intent intent = getIntent();
        // The server URL and the language come from intent extras as they are; only the query is
        // URL-encoded, so a query of new york becomes q=new+york.
        String url = intent.getStringExtra("extraServerUrl") + "/search?q=" + URLEncoder.encode(query, StandardCharsets.UTF_8)
                + "&lang=" + intent.getStringExtra("extraLanguage");
        new Thread(() -> {
            try {
                // The whole answer must parse as an array of objects that each have string id and
                // name fields; any failure drops the entire result.
                JSONArray answer = new JSONArray(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
                List<String[]> places = new ArrayList<>();
                for (int i = 0; i < answer.length(); i++) {
                    JSONObject place = answer.getJSONObject(i);
                    places.add(new String[]{place.getString("id"), place.getString("name")});
                }
                // Results are published on the UI thread, where the adapter and the click listener
                // live; a failed search leaves the previous results on screen.
                runOnUiThread(() -> {
                    myPlaces = places;
                    myAdapter.clear();
                    for (String[] place : places) {
                        myAdapter.add(place[1]);
                    }
                });
            } catch (Exception e) {
                AppLog.warning("Location search failed: " + e);
            }
        }).start();
    }

    private void onPlaceClick(String[] place) {
        // A place saved before keeps its other choices and only gets the new name; otherwise a
        // fresh info is made.
        LocationInfo info = LocationInfoCollection.get(place[0]);
        if (info == null) {
            info = new LocationInfo(place[0]);
        }
        info.setName(place[1]);
        // Saved before finishing, so the caller can load the info by the returned id.
        info.apply();
        setResult(RESULT_OK, new Intent().putExtra("extraLocationId", place[0]));
        finish();
    }
}
