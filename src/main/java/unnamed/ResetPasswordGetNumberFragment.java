/*
 * Collects the account's mobile number as the first step of a password reset. onCreateView
 * pre-fills the input from the arguments when present and wires the next button to
 * NextClickListener. That listener calls validateMobile and then sends the reset-code request.
 * GetNumberCallback reports the outcome back through setFieldsEnabled, showResetError,
 * showNetworkError and the host's listener. onAttach binds the host as listener and onDetach
 * restores NO_OP_LISTENER, which the callback and several helpers check before touching views.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

public class ResetPasswordGetNumberFragment extends BaseFragment {
    static final String TAG = ResetPasswordGetNumberFragment.class.getSimpleName();

    /**
     * Argument key for an optional number to pre-fill the input with.
     */
    public static String MOBILE_ARG_KEY = "m";

    /**
     * Placeholder compared by identity to tell whether a host is attached.
     */
    static GetNumberListener NO_OP_LISTENER = new NoOpGetNumberListener();

    GetNumberListener listener = NO_OP_LISTENER;

    private Button nextButton = null;
    private EditText mobileInput = null;
    /**
     * Holds the pre-filled argument until validateMobile replaces it with "86" plus the entered
     * digits, which is what NextClickListener sends.
     */
    String mobile = null;

    @Override
    public void onAttach(Activity activity) { 
        super.onAttach(activity);
        try {
            // A host without GetNumberListener fails here with a ClassCastException naming the
            // host.
            listener = (GetNumberListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGetUserMobile");
        }
    }

    public ResetPasswordGetNumberFragment() {
        super();
        tag = TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mobile_reset_password_get_number, container, false);
        mobileInput =  (EditText) v.findViewById(R.id.mobile);
        // 设置黑夜模式
        if (HipuApplication.getInstance().nightMode) {
            TextView countryCode = (TextView) v.findViewById(R.id.country_code);
            countryCode.setTextColor(getResources().getColor(R.color.list_item_other_text_nt));
            mobileInput.setTextColor(getResources().getColor(R.color.list_item_other_text_nt));
        }
        nextButton = (Button) v.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new NextClickListener(this));

        Bundle bundle = getArguments();
        if (bundle != null) {
            mobile = bundle.getString(MOBILE_ARG_KEY);
        }
        // The prefill branch runs only when mobile is non-empty, placing the cursor at the end.
        // An empty argument just takes focus.
        if (!TextUtils.isEmpty(mobile)) {
            mobileInput.setText(mobile);
            final int pos = mobileInput.getText().length();
            mobileInput.setSelection(pos, pos);
        } else {
            mobileInput.requestFocus();
        }
        // Runs after onAttach has set the real listener, so the guard in toggleKeyboard lets the
        // keyboard open.
        toggleKeyboard(true);
        return v;
    }

    @Override
    public void onDetach() { 
        super.onDetach();
        // After this, replies from GetNumberCallback leave the views alone.
        listener = NO_OP_LISTENER;
    }

    /**
     * Does nothing once detached; hiding needs mobileInput's window token.
     */
    private void toggleKeyboard(boolean show) {
        if (listener != NO_OP_LISTENER) {
            InputMethodManager imm = (InputMethodManager) HipuApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            if( show ) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                if( mobileInput != null ) {
                    imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0 );
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard on pause; onResume shows it again.
        toggleKeyboard(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        toggleKeyboard(true);
    }

    void showNetworkError(int error) {
        if (listener != NO_OP_LISTENER) {
            // Error 3 shows the network text, and every other failure number shows the
            // communication text.
            if (error == 3) {
                ToastUtil.showToast(R.string.network_error, false);
            } else {
                ToastUtil.showToast(R.string.communication_error, false);
            }
        }
    }

    /**
     * Maps a rejected reset-code request to a toast: 23 and 37 have their own texts, and anything
     * else gets the generic reset-failed text. GetNumberCallback calls it only for codes other
     * than 0 and 221.
     */
    void showResetError(int code) {
        switch (code) {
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
     * Does nothing once detached. While disabled, the button shows the sending label at alpha 102
     * of 255; enabling restores full opacity and the next label.
     */
    void setFieldsEnabled(boolean enabled) {
        if (listener != NO_OP_LISTENER) {
            mobileInput.setEnabled(enabled);
            nextButton.setEnabled(enabled);
            if (enabled) {
                nextButton.getBackground().setAlpha(255);
                nextButton.setText(getResources().getString(R.string.next));
            } else {
                nextButton.getBackground().setAlpha(102);
                nextButton.setText(getResources().getString(R.string.mobile_sending_code));
            }
        }
    }

    /**
     * Accepts exactly 11 characters starting with '1', checked in that order, with one toast for
     * the first failure; the characters are not otherwise checked to be digits.
     */
    final boolean validateMobile() {
        boolean ok = false;
        String num = mobileInput.getText().toString();
        if (TextUtils.isEmpty(num)) {
            ToastUtil.showToast(getResources().getString(R.string.mobile_is_empty), false);
            // 请填写手机号
        } else if (num.length() != 11) {
            ToastUtil.showToast(getResources().getString(R.string.mobile_length_wrong), false);
            // 请填写11位手机号
        } else if (num.charAt(0) != '1') {
            ToastUtil.showToast(getResources().getString(R.string.mobile_wrong), false);
            // 请填写正确手机号
        } else {
            // Adds the country prefix, e.g. "13800138000" becomes "8613800138000"; rejected input
            // leaves mobile unchanged.
            mobile = "86" + num;
            ok = true;
        }
        return ok;
    }
}
