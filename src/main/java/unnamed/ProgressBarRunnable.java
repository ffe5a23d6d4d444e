package unnamed;

import android.view.View;

/**
 * Hides the progress bar of a slide whose image has loaded.
 */
class ProgressBarRunnable implements Runnable {
    final ImageLoadTask task;

    ProgressBarRunnable(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Changes a view, so it must run on the UI thread.
        task.item.progressBar.setVisibility(View.GONE);
    }
}
