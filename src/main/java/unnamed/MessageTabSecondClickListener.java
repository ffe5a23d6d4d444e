/*
 * Click handler for the notice tab, matching the message tab listener. It shows the notice tab,
 * sets currentTab to noticeTab before calling updateTabsOf, and then hides the notice new-flag
 * view.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.message.MessageCenterFragmentActivity;

public class MessageTabSecondClickListener implements View.OnClickListener {

    final MessageCenterFragmentActivity activity;

    public MessageTabSecondClickListener(MessageCenterFragmentActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        MessageCenterFragmentActivity.showNoticeTabOf(this.activity);

        this.activity.currentTab = this.activity.noticeTab;
        MessageCenterFragmentActivity.updateTabsOf(this.activity);
        this.activity.noticeNewFlag.setVisibility(View.INVISIBLE);
    }

}
