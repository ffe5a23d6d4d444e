/*
 * Collects an email and password, checks them locally and dispatches an account request.
 * submitRegistration picks one of two request types, and both report to requestCallback. Results
 * come back through the static forwarders. Success installs the returned user in AppState with a
 * fresh ChannelRepository and finishes with RESULT_OK. Errors either mark the email field or show
 * a toast. onStart and onStop attach and detach the callback, so a request still running while the
 * activity is stopped has no listener.
 */
package com.wellatro.child.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import unnamed.AppState;
import unnamed.UserInfo;
import unnamed.ChannelRepository;
import unnamed.Analytics;
import unnamed.RequestCallback2;
import unnamed.RegisterEditorActionListener;
import unnamed.RegisterResultCallback;
import unnamed.ToastUtil;
import unnamed.Logger2;
import unnamed.DeviceIdUtil;
import unnamed.ErrorResponse2;
import unnamed.RegisterResponse;
import unnamed.RegisterErrorResponse;
import unnamed.RegisterRequest;

public class RegisterActivity extends Activity {
    private static final String logTag = RegisterActivity.class.getSimpleName();
    UserInfo currentUser;
    boolean passwordVisible;
    TextView.OnEditorActionListener editorActionListener;
    private String fromSource;
    private RegisterResponse requestTask;
    private String email;
    private String password;
    private String lastError;
    private EditText emailField;
    private EditText passwordField;
    private TextView passwordToggle;
    private View loginForm;
    private Button registerButton;
    private long resumeTimeMillis;
    private RequestCallback2 requestCallback;

    /**
     * fromSource starts as "Settings", but onCreate replaces it with the "from" extra, or "Guide"
     * when that extra is absent.
     */
    public RegisterActivity() {
        this.currentUser = null;
        this.passwordVisible = false;
        this.editorActionListener = new RegisterEditorActionListener(this);
        this.fromSource = "Settings";
        this.requestTask = null;
        this.email = null;
        this.password = null;
        this.lastError = null;
        this.emailField = null;
        this.passwordField = null;
        this.passwordToggle = null;
        this.loginForm = null;
        this.registerButton = null;
        this.resumeTimeMillis = 0L;
        this.requestCallback = new RegisterResultCallback(this);
    }

    public static Button getRegisterButton(RegisterActivity activity) {
        return activity.registerButton;
    }

    public static void showRegisterErrorOf(
            RegisterActivity activity,
            ErrorResponse2 error) {
        activity.showRegisterError(error);
    }

    public static void handleRegisterSuccessOf(
            RegisterActivity activity,RegisterResponse response) {
        activity.handleRegisterSuccess(response);
    }

    public static void setLoadingOf(RegisterActivity activity, boolean loading) {
        activity.setLoading(loading);
    }

    private void showRegisterError(ErrorResponse2 error) {
        // Error code 32 puts the username-used message on the email field and focuses it. Every
        // other code gets a generic failure toast.
        if (error.getCode() == 32) {
            this.emailField.setError(getString(R.string.error_username_used));
            this.emailField.requestFocus();
        } else {
            ToastUtil.showToast(R.string.register_failed, false);
        }
    }

    private void handleRegisterSuccess(RegisterResponse response) {
        ToastUtil.showToast(R.string.operation_succ, true);
        // A response without a user leaves the activity open.
        UserInfo user = response.getUser();
        if (user != null) {
            UserInfo oldUser = AppState.getInstance().getUserInfo();
            // The new account is marked as type 1 and keeps extraInfo from the previous user.
            // This assumes a current user exists.
            user.type = 1;
            user.extraInfo = oldUser.extraInfo;
            user.prepare();
            AppState.getInstance().setUserInfo(user);
            // A fresh channel repository owned by the new userId replaces the channel manager's
            // current one.
            ChannelRepository channels = new ChannelRepository();
            channels.ownerId = user.userId;
            AppState.getInstance().getChannelManager().setRepository(channels);
            Logger2.debug(logTag,
                    "login/register: username=" + user.userName);
            Logger2.debug(logTag,
                    "login/register: credits=" + user.credits);
            Logger2.debug(logTag,
                    "login/register: userid =" + user.userId);
            // accountChanged and userRegistered are raised in AppState before finishing, and the
            // device id is reset, for code that reads them after this activity closes.
            AppState.getInstance().accountChanged = true;
            DeviceIdUtil.resetDeviceId();
            setResult(RESULT_OK);
            AppState.getInstance().userRegistered = true;
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        }
    }

    private void setLoading(boolean loading) {
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress);
        if (loading)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Always builds a plain RegisterRequest, unlike the guest branch in submitRegistration.
     */
    private void sendRegisterRequest() {
        this.requestTask = new RegisterRequest(this.requestCallback);
        this.requestTask.setCredentials(this.email, this.password);
        this.requestTask.dispatch();
    }

