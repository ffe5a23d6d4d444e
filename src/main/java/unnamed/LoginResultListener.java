/*
 * Handles a login result for SettingsFragment: hides its progress bar, reacts to the result code,
 * then redraws the login labels.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;

/**
 * Listens to login result and refresh local account storage before refreshing UI.
 * 
 */
class LoginResultListener implements BindCallback {
    
    final SettingsFragment fragment;
    
    LoginResultListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginResult(int result) {
        fragment.progressBar.setVisibility(View.GONE);
        // Result 0 clears UserInfo only while an account dialog exists; -2 passes silently; any
        // other code shows a failure toast.
        if (result == 0) {
            if (fragment.accountDialog != null) {
                UserInfo.clear();
            }
        } else if (result != -2) {
            ToastUtil.showToast(R.string.operation_fail, false);
        }
        fragment.refreshLoginLabels();
    }
}
