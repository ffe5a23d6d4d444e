/*
 * Feeds the explore list view from the owning fragment's items list, turning each item's type into
 * a row view. Counts and view types are read live from the fragment, so the fragment must rebuild
 * items and call notifyDataSetChanged before changes show. Some rows come from the fragment's
 * helper methods. Others are inflated here from a night or day layout, chosen by the fragment's
 * nightMode flag.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.explore.card.ExploreCardCategoryItem;
import com.wellatro.child.ui.explore.card.ExploreCardHeaderV4;
import com.wellatro.child.ui.explore.card.ExploreCardRecChnHeader;
import com.wellatro.child.ui.explore.card.ExploreCardRecChnItem;

class ExploreAdapter extends BaseAdapter {

    final ExploreFragment owner;

    ExploreAdapter(ExploreFragment fragment) {
        owner = fragment;
    }

    @Override
    public int getCount() {
        return owner.items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per enum constant, so the list only hands back a recycled view
        // built for the same type. getItemViewType returns the ordinal, which always stays below
        // this count.
        return ExploreItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return owner.items.get(position).type.ordinal();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // A position at or past the item count gets no view instead of reading past the end of the
        // list.
        if (i >= owner.items.size()) {
            return null;
        }

        ExploreItem item = owner.items.get(i);
        if (item.type == ExploreItemType.HEADER) {
            view = owner.getHeaderView(item, convertView, viewGroup);
        } else if (item.type == ExploreItemType.RANK) {
            view = owner.getRankView(item, convertView, viewGroup);
        } else if (item.type == ExploreItemType.XCHANNEL_HEADER) {
            // The category header row carries no data. A recycled view is reused as is, and a new
            // one is inflated only when none is given.
            if (null == view) {
                if (owner.nightMode) {
                    view = owner.layoutInflater.inflate(
                            R.layout.explore_v3_category_header_night, viewGroup, false);
                } else {
                    view = owner.layoutInflater.inflate(
                            R.layout.explore_v3_category_header, viewGroup, false);
                }
            }
        } else if (item.type == ExploreItemType.XCHANNEL) {
            view = owner.getChannelView(item, convertView, viewGroup);
        } else if (item.type == ExploreItemType.HEADER_V4) {
            // The layout is inflated only when nothing is recycled, but data is rebound every time
            // because a recycled view may have shown another card.
            if (null == view) {
                view = owner.layoutInflater.inflate(R.layout.explore_v4_header_item, viewGroup, false);
            }
            ((ExploreCardHeaderV4) view).setData(item.card.headers);
        } else if (item.type == ExploreItemType.CATEGORY) {
            if (null == view) {
                view = owner.layoutInflater.inflate(owner.nightMode ? R.layout.explore_category_item_night
                        : R.layout.explore_category_item, viewGroup, false);
            }
            ((ExploreCardCategoryItem) view).setData(item.category);
        } else if (item.type == ExploreItemType.RECCHN_HEADER) {
            // This header row gets the fragment as its refresher rather than data, so its refresh
            // control can call back into the fragment.
            if (null == view) {
                view = owner.layoutInflater.inflate(owner.nightMode ? R.layout.explore_rec_chn_header_night
                        : R.layout.explore_rec_chn_header, viewGroup, false);
            }
            ((ExploreCardRecChnHeader) view).refresher = owner;
        } else if (item.type == ExploreItemType.RECCHN) {
            if (null == view) {
                view = owner.layoutInflater.inflate(owner.nightMode ? R.layout.explore_rec_chn_item_night
                        : R.layout.explore_rec_chn_item, viewGroup, false);
            }
            ((ExploreCardRecChnItem) view).setData(item.recChannel);
        } else {
            // Any other type yields no view.
            view = null;
        }
        return view;
    }
}
