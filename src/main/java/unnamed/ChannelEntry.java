package unnamed;

import java.io.Serializable;

/**
 * One recommended channel in a news list row (a CHANNELS block or a "more in channel" row).
 */
public class ChannelEntry implements Serializable {

	/**
	 * Any field stays null when the row does not carry it.
	 */
	public String channelId = null;
	public String channelName = null;
	public String title = null;
	public String description = null;
}
