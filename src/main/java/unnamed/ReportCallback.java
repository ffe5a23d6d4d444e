/*
 * Reports the result of a report-sending task with a success or failure toast, then closes the
 * report activity whatever the outcome; task start and cancel are ignored.
 */
package unnamed;

import com.wellatro.child.ui.settings.InternalReportActivity;

public class ReportCallback implements RequestCallback2 {

    final InternalReportActivity activity;

    public ReportCallback(InternalReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStarted(BaseTask task) {

    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.getResult().isSuccess()) {
            ToastUtil.showToast("发送成功", true);
        } else {
            ToastUtil.showToast("发送失败", false);
        }
        activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
