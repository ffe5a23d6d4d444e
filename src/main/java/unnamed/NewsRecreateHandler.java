/*
 * Main-thread handler that recreates the news activity when it receives message 1000; any other
 * message is ignored.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;

import com.wellatro.child.ui.content.NewsActivity;

public class NewsRecreateHandler extends Handler
{
  final NewsActivity activity;

  public NewsRecreateHandler(NewsActivity activity)
  {
    this.activity = activity;
  }

  @TargetApi(11)
  public void handleMessage(Message msg)
  {
    if (msg.what == 1000)
      this.activity.recreate();
  }
}
