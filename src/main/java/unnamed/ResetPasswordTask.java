package unnamed;

import java.net.URLEncoder;

/**
 * Asks the server to reset the password of the account with this e-mail address; code 37 = no
 * such account.
 */
public class ResetPasswordTask extends BaseRequest2 {

    public ResetPasswordTask(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("user/reset-password");
        apiName = "reset-password";
    }

    public void setEmail(String email) {
        try {
            config.addParam("email", URLEncoder.encode(email, "UTF-8"));
        } catch (Exception e) {
            config.addParam("email", email);
        }
    }
}
