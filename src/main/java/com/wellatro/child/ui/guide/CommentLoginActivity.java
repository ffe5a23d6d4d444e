/*
 * Screen that offers several sign-in routes before commenting and tells the caller whether the
 * signed-in account changed. The account and mobile login and registration screens are started for
 * result with request codes 101 to 104. onActivityResult logs an outcome event for each code and
 * finishes on success. Weibo login runs in place through WeiboLoginTask, which reports back
 * through onLoginResult because this activity is its BindCallback, and which needs
 * onActivityResult to pass it the SSO result. Both result paths compare the user id against the
 * account captured in onCreate to decide whether to add the AccountChanged extra.
 */
package com.wellatro.child.ui.guide;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.settings.LoginActivity;
import com.wellatro.child.ui.settings.MobileLoginAcivity;
import com.wellatro.child.ui.settings.MobileRegisterActivity;
import com.wellatro.child.ui.settings.RegisterActivity;

import unnamed.AccountDialog;
import unnamed.AppState;
import unnamed.Analytics;
import unnamed.BindCallback;
import unnamed.PrefUtil;
import unnamed.PushConfig;
import unnamed.ToastUtil;
import unnamed.UserInfo;
import unnamed.WeiboLoginTask;

/* 登录并且评论*/
public class CommentLoginActivity extends HipuBaseActivity implements BindCallback {
	public static final String TAG = CommentLoginActivity.class.getSimpleName();

	private View loadingView;

	/**
	 * Set only by onWeiboLogin; onLoginResult counts a success only when this is non-null, and the
	 * SSO result is passed on through it.
	 */
	AccountDialog loginHelper = null;
	/**
	 * Account snapshot taken in onCreate; its userId is compared with the account after login to
	 * decide whether the result carries AccountChanged.
	 */
	UserInfo initialAccount = null;

	public void onWellatroLogin(View view) {
		Intent loginIntent = new Intent(this, LoginActivity.class);
		loginIntent.putExtra("from", "comment");
		startActivityForResult(loginIntent, 101);

		Analytics.logEvent("wellatro", TAG);

	}

	public void onMobileLogin(View view) {
		Intent loginIntent = new Intent(this, MobileLoginAcivity.class);
		startActivityForResult(loginIntent, 103);

		Analytics.logEvent("mobileLogin", TAG);

	}

	public void onRegist(View view) {
		Intent registIntent = new Intent(this, RegisterActivity.class);
		registIntent.putExtra("from", "comment");
		startActivityForResult(registIntent, 102);

		Analytics.logEvent("wellatroReg", TAG);

	}

	public void onMobileRegister(View view) {
		Intent loginIntent = new Intent(this, MobileRegisterActivity.class);
		startActivityForResult(loginIntent, 104);

		Analytics.logEvent("mobileReg", TAG);

	}

	public void onWeiboLogin(View view) {
		WeiboLoginTask helper = new WeiboLoginTask(this);
		helper.setCallback(this);
		// Keeping the task in loginHelper lets onActivityResult hand the SSO response back to it.
		helper.login(0);
		loginHelper = helper;

		Analytics.logEvent("weibo", TAG);

	}

	public void onXiaomiLogin(View view) {

	}

	@Override
	public void onLoginResult(int state) {
		// loadingView is looked up only when PushConfig.useXiaomiLogin is set, so in the other
		// layouts this is skipped.
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		// 0: login succeeded, -2: login cancelled
		if (loginHelper != null && state == 0) {
			UserInfo loginAccount = AppState.getInstance().getUserInfo();
			// A different userId means another account signed in, so UserInfo.onAccountChanged
			// runs and the caller gets AccountChanged=true; the same id returns a plain RESULT_OK.
			if (initialAccount.userId != loginAccount.userId) {
				UserInfo.onAccountChanged();
				Intent data = new Intent();
				data.putExtra("AccountChanged", true);
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_OK);
			}
			PrefUtil.putBoolean("xiaomi_use_oauth", false);
			finish();
			overridePendingTransition(0, R.anim.slide_out_to_bot);
		} else {
			// A cancel (-2) closes silently. Any other non-zero state, or a success with no
			// loginHelper, shows the failure toast before closing.
			if (state != -2) {
				ToastUtil.showToast(R.string.operation_fail, false);
			}
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0, R.anim.slide_out_to_bot);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 101:
		case 102:
		case 103:
		case 104:
			// Only OK and CANCELED results produce an analytics event; any other result code skips
			// logging.
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
				ContentValues values = new ContentValues();
				if (resultCode == RESULT_OK) {
					values.put("loginResult", "success");
				} else {
					values.put("loginResult", "failed");
				}
				// Each request code has its own event name with the same loginResult value: 101
				// login, 102 register, 103 mobile login, 104 mobile register.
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

			// A cancelled child screen leaves this activity open so the user can pick another
			// route; only a success finishes it.
			if (resultCode == RESULT_OK) {
				UserInfo loginAccount = AppState.getInstance().getUserInfo();
				// A null snapshot skips the comparison and returns a plain RESULT_OK without
				// AccountChanged.
				if (initialAccount != null && initialAccount.userId != loginAccount.userId) {
					UserInfo.onAccountChanged();
					Intent it = new Intent();
					it.putExtra("AccountChanged", true);
					setResult(RESULT_OK, it);
				} else {
					setResult(RESULT_OK);
				}

				finish();
				overridePendingTransition(0, R.anim.slide_out_to_bot);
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

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller always
		// sees a cancel from the back path.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_to_bot);
	}

	public void onCancel(View view) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it is already set while the base class's onCreate
		// runs.
		pageName = "uiCommentLogin";
		super.onCreate(savedInstanceState);
		showDimOverlay = false;

		// The layout depends on two flags, the login variant and night mode; only the variant
		// layouts are searched for loadingAnimation.
		if (!PushConfig.useXiaomiLogin) {
			if (nightMode) {
				setContentView(R.layout.comment_login_layout_night);
			} else {
				setContentView(R.layout.comment_login_layout);
			}
		} else {
			if (nightMode) {
				setContentView(R.layout.comment_xiaomi_login_layout_night);
			} else {
				setContentView(R.layout.comment_xiaomi_login_layout);
			}
			loadingView = findViewById(R.id.loadingAnimation);
		}

		AppState appState = AppState.getInstance();
		// Baseline account for the userId comparisons in onLoginResult and onActivityResult.
		initialAccount = appState.getUserInfo();

		Analytics.logEvent(this, "PageCommentLogin");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
