/*
 * Runs DebugReportService work on the given looper's thread, turning message codes into static
 * calls on the owning service.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellatro.child.util.DebugReportService;

public class DebugReportHandler extends Handler {
  final DebugReportService owner;

  public DebugReportHandler(DebugReportService service, Looper looper) {
    super(looper);
    owner = service;
  }

  @Override
  public void handleMessage(Message msg) {
    // 1234 starts log processing and 5678 shuts the service down; any other code is ignored.
    if (msg.what == 1234) {
      Logger2.info(DebugReportService.getTag(), "begin work");

      DebugReportService.triggerProcessLogs(owner);

    } else if (msg.what == 5678) {
      Logger2.info(DebugReportService.getTag(), "stop service");
      DebugReportService.triggerShutdown(owner);
    }

  }
}
