/*
 * Presents a phone-number and password sign-in screen. onCreate inflates the day or night layout,
 * fills in the last successful number from this activity's private preferences, and wires the
 * click and focus listeners. onLogin validates the input, locks the form and sends a LoginRequest;
 * its reply comes back through onLoginResult, which either saves the number and finishes with
 * RESULT_OK, or unlocks the form and shows an error toast. A number returned by the reset-password
 * screen is held in mobileNumber until onResume copies it into the input.
 */
package com.wellatro.child.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;

import unnamed.Analytics;
import unnamed.AccountApi;
import unnamed.BindCallback;
import unnamed.LoginRequest;
import unnamed.MobileClickListener;
import unnamed.MobileFocusListener;
import unnamed.PasswordFocusListener;
import unnamed.RegisterResponse;
import unnamed.ToastUtil;
import unnamed.UserInfo;

public class MobileLoginAcivity extends HipuBaseActivity implements BindCallback, View.OnClickListener {
    private static String TAG = MobileLoginAcivity.class.getSimpleName();
    /**
     * Created anew for each attempt in onLogin before the request is sent; onLoginResult reads its
     * error code when a failure arrives.
     */
    private LoginRequest loginRequest = null;
    private EditText mobileInput = null;
    private EditText passwordInput = null;
    private ViewGroup mobileUnderlines;
    private ViewGroup passwordUnderlines;
    private Button loginButton = null;
    private TextView forgetPwdView = null;
    /**
     * Holds the validated number with the "86" prefix, or the "m" extra returned by the
     * reset-password screen; onResume clears it after copying it into the input.
     */
    private String mobileNumber = null;
    private String password = null;
    /**
     * True from onCreate until onBack; onLoginResult ignores replies while it is false, so a
     * result that arrives after the user has left changes nothing.
     */
    private boolean active = false;
    /**
     * Toggled by onShowPwd; false means the password transformation is applied to the input.
     */
    private boolean passwordVisible = false;
    private ImageView showPwdIcon;

    /**
     * Static accessor that lets code outside the class reach the private mobile underline group.
     */
    public static ViewGroup getMobileUnderlines(MobileLoginAcivity activity) {
        return activity.mobileUnderlines;
    }

    /**
     * Recolours every child of the group. Selected uses one shared colour in both themes;
     * unselected picks the day or night colour from the application's night mode. A null group is
     * ignored.
     */
    private void setLinesSelected(ViewGroup group, boolean selected) {
        if (group != null) {
            int childCount = group.getChildCount();
            boolean night = HipuApplication.getInstance().nightMode;
            int index = 0;
            View child;
            if (!selected) {
                while (index < childCount) {
                    child = group.getChildAt(index);
                    child.setBackgroundColor(this.getResources()
                            .getColor(night ? R.color.underlinesNotSelected_nt : R.color.underlinesNotSelected));
                    ++index;
                }
            } else {
                while (index < childCount) {
                    child = group.getChildAt(index);
                    child.setBackgroundColor(this.getResources().getColor(R.color.underlinesSelected));
                    ++index;
                }
            }

        }
    }


    /**
     * Static bridge to the private onShowPwd for outside listener classes.
     */
    public static void togglePassword(MobileLoginAcivity activity, View view) {
        activity.onShowPwd(view);
    }

    /**
     * Static bridge to the private setLinesSelected.
     */
    public static void setLinesSelectedFor(MobileLoginAcivity activity, ViewGroup group, boolean selected) {
        activity.setLinesSelected(group, selected);
    }

    /**
     * An enabled button gets a fully opaque background (alpha 255); a disabled one gets 102 of
     * 255, about 40% opacity. The label is replaced in both cases.
     */
    private void setLoginButton(Boolean enabled, String text) {
        if (enabled) {
            this.loginButton.getBackground().setAlpha(255);
        } else {
            this.loginButton.getBackground().setAlpha(102);
        }

        this.loginButton.setEnabled(enabled);
        this.loginButton.setText(text);
    }

    public static ViewGroup getPasswordUnderlines(MobileLoginAcivity activity) {
        return activity.passwordUnderlines;
    }

