/*
 * Handles a tap on a city row. It parses the tapped row from the adapter's cursor, ignores section
 * headers and rows without a name, and asks the activity to request the city only when no local
 * channel of that name is already subscribed.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.child.ui.settings.ResetCityActivity;

public class CityItemClickListener implements AdapterView.OnItemClickListener {
    final ResetCityActivity activity;
    
    public CityItemClickListener(ResetCityActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        if (ResetCityActivity.getCityAdapter(this.activity) != null) {
            Cursor cursor = (Cursor) ResetCityActivity.getCityAdapter(this.activity).getItem(position);
            CityItem city = CityStore.fromCursor(cursor);

            // A section header is not a selectable city.
            if (city == null || city.name == null || city.isHeader()) {
                return;
            }

            // A temporary local channel carrying the city's name is built only so the channel
            // manager can say whether that city is already subscribed.
            Channel channelItem = new Channel();
            channelItem.name = city.name;
            channelItem.type = "local";

            // skip cities that are already subscribed as a channel
            if (AppState.getInstance().getChannelManager().isSubscribed(channelItem)) {
                return;
            }
            // Only a real, named, unsubscribed city reaches this point; the activity then sends
            // the request for it.
            ResetCityActivity.callRequestCities(this.activity, city);
        }
    }

}
