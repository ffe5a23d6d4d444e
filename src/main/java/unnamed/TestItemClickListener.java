/*
 * Item click handler for the developer test menu in MainTestActivity. The clicked position picks a
 * title, and the title maps to a target string. Three targets (log, api and maa) toggle a setting
 * in place and relabel the clicked row. Every other target is taken as an activity class name that
 * is loaded by reflection and started.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wellatro.child.test.MainTestActivity;

public class TestItemClickListener implements AdapterView.OnItemClickListener {
	final MainTestActivity activity;
	public TestItemClickListener(MainTestActivity act) {
		activity = act;
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	Logger2.info("MainTestActivity", "item " + position + " clicked.");
        // Positions at or beyond the number of menu targets do nothing.
        if (position < MainTestActivity.getMenuTargets().size()) {
        	String text = MainTestActivity.getMenuTargets().get(MainTestActivity.getTitles(activity)[position]);
        	if (text.equals("log")) {
        		// Flips between levels 2 and 3; any level other than 2 goes to 2.
        		if (Logger2.getLevel() == 2) {
        			Logger2.setLevel(3);
        			((TextView) view).setText("Log Level DEBUG (switch to VERBOSE)");
        		} else {
        			Logger2.setLevel(2);
        			((TextView) view).setText("Log Level VERBOSE (switch to DEBUG)");
        		}
        	} else if (text.equals("api")) {
        		// A base URL with the prefix tested here switches to the other host; any other
        		// value, including one matching neither host, switches to the tested host.
        		if (ApiConfig.getBaseUrl().startsWith("http://a3.api.example")) {
        			ApiConfig.setBaseUrl("http://a1.api.example/Website/");
        			((TextView) view).setText("a1.api.example (click to swith a3)");
        		} else {
        			ApiConfig.setBaseUrl("http://a3.api.example/Website/");
        			((TextView) view).setText("a3.api.example (click to switch a1)");
        		}
        	} else if (text.equals("maa")) {
        		// Only the flag on ExperimentConfig changes here, and the new label tells the
        		// tester a reboot is needed for it to apply.
        		if (ExperimentConfig.getInstance().isManualClose()) {
        			ExperimentConfig.getInstance().setManualClose(false);
        			((TextView) view).setText("maa enabled (click to disable, Reboot phone to effect)");
        		} else {
        			ExperimentConfig.getInstance().setManualClose(true);
        			((TextView) view).setText("maa disabled (click to enable, Reboot phone to effect)");
        		}
        	} else {
	            Intent intent = null;
	            String activityName = MainTestActivity.getMenuTargets().get(MainTestActivity.getTitles(activity)[position]);
	            // Names without the app's package prefix are looked up in the test package, so a
	            // short class name resolves there.
	            if (!activityName.startsWith("com.wellatro.child")) {
	                activityName = "com.wellatro.child.test." + activityName;
	            }
	            if (MainTestActivity.getTitles(activity)[position].equals("Sign Out")) {
	                // Signing out clears the current account before the Login screen opens.
	                AppState.getInstance().clearSession();

	            }

	            try {
					// The class is resolved at click time; a missing class is printed and the
					// click ends without starting anything.
					Class<?> clz = Class.forName(activityName);
					intent = new Intent(activity, clz);
					
		            // Only the Best News entry gets a source_type extra, set to 1.
		            if (MainTestActivity.getTitles(activity)[position].equals("Best News"))
		            	intent.putExtra("source_type", 1);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return;
				}
	            activity.startActivity(intent);
        	}
        }
    }
}
