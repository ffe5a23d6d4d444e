/*
 * Item-click handler for the message list. It reads the Message2 stored in the clicked row's tag
 * under R.id.name and passes it to the fragment's callback. Rows without that tag are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.beibei.zaojiao.cn.R;

class MessageItemClickListener implements AdapterView.OnItemClickListener {

    final MessageListFragment fragment;

    MessageItemClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Message2 message = (Message2) view.getTag(R.id.name);
        if (message != null) {
            this.fragment.callback.onMessageClick(message);
        }
    }

}
