/*
 * Progress dialog for a sync. onCreate sets a full-width day or night layout, looks up the message
 * and icon views, and starts a rotation on the icon. showSuccess or showCanceled later replace the
 * message and stop the rotation; only success also swaps the icon image.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class SyncingDialog extends Dialog {

    /**
     * Assigned only in onCreate, so showSuccess, showCanceled and both animation helpers require
     * the dialog to have been created first.
     */
    private ImageView iconView;

    private TextView messageView;

    public SyncingDialog(Context context) {
        super(context, R.style.SimpleDialog);
    }

    private void startRotateAnimation() {
        // The animation is loaded fresh on each start and attached to the icon view, which plays
        // it.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
        iconView.startAnimation(rotateAnimation);
    }

    private void stopAnimation() {
        iconView.clearAnimation();
    }

    public void showSuccess() {
        messageView.setText(R.string.sync_favorite_success);
        stopAnimation();
        iconView.setImageResource(R.drawable.collection_sync_success);
    }

    public void showCanceled() {
        messageView.setText(R.string.sync_favorite_canceled);
        // The icon image is left unchanged here; only the spinning stops.
        stopAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.simple_syncing_dialog_night);
        } else {
            setContentView(R.layout.simple_syncing_dialog);
        }
        // Widens the window to the parent's full width, while its height wraps the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageView = (TextView) this.findViewById(R.id.txv_message);
        iconView = (ImageView) this.findViewById(R.id.imv_sync_icon);
        startRotateAnimation();
    }
}
