/*
 * Forwards a tap on a favorite row's comment count to the adapter's item listener, using the item
 * and position that FavoriteNewsAdapter stored as view tags; if the item or the listener is null,
 * the tap does nothing.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;

class CommentClickListener2 implements View.OnClickListener {

    final FavoriteNewsAdapter adapter;

    CommentClickListener2(FavoriteNewsAdapter mFavoriteNewsAdapter) {
        adapter = mFavoriteNewsAdapter;
    }

    @Override
    public void onClick(View v) {
        NewsItem item = (NewsItem) v.getTag(R.string.about);
        int position = (Integer) v.getTag(R.string.about_follow_us);
        if (item != null && adapter.listener != null) {
            adapter.listener.onItemClick(item, position);
        }
    }

}
