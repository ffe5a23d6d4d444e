/*
 * Handles the nickname save result. It first clears the activity's saving flag and hides its
 * progress bar. On success it copies the nickname into the local user profile, saves it, and
 * leaves the screen. API code 36 shows the nickname_used message, and every other outcome shows
 * the retry message.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.NicknameEditActivity;

/**
 * Save nickname callback
 */
public class NicknameSaveCallback implements DownloadTaskCallback {
    final NicknameEditActivity activity;

    public NicknameSaveCallback(NicknameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(BaseTask response) {
        NicknameEditActivity.setSaving(this.activity, false);
        NicknameEditActivity.getProgressBar(this.activity).setVisibility(View.GONE);
        NicknameResponse result = (NicknameResponse) response;
        // The task result is checked first and the API result second; a failed task goes straight
        // to the retry toast.
        if (result.getResult().isSuccess()) {
            if (result.getApiResult().isSuccess()) {
                ToastUtil.showToast(R.string.operation_succ, true);
                // The profile is updated only if the activity holds one, but the screen is left
                // either way. The returns keep the retry toast from appearing after a success or a
                // code-36 message.
                if (NicknameEditActivity.getUserProfile(this.activity) != null) {
                    NicknameEditActivity.getUserProfile(this.activity).nickName
 = NicknameEditActivity.getNickname(this.activity);
                    NicknameEditActivity.getUserProfile(this.activity).save();
                }
                this.activity.onBackPressed();
                return;
            } else if (result.getApiResult().getCode() == 36) {
                ToastUtil.showToast(R.string.nickname_used, false);
                return;
            }
        }
        ToastUtil.showToast(R.string.operation_fail_retry, false);
    }

    @Override
    public void onCancel() {
        // Cancelling resets only the saving flag; no toast is shown and the profile is not
        // touched.
        NicknameEditActivity.setSaving(this.activity, false);
    }

    @Override
    public void onTaskStarted(BaseTask response) {

    }

}
