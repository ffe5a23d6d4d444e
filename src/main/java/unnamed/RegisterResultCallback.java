/*
 * Processes the registration result. Status 0 either resends the request, when the response is a
 * RegisterErrorResponse with API code 30, or logs a regist event and reports success or the API
 * error. Status 3 shows a network error toast, and any other status shows a communication error
 * toast.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.RegisterActivity;

public class RegisterResultCallback implements DownloadTaskCallback {
    final RegisterActivity activity;

    public RegisterResultCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(BaseTask response) {
        // This runs before the status branch, so every outcome, including the resend, leaves the
        // button enabled and the loading state off.
        RegisterActivity.getRegisterButton(this.activity).setEnabled(true);
        RegisterActivity.setLoadingOf(this.activity, false);
        RegisterResponse result;
        switch (response.getResult().getStatus()) {
            case 0: {
                // This check comes before the cast and the analytics log, so a code-30 error
                // response starts a new send without being logged as a registration.
                if (response instanceof RegisterErrorResponse &&
                        ((RegisterErrorResponse) response).getApiResult().getCode() == 30) {
                    RegisterActivity.sendRegisterRequestOf(this.activity);
                    return;
                }
                result = (RegisterResponse) response;
                result.getApiResult().getCode();

                Analytics.logEvent(this.activity, "regist",
                        "settings");

                if (result.getApiResult().isSuccess()) {
                    RegisterActivity.handleRegisterSuccessOf(this.activity, result);
                } else {
                    RegisterActivity.showRegisterErrorOf(this.activity, result.getApiResult());
                }
                break;
            }
            case 3: {
                ToastUtil.showToast(R.string.network_error, false);
                break;
            }
            default:
                ToastUtil.showToast(R.string.communication_error, false);
                break;
        }
    }

    @Override
    public void onCancel() {}

    @Override
    public void onTaskStarted(BaseTask response) {

    }
}