    /**
     * Runs the checks in order: empty number, length not 11, first digit not '1', empty password.
     * The first failure shows its toast and returns false. For example, "12345678901" passes the
     * number checks and is stored as "8612345678901" before the password is checked.
     */
    private boolean validateInput() {
        // Read before any check so the password field holds the current text even when validation
        // fails.
        this.password = this.passwordInput.getText().toString();
        String mobile = this.mobileInput.getText().toString();
        boolean valid;
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(this.getResources().getString(R.string.mobile_is_empty), false);
            valid = false;
        } else if (mobile.length() != 11) {
            ToastUtil.showToast(this.getResources().getString(R.string.mobile_length_wrong), false);
            valid = false;
        } else if (mobile.charAt(0) != '1') {
            ToastUtil.showToast(this.getResources().getString(R.string.mobile_wrong), false);
            valid = false;
        } else {
            this.mobileNumber = "86" + mobile;
            if (TextUtils.isEmpty(this.password)) {
                ToastUtil.showToast(this.getString(R.string.password_is_empty), false);
                valid = false;
            } else {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Hides the keyboard and clears active so a pending login reply is dropped, then finishes with
     * RESULT_CANCELED and the slide-out animation.
     */
    private void onBack() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
        this.active = false;
        this.setResult(RESULT_CANCELED);
        this.finish();
        this.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    /**
     * Saves the selection before swapping the transformation method and restores it afterwards, so
     * the cursor stays in place. A null method shows the text plainly.
     */
    private void onShowPwd(View view) {
        int selectionStart = this.passwordInput.getSelectionStart();
        int selectionEnd = this.passwordInput.getSelectionEnd();
        this.passwordVisible = ! this.passwordVisible;
        if (this.passwordVisible) {
            this.passwordInput.setTransformationMethod(null);
            this.showPwdIcon.setImageResource(R.drawable.register_display_icon_h);
        } else {
            this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.showPwdIcon.setImageResource(R.drawable.register_display_icon);
        }

        this.passwordInput.setSelection(selectionStart, selectionEnd);
    }

    /**
     * A result of 0 is success. The prefix is stripped, for example "8612345678901" back to
     * "12345678901", and stored under "lastMobile" for onCreate to fill in next time.
     */
    @Override
    public void onLoginResult(int result) {
        if (this.active) {
            if (result == 0) {
                String lastMobile = this.mobileNumber;
                if (this.mobileNumber.startsWith("86")) {
                    lastMobile = this.mobileNumber.substring("86".length());
                }

                // getPreferences uses a file private to this activity, and commit writes
                // synchronously before the activity finishes.
                SharedPreferences.Editor editor = this.getPreferences(Context.MODE_PRIVATE).edit();
                editor.putString("lastMobile", lastMobile);
                editor.commit();
                this.setResult(RESULT_OK);
                this.finish();
                this.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
            } else {
                this.setLoginButton(Boolean.valueOf(true), this.getResources().getString(R.string.login));
                this.mobileInput.setEnabled(true);
                this.passwordInput.setEnabled(true);
                this.forgetPwdView.setEnabled(true);
                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                // Error codes 30 and 31 show the incorrect-password toast; any other code shows
                // the generic failure toast.
                if (this.loginRequest.getErrorCode() != 30 && this.loginRequest.getErrorCode() != 31) {
                    ToastUtil.showToast(R.string.operation_fail, false);
                } else {
                    ToastUtil.showToast(R.string.error_incorrect_password, false);
                }
            }
        }

    }

    /**
     * Accepts only request code 1 (the reset-password screen) with RESULT_OK and data. The number
     * is kept until onResume, which Android runs after delivering the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            this.mobileNumber = data.getStringExtra("m");
        }

    }

    /**
     * Dispatches by view id: back, forgot password (started for a result with request code 1), and
     * login.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            this.onBack();
        } else if (view.getId() == R.id.txtForgetPwd) {
            this.startActivityForResult(new Intent(this, MobileResetPasswordActivity.class), 1);
            Analytics.logEvent("mobile_reset_password");
        } else if (view.getId() == R.id.btnLogin) {
            this.onLogin();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiMobileLogin";
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (HipuApplication.getInstance().nightMode) {
            this.setContentView(R.layout.mobile_login_acivity_night);
            // When the status bar is made transparent, the decor view is painted with the
            // navigation-bar colour so it shows through.
            if (HipuApplication.setStatusBarTransparent(this, false)) {
                this.getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(R.color.navi_bar_bg_nt));
            }
        } else {
            this.setContentView(R.layout.mobile_login_acivity);
            if (HipuApplication.setStatusBarTransparent(this, true)) {
                this.getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(R.color.navi_bar_bg));
            }
        }

        this.active = true;
        this.mobileInput = (EditText) this.findViewById(R.id.mobile);
        this.mobileInput.setOnFocusChangeListener(new MobileFocusListener(this));
        this.passwordInput = (EditText) this.findViewById(R.id.password);
        this.passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        this.mobileUnderlines = (ViewGroup) this.findViewById(R.id.linesForMobile);
        this.passwordUnderlines = (ViewGroup) this.findViewById(R.id.linesForPassword);
        // Both underline groups start in the unselected colour for the current theme.
        this.setLinesSelected(this.mobileUnderlines, false);
        this.setLinesSelected(this.passwordUnderlines, false);
        this.loginButton = (Button) this.findViewById(R.id.btnLogin);
        this.setLoginButton(Boolean.valueOf(true), this.getResources().getString(R.string.login));
        this.loginButton.setOnClickListener(this);
        AccountApi.getSignedInMobile();
        // If a number is remembered, focus jumps to the password field; otherwise it starts on the
        // number field.
        String lastMobile = this.getPreferences(Context.MODE_PRIVATE).getString("lastMobile", null);
        if (!TextUtils.isEmpty(lastMobile)) {
            this.mobileInput.setText(lastMobile);
            this.passwordInput.requestFocus();
        } else {
            this.mobileInput.requestFocus();
        }

        this.findViewById(R.id.btnBack).setOnClickListener(this);
        this.forgetPwdView = (TextView) this.findViewById(R.id.txtForgetPwd);
        this.forgetPwdView.setOnClickListener(this);
        this.showPwdIcon = (ImageView) this.findViewById(R.id.showPwd);
        // The eye icon toggles visibility through MobileClickListener, which reaches onShowPwd via
        // togglePassword.
        this.showPwdIcon.setOnClickListener(new MobileClickListener(this));
    }

    /**
     * Hides the keyboard first. On valid input it disables the fields and the forgot link so
     * nothing changes while the request is in flight. The password is encoded together with the
     * prefixed number, and loginType is set to 1.
     */
    public void onLogin() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
        if (this.validateInput()) {
            this.setLoginButton(Boolean.valueOf(false), this.getResources().getString(R.string.login_ing));
            this.mobileInput.setEnabled(false);
            this.passwordInput.setEnabled(false);
            this.forgetPwdView.setEnabled(false);
            this.loginRequest = new LoginRequest(this);
            this.loginRequest.setListener(this);
            UserInfo info = new UserInfo();
            info.mobile = this.mobileNumber;
            info.password = RegisterResponse.encodePassword(this.mobileNumber, this.password);
            info.loginType = 1;
            this.loginRequest.login(info);
        }
    }

    /**
     * Runs only when the number field is enabled (no login in flight) and a number has come back
     * from the reset screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // substring(2, 13) needs mobileNumber to be at least 13 characters: the two-character
        // prefix plus 11 digits.
        if (this.mobileInput.isEnabled() && !TextUtils.isEmpty(this.mobileNumber)) {
            this.mobileInput.getText().clear();
            this.mobileNumber.length();
            // strip the "86" country prefix from the stored number
            this.mobileInput.setText(this.mobileNumber.substring(2, 11 + 2));
            // Puts the cursor after the 11th digit, at the end of the text.
            this.mobileInput.setSelection(11);
            // Cleared so a later resume does not overwrite the user's edits.
            this.mobileNumber = null;
        }
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
