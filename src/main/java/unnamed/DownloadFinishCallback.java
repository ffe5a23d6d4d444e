package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asked by the offline downloader, each time an image download ends, how many are still pending.
 * Each time it also publishes the channels' progress on the main thread: a channel's news fill the
 * first percent of its bar, its images the rest (failures are already in failedImages, where
 * DownloadTaskCallbackImpl put them). A cancelled run counts as nothing pending, so the wait ends.
 */
public class DownloadFinishCallback implements PendingCounter, Runnable {
    final ChannelDownloadTask task;
    final Map<String, List<String>> channelImages;
    final Map<String, Integer> totalImages;
    final int percent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressUpdate update;

    /**
     * failedImages and firstChannelId are not kept.
     */
    public DownloadFinishCallback(ChannelDownloadTask task, Map<String, List<String>> channelImages,
            Map<String, Integer> totalImages, Map<String, List<String>> failedImages,
            String firstChannelId, int percent) {
        this.task = task;
        this.channelImages = channelImages;
        this.totalImages = totalImages;
        this.percent = percent;
    }

    @Override
    public int getCount() {
        // Returning 0 tells the downloader nothing is pending, so a cancelled run stops waiting
        // and posts no progress.
        if (task.cancelled) {
            return 0;
        }
        ProgressUpdate progress = new ProgressUpdate(task.service);
        progress.scope = "u";
        progress.progressMap = new HashMap<String, Integer>();
        // task.lock keeps the image lists and pendingCount consistent while they are read.
        synchronized (task.lock) {
            for (String channelId : totalImages.keySet()) {
                int total = totalImages.get(channelId);
                int done = total - channelImages.get(channelId).size();
                // News fill the first percent and images the rest, rounded down. With percent 20,
                // 10 images and 4 left: 20 + 80*6/10 = 68. A channel with no images shows 100.
                progress.progressMap.put(channelId, total == 0 ? 100 : percent + (100 - percent) * done / total);
            }
            // Only the newest update is kept. run() shows whatever is latest, so merged posts lose
            // nothing.
            synchronized (this) {
                update = progress;
            }
            handler.post(this);
            // Read under the same lock as the progress, so both agree.
            return task.pendingCount;
        }
    }

    /** Shows the latest progress; runs on the main thread. */
    @Override
    public void run() {
        ProgressUpdate progress;
        // Uses the writer's monitor, so the main thread sees a complete update.
        synchronized (this) {
            progress = update;
        }
        task.updateProgress(progress);
    }
}
