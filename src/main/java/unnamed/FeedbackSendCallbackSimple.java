/*
 * Completes a text feedback upload: a returned message is saved, shown by reloading the
 * presenter's cursor when one exists, and scrolled to, and the input box is cleared; a missing
 * message shows a communication error toast.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.FeedbackMessageActivity;

public class FeedbackSendCallbackSimple implements RequestCallback2 {

    final FeedbackMessageActivity activity;

    public FeedbackSendCallbackSimple(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // The task must be an UploadFeedbackMessage, or this cast throws.
        FeedbackMessage message = ((UploadFeedbackMessage) task).getFeedback();
        if (message != null) {
            FeedbackStore.saveFeedback(message);

            if (FeedbackMessageActivity.getPresenter(activity) != null) {
                FeedbackMessageActivity.getPresenter(activity).reloadCursor();
            }

            FeedbackMessageActivity.getListView(activity).smoothScrollToPosition(FeedbackMessageActivity.getListView(activity).getCount() - 1);
            // The input is cleared only on success, so text that failed to send stays in the box.
            FeedbackMessageActivity.getInputEdit(activity).getText().clear();
        } else {
            ToastUtil.showToast(R.string.communication_error, false);
        }
    }

    @Override
    public void onCancel() {
    }
}
