package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The one store of the user's channels and groups: the ordered subscriptions of the current
 * user's ChannelRepository, saved per user, and the listeners told after each change. The
 * pseudo channel "-999" (main page) is never stored.
 */
public class ChannelManager {

	/**
	 * Created on first use in getInstance; every caller then shares it.
	 */
	private static ChannelManager instance = null;

	private ChannelRepository repository = null;
	private final LinkedList<ChannelChangeListener> listeners = new LinkedList<ChannelChangeListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}
		return instance;
	}

	/**
	 * -1 stands for no user, so logged-out channels are stored under -1.
	 */
	private static int currentUserId() {
		UserInfo user = AppState.getInstance().getUserInfo();
		return user != null ? user.userId : -1;
	}

	/**
	 * Loaded lazily under the lock so two threads cannot load twice.
	 */
	private synchronized ChannelRepository repository() {
		if (repository == null) {
			repository = ChannelRepository.load(currentUserId());
		}
		return repository;
	}

	/**
	 * Makes the given repository the current one (a newly registered user), saves it and tells
	 * the listeners.
	 */
	public void setRepository(ChannelRepository newRepository) {
		// Only the swap is locked; save and notify run outside the lock.
		synchronized (this) {
			repository = newRepository;
		}
		save();
		notifyChannelsChanged();
	}

	/**
	 * The live list of subscribed channels, in display order.
	 */
	public LinkedList<Channel> getSubscribedChannels() {
		// Live list: callers that change it must call save, and notify to update listeners.
		return repository().channels;
	}

	public int getChannelCount() {
		return getSubscribedChannels().size();
	}

	public Channel getChannelById(String id) {
		if (id == null) {
			return null;
		}
		for (Channel channel : getSubscribedChannels()) {
			if (id.equals(channel.id)) {
				return channel;
			}
		}
		return null;
	}

	public Channel findByName(String name) {
		if (name == null) {
			return null;
		}
		for (Channel channel : getSubscribedChannels()) {
			if (name.equals(channel.name)) {
				return channel;
			}
		}
		return null;
	}

	public boolean isSubscribed(String id) {
		return getChannelById(id) != null;
	}

	/**
	 * A channel with an id matches by id; one without (a city or a keyword) matches by name, and
	 * by type when it has one.
	 */
	public boolean isSubscribed(Channel channel) {
		if (channel == null) {
			return false;
		}
		if (!TextUtils.isEmpty(channel.id)) {
			return isSubscribed(channel.id);
		}
		// A channel without an id matches by name; a null type matches any stored type.
		for (Channel ch : getSubscribedChannels()) {
			if (channel.name != null && channel.name.equals(ch.name)
					&& (channel.type == null || channel.type.equals(ch.type))) {
				return true;
			}
		}
		return false;
	}

	public boolean containsGroupName(ChannelGroup group) {
		for (Channel ch : getSubscribedChannels()) {
			if (ch instanceof ChannelGroup && ch.name != null && ch.name.equals(group.name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends the channel unless it is already there; true when it was added.
	 */
	public boolean addChannel(Channel channel) {
		// Duplicates, by the rules of isSubscribed, are never added twice.
		if (channel == null || isSubscribed(channel)) {
			return false;
		}
		getSubscribedChannels().add(channel);
		save();
		notifyChannelsChanged();
		return true;
	}

	public void addChannels(List<Channel> channels) {
		if (channels == null) {
			return;
		}
		boolean added = false;
		for (Channel channel : channels) {
			if (channel != null && !isSubscribed(channel)) {
				getSubscribedChannels().add(channel);
				added = true;
			}
		}
		// One save and one notification for the whole batch, and none when nothing was new.
		if (added) {
			save();
			notifyChannelsChanged();
		}
	}

	/**
	 * Replaces the subscriptions with the given ordered list (the editor's result) and saves them.
	 */
	public void saveChannels(List<Channel> channels) {
		LinkedList<Channel> list = getSubscribedChannels();
		// Passing the live list itself must not clear it, or the channels would be lost.
		if (channels != list) {
			list.clear();
			for (Channel channel : channels) {
				// Nulls and the main page "-999" are dropped so they are never stored.
				if (channel != null && !"-999".equals(channel.id)) {
					list.add(channel);
				}
			}
		}
		// Saves without telling the listeners.
		save();
	}

	/**
	 * Takes the fetched copy of a stored channel: its dirty flag and, when given, name and image.
	 */
	public void updateChannel(Channel channel) {
		Channel stored = getChannelById(channel.id);
		if (stored == null || stored == channel) {
			return;
		}
		// OR keeps a pending dirty flag; this method never clears it.
		stored.dirty = stored.dirty || channel.dirty;
		// Empty names and images in the fetched copy keep the stored ones.
		if (!TextUtils.isEmpty(channel.name)) {
			stored.name = channel.name;
		}
		if (!TextUtils.isEmpty(channel.image)) {
			stored.image = channel.image;
		}
	}

	/**
	 * Drops the cached news of a channel so that it loads afresh, and tells the listeners.
	 */
	public void refreshChannel(String id) {
		Channel channel = getChannelById(id);
		if (channel != null) {
			channel.newsList.clear();
			channel.lastUpdateTime = 0;
		}
		// Listeners are told even when no stored channel has that id.
		notifyChannelsChanged();
	}

	public boolean save() {
		return repository().save();
	}

	/**
	 * Reads the current user's channels from storage again.
	 */
	public void reload() {
		ChannelRepository loaded = ChannelRepository.load(currentUserId());
		synchronized (this) {
			// A stored empty list of the same owner keeps the channels in memory. Listeners are
			// not told here.
			if (repository == null || repository.ownerId != loaded.ownerId || !loaded.channels.isEmpty()) {
				repository = loaded;
			}
		}
	}

	/**
	 * After a login: switches to the logged-in user's stored channels. A user with none stored
	 * keeps the channels picked so far, now saved under that user.
	 */
	public void onLoginSuccess() {
		int userId = currentUserId();
		ChannelRepository loaded = ChannelRepository.load(userId);
		synchronized (this) {
			// Channels picked while logged out move to a user with none stored.
			if (loaded.channels.isEmpty() && repository != null) {
				loaded.channels.addAll(repository.channels);
			}
			repository = loaded;
		}
		save();
		notifyChannelsChanged();
	}

	public void updateChannelList() {
		reload();
		notifyChannelsChanged();
	}

	public void addListener(ChannelChangeListener listener) {
		synchronized (listeners) {
			// Null and repeated listeners are ignored.
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(ChannelChangeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Tells every listener on the main thread.
	 */
	public void notifyChannelsChanged() {
		// Posted even from the main thread, so listeners run after the current work.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<ChannelChangeListener> copy;
				synchronized (listeners) {
					// Copied under the lock so listeners can add or remove themselves while being
					// told.
					copy = new ArrayList<ChannelChangeListener>(listeners);
				}
				for (ChannelChangeListener listener : copy) {
					listener.onDataChanged();
				}
			}
		});
	}

	/**
	 * Adds the channels on the server (by id, or by name for a keyword channel); the ones the
	 * server returns are stored and handed to the callback with code 0.
	 */
	public void subscribe(String source, SubscribeCallback callback, Channel... channels) {
		ArrayList<Channel> list = new ArrayList<Channel>();
		for (Channel channel : channels) {
			if (channel != null) {
				list.add(channel);
			}
		}
		// Null channels are left out of the request, but the listener gets the array as passed.
		AddChannelsTask task = new AddChannelsTask(new SubscribeTaskListener(callback, channels));
		task.setChannels(list, source);
		task.dispatch();
	}

	/**
	 * Creates a group of the given channels on the server. A parent id ("g0", "g1") is the default
	 * group that the new group fills: it comes right after the parent in the list.
	 */
	public void createGroup(String name, String parentId, List<Channel> items, ChannelDialogCallback callback) {
		sendGroup("create-group", null, name, parentId, items, callback);
	}

	public void editGroup(String groupId, List<Channel> items, String name, ChannelDialogCallback callback) {
		sendGroup("edit-group", groupId, name, null, items, callback);
	}

	/**
	 * groupType is the stored group's own; the server keeps it.
	 */
	public void renameGroup(String id, String groupType, String name, ChannelDialogCallback callback) {
		sendGroup("rename-group", id, name, null, null, callback);
	}

	private void sendGroup(String action, String groupId, String name, String parentId, List<Channel> items,
			ChannelDialogCallback callback) {
		GroupSaveTask task = new GroupSaveTask(new GroupSaveListener(callback, parentId), action);
		task.setGroup(groupId, name, parentId, items);
		task.dispatch();
	}

	/**
	 * Stores the group as the server saved it: in place of the stored group with its id, else
	 * after the parent (or last). Returns whether it was saved.
	 */
	boolean applyGroup(ChannelGroup group, String parentId) {
		LinkedList<Channel> list = getSubscribedChannels();
		int index = list.size();
		boolean replace = false;
		// A match by group id wins and stops the scan. Otherwise the index follows the last parent
		// match, or is the end of the list. Example: [g0, a, g1] with parent g0 puts a new group
		// at 1.
		for (int i = 0; i < list.size(); i++) {
			if (group.id != null && group.id.equals(list.get(i).id)) {
				index = i;
				replace = true;
				break;
			} else if (parentId != null && parentId.equals(list.get(i).id)) {
				index = i + 1;
			}
		}
		if (replace) {
			list.set(index, group);
		} else {
			list.add(index, group);
		}
		// Listeners are told even when the save fails; the result reports it.
		boolean saved = save();
		notifyChannelsChanged();
		return saved;
	}
}
