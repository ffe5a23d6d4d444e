/*
 * Runnable posted once a GIF download finishes; it asks the task's activity to show the GIF.
 */
package unnamed;

import com.wellatro.child.ui.content.GifPlayerActivity;

class GifLoadedRunnable
  implements Runnable
{
  final GifDownloadTask task;

  GifLoadedRunnable(GifDownloadTask task)
  {
    this.task = task;
  }

  public void run()
  {
    GifPlayerActivity.showGif(this.task.activity);
  }
}
