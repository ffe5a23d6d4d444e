/*
 * Receives the result of a channel subscription and updates the content list activity. When reason
 * is 0 and at least one channel comes back, it shows the booked state, adopts the returned id, and
 * posts a ChannelEvent. Any other reason shows an error toast.
 */
package unnamed;

import android.text.TextUtils;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.lists.ContentListActivity;

public class BookChannelSaveListener implements SubscribeCallback {

    final ContentListActivity activity;

    public BookChannelSaveListener(ContentListActivity act) {
        this.activity = act;
    }

    @Override
    public void onResult(int reason, Channel... channelItems) {
        if (reason == 0) {
            if (channelItems != null && channelItems.length != 0) {
                ContentListActivity.showBookedState(this.activity);
                if (ContentListActivity.getNeedsRefresh(this.activity)) {
                    ToastUtil.showToast(R.string.book_channel_suc_tip, true);
                }
                // Only the first returned channel is used. Its id replaces the activity's channel
                // id only when it is non-empty.
                Channel item = channelItems[0];
                if (item != null && !TextUtils.isEmpty(item.id)) {
                    ContentListActivity.getChannel(this.activity).id = item.id;
                }
                ContentListActivity.setSourceType(this.activity, 0);
                // The event is posted only when a channel item was returned.
                if (item != null) {
                    EventBusManager.getInstance().post(new ChannelEvent(item.id, item.name, true));
                }
            }
        } else {
            // Reasons above 699 (for example 700) get a toast built from the code itself. Every
            // other non-zero reason, including negatives, gets the generic create-failed text.
            if (reason > 699) {
                ToastUtil.showErrorCodeToast(reason);
            } else {
                ToastUtil.showToast(R.string.create_channel_failed, false);
            }
        }
    }

}
