package unnamed;

import java.net.URLEncoder;

/**
 * "channel/reset-city": makes the user's local channel (channel_id) show another city
 * (city_channel_id, city_name), or, with the city channel only, asks for that channel.
 */
public class CityResetResponse extends BaseRequest2 {

    public CityResetResponse(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("channel/reset-city");
        apiName = "reset-city";
    }

    public void prepareReset(String cityChannelId, String cityName, String oldChannelId) {
        config.addParam("city_channel_id", cityChannelId);
        try {
            // The name is URL-encoded as UTF-8; if encoding throws, it is sent unencoded.
            config.addParam("city_name", URLEncoder.encode(cityName, "UTF-8"));
        } catch (Exception e) {
            config.addParam("city_name", cityName);
        }
        config.addParam("channel_id", oldChannelId);
    }

    /**
     * Only the city channel is sent, which makes this a query rather than a reset.
     */
    public void prepareQuery(String cityChannelId) {
        config.addParam("city_channel_id", cityChannelId);
    }
}
