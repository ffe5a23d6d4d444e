/*
 * Fallback share-result handler. -1 shows a failure toast and 0 a success toast. -2 shows failure,
 * then calls clearToken(0) and save on the current user info. Any other code does nothing.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

final class DefaultShareCallback implements ShareListener2 {
	@Override
	public void onShareResult(int result) {
		HipuApplication.getInstance();
		switch (result) {
		case -1:
			ToastUtil.showToast(R.string.share_fail, false);
			break;
		case 0:
			ToastUtil.showToast(R.string.share_success, true);
			break;
		case -2:
			ToastUtil.showToast(R.string.share_fail, false);
			UserInfo info = AppState.getInstance().getUserInfo();
			info.clearToken(0);
			info.save();
			break;
		}
	}
}
