package unnamed;

import com.wellatro.child.HipuApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * One user's ordered channel subscriptions, kept in the file "channels_<ownerId>" of the app's
 * files folder. ChannelManager holds the current user's repository.
 */
public class ChannelRepository {

	private static final String TAG = ChannelRepository.class.getSimpleName();

	/**
	 * Stays -1 until load() sets it; save() before that writes the file "channels_-1".
	 */
	public int ownerId = -1;
	public LinkedList<Channel> channels = new LinkedList<Channel>();

	public ChannelRepository() {
	}

	private static File fileOf(int ownerId) {
		return new File(HipuApplication.getInstance().getFilesDir(), "channels_" + ownerId);
	}

	/**
	 * Reads the repository of the given user; a user without a file gets an empty one.
	 */
	@SuppressWarnings("unchecked")
	public static ChannelRepository load(int ownerId) {
		ChannelRepository repository = new ChannelRepository();
		repository.ownerId = ownerId;
		File file = fileOf(ownerId);
		if (file.exists()) {
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(file));
				// A failed or wrongly typed read keeps the empty list; the error is only logged.
				repository.channels = (LinkedList<Channel>) in.readObject();
			} catch (Exception e) {
				Logger2.error(TAG, "read channels failed: " + e);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return repository;
	}

	public boolean save() {
		ObjectOutputStream out = null;
		try {
			// Rewrites the whole file on each save; any error is logged and gives false.
			out = new ObjectOutputStream(new FileOutputStream(fileOf(ownerId)));
			out.writeObject(channels);
			return true;
		} catch (Exception e) {
			Logger2.error(TAG, "save channels failed: " + e);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
