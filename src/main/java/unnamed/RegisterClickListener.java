/*
 * Register button handler: when the form validates, it disables the form, logs a send-code
 * analytics event and requests a registration code for the 86-prefixed mobile number.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.child.HipuApplication;

class RegisterClickListener implements View.OnClickListener {
  final MobileRegisterFragment page;

  RegisterClickListener(MobileRegisterFragment page) {
    this.page = page;
  }

  @Override
  public void onClick(View arg0) {
    if (page.validateInput()) {

      page.setFormEnabled(false);

      Analytics.logEvent(HipuApplication.getInstance(), "sendVerifyCode",
                  MobileRegisterFragment.TAG);
      // Handed to VerifyCodeCallback, which fills in the result before logging it.
      final ContentValues analyticsValues = new ContentValues();

      AccountApi.sendRegisterCode(page.mobile, new VerifyCodeCallback(this, analyticsValues));
    }
  }
}
