/*
 * Action-bar swipe listener for the message center. Swiping back triggers the activity's back
 * handling; forward and cancelled swipes do nothing.
 */
package unnamed;

import com.wellatro.child.ui.message.MessageCenterFragmentActivity;

public class MessageCenterActionListener implements ActionBarListener {

    final MessageCenterFragmentActivity activity;

    public MessageCenterActionListener(MessageCenterFragmentActivity act) {
        this.activity = act;
    }

    @Override
    public void onSwipeBack() {
        this.activity.onBackPressed();
    }

    @Override
    public void onSwipeForward() {
    }

    @Override
    public void onSwipeCancel() {
    }

}
