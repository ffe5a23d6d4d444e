/*
 * Handles the end of an unbind request for SettingsFragment: other task types are ignored, success
 * shows a toast and resets the stored login type, and failure shows an error toast.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;

class SinaUnbindListener implements RequestCallback2{
    
    final SettingsFragment fragment;
    
    SinaUnbindListener(SettingsFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onTaskFinished(BaseTask xmlHttprequest) {
        if (xmlHttprequest instanceof SinaUnbindRequest) {
            SinaUnbindRequest sinaRequest = (SinaUnbindRequest) xmlHttprequest;
            // Both the transport result and the API result must succeed; userInfo.save then stores
            // loginType 0.
            if (sinaRequest.getResult().isSuccess() && sinaRequest.getApiResult().isSuccess()) {
               ToastUtil.showToast(R.string.operation_succ, true); 
               UserInfo userInfo = AppState.getInstance().getUserInfo();
               userInfo.loginType = 0;

               userInfo.save();
            }
            else {
                ToastUtil.showToast(R.string.operation_fail, false);
            }

            // Logged after either outcome.
            Analytics.logEvent(fragment.getActivity(), "unbind3rdParty", "src", "sina");
        }
        
    }

    @Override
    public void onTaskStarted(BaseTask xmlHttprequest) {
        
    }

    @Override
    public void onCancel() {
        
    }

}
