/*
 * Handles the first channel found for a keyword. It marks the page as booked when that channel is
 * already subscribed. For non-media channels that have an image, it loads the image into the
 * header background.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.child.ui.lists.ContentListActivity;

public class ContentListItemCallback implements KeywordChannelNameListener {

    final ContentListActivity activity;

    public ContentListItemCallback(ContentListActivity act) {
        this.activity = act;
    }

    @Override
    public void onKeywordChannelName(Channel firstItem) {

        // A null channel leaves the page unchanged.
        if (firstItem == null) {
            return;
        }
        // The booked state is shown only when the store already holds the channel.
        if (AppState.getInstance().getChannelManager().isSubscribed(firstItem)) {
            ContentListActivity.showBookedState(this.activity);
        }
        if (!"media".equals(firstItem.type) && !TextUtils.isEmpty(firstItem.image)) {
            // The third argument to setImageUrl is true only when the image URL begins with the
            // fixed static-host prefix; any other host passes false.
            boolean fromStaticHost = firstItem.image.startsWith("http://static.newsapp.example");
            if (ContentListActivity.getHeaderBgImage(this.activity) != null) {
                ContentListActivity.getHeaderBgImage(this.activity).setImageUrl(firstItem.image,
                        1, fromStaticHost);
                ContentListActivity.getHeaderBgImage(this.activity).setDefaultImageResId(-1);
            }
        }
    }

}
