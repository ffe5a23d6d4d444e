/*
 * Loads the image for one slide item in the background. onPreExecute hides the progress bar if the
 * item asks for that, and progress strings update the bar. The result path is stored on the item,
 * then one runnable is posted to the progress bar and another to the item to show the image. A
 * cancelled task touches nothing.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.content.SlideViewItem;

public class ImageLoadTask extends AsyncTaskWithProgress {
    
    final SlideViewItem item;

    public ImageLoadTask(SlideViewItem item) {
        super();
        this.item = item;
    }

    protected void onImageLoaded(String result) {
        if (!isCancelled()) {
            item.imagePath = result;
            item.progressBar.post(new ProgressBarRunnable(this));
            item.post(new ImageShowRunnable(this));
        }
    }

    protected void onImageProgress(String... progress) {
        if (!isCancelled()) {
            if (!item.progressHidden) {
                // Only the first progress value is used, and it must be an integer string;
                // otherwise parseInt throws NumberFormatException.
                item.progressBar.setProgress(Integer.parseInt(progress[0]));
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onImageLoaded((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (item.progressHidden) {
            item.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        onImageProgress((String[]) progress);
    }
}
