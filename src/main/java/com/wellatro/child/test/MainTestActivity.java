/*
 * Presents a debug menu whose row titles are the keys of a static map that keeps insertion order.
 * Each value names either an activity class or one of the short keys "log", "api" and "maa". The
 * static block picks three toggle labels from the current log level, API base URL and experiment
 * setting, and onCreate copies the keys into titles for the list. A TestItemClickListener built
 * with this activity handles taps and can reach both titles and the map through the static
 * getters.
 */
package com.wellatro.child.test;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.TestItemClickListener;
import unnamed.ExperimentConfig;
import unnamed.Logger2;
import unnamed.ApiConfig;

public class MainTestActivity extends ListActivity {

    AdapterView.OnItemClickListener itemClickListener = new TestItemClickListener(
            this);
    private static Map<String, String> menuTargets;
    private String[] titles;

    static {
        menuTargets = new LinkedHashMap<String, String>();
        menuTargets.put("Internal Version Info",
                "InternalVersionInfoActivity");
        menuTargets.put("Test Screen Resolution", "TestScreenActivity");
        menuTargets.put("Sign Out", "com.wellatro.child.ui.settings.LoginActivity");
        if (Logger2.getLevel() == Log.VERBOSE) {
            menuTargets.put("Log Level VERBOSE (switch to DEBUG)", "log");

        } else {
            menuTargets.put("Log Level DEBUG (switch to VERBOSE)", "log");
        }

        if (ApiConfig.getBaseUrl().startsWith("http://a3.api.example")) {
            menuTargets.put("a3 (click to switch a1)", "api");
        } else {
            menuTargets.put("a1 (click to swith a3)", "api");
        }
        if (!ExperimentConfig.getInstance().isManualClose()) {
            menuTargets.put("maa enabled (click to disable)", "maa");

        } else {
            menuTargets.put("maa disabled (click to enbale)", "maa");

        }
    }

    public static String[] getTitles(MainTestActivity activity) {
        return activity.titles;
    }

    public static Map<String, String> getMenuTargets() {
        return menuTargets;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizing the array exactly lets toArray fill it in place in the map's insertion order, so
        // row positions line up with the order of the put calls.
        titles = new String[menuTargets.size()];
        menuTargets.keySet().toArray(titles);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, titles);
        getListView().setAdapter(adapter);

        getListView().setOnItemClickListener(itemClickListener);
    }

}
