package unnamed;

import com.wellatro.child.ui.content.VideoPlayActivity;

/**
 * Starts the video player on the UI thread for a URL received from page JavaScript.
 */
class VideoPlayRunnable
  implements Runnable
{

   final NewsWebJsBridge bridge;
   final String videoUrl;

   VideoPlayRunnable(NewsWebJsBridge paramNewsWebJsBridge, String paramString)
   {
      this.bridge = paramNewsWebJsBridge;
      this.videoUrl = paramString;
   }

   @Override
   public void run()
   {
      VideoPlayActivity.start(this.bridge.fragment.activity, this.videoUrl);
   }
}
