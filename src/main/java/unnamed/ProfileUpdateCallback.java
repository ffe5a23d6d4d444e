/*
 * Receives the avatar upload result. On API success it stores the returned profile image URL in
 * the shared user info and saves it; otherwise it shows a failure toast. Start and cancel events
 * are ignored.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.ProfilePageActivity;

public class ProfileUpdateCallback implements DownloadTaskCallback {
    final ProfilePageActivity activity;

    public ProfileUpdateCallback(ProfilePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(BaseTask response) {
        UploadProfile result = (UploadProfile) response;
        if (result.getApiResult().isSuccess()) {
            UserInfo account = AppState.getInstance().getUserInfo();
            account.profileImageUrl = result.profileUrl;

            account.save();
        } else {
            ToastUtil.showToast(R.string.operation_fail, false);
        }
    }

    @Override
    public void onCancel() {}

    @Override
    public void onTaskStarted(BaseTask response) {

    }
}
