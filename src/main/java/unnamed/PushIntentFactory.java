package unnamed;

import android.content.Context;
import android.content.Intent;

import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.lists.ContentListActivity;

/**
 * The intent that opens a push: a pushed channel's list (source type 15), otherwise the pushed
 * article (the push list's source type 13), with the push id as its PT tag.
 */
public class PushIntentFactory {

    /**
     * The intent has no flags. A caller outside an activity must add FLAG_ACTIVITY_NEW_TASK, as
     * PushMessageHandler does.
     */
    public static Intent createIntent(Context context, PushMessage msg) {
        // A channel id wins: a payload with both a channel and a doc opens the channel list.
        if (msg.channelId != null) {
            Intent intent = new Intent(context, ContentListActivity.class);
            intent.putExtra("channelid", msg.channelId);
            intent.putExtra("channelname", msg.channelName);
            intent.putExtra("source_type", 15);
            intent.putExtra("PT", msg.pushId);
            return intent;
        }
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("docid", msg.docId);
        intent.putExtra("source_type", 13);
        intent.putExtra("PT", msg.pushId);
        return intent;
    }
}
