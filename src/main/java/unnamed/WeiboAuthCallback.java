/*
 * Handles the Weibo SDK's authorization result for a WeiboLoginTask. Cancellation and SDK
 * exceptions end the login as failed. On a valid session it stores the token, expiry in seconds,
 * uid and user name as a type-0 ChannelInfo on the task's account. For login type 0 it also copies
 * these onto the account, clears web cookies and calls onAccountReady; other login types save the
 * account and finish successfully.
 */
package unnamed;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.beibei.zaojiao.cn.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;

class WeiboAuthCallback implements WeiboAuthListener {

    final WeiboLoginTask task;

    WeiboAuthCallback(WeiboLoginTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        this.task.finishLogin(false);
    }

    @Override
    public void onComplete(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uid = values.getString("uid");
        String userName = values.getString("userName");
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (accessToken.isSessionValid()) {
            // This starting value is used only if getExpiresTime throws. Otherwise the expiry is
            // the token's time converted from milliseconds to whole seconds.
            long expiresTime = (System.currentTimeMillis() - 813934592L) / 1000L;
            try {
                expiresTime = accessToken.getExpiresTime() / 1000L;
            } catch (Exception e) {
                // do nothing
            }
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // expiresTime is in seconds, Date expects milliseconds
            String date = fmt.format(new Date(expiresTime * 1000L));
            Logger2.debug(WeiboLoginTask.TAG, "认证成功: \r\n"
                    + "uid:" + uid + "\r\n"
                    + "expires_in: " + expires_in + "\r\n有效期：" + date);

            // 生成一个ChannelInfo
            ChannelInfo sinaInfo = new ChannelInfo();
            // The raw access_token string from the bundle is stored here. The type-0 branch below
            // uses accessToken.getToken() for the account itself.
            sinaInfo.accessToken = token;
            sinaInfo.expiresAt = String.valueOf(expiresTime);
            sinaInfo.uid = uid;
            sinaInfo.userName = userName;
            sinaInfo.type = 0;
            this.task.account.addChannelInfo(sinaInfo);

            if (this.task.loginType == 0) {
                this.task.account.accessToken = accessToken.getToken();
                this.task.account.expiresAt = String.valueOf(expiresTime);
                this.task.account.uid = uid;
                this.task.account.loginFlag = 0;
                this.task.account.userName = userName;

                // 首次登陆 清除cookie
                CookieSyncManager.createInstance(this.task.activity);
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().removeAllCookie();

                this.task.onAccountReady(this.task.account);
            } else {
                // 持久化保存
                this.task.account.save();
                this.task.finishLogin(true);
            }

        } else {
            // An invalid session logs the bundle's code entry, shows the failure toast and ends
            // the login as failed.
            Logger2.error(WeiboLoginTask.TAG, "Weibo Login failed: errorCode =" + values.getString("code"));
            ToastUtil.showToast(R.string.weibo_login_failed, false);
            this.task.finishLogin(false);
        }

    }

    @Override
    public void onWeiboException(WeiboException exception) {
        ToastUtil.showToast(R.string.weibo_login_failed, false);
        this.task.finishLogin(false);
    }

}
