/*
 * Shows a tapped feedback image enlarged in a popup centered over the feedback screen. The popup
 * is stored on the activity through setPopupWindow, readied by prepareImagePreview, and closed by
 * an ImagePreviewTouchListener, which dismisses it on any touch.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.FeedbackMessageActivity;

public class FeedbackImagePreviewListener implements MessageListener {

    final FeedbackMessageActivity activity;

    public FeedbackImagePreviewListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showImagePreview(ImageView imageView) {
        ImageView imagePreview = new ImageView(activity);
        // The preview reuses the tapped image's drawable instead of loading the image again.
        imagePreview.setImageDrawable(imageView.getDrawable());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imagePreview.setBackgroundColor(Color.TRANSPARENT);
        imagePreview.setLayoutParams(params);
        imagePreview.setScaleType(ImageView.ScaleType.CENTER_CROP);

        View parent = activity.getWindow().getDecorView();
        // The popup takes 80 percent of the window in each direction, so a 1080 by 1920 window
        // gives an 864 by 1536 popup; before the decor view is laid out, both are 0.
        int width = (int) (parent.getWidth() * 0.8f);
        int height = (int) (parent.getHeight() * 0.8f);

        FeedbackMessageActivity.setPopupWindow(activity, new PopupWindow(imagePreview, width, height));
        // Outside touches are delivered to the popup, so they also reach the touch interceptor set
        // below, which dismisses it.
        FeedbackMessageActivity.getPopupWindow(activity).setOutsideTouchable(true);
        FeedbackMessageActivity.getPopupWindow(activity).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ch_button_bg));
        FeedbackMessageActivity.getPopupWindow(activity).setFocusable(false);
        FeedbackMessageActivity.getPopupWindow(activity).setTouchable(true);

        FeedbackMessageActivity.getPopupWindow(activity).setTouchInterceptor(new ImagePreviewTouchListener(this));

        // prepareImagePreview runs after the popup is configured and before it is shown.
        FeedbackMessageActivity.prepareImagePreview(activity);

        FeedbackMessageActivity.getPopupWindow(activity).showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
