package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Told on the main thread how each offline image download ended (url is the image's own url,
 * folderName its channel id): the url leaves its channel's list of images still to come, a failed
 * one goes to the channel's failures, and the task's count of pending images drops.
 */
public class DownloadTaskCallbackImpl implements TaskFactory {
    final ChannelDownloadTask task;
    final Map<String, List<String>> channelImages;
    final Map<String, List<String>> failedImages;

    public DownloadTaskCallbackImpl(ChannelDownloadTask task, Map<String, List<String>> channelImages,
            Map<String, List<String>> failedImages) {
        this.task = task;
        this.channelImages = channelImages;
        this.failedImages = failedImages;
    }

    @Override
    public void onTaskSuccess(String url, String folderName) {
        finish(url, folderName, false);
    }

    @Override
    public void onTaskFailure(String url, String folderName) {
        finish(url, folderName, true);
    }

    private void finish(String url, String channelId, boolean failed) {
        // Uses the task's lock, so the lists and pendingCount change together with the task's
        // checks on them.
        synchronized (task.lock) {
            List<String> pending = channelImages.get(channelId);
            // A url that is not pending for its channel is ignored: an unknown channel, or a url
            // reported a second time. pendingCount therefore drops once per image.
            if (pending == null || !pending.remove(url)) {
                return;
            }
            if (failed) {
                failedImages.get(channelId).add(url);
            }
            task.pendingCount--;
        }
    }
}
