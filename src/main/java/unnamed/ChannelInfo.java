package unnamed;

import java.io.Serializable;

/**
 * A third-party account bound to the user (type 0 = Weibo): its token, expiry (seconds, as text)
 * and the user's id and name there.
 */
public class ChannelInfo implements Serializable {
    public int type;
    public String accessToken;
    /**
     * Seconds as text, so parse it before comparing times.
     */
    public String expiresAt;
    public String uid;
    public String userName;
}
