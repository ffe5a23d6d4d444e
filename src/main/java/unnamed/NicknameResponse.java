package unnamed;

import java.net.URLEncoder;

/**
 * Changes the signed-in user's nick name; code 36 = the name is taken.
 */
public class NicknameResponse extends BaseRequest2 {

    public NicknameResponse(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("user/update-nickname");
        apiName = "update-nickname";
    }

    public void setNickname(String nickname) {
        try {
            // The name is sent UTF-8 URL-encoded. Any failure here, a null nickname included,
            // sends the raw value instead.
            config.addParam("nickname", URLEncoder.encode(nickname, "UTF-8"));
        } catch (Exception e) {
            config.addParam("nickname", nickname);
        }
    }
}
