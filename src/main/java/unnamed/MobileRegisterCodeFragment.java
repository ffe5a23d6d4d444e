/*
 * Shows the verification-code step of mobile registration, taking the number and password from its
 * arguments. onCreateView wires the register and resend buttons to listener objects and starts a
 * countdown that keeps resend disabled for AccountApi.RESEND_INTERVAL. Those listeners and their
 * callbacks read the package-visible fields and call back in here to validate, toggle the form and
 * show toasts. The callbacks and the timer first compare listener with NO_OP_LISTENER, which
 * onDetach restores, so late replies and ticks leave the views alone.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class MobileRegisterCodeFragment extends BaseFragment {
    static final String TAG = MobileRegisterCodeFragment.class.getSimpleName();

    /**
     * Shared placeholder used while no activity is attached; callbacks compare against it by
     * identity to tell whether the fragment is detached.
     */
    static RegisterListener NO_OP_LISTENER = new NoOpRegisterListener();

    /**
     * Starts as the placeholder, so callbacks that arrive before onAttach skip their view updates.
     */
    RegisterListener listener = NO_OP_LISTENER;

    /**
     * Filled from arguments "m" and "p"; the display in onCreateView expects mobile to start with
     * a two-character prefix.
     */
    String mobile;
    String password;
    /**
     * Set by validateCode from the input and sent with the register request.
     */
    String code;

    private EditText codeInput;
    private Button registerButton;
    /**
     * Package-visible so ResendCodeTimer and ResendClickListener can change its label and enabled
     * state.
     */
    Button resendButton;

    /**
     * Created in onCreateView and restarted by ResendCallback after each resend reply; onDetach
     * cancels it if it exists.
     */
    CountDownTimer resendTimer = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (activity instanceof RegisterListener) {
            listener = (RegisterListener) activity;
        } else {
            // Failing here means the rest of the class can call listener methods without a type
            // check.
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mobile_register_code, container, false);
        codeInput =  (EditText) v.findViewById(R.id.code);
        // 设置黑夜模式
        if (HipuApplication.getInstance().nightMode) {
            TextView countryCode = (TextView) v.findViewById(R.id.code_string);
            countryCode.setTextColor(getResources().getColor(R.color.list_item_other_text_nt));
            codeInput.setTextColor(getResources().getColor(R.color.list_item_other_text_nt));

            TextView mobileInput = (TextView) v.findViewById(R.id.phonetextview);
            mobileInput.setTextColor(getResources().getColor(R.color.title_black_night));
        }
        registerButton = (Button) v.findViewById(R.id.btnRegister);
        registerButton.setEnabled(true);
        registerButton.setOnClickListener(new RegisterClickListener2(this));

        resendButton = (Button)v.findViewById(R.id.resendcode);
        // Resend starts disabled; in the code here only ResendCodeTimer.onFinish turns it back on,
        // after the full interval.
        resendButton.setEnabled(false);
        // Ticks once a second, so the label shows the remaining whole seconds, e.g. 45 when 45,300
        // ms remain.
        resendTimer = new ResendCodeTimer(this, AccountApi.RESEND_INTERVAL, 1000);
        resendButton.setText(getResources().getString(R.string.resend_code) + Long.toString(AccountApi.RESEND_INTERVAL/1000));
        resendButton.setOnClickListener(new ResendClickListener(this));
        resendTimer.start();

        // The arguments must carry "m" with at least two characters, because the display below
        // slices it; "p" is passed through to the register request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobile = bundle.getString("m");
            password = bundle.getString("p");
        }

        TextView tv = (TextView) v.findViewById(R.id.wesentcodetoyou);
        tv.setText(Html.fromHtml(getString(R.string.verify_code_been_sent_to)));
        tv = (TextView) v.findViewById(R.id.phonetextview);
        // Splits the number after its first two characters, e.g. "8613800138000" is shown as "+ 86
        // 13800138000".
        tv.setText("+ " + mobile.substring(0,2) + " " + mobile.substring(2, mobile.length()));
        codeInput.requestFocus();
        return v;
    }

    @Override
    public void onDetach() {
        // Restoring the placeholder first makes any later callback or tick skip its view updates;
        // cancelling stops further ticks.
        listener = NO_OP_LISTENER;
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDetach();
    }

    /**
     * Does nothing once detached. Showing uses toggleSoftInput; hiding needs codeInput's window
     * token and is skipped before the view exists.
     */
    private void toggleKeyboard(boolean show) {
        if (listener != NO_OP_LISTENER) {
            InputMethodManager imm = (InputMethodManager) HipuApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            if( show ) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                if( codeInput != null ) {
                    imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0 );
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the fragment leaves the foreground; onResume brings it back.
        toggleKeyboard(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        toggleKeyboard(true);
    }

    void showNetworkError(int error) {
        // Error 3 gets the network message; any other failure number gets the generic
        // communication message.
        if (error == 3) {
            ToastUtil.showToast(R.string.network_error, false);
        } else {
            ToastUtil.showToast(R.string.communication_error, false);
        }
    }

    /**
     * Maps a nonzero register result code to a toast: 220, 222 and 223 have their own texts, and
     * anything else gets the generic failure text.
     */
    void showRegisterError(int code) {
        switch (code) {
            case 220:
                ToastUtil.showToast(getString(R.string.error_mobile_code_wrong), false);
                break;
            case 222:
                ToastUtil.showToast(getString(R.string.error_mobile_code_expired), false);
                break;
            case 223:
                ToastUtil.showToast(getString(R.string.error_mobile_code_forbidden), false);
                // Only 223 also ends the flow, telling the host the registration did not succeed.
                listener.finishWithResult(false);
                break;
            default:
                ToastUtil.showToast(R.string.error_mobile_register_failed, false);
                break;
        }
    }

    /**
     * Guarded by the listener check because RegisterCallback may call it after the view is gone.
     */
    void setButtonsEnabled(boolean enabled) {
        if (listener != NO_OP_LISTENER) {
            codeInput.setEnabled(enabled);
            registerButton.setEnabled(enabled);
            if (enabled) {
                registerButton.getBackground().setAlpha(255);
            } else {
                // Alpha 102 of 255 dims the button to about 40% while a request is running.
                registerButton.getBackground().setAlpha(102);
            }
        }
    }

    /**
     * Copies the input into the code field and returns true only if it is non-empty and at least
     * four characters long. For example, "123" fails with the length toast and "1234" passes;
     * there is no upper bound or digit check.
     */
    final boolean validateCode() {
        boolean ok = false;
        code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getString(R.string.code_is_empty), false);
            // 请填写验证码
        } else if (code.length() < 4) {
            ToastUtil.showToast(getString(R.string.code_length_wrong), false);	// 验证码错误/验证码位数错误
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * Used by ResendCallback for transport failures; it only forwards to showNetworkError.
     */
    final void handleError(int error) {
        showNetworkError(error);
    }

    /**
     * ResendCallback calls this for every reply code, so 0 and 221 both land here and show the
     * code-sent toast; 32 and 23 have their own messages.
     */
    final void showSendCodeError(int code) {
        switch (code) {
            case 0:	// ok
            case 221:
                ToastUtil.showToast(getString(R.string.error_mobile_code_sent), false);
                break;
            case 32:
                ToastUtil.showToast(getString(R.string.error_mobile_number_exist), false);
                break;
            case 23:
                ToastUtil.showToast(getString(R.string.error_mobile_code_generate_failed), false);
                break;
            default:
                // 获取验证码失败: error
                ToastUtil.showToast(getString(R.string.error_mobile_get_code_failed), false);
                break;
        }
    }
}
