/*
 * Starts VideoPlayActivity for a URL received from the page, run on the main thread and reading
 * the fragment's activity only at run time.
 */
package unnamed;

import com.wellatro.child.ui.content.VideoPlayActivity;

class VideoPlayRunnable
  implements Runnable
{

   final NewsWebJsBridge bridge;
   final String videoUrl;

   VideoPlayRunnable(NewsWebJsBridge bridge, String videoUrl)
   {
      this.bridge = bridge;
      this.videoUrl = videoUrl;
   }

   @Override
   public void run()
   {
      VideoPlayActivity.start(this.bridge.fragment.activity, this.videoUrl);
   }
}
