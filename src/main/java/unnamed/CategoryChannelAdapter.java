/*
 * Adapter for the category list in the category channel screen, drawing each row from the
 * activity's category list, which it reads through static accessors on every call instead of
 * keeping its own copy. getView gives the row at the activity's selected position a larger icon
 * and the title color and size from the activity; every other row gets back the size, margins and
 * text style its layout was inflated with. Each row is tagged with its category item, which the
 * category item click listener reads back when a row is tapped.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.search.CategoryChannelListActivity;

public class CategoryChannelAdapter extends BaseAdapter {
    final CategoryChannelListActivity activity;

    public CategoryChannelAdapter(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Row count follows the activity's current list, so a null list shows zero rows instead of
        // failing.
        return CategoryChannelListActivity.getCategories(activity) != null ?
                CategoryChannelListActivity.getCategories(activity).size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list both give null rather than an exception.
        if (CategoryChannelListActivity.getCategories(activity) != null &&
                position < CategoryChannelListActivity.getCategories(activity).size()) {
            return CategoryChannelListActivity.getCategories(activity).get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflated size, margins and text style are saved only when a row is first created,
        // because a recycled row may since have been enlarged as the selected row and can no
        // longer tell its original values.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (CategoryChannelListActivity.isNightMode(activity)) {
                convertView = inflater.inflate(R.layout.category_item_night,
                        parent, false);
            } else {
                convertView = inflater.inflate(R.layout.category_item,
                        parent, false);
            }
            View newImg = convertView.findViewById(R.id.img);
            LinearLayout.LayoutParams dlp = (LinearLayout.LayoutParams) newImg.getLayoutParams();
            // Stored in order width, height, left, top, right, bottom; the unselected branch below
            // reads them back by these indexes.
            newImg.setTag(R.id.img, new int[] {dlp.width, dlp.height,
                    dlp.leftMargin, dlp.topMargin, dlp.rightMargin, dlp.bottomMargin});
            TextView newTitle = (TextView) convertView.findViewById(R.id.title);
            // getTextSize returns pixels, so the stored size must be restored in pixel units.
            newTitle.setTag(R.id.title, new Object[] {newTitle.getTextColors(), newTitle.getTextSize()});
        }

        // No null check here: getView is only called for positions below getCount, which is zero
        // when the list is null.
        CategoryChannel item = CategoryChannelListActivity.getCategories(activity).get(position);

        YdNetworkImageView img = (YdNetworkImageView)convertView.findViewById(R.id.img);
        TextView title = (TextView)convertView.findViewById(R.id.title);

        // Only the selected row gets resized; an unselected row gets the size and color it was
        // inflated with.
        if (position == CategoryChannelListActivity.getSelectedPosition(activity)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)img.getLayoutParams();
            // Icon size is scaled by density, for example 48 times density 2 gives a 96 by 96
            // pixel icon with a 40 pixel top margin.
            lp.width = (int) (CategoryChannelListActivity.getIconSize(activity) * CategoryChannelListActivity.getDensity(activity));
            lp.height = lp.width;
            lp.setMargins(0, (int) (20.0F * CategoryChannelListActivity.getDensity(activity)), 0, 0);
            img.setLayoutParams(lp);
            if (CategoryChannelListActivity.isNightMode(activity)) {
                title.setTextColor(activity.getResources().getColor(R.color.title_text_nt));
            } else {
                title.setTextColor(activity.getResources().getColor(R.color.title_text));
            }

            // The one-argument setTextSize treats the value as scaled pixels, unlike the pixel
            // restore in the other branch.
            title.setTextSize(CategoryChannelListActivity.getTitleTextSize(activity));
        } else {
            int[] d = (int[]) img.getTag(R.id.img);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)img.getLayoutParams();
            lp.width = d[0];
            lp.height = d[1];
            lp.setMargins(d[2], d[3], d[4], d[5]);
            img.setLayoutParams(lp);
            Object[] t = (Object[]) title.getTag(R.id.title);
            title.setTextColor((ColorStateList) t[0]);
            // Pixel units match the value saved from getTextSize; restoring it with the default
            // scaled-pixel unit would enlarge the text on dense screens.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) t[1]);
        }

        img.setImageUrl(item.imageUrl, 3, true);
        title.setText(item.name);


        // The whole item is the row tag so the item click listener can find the tapped category
        // without going back to the list.
        convertView.setTag(item);

        return convertView;
    }
}
