package unnamed;

import com.wellatro.child.ui.content.GifPlayerActivity;

public class GifDownloadTask extends AsyncTaskWithProgress
{
  final GifPlayerActivity activity;

  public GifDownloadTask(GifPlayerActivity paramGifPlayerActivity)
  {
    this.activity = paramGifPlayerActivity;
  }

  /**
   * Shows the GIF only if the task was not cancelled and the view exists; posting runs it on the
   * view's thread.
   */
  protected void finishLoad(String paramString)
  {
    if ((!isCancelled()) && (this.activity.gifView != null))
      this.activity.gifView.post(new GifLoadedRunnable(this));
  }

  protected void onPostExecute(Object paramObject)
  {
    finishLoad((String)paramObject);
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  protected void onProgressUpdate(Object[] paramArrayOfObject)
  {
    updateProgress((String[])paramArrayOfObject);
  }

  protected void updateProgress(String... paramArrayOfString)
  {
    // The first progress value must parse as an integer, or NumberFormatException is thrown.
    if (!isCancelled())
      this.activity.progress.setProgress(Integer.parseInt(paramArrayOfString[0]));
  }
}
