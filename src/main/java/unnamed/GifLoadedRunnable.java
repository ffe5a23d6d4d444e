package unnamed;

import com.wellatro.child.ui.content.GifPlayerActivity;

class GifLoadedRunnable
  implements Runnable
{
  final GifDownloadTask task;

  GifLoadedRunnable(GifDownloadTask paramGifDownloadTask)
  {
    this.task = paramGifDownloadTask;
  }

  /**
   * Posted by the download task to display the GIF once loading finished.
   */
  public void run()
  {
    GifPlayerActivity.showGif(this.task.activity);
  }
}
