/*
 * Runs NotifyService prefetch work on the given looper's thread, turning message codes into static
 * calls on the owning service.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellatro.child.util.NotifyService;

public class PrefetchHandler extends Handler {

  final NotifyService owner;

  public PrefetchHandler(NotifyService service, Looper looper) {
    super(looper);
    owner = service;
  }

  @Override
  public void handleMessage(Message msg) {
    // 1234 starts the work and 5678 stops the worker; other codes are ignored.
    if (msg.what == 1234) {
      Logger2.info(NotifyService.getTag(), "begin prefetch work");
      NotifyService.runWork(owner);

    } else if (msg.what == 5678) {
      Logger2.info(NotifyService.getTag(), "stop prefetch service");
      NotifyService.stopWorker(owner);
    }
  }
}
