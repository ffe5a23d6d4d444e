/*
 * Sign-in hub that launches the account and mobile login and registration screens with request
 * codes 101 to 104, or runs WeiboLoginTask in place with NormalLoginListener as its callback.
 * onActivityResult hides the spinner on a cancel. Otherwise it logs an outcome event per code,
 * compares the account now in AppState with the one captured in onCreate to set AccountChanged,
 * and finishes on success. SSO results are passed to the Weibo task. The static accessors expose
 * the private helper, the initial account, the progress bar and the Weibo share to other classes.
 */
package com.wellatro.child.ui.guide;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.settings.LoginActivity;
import com.wellatro.child.ui.settings.MobileLoginAcivity;
import com.wellatro.child.ui.settings.MobileRegisterActivity;
import com.wellatro.child.ui.settings.RegisterActivity;

import unnamed.AccountDialog;
import unnamed.AppState;
import unnamed.Analytics;
import unnamed.BindCallback;
import unnamed.ChannelManager;
import unnamed.NormalLoginBackListener;
import unnamed.NormalLoginListener;
import unnamed.WeiboShareSender;
import unnamed.UserInfo;
import unnamed.WeiboLoginTask;

public class NormalLoginActivity extends HipuBaseActivity {
	private static final String TAG = NormalLoginActivity.class.getSimpleName();

	private ProgressBar progressBar;

	/**
	 * Set only by onWeiboLogin and cleared on back; the SSO result is passed on through it.
	 */
	private AccountDialog loginHelper = null;
	private BindCallback loginCallback = new NormalLoginListener(this);
	/**
	 * Snapshot taken in onCreate and compared by userId after a successful login.
	 */
	private UserInfo initialAccount = null;

	public static AccountDialog getLoginHelper(NormalLoginActivity activity) {
		return activity.loginHelper;
	}

	public static UserInfo getInitialAccount(NormalLoginActivity activity) {
		return activity.initialAccount;
	}

	public static void shareAfterLogin(NormalLoginActivity activity) {
		activity.shareAppToWeibo();
	}

	public static ProgressBar getProgressBar(NormalLoginActivity activity) {
		return activity.progressBar;
	}
	
	public void onWellatroLogin(View view) {
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivityForResult(loginIntent, 101);

		Analytics.logEvent("wellatro", TAG);

	}

	public void onMobileLogin(View view) {
		Intent loginIntent = new Intent(this, MobileLoginAcivity.class);
		startActivityForResult(loginIntent, 103);

		Analytics.logEvent("mobileReg", TAG);

	}
	
	public void onRegist(View view) {
		Intent registIntent = new Intent(this, RegisterActivity.class);
		startActivityForResult(registIntent, 102);

		Analytics.logEvent("wellatroReg", TAG);

	}

	public void onMobileRegist(View view) {
		Intent loginIntent = new Intent(this, MobileRegisterActivity.class);
		startActivityForResult(loginIntent, 104);

		Analytics.logEvent("mobileReg", TAG);

	}

	public void onXiaomiLogin(View view) {

	}

	public void onWeiboLogin(View view) {
		// The spinner is shown before the task starts; onActivityResult hides it when any child
		// result comes back as CANCELED.
		progressBar.setVisibility(View.VISIBLE);
		WeiboLoginTask helper = new WeiboLoginTask(this);
		helper.setCallback(loginCallback);
		helper.login(0);
		loginHelper = helper;

		Analytics.logEvent("weibo", TAG);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any CANCELED result short-circuits here while the progress bar exists, so it is neither
		// logged nor passed on, including a cancelled SSO result (32973); the "failed" branch
		// below runs only when progressBar is null.
		if (resultCode == RESULT_CANCELED && progressBar != null) {
			progressBar.setVisibility(View.GONE);
		} else {
			switch (requestCode) {
			case 101:
			case 102:
			case 103:
			case 104:

				if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
					ContentValues values = new ContentValues();
					if (resultCode == RESULT_OK) {
						values.put("loginResult", "success");
					} else {
						values.put("loginResult", "failed");
					}
					switch (requestCode) {
					case 101:
						Analytics.logEvent(this, "login_result", TAG, values);
						break;
					case 102:
						Analytics.logEvent(this, "register_result", TAG, values);
						break;
					case 103:
						Analytics.logEvent(this, "mobile_login_result", TAG, values);
						break;
					case 104:
						Analytics.logEvent(this, "mobile_register_result", TAG, values);
						break;
					}
				}

				if (resultCode == RESULT_OK) {
					UserInfo loginAccount = AppState.getInstance().getUserInfo();
					// A different userId triggers UserInfo.onAccountChanged and adds
					// AccountChanged=true to the result; the same id returns a plain RESULT_OK.
					if (initialAccount.userId != loginAccount.userId) {
						UserInfo.onAccountChanged();
						Intent it = new Intent();
						it.putExtra("AccountChanged", true);
						setResult(RESULT_OK, it);
					} else {
						setResult(RESULT_OK);
					}

					// Mobile registration (104) skips ChannelManager.onLoginSuccess; codes 101,
					// 102 and 103 call it before finishing.
					if (requestCode != 104) {
						ChannelManager.getInstance().onLoginSuccess();
					}

					finish();
				} else {
					// A result that is not OK records a cancel but leaves this screen open for
					// another attempt.
					setResult(RESULT_CANCELED);
				}
				break;

			// Weibo SSO result
			case 32973:
				if (loginHelper != null) {
					if (loginHelper instanceof WeiboLoginTask) {
						((WeiboLoginTask) loginHelper).onActivityResult(requestCode, resultCode, data);
					}
				}
				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Clears the task's callback and drops the reference before closing, so later SSO results
		// have no helper to be passed to.
		if (loginHelper != null) {
			loginHelper.setCallback((BindCallback) null);
			loginHelper = null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiNormalLogin";
		super.onCreate(savedInstanceState);
		if (nightMode) {
			setContentView(R.layout.normal_login);
		} else {
			setContentView(R.layout.normal_login);
		}
		// When the status bar is made transparent, the content padding is reset and the back
		// button gets a top margin equal to the status bar height. The new WRAP_CONTENT params
		// replace the button's inflated layout params.
		if (HipuApplication.setStatusBarTransparent(this, true)) {
			getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0,0,0,0);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl.setMargins(0, HipuApplication.getInstance().getStatusBarHeight(), 0, 0);
			findViewById(R.id.btnBack).setLayoutParams(rl);
		}
		AppState appState = AppState.getInstance();
		// Baseline account for the userId comparison in onActivityResult.
		initialAccount = appState.getUserInfo();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		findViewById(R.id.btnBack).setOnClickListener(new NormalLoginBackListener(this));
		Analytics.logEvent(this, "PageNormalLogin");
	}

	/**
	 * Posts the app share message to Weibo. The event is reported only when
	 * the share call returns true.
	 */
	private void shareAppToWeibo() {
		String message = HipuApplication.getInstance().getString(R.string.share_app_message);
		// The link is appended directly to the localized message with no separator.
		message +="http://www.newsapp.example/download";
		boolean succeeded = WeiboShareSender.shareWithCallback(message, "http://www.newsapp.example/img/app_share.jpg", null);

		if (succeeded) {
			Analytics.logEvent("sendSinaWeiboAfterLogin");
		}
	}
}
