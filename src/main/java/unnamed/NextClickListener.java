/*
 * Starts the reset-code request when the next button is pressed. Once validateMobile passes, it
 * logs an event, disables the form and sends the number with a GetNumberCallback that carries a
 * fresh analytics map.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.child.HipuApplication;

class NextClickListener implements View.OnClickListener {
    final ResetPasswordGetNumberFragment fragment;

    NextClickListener(ResetPasswordGetNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // On success, validateMobile also stores "86" plus the digits in fragment.mobile, which is
        // what gets sent below.
        if (fragment.validateMobile()) {
            Analytics.logEvent(HipuApplication.getInstance(),"sendVerifyCode",ResetPasswordGetNumberFragment.TAG);
            fragment.setFieldsEnabled(false);
            ContentValues values = new ContentValues();
            AccountApi.sendResetCode(fragment.mobile, new GetNumberCallback(this, values));
        }
    }
}
