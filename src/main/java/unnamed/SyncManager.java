/*
 * Keeps the offline-download channel choices in a lazily created singleton persisted by Java
 * serialization to the "offline" file in the cache directory. getInstance restores channels from
 * that file; when none come back, it rebuilds them with the popular-news entry first and selected,
 * followed by each subscribed channel unselected. The service is transient and is not saved, and
 * readCache restores only channels, not progress.
 */
package unnamed;

import android.content.Context;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.offline.OfflineDownloadService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public class SyncManager implements Serializable {
	private static SyncManager instance = null;
	private int progress = 0;
	private LinkedList<OfflineChannel> channels = null;
	private transient OfflineDownloadService service = null;

	private SyncManager() {
		channels = new LinkedList<OfflineChannel>();
	}

	public static SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
			instance.readCache();
		}
		// The check runs on every call, so an empty channel list is rebuilt from subscriptions
		// whenever getInstance is reached, including right after reset.
		if (instance.channels == null || instance.channels.size() < 1) {
			instance.loadChannels();
		}
		return instance;
	}

	private void loadChannels() {
		if (channels == null) {
			channels = new LinkedList<OfflineChannel>();
		} else {
			// Clearing the existing list instead of replacing it lets holders of the getChannels
			// result see the rebuilt contents.
			channels.clear();
		}

		Context ctx = HipuApplication.getInstance().getApplicationContext();
		LinkedList<Channel> channelList = AppState.getInstance().getChannelManager().getSubscribedChannels();
		OfflineChannel offlineChannelTop = new OfflineChannel(
				"-999", ctx
						.getString(R.string.popular_news));
		offlineChannelTop.selected = true;
		channels.add(offlineChannelTop);

		if (channelList != null) {
			for (Channel c : channelList) {
				OfflineChannel offlineChannel = new OfflineChannel(c.id, c.name);
				offlineChannel.selected = false;
				channels.add(offlineChannel);
			}
		}

	}

	private void readCache() {
		Logger2.debug("OfflineSetting", "cache path:"
				+ CacheUtils.getCacheDir() + "/" + "offline");
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(new FileInputStream(
					CacheUtils.getCacheDir() + "/"
							+ "offline"));
			try {
				// Only channels are taken from the stored copy; a missing file is ignored
				// silently, and other read errors are printed, leaving the fresh empty list.
				SyncManager sm = (SyncManager) in.readObject();
				in.close();
				if (sm != null) {
					channels = sm.channels;
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public OfflineChannel findChannel(String id) {
		if (channels != null) {
			Iterator<OfflineChannel> iter = channels.iterator();
			while (iter.hasNext()) {
				OfflineChannel c = iter.next();
				if (c.id.equals(id)) {
					return c;
				}
			}
		}
		return null;
	}

	public LinkedList<OfflineChannel> getChannels() {
		return channels;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setService(OfflineDownloadService service) {
		this.service = service;
	}

	public void setChannels(LinkedList<OfflineChannel> channels) {
		this.channels = channels;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Failures are only printed, so callers can't tell whether the file was written.
	 */
	public void save() {
		Logger2.debug("OfflineSetting", "cache path:"
				+ CacheUtils.getCacheDir() + "/" + "offline");
		ObjectOutputStream out;
		try {
			out = new ObjectOutputStream(new FileOutputStream(
					CacheUtils.getCacheDir() + "/"
							+ "offline"));
			out.writeObject(this);
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		// The new instance has no channels, so the saved file holds none and the next getInstance
		// rebuilds them; the object reset was called on is no longer the singleton.
		instance = new SyncManager();
		instance.save();
	}

	public void updateService() {
		if (service != null) {
			service.cancelDownload();
		}
	}
}
