/*
 * Submits the registration when the register button is pressed. Once validateCode passes, it dims
 * the form, logs an event and sends mobile, password and code with a RegisterCallback.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.child.HipuApplication;

class RegisterClickListener2 implements View.OnClickListener {
    final MobileRegisterCodeFragment fragment;
    RegisterClickListener2(MobileRegisterCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // validateCode fills fragment.code, which is read for the request below.
        if (fragment.validateCode()) {
            // Disabled before sending, so repeat taps do nothing until RegisterCallback re-enables
            // the form.
            fragment.setButtonsEnabled(false);
            Analytics.logEvent(HipuApplication.getInstance(),"mobileRegReset", MobileRegisterCodeFragment.TAG);
            ContentValues values = new ContentValues();
            AccountApi.registerMobile(fragment.mobile, fragment.password, fragment.code, new RegisterCallback(this, values));
        }
    }
}
