/*
 * Click handler that runs the message center activity's static clearAllOf helper on the activity
 * it was built with.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.message.MessageCenterFragmentActivity;

public class MessageClearClickListener implements View.OnClickListener {

    final MessageCenterFragmentActivity activity;

    public MessageClearClickListener(MessageCenterFragmentActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        MessageCenterFragmentActivity.clearAllOf(this.activity);
    }

}
