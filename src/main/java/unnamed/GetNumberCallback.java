/*
 * Receives the result of the reset-code request sent by NextClickListener. It records the outcome
 * in the analytics map and logs it under the get-number fragment's tag. If the fragment is still
 * attached, it then re-enables the form and either moves the host to the verify step or shows an
 * error toast.
 */
package unnamed;

import android.content.ContentValues;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

class GetNumberCallback implements ApiCallback2 {
    final NextClickListener clickListener;
    final ContentValues values;


    GetNumberCallback(NextClickListener clickListener, ContentValues values) {
        this.clickListener = clickListener;
        this.values = values;
    }

    @Override
    public void onSuccess(int code) {
        // NextClickListener creates the map on each click; here it gets result 0 and the server
        // code before logging.
        values.put("result", "0");
        values.put("code", Integer.toString(code));
        Analytics.logEvent(HipuApplication.getInstance(),"sendVerifyCodeResult", ResetPasswordGetNumberFragment.TAG, values);
        if (clickListener.fragment.listener != ResetPasswordGetNumberFragment.NO_OP_LISTENER) {
            clickListener.fragment.setFieldsEnabled(true);
            // Code 221 also counts as success: the user sees a toast saying a code was already
            // sent, then proceeds just as with 0.
            if (code == 0 || code == 221) {	// ok/code just sent
                if (code == 221) {
                    ToastUtil.showToast(clickListener.fragment.getString(R.string.error_mobile_code_sent), false);
                }
                clickListener.fragment.listener.onVerifyStep(true, clickListener.fragment.mobile);
            } else {
                clickListener.fragment.showResetError(code);
            }
        }
    }

    @Override
    public void onFailure(int error) {
        // On failure the map gets result -1 and the failure number as reason, with no code key.
        values.put("result", "-1");
        values.put("reason", Integer.toString(error));
        Analytics.logEvent(HipuApplication.getInstance(),"sendVerifyCodeResult", ResetPasswordGetNumberFragment.TAG, values);
        if (clickListener.fragment.listener != ResetPasswordGetNumberFragment.NO_OP_LISTENER) {
            clickListener.fragment.setFieldsEnabled(true);
            clickListener.fragment.showNetworkError(error);
        }
    }
}
