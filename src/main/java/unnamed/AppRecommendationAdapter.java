/*
 * Feeds the recommendation activity's app array into a list view, one row per AppInfo. Count,
 * items and rows all read the array through AppRecommendationActivity.getApps on each call, so
 * replacing that array and calling notifyDataSetChanged is what refreshes the list. Rows are
 * inflated in a day or night layout, and their child views are cached in an
 * AppRecommendationViewHolder stored as the view's tag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.settings.AppRecommendationActivity;

public class AppRecommendationAdapter extends BaseAdapter {

    final AppRecommendationActivity activity;

    public AppRecommendationAdapter(AppRecommendationActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return AppRecommendationActivity.getApps(activity).length;
    }

    @Override
    public Object getItem(int i) {
        return AppRecommendationActivity.getApps(activity)[i];
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id names a different app once the array is replaced.
        return i;
    }

    @Override
    public View getView(final int i, View contentView, ViewGroup viewGroup) {
        View v = contentView;
        AppRecommendationViewHolder holder = null;
        // Night mode is checked only when a row is first inflated, so a recycled row keeps the
        // layout it was created with.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(viewGroup.getContext());
            if (AppRecommendationActivity.isNightMode(activity)) {
                v = vi.inflate(R.layout.app_recommended_item_night, viewGroup, false);
            } else {
                v = vi.inflate(R.layout.app_recommended_item, viewGroup, false);
            }

            holder = new AppRecommendationViewHolder();
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.icon = (YdNetworkImageView) v.findViewById(R.id.imgIcon);
            holder.description = (TextView) v.findViewById(R.id.description);
            holder.downloadButton = (TextView) v.findViewById(R.id.downloadBtn);
            v.setTag(holder);
        } else {
            holder = (AppRecommendationViewHolder) v.getTag();
        }

        final AppInfo app = AppRecommendationActivity.getApps(activity)[i];
        holder.name.setText(app.name);
        holder.description.setText(app.description);
        holder.icon.setImageUrl(app.iconUrl, 4, true);

        // A new listener on each bind serves both the whole row and its download button, so a tap
        // on either acts on the app now bound at this position.
        AppItemClickListener listener = new AppItemClickListener(this, app);
        v.setOnClickListener(listener);
        holder.downloadButton.setOnClickListener(listener);

        return v;
    }
}
