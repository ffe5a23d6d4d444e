// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken): a token read from a sign-in
// result Bundle; valid only with an access_token that has not expired.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String token = "";
    private long expiresTime;

    private Oauth2AccessToken() {
    }

    /**
     * Reads access_token and expires_in (seconds from now, as a string) from the Bundle.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken result = new Oauth2AccessToken();
        if (values != null) {
            String accessToken = values.getString("access_token");
            if (accessToken != null) {
                result.token = accessToken;
            }
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                try {
                    long seconds = Long.parseLong(expiresIn);
                    if (seconds > 0) {
                        result.expiresTime = System.currentTimeMillis() + seconds * 1000L;
                    }
                } catch (NumberFormatException e) {
                    result.expiresTime = 0;
                }
            }
        }
        return result;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    /**
     * Expiry in milliseconds since the epoch; 0 when unknown.
     */
    public long getExpiresTime() {
        return expiresTime;
    }

    public String getToken() {
        return token;
    }
}
