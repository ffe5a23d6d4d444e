/*
 * Bound and started service that runs at most one offline download at a time. startDownload checks
 * and sets the volatile running flag under a lock, then executes a ChannelDownloadTask.
 * cancelDownload only marks that task as cancelled, and the running flag is cleared only through
 * setRunning. Started with the autoDownload extra, it builds a request from the saved channel
 * selection. The progress callback falls back to a shared default when set to null.
 */
package com.wellatro.child.ui.offline;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.beibei.zaojiao.cn.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppState;
import unnamed.Channel;
import unnamed.ChannelDownloadTask;
import unnamed.DownloadServiceBinder;
import unnamed.PrefUtil;
import unnamed.SyncManager;
import unnamed.OfflineChannel;
import unnamed.DownloadRequest;
import unnamed.DownloadCallback;
import unnamed.DownloadTaskFactory;

public class OfflineDownloadService extends Service
{
  /**
   * Shared by all instances, and the value restored whenever null is passed to setCallback.
   */
  private static DownloadCallback defaultCallback = new DownloadTaskFactory();
  private DownloadCallback callback = defaultCallback;
  private ChannelDownloadTask downloadTask = null;
  private final IBinder binder = new DownloadServiceBinder(this);

  /**
   * An existing request is running.
   */
  private volatile boolean running = false;

  /**
   * Builds an ongoing notification with the system download icon and fixed title, text and ticker
   * strings.
   */
  public Notification buildNotification(String text)
  {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
      builder.setOngoing(true);
      builder.setContentTitle("如果置0").setContentText("则这些字符串").setSmallIcon(android.R.drawable.stat_sys_download).setTicker("都不会显示");
      return builder.build();
  }

  public void setCallback(DownloadCallback c)
  {
    // Null is replaced by the default, so getCallback never returns null.
    if (c != null)
      this.callback = c;
    else
      this.callback = defaultCallback;
  }

  public DownloadCallback getCallback()
  {
    return this.callback;
  }

  public void setRunning(boolean running)
  {
    this.running = running;
  }

  /**
   * Starts the download in a new {@link ChannelDownloadTask} unless one is already running.
   * 
   * @param request
   */
  public void startDownload(DownloadRequest request) {
    // The check and the set happen together under the lock, so when two calls race only one
    // creates a task. Later calls return silently until setRunning(false) is called.
    synchronized (this) {
      if (this.running) {
        return;
      }
      // Set running flag before actual running.
      this.running = true;
    }
    this.downloadTask = new ChannelDownloadTask(this, null);
    this.downloadTask.execute(request);
    this.downloadTask.cancelled = false;
  }

  /**
   * @return {@code true} iff there's an existing download request in progress
   */
  public boolean isRunning() {
    return this.running;
  }

  public void cancelDownload() {
    // Does nothing if no task has been started, and leaves the running flag unchanged.
    if(this.downloadTask != null)
      this.downloadTask.cancelled = true;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return this.binder;
  }

  /**
   * Keeps saved channels that are both selected and among the subscribed channel ids, resetting
   * their progress. For example, saved [a selected, b not selected] with subscriptions [a, b]
   * gives [a]. If nothing remains, a single selected "-999" popular-news entry is used. The saved
   * list is replaced by this narrowed list, and its ids are returned.
   */
  private List<String> getSelectedChannelIds()
  {
	  LinkedList<Channel> allChannels = AppState.getInstance().getChannelManager().getSubscribedChannels();
	  List<String> channelIds = new ArrayList<String>(); 
	  for (Channel c : allChannels)
	  {
 		 channelIds.add(c.id);
	  }
	  
	  LinkedList<OfflineChannel> selectedChannels = new LinkedList<OfflineChannel>();
	  for (OfflineChannel c : SyncManager.getInstance().getChannels()) {
	        if (c.selected && channelIds.contains(c.id)) {
	          c.progress = 0;
	          selectedChannels.add(c);
	        }
	  }
	  if (selectedChannels.size() == 0) {
	      // fall back to the popular news channel
	      OfflineChannel ch = new OfflineChannel("-999", getString(R.string.popular_news));
	      ch.selected = true;
	      ch.progress = 0;
	      selectedChannels.add(ch);
	    }
	  SyncManager.getInstance().setChannels(selectedChannels);
	  channelIds.clear();
      for (OfflineChannel c : selectedChannels) {
        channelIds.add(c.id);
      }
      return channelIds;
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
      boolean isAuto = false; 
      if (intent != null) {
    	  // Only the autoDownload extra set by the alarm starts a download here. A plain start, or
    	  // a restart with a null intent, only keeps the service running.
    	  if (intent.getBooleanExtra("autoDownload", false)) {
    		  isAuto = true;
    	  }
      }
      
      if (isAuto) {
          boolean withImage = PrefUtil.getBoolean("offline_with_image2", true);
          startDownload(new DownloadRequest(withImage, getSelectedChannelIds(), true));
      }
      
      return super.onStartCommand(intent, flags, startId);
  }
  
   
}
