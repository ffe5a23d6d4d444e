package unnamed;

import android.text.TextUtils;

import com.android.volley.Cache;

/**
 * Image cache backed by the image database
 * 
 */
public class DbImageCache implements Cache {

	private static final String TAG = DbImageCache.class.getSimpleName();
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile DbImageCache instance;

	private DbImageCache() {
	}

	public static DbImageCache getInstance() {
		if (instance == null) {
			synchronized (DbImageCache.class) {
				if (instance == null) {
					instance = new DbImageCache();
				}
			}
		}
		return instance;
	}

	@Override
	public Cache.Entry get(String key) {
		if (!TextUtils.isEmpty(key)) {
			byte[] bytes = ImageDbCache.getImage(key);
			if (bytes != null) {
				Cache.Entry entry = new Cache.Entry();

				// fill in cache entry details
				entry.data = bytes;
				// Entries never expire on time; they stay until deleted or aged out by date.
				entry.ttl = Long.MAX_VALUE;
				entry.softTtl = Long.MAX_VALUE;

				return entry;
			}
		}
		return null;
	}

	@Override
	public void put(String key, Cache.Entry entry) {
		// A null entry throws here, because entry.data is read without a null check.
		if (!TextUtils.isEmpty(key) && entry.data != null) {
			ImageDbCache.saveImage(key, entry.data);
		}
	}

	public void remove(String key) {
		// The hasImage check lets keys in knownHashes skip the query, at the cost of an extra
		// count query for keys not in the set.
		if (ImageDbCache.hasImage(key)) {
			ImageDbCache.deleteImage(key);
		}
	}

	/**
	 * The image table is opened on first use.
	 */
	@Override
	public void initialize() {
	}

	/**
	 * Entries carry no expiry here, so a stale entry is dropped.
	 */
	@Override
	public void invalidate(String key, boolean fullExpire) {
		remove(key);
	}

	/**
	 * Left empty, so clearing this cache does not touch the database.
	 */
	@Override
	public void clear() {

	}
}
