/*
 * Reports the outcome of sharing a channel. Reason 0 shows a success toast using the application's
 * base context; any other reason logs an error. Nothing happens when the application instance is
 * null.
 */
package unnamed;

import android.content.Context;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public final class ShareResultCallback implements ShareListener2 {

    @Override
    public void onShareResult(int reason) {

        HipuApplication app = HipuApplication.getInstance();
        if (app != null) {
            if (reason == 0) {
                Context ctx = app.getBaseContext();
                ToastUtil.showToast(ctx.getString(R.string.share_success), true);
            } else {
                Logger2.error("channel", "share channel to weibo failed");
            }
        }
    }

}
