/*
 * Base class for list channels: subclasses supply their item list and item type, and fillFromJson
 * copies the shared display settings from a JSON object onto an existing channel, then logs an
 * analytics event with the channel's description.
 */
package unnamed;

import com.wellatro.child.HipuApplication;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONObject;

public abstract class BaseChannel implements Serializable {
	
	public static String TAG = BaseChannel.class.getSimpleName();
	
	public ListItemType channelInfo;
	public String description = null;
	public int cardType = -1;
	public String titleColor = null;
	public String flagColor = null;
	public String flagIcon = null;
	
	public abstract LinkedList<?> getItems();
	
	public abstract int getItemType();
		
	/**
	 * Returns null and changes nothing when either argument is null; otherwise it fills the given
	 * channel in place and returns that same instance. Missing string keys become empty strings
	 * under optString, and a missing cardType stays -1.
	 */
	public static BaseChannel fillFromJson(BaseChannel channel, JSONObject json) {
		BaseChannel result = null;
		
		if (json != null && channel != null) {
			channel.description = json.optString("description");
			channel.cardType = json.optInt("cardType", -1);
			channel.flagColor = json.optString("flagColor");
			channel.titleColor = json.optString("titleColor");
			channel.flagIcon = json.optString("flagIcon");
			Analytics.logEvent(HipuApplication.getInstance().getBaseContext(), "newslist_rec_chn", "chnName", channel.description);
			
			result = channel;
		}
		
		return result;
	}
}