    public static void sendRegisterRequestOf(RegisterActivity activity){
        activity.sendRegisterRequest();
    }
    /**
     * Clears old field errors, then checks the password before the email. Because focusView is
     * assigned last for the email, focus goes to the email field when both fail. For example,
     * password "abc" (3 characters, under 6) and email "me" (no "@") mark both fields and focus
     * the email. When both pass, it shows progress, disables the button and dispatches the
     * request.
     */
    public void submitRegistration()
    {
        this.emailField.setError(null);
        this.passwordField.setError(null);
        this.email = this.emailField.getText().toString();
        this.password = this.passwordField.getText().toString();
        View focusView;
        boolean hasError;
        if (TextUtils.isEmpty(this.password))
        {
            this.passwordField.setError(getString(R.string.error_field_required));
            focusView = this.passwordField;
            hasError = true;
        }
        else if (this.password.length() < 6)
        {
            this.passwordField.setError(getString(R.string.error_invalid_password));
            focusView = this.passwordField;
            hasError = true;
        }
        else
        {
            focusView = null;
            hasError = false;
        }
        if (TextUtils.isEmpty(this.email))
        {
            this.emailField.setError(getString(R.string.error_field_required));
            focusView = this.emailField;
            hasError = true;
        }
        else if (!this.email.contains("@"))
        {
            this.emailField.setError(getString(R.string.error_invalid_email));
            focusView = this.emailField;
            hasError = true;
        }
        if (hasError)
            focusView.requestFocus();
        else
        {
            setLoading(true);
            this.registerButton.setEnabled(false);
            // The keyboard stays hidden during the request.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // A null user, or a userId of 0 or below, takes the plain RegisterRequest path.
            UserInfo userInfo = AppState.getInstance().getUserInfo();
            // A guest account ("HG_" prefix) is upgraded instead of creating a new one.
            if ((userInfo != null) && (userInfo.userId > 0) && (userInfo.userName.startsWith("HG_")))
            {
                Logger2.debug(logTag, "old guest id=" + userInfo.userId);
                Logger2.debug(logTag, "old user name=" + userInfo.userName);
                this.requestTask = new RegisterErrorResponse(this.requestCallback);
                this.requestTask.setCredentials(this.email, this.password);
                this.requestTask.dispatch();
            }
            else
            {
                this.requestTask = new RegisterRequest(this.requestCallback);
                this.requestTask.setCredentials(this.email, this.password);
                this.requestTask.dispatch();
            }
        }
    }

    public void onBack(View view) {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A blank UserInfo stands in when AppState has none, so the userName check below has an
        // object to read.
        currentUser = AppState.getInstance().getUserInfo();
        if (currentUser == null) {
            currentUser = new UserInfo();
        }
        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.register_layout_night);
        } else {
            setContentView(R.layout.register_layout);
        }

        fromSource = getIntent().getStringExtra("from");
        if (fromSource == null) {
            fromSource = "Guide";
        }
        registerButton = (Button) findViewById(R.id.btnRegister);
        passwordToggle = (TextView) findViewById(R.id.chxPasswd);
        // A stored username ending in ".com" is kept in email, and submitRegistration later
        // replaces it with the text field's content.
        if ((currentUser.userName
 != null) && (currentUser.userName
.endsWith(".com"))) {
            email = currentUser.userName
;
        }
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setOnEditorActionListener(editorActionListener);
        loginForm = findViewById(R.id.login_form);
        Analytics.logEvent(this, "PageRegister");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs the whole seconds since onResume set resumeTimeMillis. For example, 65,400 ms is
        // logged as 65.
        Analytics
                .logPageDuration("uiRegister",
                        (System.currentTimeMillis() - resumeTimeMillis) / 1000L);
        Analytics.onPageEnd(this, "uiRegister");
    }

    public void onRegister(View view) {
        submitRegistration();
    }

    @Override
    protected void onResume() {
        // Recorded before super.onResume, so onPause measures from this point.
        resumeTimeMillis = System.currentTimeMillis();
        super.onResume();
        Analytics.onPageStart(this, "uiRegister");
    }

    public void onShowPwd(View view) {
        // Setting no transformation method shows the password as plain text. The toggle's icon
        // switches to match.
        passwordVisible = (!(passwordVisible));
        if (passwordVisible) {
            passwordField.setTransformationMethod(null);
            passwordToggle.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.show_pwd_on, 0, 0, 0);
        } else {
            passwordField
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            passwordToggle.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.show_pwd, 0, 0, 0);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reattaches the callback, so a request still in flight can report again once the activity
        // is visible.
        if (requestTask != null)
            requestTask.setListener(requestCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching on stop keeps a finishing request from calling into a stopped activity.
        if (requestTask != null)
            requestTask.setListener((RequestCallback2) null);
    }
}
