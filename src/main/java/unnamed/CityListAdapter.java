/*
 * Binds a cursor of city rows to a list, where each row is either a section header or a city. Rows
 * are mapped through CityStore.fromCursor, and filtering goes through a CityFilterProvider built
 * on this adapter. Headers get a short row without a top divider; cities get a taller row with the
 * divider, and their text color shows whether a local channel of that name is already subscribed.
 * Layouts and colors follow HipuApplication's nightMode flag.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class CityListAdapter extends CursorAdapter {

    public CityListAdapter(Context context, Cursor cursor) {
        // Passing false turns off automatic requery of the cursor.
        super(context, cursor, false);

        setFilterQueryProvider(new CityFilterProvider(this));
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        CityItem item = CityStore.fromCursor(cursor);
        // A row the store cannot map returns here, so the view keeps whatever it showed last.
        if (item == null) return;

        View divider = v.findViewById(R.id.divider_top);
        TextView cityNameTxv = (TextView) v.findViewById(R.id.txv_city_name);
        // Sizes below are in dp and converted with this density; at density 2.0 a header row is 70
        // px tall and a city row 80 px.
        float density = HipuApplication.getInstance().getDisplayMetrics().density;

        if (item.isHeader()) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = (int) (35 * density);
            v.setLayoutParams(params);
            divider.setVisibility(View.GONE);
            cityNameTxv.setText(item.name);

            if (HipuApplication.getInstance().nightMode) {
                cityNameTxv.setTextColor(context.getResources().getColor(R.color.content_other_text_nt));
            } else {
                cityNameTxv.setTextColor(context.getResources().getColor(R.color.content_other_text));
            }

            // Headers are indented 5 dp and cities 17 dp, so cities sit further in under their
            // header.
            cityNameTxv.setPadding((int) (5 * density), 0, 0, 0);
        } else {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = (int) (40 * density);
            v.setLayoutParams(params);
            divider.setVisibility(View.VISIBLE);
            cityNameTxv.setText(item.name);

            // This local channel is built only to ask the channel manager whether the city is
            // already subscribed; subscribed cities get the secondary text color, and the rest get
            // the normal content color.
            Channel c = new Channel();
            c.name = item.name;
            c.type = "local";

            if (AppState.getInstance().getChannelManager().isSubscribed(c)) {
                if (HipuApplication.getInstance().nightMode) {
                    cityNameTxv.setTextColor(context.getResources().getColor(R.color.content_other_text_nt));
                } else {
                    cityNameTxv.setTextColor(context.getResources().getColor(R.color.content_other_text));
                }
            } else {
                if (HipuApplication.getInstance().nightMode) {
                    cityNameTxv.setTextColor(context.getResources().getColor(R.color.content_text_nt));
                } else {
                    cityNameTxv.setTextColor(context.getResources().getColor(R.color.content_text));
                }
            }

            cityNameTxv.setPadding((int) (17 * density), 0, 0, 0);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater mInflator = LayoutInflater.from(context);

        // The layout follows the night flag only when a view is created; recycled views keep their
        // layout, while bindView recolors the text on each bind.
        if (HipuApplication.getInstance().nightMode) {
            return mInflator.inflate(R.layout.city_list_item_night, viewGroup, false);
        } else {
            return mInflator.inflate(R.layout.city_list_item, viewGroup, false);
        }
    }
}
