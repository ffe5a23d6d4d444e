/*
 * Handles the server reply to a registration request. It fills the per-click analytics map with
 * the outcome and logs an event under the code fragment's tag. While the fragment is still
 * attached, it re-enables the form and either finishes the host with success or shows the mapped
 * error.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.child.HipuApplication;

class RegisterCallback implements ApiCallback2 {
    final RegisterClickListener2 clickListener;
    final ContentValues values;

    RegisterCallback(RegisterClickListener2 clickListener, ContentValues values) {
        this.clickListener = clickListener;
        this.values = values;
    }

    @Override
    public void onSuccess(int code) {
        values.put("result", "0");
        values.put("code", Integer.toString(code));
        Analytics.logEvent(HipuApplication.getInstance(),"mobileRegResetResult", MobileRegisterCodeFragment.TAG);
        if (clickListener.fragment.listener != MobileRegisterCodeFragment.NO_OP_LISTENER) {
            clickListener.fragment.setButtonsEnabled(true);
            // Only code 0 finishes with success. Other codes go to showRegisterError, where 223
            // also finishes the host, with false.
            if (code == 0) {	// ok
                clickListener.fragment.listener.finishWithResult(true);
            } else {
                clickListener.fragment.showRegisterError(code);
            }
        }
    }

    @Override
    public void onFailure(int error) {
        // A transport failure stores result -1 and the failure number as reason, then shows a
        // network or communication toast.
        values.put("result", "-1");
        values.put("reason", Integer.toString(error));
        Analytics.logEvent(HipuApplication.getInstance(),"mobileRegResetResult", MobileRegisterCodeFragment.TAG);
        if (clickListener.fragment.listener != MobileRegisterCodeFragment.NO_OP_LISTENER) {
            clickListener.fragment.setButtonsEnabled(true);
            clickListener.fragment.showNetworkError(error);
        }
    }
}
