/*
 * Background GIF download whose progress strings feed the activity's progress bar. On completion
 * it posts GifLoadedRunnable to the GIF view, so showGif runs through that view's queue; this is
 * skipped when the task is cancelled or there is no view.
 */
package unnamed;

import com.wellatro.child.ui.content.GifPlayerActivity;

public class GifDownloadTask extends AsyncTaskWithProgress
{
  final GifPlayerActivity activity;

  public GifDownloadTask(GifPlayerActivity activity)
  {
    this.activity = activity;
  }

  protected void finishLoad(String path)
  {
    if ((!isCancelled()) && (this.activity.gifView != null))
      this.activity.gifView.post(new GifLoadedRunnable(this));
  }

  protected void onPostExecute(Object result)
  {
    finishLoad((String)result);
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  protected void onProgressUpdate(Object[] values)
  {
    updateProgress((String[])values);
  }

  protected void updateProgress(String... percents)
  {
    // The first progress value must be integer text such as "42"; parseInt throws on anything
    // else.
    if (!isCancelled())
      this.activity.progress.setProgress(Integer.parseInt(percents[0]));
  }
}
