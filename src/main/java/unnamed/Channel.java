/*
 * Holds one channel's identity, display fields and cached news list. Channel.parse hands JSON
 * marked as a group, or carrying a group_id, to ChannelGroup.parse, and fills plain channels
 * through parseFields. lastUpdateTime drives the two age checks. applyStrategy notifies a
 * ChannelListener that is shared by all channels unless setStrategy installs one for this channel.
 * Equality compares id, name and type, while hashCode uses only id and name.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

public class Channel implements Serializable {

	private static final String TAG = Channel.class.getSimpleName();
	//Channel Strategy applied to all channels 
	private static ChannelListener defaultStrategy = new DefaultStrategy();

	public String id = null;
	public String name = null;
	/**
	 * parseFields overwrites this default with the JSON type, which is null when the key is
	 * missing.
	 */
	public String type = "category";

	public String checksum = null;
	public String image = null;
	public LinkedList<NewsItem> newsList = new LinkedList<NewsItem>();

	public boolean dirty = false;

	public long lastUpdateTime = 0;

	public int unreadCount = 0;

	public boolean selected = false;
	public String bookCount = null;
	public String tag;
	public int version = 0;
	public String summary;
	public String url;

	/**
	 * Transient: a deserialized Channel has a null strategy, and applyStrategy then uses the
	 * default one.
	 */
	private transient ChannelListener strategy = defaultStrategy;
	
	/**
	 * A deserialized channel gets 0 here, not Short.MIN_VALUE, because field initializers do not
	 * run when a Serializable class is read back.
	 */
	public transient short priority = Short.MIN_VALUE;

	public static Channel parse(JSONObject jsonChannel) {
		Channel newChannel = null;
		String jsonChannelType = jsonChannel.optString("type", null);
		String jsonParentGroupId = jsonChannel.optString("group_id", null);
		// A group type or any non-empty group_id makes a ChannelGroup.
		if ("group".equals(jsonChannelType) || !TextUtils.isEmpty(jsonParentGroupId)) {
			newChannel = ChannelGroup.parse(jsonChannel);
		} else {
			newChannel = new Channel();
			parseFields(jsonChannel, newChannel);
		}

		return newChannel;
	}

	static void parseFields(JSONObject jsonChannel, Channel newChannel) {
		newChannel.id = jsonChannel.optString("channel_id", null);
		if (TextUtils.isEmpty(newChannel.id)) {
			// channel_id wins; id is the fallback when it is missing or empty.
			newChannel.id = jsonChannel.optString("id", null);
		}
		newChannel.name = jsonChannel.optString("name", null);
		newChannel.checksum = jsonChannel.optString("checksum", null);
		newChannel.type = jsonChannel.optString("type", null);
		newChannel.selected = jsonChannel.optBoolean("selected", false);
		newChannel.image = jsonChannel.optString("image", null);
		newChannel.bookCount = jsonChannel.optString("bookcount", null);
		newChannel.tag = jsonChannel.optString("tag", null);
		newChannel.summary = jsonChannel.optString("summary", null);
		newChannel.url = jsonChannel.optString("url", null);
	}

	public void markDirty() {
		dirty = true;
	}

	public void setStrategy(ChannelListener strategy) {
		// A null argument is ignored and the current strategy is kept.
		if (strategy != null) {
			this.strategy = strategy;
		}
	}

	public void updateTimestamp() {
		this.lastUpdateTime = System.currentTimeMillis();
	}

	public void removeStrategy(ChannelListener strategy) {
		// The check is by identity, so only the installed strategy can be removed; any other
		// argument is ignored.
		if (this.strategy == strategy) {
			this.strategy = defaultStrategy;
		}
	}

	public boolean isExpired() {
		// A channel never updated (0) counts as neither expired nor due for refresh.
		if (lastUpdateTime < 1) {
			return false;
		}

		// 1000 * 60 * 120 = 7200000 ms, so the channel expires two hours after its last update.
		return System.currentTimeMillis() - lastUpdateTime > 1000 * 60 * 120; // 120 min					
	}

	public boolean needsRefresh() {
		if (lastUpdateTime < 1) {
			return false;
		}

		Date now = new Date();
		// Math.abs also marks a timestamp more than 15 minutes in the future as stale.
		return Math.abs(now.getTime() - lastUpdateTime) > 1000 * 60 * 15; // 15min				
	}

	/**
	 * A channel with a summary has a tip to show when its page is selected (ChannelTipTask).
	 */
	public boolean hasTip() {
		return !TextUtils.isEmpty(summary);
	}

	public boolean isValid() {
		// Types outside this list are invalid, including the "category" default.
		return !TextUtils.isEmpty(name)
				&& !TextUtils.isEmpty(type)
				&& (type.equals("group") || type.equals("local") || type.equals("media") || type.equals("source") || type.equals("picture")  || type.equals("url_channel") );
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Channel)) {
			return false;
		}
		Channel channel = (Channel) o;
		if (id != null ? !id.equals(channel.id) : channel.id != null) {
			return false;
		}
		if (name != null ? !name.equals(channel.name) : channel.name != null) {
			return false;
		}
		if (type != null ? !type.equals(channel.type) : channel.type != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Leaving type out still matches equals, because channels equal in id, name and type are
		// also equal in id and name.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}

	public void applyStrategy() {
		if (this.strategy == null) {
			this.strategy = defaultStrategy;
		}
		this.strategy.onChannelChanged();
	}

	@Override
	public String toString() {
		return "Channel{" + "name='" + name + '\'' + ", id='" + id + '\'' + '}';
	}
}
