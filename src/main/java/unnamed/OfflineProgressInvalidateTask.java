/*
 * Invalidates the given OfflineProgressView when run, so that the view is redrawn on its next
 * drawing pass.
 */
package unnamed;

import com.wellatro.child.ui.widgets.OfflineProgressView;

public class OfflineProgressInvalidateTask implements Runnable {
    final OfflineProgressView progressView;

    public OfflineProgressInvalidateTask(OfflineProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void run() {
        this.progressView.invalidate();
    }
}
