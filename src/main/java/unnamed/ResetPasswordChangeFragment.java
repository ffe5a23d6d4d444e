/*
 * Shows the second step of a password reset: the user enters the code sent to the number from the
 * arguments and a new password. onAttach binds the host as listener. onCreateView wires the
 * inputs, the password toggle, the submit and resend buttons and focus listeners, then starts the
 * resend countdown. The reply callback and the timer check listener against NO_OP_LISTENER before
 * touching views, because onDetach swaps it back in and cancels the timer. Validation, form
 * toggling and the error mappers are package-visible so those helper classes can drive the form.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class ResetPasswordChangeFragment extends BaseFragment {
    static final String TAG = ResetPasswordChangeFragment.class.getSimpleName();
    /**
     * Argument key under which the caller must supply the full number, including its two-character
     * prefix.
     */
    public static String MOBILE_ARG_KEY = "m";

    /**
     * Placeholder listener; onDetach restores it, and the callback and timer compare against it to
     * decide whether the fragment is still attached.
     */
    static ChangePasswordListener NO_OP_LISTENER = new NoOpChangePasswordListener();

    ChangePasswordListener listener = NO_OP_LISTENER;

    /**
     * mobile is filled from the arguments in onCreateView; code and password are filled by
     * validateInputs.
     */
    String mobile = null;
    String code = null;
    String password = null;

    private EditText codeInput;
    private EditText passwordInput;
    private Button submitButton;
    private ImageView showPwdIcon;
    /**
     * Starts false; onShowPwd flips it and picks the transformation and icon from the new value.
     */
    private boolean passwordVisible;
    /**
     * Containers of underline views for the two inputs; setUnderlineColors colours every child of
     * such a group.
     */
    ViewGroup codeLines;
    ViewGroup passwordLines;

    Button resendButton;

    /**
     * Created in onCreateView; onDetach cancels it.
     */
    CountDownTimer resendTimer = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast throws if the host does not implement ChangePasswordListener, and the
            // exception is rethrown with the host's name in the message.
            listener = (ChangePasswordListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnChangePasswordListener");
        }
    }

    public ResetPasswordChangeFragment() {
        super();
        // Sets the inherited tag field to this class's simple name.
        tag = TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mobile_reset_password_change, container, false);
        codeInput = (EditText) v.findViewById(R.id.code);
        passwordInput = (EditText) v.findViewById(R.id.password);
        // 设置黑夜模式
        if (HipuApplication.getInstance().nightMode) {
            TextView countryCode = (TextView) v.findViewById(R.id.code_string);
            countryCode.setTextColor(getResources().getColor(R.color.list_item_other_text_nt));
            TextView passwordString = (TextView) v.findViewById(R.id.password_string);
            passwordString.setTextColor(getResources().getColor(R.color.list_item_other_text_nt));

            TextView mobileInput = (TextView) v.findViewById(R.id.phonetextview);
            mobileInput.setTextColor(getResources().getColor(R.color.title_black_night));

            codeInput.setTextColor(getResources().getColor(R.color.list_item_other_text_nt));
            passwordInput.setTextColor(getResources().getColor(R.color.list_item_other_text_nt));
        }
        Bundle bundle = getArguments();
        // The arguments bundle and its MOBILE_ARG_KEY entry are required here, and the display
        // below also needs at least two characters.
        mobile = bundle.getString(MOBILE_ARG_KEY);

        TextView tv = (TextView) v.findViewById(R.id.wesentcodetoyou);
        tv.setText(Html.fromHtml(getString(R.string.verify_code_been_sent_to)));
        tv = (TextView) v.findViewById(R.id.phonetextview);
        // Shows the first two characters as a prefix, e.g. "8613800138000" becomes "+ 86
        // 13800138000".
        tv.setText("+ " + mobile.substring(0,2) + " " + mobile.substring(2, mobile.length()));
        codeInput.requestFocus();
        codeLines = (ViewGroup) v.findViewById(R.id.linesForCode);
        codeInput.setOnFocusChangeListener(new CodeFocusListener(this));

        passwordLines = (ViewGroup) v.findViewById(R.id.linesForPassword);
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener2(this));

        showPwdIcon = (ImageView) v.findViewById(R.id.showPwd);
        showPwdIcon.setOnClickListener(new ShowPasswordClickListener(this));

        submitButton = (Button) v.findViewById(R.id.btnRegister);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        resendButton = (Button)v.findViewById(R.id.resendcode);
        // Resend stays disabled until ChangePasswordTimer.onFinish turns it back on after
        // AccountApi.RESEND_INTERVAL; the 1000 ms interval gives one label update per second.
        resendButton.setEnabled(false);
        resendTimer = new ChangePasswordTimer(this, AccountApi.RESEND_INTERVAL, 1000);
        resendButton.setText(getResources().getString(R.string.resend_code) + Long.toString(AccountApi.RESEND_INTERVAL/1000));
        resendButton.setOnClickListener(new SendCodeClickListener(this));
        resendTimer.start();
        // onAttach has already set the real listener, so the keyboard request here is not skipped.
        toggleKeyboard(true);
        return v;
    }

    @Override
    public void onDetach() {
        // With the placeholder restored, the reply callback and timer ticks skip their view
        // updates; cancelling stops further ticks.
        super.onDetach();
        listener = NO_OP_LISTENER;
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    /**
     * Skipped when detached; hiding uses codeInput's window token and needs the view to exist.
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


    /**
     * Colours every child of the group with the selected or unselected underline colour; a null
     * group is ignored.
     */
    final void setUnderlineColors(ViewGroup view, boolean isSelected) {
        if (view != null) {
            int count = view.getChildCount();

            if (isSelected) {
                for (int i = 0; i < count; ++i) {
                    view.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.underlinesSelected));
                }
            } else {
                for (int i = 0; i < count; ++i) {
                    view.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.underlinesNotSelected));
                }
            }
        }
    }

    /**
     * Toggles password masking. The selection is read first and restored last because swapping the
     * transformation method can move the cursor; a cursor at position 3 stays at 3.
     */
    final void onShowPwd(View v) {
        int s = passwordInput.getSelectionStart();
        int e = passwordInput.getSelectionEnd();
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            // A null transformation shows the text as typed.
            passwordInput.setTransformationMethod(null);
            showPwdIcon.setImageResource(R.drawable.register_display_icon_h);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwdIcon.setImageResource(R.drawable.register_display_icon);
        }
        passwordInput.setSelection(s,e);
    }

    /**
     * Error 3 maps to the network message and any other failure number to the communication
     * message; nothing is shown once detached.
     */
    void showNetworkError(int error) {
        if (listener != NO_OP_LISTENER) {
            if (error == 3) {
                ToastUtil.showToast(R.string.network_error, false);
            } else {
                ToastUtil.showToast(R.string.communication_error, false);
            }
        }
    }

    void showResetError(int code) {
        switch (code) {
            case 0:
            case 221:
                ToastUtil.showToast(getString(R.string.error_mobile_code_sent), false);
                break;
            case 23:
                ToastUtil.showToast(getString(R.string.error_mobile_code_generate_failed), false);
                break;
            case 37:
                ToastUtil.showToast(getString(R.string.error_user_not_found), false);
                break;
            default:
                ToastUtil.showToast(getString(R.string.error_password_reset_failed), false);
                break;
        }
    }

    /**
     * ChangePasswordCallback calls this with true on both outcomes. The button label switches
     * between done and an in-progress text, and alpha 102 of 255 dims it to about 40% while
     * disabled.
     */
    void setFieldsEnabled(boolean enabled) {
        if (listener != NO_OP_LISTENER) {
            submitButton.setEnabled(enabled);
            codeInput.setEnabled(enabled);
            passwordInput.setEnabled(enabled);
            if (enabled) {
                submitButton.setText(getString(R.string.done));
                submitButton.getBackground().setAlpha(255);
            } else {
                submitButton.setText(getString(R.string.being_reset_password));
                submitButton.getBackground().setAlpha(102);
            }
        }
    }

    /**
     * Maps a nonzero change result to a toast: 220, 222, 223, 23 and 37 have their own texts, and
     * anything else gets the generic reset-failed text. Unlike registration, 223 does not end the
     * flow.
     */
    final void showChangeError(int code) {
        switch (code) {
            case 220:
                ToastUtil.showToast(getString(R.string.error_mobile_code_wrong), false);
                break;
            case 222:
                ToastUtil.showToast(getString(R.string.error_mobile_code_expired), false);
                break;
            case 223:
                ToastUtil.showToast(getString(R.string.error_mobile_code_forbidden), false);
                break;
            case 23:
                ToastUtil.showToast(getString(R.string.error_mobile_code_generate_failed), false);
                break;
            case 37:
                ToastUtil.showToast(getString(R.string.error_user_not_found), false);
                break;
            default:
                ToastUtil.showToast(getString(R.string.error_password_reset_failed), false);
                break;
        }
    }

    /**
     * Checks in a fixed order and toasts only the first problem: empty code, code shorter than 4,
     * empty password, password shorter than 6. For example, code "1234" with password "abc12"
     * fails on password length. Both values are stored in fields even when a check fails.
     */
    final boolean validateInputs() {
        boolean ok = false;

        code = codeInput.getText().toString();
        password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getString(R.string.code_is_empty), false);
            // 请填写验证码
        } else if (code.length() < 4) {
            ToastUtil.showToast(getString(R.string.code_length_wrong), false);	// 验证码错误/验证码位数错误
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getString(R.string.password_is_empty), false);
            // 请填写密码
        } else if (password.length() < 6) {
            ToastUtil.showToast(getString(R.string.pass_length_wrong), false);
            // 密码长度至少6位
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * Forwards transport failures from ChangePasswordCallback to showNetworkError.
     */
    final void handleError(int error) {
        showNetworkError(error);
    }
}
