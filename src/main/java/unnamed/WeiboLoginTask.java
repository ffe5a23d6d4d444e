/*
 * Drives Weibo sign-in. login picks a new or the current account, builds the SDK's AuthInfo and
 * SsoHandler, and starts authorization, whose result reaches WeiboAuthCallback. The host activity
 * must forward onActivityResult here so the SsoHandler can deliver that result. onAccountReady
 * fills missing token fields from the type-0 ChannelInfo and reports success. onLoginResponse
 * handles a LoginOtherAccount response, storing the returned user in AppState and saving it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.beibei.zaojiao.cn.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboLoginTask extends LoginTask {

    static final String TAG = WeiboLoginTask.class.getSimpleName();

    SsoHandler ssoHandler = null;

    AuthInfo authInfo = null;

    /**
     * Set by login and read by WeiboAuthCallback: 0 means a newly created account, and any other
     * value reuses the current one.
     */
    int loginType = 0;

    /**
     * 微博登录构造函数
     *
     * @param act the activity
     */
    public WeiboLoginTask(Activity act) {
        super(act);
    }

    @Override
    protected void onLoginError(int reason) {
        this.errorCode = reason;
        ToastUtil.showToast(R.string.weibo_login_failed, false);
        this.finishLogin(false);
    }

    /**
     * 微博登录处理回调结果
     *
     * @param requestCode onActivityResult之requestCode
     * @param resultCode  onActivityResult之resultCode
     * @param data        onActivityResult之data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ssoHandler stays null until login has run, so results that arrive earlier are dropped.
        if (this.ssoHandler != null) {
            this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAccountReady(UserInfo newAccount) {
        if (newAccount == null) {
            this.finishLogin(false);
        } else {
            account = newAccount;
            // When the account has no access token, the token, expiry and uid come from its type-0
            // ChannelInfo. If there is no such entry, those fields stay as they were.
            if (TextUtils.isEmpty(this.account.accessToken)) {
                ChannelInfo info = this.account
                        .getChannelInfo(0);
                if (info != null) {
                    this.account.expiresAt = info.expiresAt;
                    this.account.accessToken = info.accessToken;
                    this.account.uid = info.uid;
                }
            }

            this.notifyLoginSuccess(newAccount);
        }
    }

    @Override
    protected void onLoginResponse(LoginOtherAccount response) {
        // 获得登录用户
        UserInfo loginUser = response.getUser();
        if (loginUser == null) {
            ToastUtil.showToast(R.string.weibo_login_failed, false);
            this.finishLogin(false);
        } else {
            this.account = loginUser;
            // The returned user is given type 2 and loginFlag 0 before it is stored, matching what
            // login sets on a new account.
            account.type = 2;
            account.loginFlag = 0;
            if (TextUtils.isEmpty(this.account.accessToken)) {
                ChannelInfo info = this.account
                        .getChannelInfo(0);
                if (info != null) {
                    this.account.expiresAt = info.expiresAt;
                    this.account.accessToken = info.accessToken;
                    this.account.uid = info.uid;
                }
            }
            account.freshUser = !response.isFreshUser();
            // 保存账号信息
            AppState.getInstance().setUserInfo(this.account);
            // 持久化保存
            this.account.save();
            this.finishLogin(true);
        }
    }

    /**
     * 微博登录入口
     *
     * @param loginType 为0时新建账号登录，否则使用当前账号
     */
    public void login(final int loginType) {
        this.loginType = loginType;
        if (this.loginType == 0) {
            account = new UserInfo();
            account.type = 2;
        } else {
            account = AppState.getInstance().getUserInfo();

        }

        // The scope string lists the permissions requested from the user during authorization.
        WeiboLoginTask.this.authInfo = new AuthInfo(WeiboLoginTask.this.activity, "YOUR_WEIBO_APP_KEY",
                "http://www.newsapp.example",
                "direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        WeiboLoginTask.this.ssoHandler = new SsoHandler(
                WeiboLoginTask.this.activity,
                WeiboLoginTask.this.authInfo);
        WeiboLoginTask.this.ssoHandler.authorize(new WeiboAuthCallback(WeiboLoginTask.this));
    }

}
