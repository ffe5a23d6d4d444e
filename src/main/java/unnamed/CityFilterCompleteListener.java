/*
 * Refreshes the city list after the adapter's filter finishes by notifying the activity's city
 * adapter that its data changed; it does nothing while that adapter is still null.
 */
package unnamed;

import android.widget.Filter;

import com.wellatro.child.ui.settings.ResetCityActivity;

public class CityFilterCompleteListener implements Filter.FilterListener {
    final ResetCityActivity activity;
    
    public CityFilterCompleteListener(ResetCityActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFilterComplete(int count) {
        if (ResetCityActivity.getCityAdapter(this.activity) != null) {
            ResetCityActivity.getCityAdapter(this.activity).notifyDataSetChanged();
        }
    }
}
