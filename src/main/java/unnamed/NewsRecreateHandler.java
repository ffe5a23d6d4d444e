package unnamed;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;

import com.wellatro.child.ui.content.NewsActivity;

public class NewsRecreateHandler extends Handler
{
  final NewsActivity activity;

  public NewsRecreateHandler(NewsActivity paramNewsActivity)
  {
    this.activity = paramNewsActivity;
  }

  /**
   * Only message 1000 recreates the activity; others are ignored. Activity.recreate needs API 11.
   */
  @TargetApi(11)
  public void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 1000)
      this.activity.recreate();
  }
}
