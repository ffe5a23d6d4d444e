package unnamed;

import java.util.List;

/**
 * What one offline download run fetches: the channels in order, with or without their images;
 * wifiOnly (the daily alarm's runs) gives up when the phone is not on Wi-Fi.
 */
public class DownloadRequest {
    public final boolean withImages;
    public final boolean wifiOnly;
    public final List<String> channelIds;

    public DownloadRequest(boolean withImages, List<String> channelIds, boolean wifiOnly) {
        this.withImages = withImages;
        // The list is stored as passed, not copied; channels are fetched in its order.
        this.channelIds = channelIds;
        this.wifiOnly = wifiOnly;
    }

    /**
     * Returns the same list as channelIds.
     */
    public List<String> getSelectedChannelIds() {
        return channelIds;
    }
}
