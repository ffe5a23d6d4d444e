/*
 * Decides whether one-time tips should be shown, keeping counters and timestamps in the
 * key_ftue_file preferences so decisions survive restarts. getInstance lazily creates one shared
 * instance, whose constructor records the first run time once. shouldShowTip first applies a 30
 * minute quiet period after markOperation, then a per-tip counter. The favorite-share and
 * recommend-friends tips follow their own counting rules.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.child.HipuApplication;

public class FtueManager {
	private static final String TAG = FtueManager.class.getSimpleName();
	/**
	 * volatile is needed so the double-checked locking in getInstance publishes a fully built
	 * instance.
	 */
	private volatile static FtueManager instance;
	private boolean dismissed = false;
	private boolean active = true;
	private boolean suppressed = false;
	
	private SharedPreferences prefs;
	private long firstRuntime = 0;
	private long lastOptTime = 0;
	
	private FtueManager() {
		prefs = HipuApplication.getInstance().getSharedPreferences("key_ftue_file", Context.MODE_PRIVATE);
		firstRuntime = prefs.getLong("key_first_runtime", 0);
		// Zero means no stored first run, so the current time is saved once and reused on later
		// launches.
		if (firstRuntime == 0) {
			firstRuntime = System.currentTimeMillis();
			prefs.edit().putLong("key_first_runtime", firstRuntime).commit();
		}
		lastOptTime = prefs.getLong("key_last_opt_time", 0);
	}
	
	public static FtueManager getInstance() {
		if (instance == null) {
			synchronized(FtueManager.class) {
				if (instance == null) {
					instance = new FtueManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Counts calls and returns true only on the third. Example: stored 2 becomes 3, is saved and
	 * returns true; after that the counter stays at 3 and every call returns false.
	 */
	private boolean shouldShowFavoriteShareTip() {
		int counter = prefs.getInt("favorite_share", 0);
		if (counter < 3) {
			counter++;
			if (counter == 3) {
				prefs.edit().putInt("favorite_share", counter).commit();
				return true;
			} else {
				prefs.edit().putInt("favorite_share", counter).commit();
			}
		}
		return false;
	}
	
	private boolean shouldShowRecommendTip() {
		if (suppressed) return false;
		int counter = prefs.getInt("tip_recommend_friends", 0);
		if (counter < 3) {
			// Whole days since the first run. From day 3 the tip shows once and the day count is
			// stored, so any stored value of 3 or more blocks it from then on.
			int index = (int)((System.currentTimeMillis() - firstRuntime) / (24*60*60*1000));
			if (index >= 3) {
				prefs.edit().putInt("tip_recommend_friends", index).commit();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The three listed tags leave the quiet period alone; any other tag restarts it and persists
	 * the time.
	 */
	public void markOperation(String tag) {
		if (tag.equals("tip_share") || tag.equals("tip_login_when_favorite") || tag.equals("tip_set_nickname_avatar")) {
			return;
		} else {
			lastOptTime = System.currentTimeMillis();
			prefs.edit().putLong("key_last_opt_time", lastOptTime).commit();
		}
	}
	
	public void setXiaomiLoginPrompt(boolean prompt) {
		int value = (prompt ? 0 : 2);
		prefs.edit().putInt("xiaomi_login_prompt", value).commit();
	}
	
	public void setSuppressed(boolean s) {
		suppressed = s;
		
	}
	
	public boolean shouldShowTip(String tip) {
		if (tip == null || tip.equals("")) return false;
		
		if (tip.equals("tip_share") || tip.equals("tip_login_when_favorite") || tip.equals("tip_set_nickname_avatar")) {
			// these tips skip the 30 minute cooldown
		} else if (((System.currentTimeMillis() - lastOptTime) / (60*1000)) < 30) {
			return false;
		}
		if (tip.equals("favorite_share")) {
			return shouldShowFavoriteShareTip();
		} else if (tip.equals("tip_recommend_friends")) {
			return shouldShowRecommendTip();
		} else {		
			// Every other tip shows only once: the first call stores 1 and returns true, and later
			// calls return false.
			int counter = prefs.getInt(tip, 0);
			if (counter <= 0) {
				counter++;
				prefs.edit().putInt(tip, counter).commit();
				return true;
			} else return false;
		}
	}
	
	/** The home screen (and with it the session) is left or back. */
	public void setSessionActive(boolean active) {
		this.active = active;
	}
	
	public void setFirstLaunch(boolean launch) {
		prefs.edit().putBoolean("first_launch", launch).commit();
	}
}
