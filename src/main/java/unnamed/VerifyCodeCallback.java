/*
 * Handles the server's answer to the register-code request. Both outcomes first log a result event
 * with the analytics values; view updates happen only if the fragment is still attached, tested by
 * its callback not being the default. Status 0 or 0xdd (221) advances to the next register step
 * with the validated mobile and password, 0xdd also showing a fixed toast; other statuses show a
 * register error, and failures a communication error.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.child.HipuApplication;

class VerifyCodeCallback implements ApiCallback2 {
  final RegisterClickListener outer;
  final ContentValues values;

  VerifyCodeCallback(RegisterClickListener outer, ContentValues values) {
    this.outer = outer;
    this.values = values;
  }

  @Override
  public void onSuccess(int status) {
    values.put("result", "0");
    values.put("code", Integer.toString(status));
    Analytics.logEvent(HipuApplication.getInstance(), "sendVerifyCodeResult",
                MobileRegisterFragment.TAG, values);
    if (outer.page.callback != MobileRegisterFragment.defaultCallback) {
      outer.page.setFormEnabled(true);
      if (status != 0 && status != 0xdd) {
        outer.page.showRegisterError(status);
      } else {
        if (status == 0xdd) {
          ToastUtil.showToast("验证码已发", false);
        }
        outer.page.callback.onRegisterStep(true, outer.page.mobile, outer.page.password);
      }
    }
  }

  @Override
  public void onFailure(int errorCode) {
    values.put("result", "-1");
    values.put("reason", Integer.toString(errorCode));
    Analytics.logEvent(HipuApplication.getInstance(), "sendVerifyCodeResult",
                MobileRegisterFragment.TAG, values);
    if (outer.page.callback != MobileRegisterFragment.defaultCallback) {
      outer.page.setFormEnabled(true);
      outer.page.showCommError(errorCode);
    }
  }
}
