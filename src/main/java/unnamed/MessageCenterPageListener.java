package unnamed;

import com.wellatro.child.ui.message.MessageCenterFragmentActivity;

/**
 * Page change callbacks for the message center; both are ignored.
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
