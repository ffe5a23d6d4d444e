/*
 * Click handler for the message tab. It shows the message tab, sets currentTab to messageTab
 * before calling updateTabsOf, and then hides the message new-flag view.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.message.MessageCenterFragmentActivity;

public class MessageTabClickListener implements View.OnClickListener {

    final MessageCenterFragmentActivity activity;

    public MessageTabClickListener(MessageCenterFragmentActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        MessageCenterFragmentActivity.showMessageTabOf(this.activity);

        this.activity.currentTab = this.activity.messageTab;
        MessageCenterFragmentActivity.updateTabsOf(this.activity);
        this.activity.messageNewFlag.setVisibility(View.INVISIBLE);
    }

}
