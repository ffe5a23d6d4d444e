/*
 * Handles ProfileFragment's login result: it hides the spinner, then on success with a pending
 * login stores the new user id and refreshes the profile.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

class ProfileLoginCallback implements BindCallback {
  final ProfileFragment profileFragment;

  ProfileLoginCallback(ProfileFragment profileFragment) {
    super();
    this.profileFragment = profileFragment;
  }

  @Override
  public void onLoginResult(int ec) {
    profileFragment.loadingProgress.setVisibility(View.GONE);

    if (profileFragment.pendingLogin != null && ec == 0) {
      UserInfo userInfo = AppState.getInstance().getUserInfo();
      if (userInfo.userId != profileFragment.userId) {
        profileFragment.userId = userInfo.userId;
        UserInfo.onAccountChanged();

        new BindXiaomiTokenRequest(null).dispatch();
        HipuApplication.getInstance().scheduleDailyAlarm();
      }
      profileFragment.refreshProfile();
    } else if (ec != -2) {
      ToastUtil.showToast(R.string.operation_fail, false);
    }
  }
}
