package unnamed;

import com.wellatro.child.ui.message.MessageCenterFragmentActivity;

/**
 * Result of clearing the messages of the message center; both outcomes are ignored.
 */
public class MessageCenterPageListener implements ApiCallback2 {

    final MessageCenterFragmentActivity activity;

    public MessageCenterPageListener(MessageCenterFragmentActivity act) {
        this.activity = act;
    }

    @Override
    public void onSuccess(int position) {
    }

    @Override
    public void onFailure(int position) {
    }

}
