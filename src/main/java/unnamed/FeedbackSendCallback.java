/*
 * Completes an image feedback upload. When the task returns a feedback message, the message is
 * saved, the chat cursor is reloaded if a presenter exists, the list scrolls to the end, and the
 * pending image and camera button are reset; otherwise a communication error toast is shown.
 * onSendFinished runs on both paths.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.FeedbackMessageActivity;

public class FeedbackSendCallback implements RequestCallback2 {

    final FeedbackMessageActivity activity;

    public FeedbackSendCallback(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // The task must be an UploadFeedbackImage; any other type throws ClassCastException here.
        FeedbackMessage message = ((UploadFeedbackImage) task).getFeedback();
        if (message != null) {
            FeedbackStore.saveFeedback(message);

            if (FeedbackMessageActivity.getPresenter(activity) != null) {
                FeedbackMessageActivity.getPresenter(activity).reloadCursor();
            }

            FeedbackMessageActivity.getListView(activity).smoothScrollToPosition(FeedbackMessageActivity.getListView(activity).getCount() - 1);

            // Clearing the pending image and restoring the camera icon readies the button for the
            // next attachment.
            FeedbackMessageActivity.setPendingImage(activity, (Bitmap) null);
            FeedbackMessageActivity.getImageButton(activity).setImageResource(R.drawable.feedback_camera);
            FeedbackMessageActivity.getImageButton(activity).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            FeedbackMessageActivity.getImageTip(activity).setVisibility(View.GONE);
        } else {
            ToastUtil.showToast(R.string.communication_error, false);
        }

        // Called after success and failure alike, so the activity's send state is released either
        // way.
        FeedbackMessageActivity.onSendFinished(activity);
    }

    @Override
    public void onCancel() {
    }
}
