/*
 * Handles the channel-list request for the Weibo tags guide screen. When the request and the API
 * both succeed and more than one channel returns, the channels are stored in the app state and the
 * activity is marked bind-finished. Otherwise, while the activity's retry count is above zero, it
 * decrements the count and reloads the guide.
 */
package unnamed;

import com.wellatro.child.ui.guide.GuideWeiboTagsActivity;

import java.util.LinkedList;

public class WeiboTagsCallback implements RequestCallback2 {
    final GuideWeiboTagsActivity activity;

    public WeiboTagsCallback(final GuideWeiboTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTaskFinished(final BaseTask baseTask) {
        // Tasks of any other type are ignored.
        if (baseTask instanceof ChannelListRequest) {
            final ChannelListRequest channelListRequest = (ChannelListRequest) baseTask;
            if (channelListRequest.getResult().isSuccess() && channelListRequest.getApiResult().isSuccess()) {
                final LinkedList<Channel> channels = channelListRequest.getChannels();
                // A list of exactly one channel counts as a failure and takes the retry path; with
                // retryCount 2, for example, two reloads happen before retrying stops.
                if (channels != null && channels.size() > 1) {
                    AppState.getInstance().guideChannels = channels;

                    this.activity.bindFinished = true;
                    return;
                }
            }
            if (this.activity.retryCount > 0) {
                this.activity.retryCount--;
                GuideWeiboTagsActivity.reloadUserGuide(this.activity);
            }
        }
    }

    @Override
    public void onTaskStarted(final BaseTask baseTask) {
    }
}
