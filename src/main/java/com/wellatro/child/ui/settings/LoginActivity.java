/*
 * Signs a user in with a name or address and a password. attemptLogin checks that both fields are
 * filled, encodes the password with RegisterResponse.encodePassword and sends a LoginRequest that
 * reports back to onLoginResult. While a request runs, setLoading swaps the form for a progress
 * bar, and its flag makes further login attempts return at once. onForgetPassword dispatches a
 * ResetPasswordTask for the typed address. onRegister opens RegisterActivity for a result, and a
 * RESULT_OK from it is passed on to this screen's caller.
 */
package com.wellatro.child.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;

import unnamed.Analytics;
import unnamed.AppState;
import unnamed.BindCallback;
import unnamed.LoginEditorActionListener;
import unnamed.LoginRequest;
import unnamed.PasswordResetCallback;
import unnamed.RegisterResponse;
import unnamed.ResetPasswordTask;
import unnamed.ToastUtil;
import unnamed.UserInfo;

/**
 * Sign-in with an e-mail address (or user name) and password. On success the account and its
 * session are AppState's and the screen closes with RESULT_OK; back closes it with
 * RESULT_CANCELED. "Forgot password" asks the server to reset the password of the address typed;
 * "register" opens RegisterActivity, whose new account also ends this screen with RESULT_OK.
 */
public class LoginActivity extends HipuBaseActivity implements BindCallback {
    /**
     * Request code for RegisterActivity; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_REGISTER = 1;

    private EditText emailField;
    private EditText passwordField;
    private View loginForm;
    private ProgressBar progressBar;
    private LoginRequest loginRequest;
    private String fromSource;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiLogin";
        super.onCreate(savedInstanceState);
        setContentView(HipuApplication.getInstance().nightMode ? R.layout.login_layout_night : R.layout.login_layout);
        // The source is logged with the login event and passed on to RegisterActivity; "Guide" is
        // used when the caller gave none.
        fromSource = getIntent().getStringExtra("from");
        if (fromSource == null) {
            fromSource = "Guide";
        }
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
        loginForm = findViewById(R.id.login_form);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // When a stored account has an address, the address is filled in and focus moves to the
        // password.
        UserInfo user = AppState.getInstance().getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.email)) {
            emailField.setText(user.email);
            passwordField.requestFocus();
        }
    }

    public static void setLoading(LoginActivity activity, boolean loading) {
        activity.loading = loading;
        activity.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The form goes INVISIBLE rather than GONE, so it keeps its space while the progress bar
        // shows.
        activity.loginForm.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    public void attemptLogin() {
        if (loading) {
            return;
        }
        emailField.setError(null);
        passwordField.setError(null);
        String name = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        View invalid = null;
        // Both fields are checked and both errors are shown; the name is checked last, so when
        // both are empty the focus goes to the name field.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            invalid = passwordField;
        }
        if (TextUtils.isEmpty(name)) {
            emailField.setError(getString(R.string.error_field_required));
            invalid = emailField;
        }
        if (invalid != null) {
            invalid.requestFocus();
            return;
        }
        hideKeyboard();
        setLoading(this, true);
        UserInfo info = new UserInfo();
        info.userName = name;
        // The password is encoded together with the name before the request is built, and the
        // typed password itself is not stored in UserInfo.
        info.password = RegisterResponse.encodePassword(name, password);
        info.loginType = 0;
        // Kept in a field so that onDestroy can detach this activity from it.
        loginRequest = new LoginRequest(this);
        loginRequest.setListener(this);
        loginRequest.login(info);
    }

    @Override
    public void onLoginResult(int result) {
        setLoading(this, false);
        // 0 closes with RESULT_OK, 30 or 31 marks the password field as wrong, -2 only ends the
        // loading state, and any other code shows a failure toast.
        if (result == 0) {
            Analytics.logEvent(this, "login", fromSource);
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        } else if (result == 30 || result == 31) {
            passwordField.setError(getString(R.string.error_incorrect_password));
            passwordField.requestFocus();
        } else if (result != -2) {
            ToastUtil.showToast(R.string.operation_fail, false);
        }
    }

    public void onLogin(View view) {
        attemptLogin();
    }

    public void onForgetPassword(View view) {
        String email = emailField.getText().toString().trim();
        // The only check is for an @: "a@b" passes, while "ab" is refused with an error on the
        // field.
        if (!email.contains("@")) {
            emailField.setError(getString(R.string.error_invalid_email));
            emailField.requestFocus();
            return;
        }
        setLoading(this, true);
        ToastUtil.showToast(R.string.being_reset_password, false);
        ResetPasswordTask task = new ResetPasswordTask(new PasswordResetCallback(this));
        task.setEmail(email);
        task.dispatch();
    }

    public void onRegister(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Passes the same source on to RegisterActivity.
        intent.putExtra("from", fromSource);
        startActivityForResult(intent, REQUEST_REGISTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration ends sign-in too, with RESULT_OK for this screen's caller.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onBack(View view) {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A late answer must not touch the closed screen.
        if (loginRequest != null) {
            loginRequest.setListener(null);
        }
    }

    /**
     * Uses the password field's window token; both fields are in the same window.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        }
    }
}
