/*
 * Collects logcat output into files in a cache logs folder, gzips them and uploads them over
 * Wi-Fi, keeping a stored flag so unsent reports are retried later. requestReport starts the
 * service with the report action, which sets the flag, starts a background HandlerThread and posts
 * message 1234 to the handler on it. tryResend starts the same flow only while the flag is set.
 * processLogs compresses each log that is not .gz, sends each .gz file while Wi-Fi holds, deletes
 * the files that were sent and then posts message 5678. shutdown stops the thread, clears the flag
 * only when no .gz file is left, and stops the service.
 */
package com.wellatro.child.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import unnamed.CacheUtils;
import unnamed.DebugReportHandler;
import unnamed.LogFileSender;
import unnamed.Logger2;

/**
 * 简单的 debug logcat 收集和发送
 */

public class DebugReportService extends Service {
	private static final String TAG = DebugReportService.class.getSimpleName();

	/**
	 * Created together in initWorker and cleared together in shutdown; null means no worker is
	 * running.
	 */
	private HandlerThread workerThread;
	private DebugReportHandler handler;

	public static void startLogcatToFile() {
		String logDir = getLogDir();
		// should has external sdcard
		if (logDir != null) {
			String logPath = logDir + "/log.txt";
			try {
				// logcat runs as a separate process in "time" format, rotating the file at 1024
				// KB, keeping five rotated files, and logging debug level and above for every tag.
				Runtime.getRuntime().exec(
						"logcat -v time -r1024 -n5 -f " + logPath + " *:D");
				Logger2.debug(TAG, "init log to file " + logPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void clearSendFlag(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"setting_debug_report", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Clearing every key makes readSendFlag return false afterwards.
		editor.clear().commit();
		Logger2.debug(TAG, "clear flag");
	}

	public static void triggerProcessLogs(DebugReportService service) {
		service.processLogs();
	}

	public static String getTag() {
		return TAG;
	}

	public static void triggerShutdown(DebugReportService service) {
		service.shutdown();
	}

	public static boolean readSendFlag(Context context) {
		Logger2.debug(TAG, "read flag");
		SharedPreferences pref = context.getSharedPreferences(
				"setting_debug_report", MODE_PRIVATE);
		return pref.getBoolean("should_send_debug_report", false);
	}

	private void initWorker() {
		// Repeated start commands reuse the one running thread and handler.
		if (this.workerThread == null) {
			this.workerThread = new HandlerThread(TAG,
					Process.THREAD_PRIORITY_BACKGROUND);
			this.workerThread.start();
			// The handler is bound to the worker's looper, so its messages run off the main
			// thread.
			this.handler = new DebugReportHandler(this, this.workerThread.getLooper());
			Logger2.debug(TAG, "init worker thread");
		}
	}

	public static void setSendFlag(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"setting_debug_report", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("should_send_debug_report", true).commit();
		Logger2.debug(TAG, "set flag");
	}

	private void shutdown() {
		// The flag is kept while any .gz file remains, so tryResend can finish the upload later.
		if (this.workerThread != null) {
			// clean worker thread
			this.workerThread.quit();
			this.workerThread = null;
			this.handler = null;
		}

		if (this.noUnfinishedLogs())
			clearSendFlag(this);

		stopSelf();
	}

	public static void requestReport(Context context) {
		Intent service = new Intent(context, DebugReportService.class);
		// This action string must match the one compared in onStartCommand exactly.
		service.setAction("com.wellatro.ACTION_DEBUT_REPORT");
		context.startService(service);
	}

	private void requestSend() {
		// Needs the handler that initWorker creates, so initWorker must run first.
		this.handler.sendEmptyMessage(1234);
	}

	public static void tryResend(Context context) {
		if (readSendFlag(context)) {
			Intent service = new Intent(context, DebugReportService.class);
			service.setAction("com.wellatro.ACTION_DEBUG_TRY_SEND");
			context.startService(service);
		}
	}

	// compress and send all the logs
	private void processLogs() {
		this.compressLogs();
		this.sendLogs();

		this.handler.sendEmptyMessage(5678);
	}

	private static String getLogDir() {
		String dir = null;
		// Returns null when there is no SD card or no existing cache directory; a plain file named
		// "logs" is replaced by a directory.
		if (CacheUtils.isSdcardAvailable()) {
			String sdcardPath = CacheUtils.getCacheDir();
			if (sdcardPath != null
					&& new File(sdcardPath).exists()) {
				dir = sdcardPath + "/logs";
				File file = new File(dir);
				if (!file.exists()) {
					file.mkdir();
				} else if (!file.isDirectory()) {
					file.delete();
					file.mkdir();
				}
			}
		}

		return dir;
	}

	private void compressLogs() {
		String logDir = getLogDir();
		if (logDir != null) {
			File file = new File(logDir);
			if (file.exists() && file.isDirectory()) {
				String[] logFileNames = file.list();
				if (logFileNames != null) {
					for (String name : logFileNames) {
						// ignore finished gz log
						if (name.endsWith(".gz"))
							continue;

						// Each log is written to the same name plus ".gz", replacing an older
						// archive of that name, and the source log is kept.
						String logPath = logDir + "/" + name;
						Logger2.debug(TAG, "log path = " + logPath);

						File logFile = new File(logPath);
						if (logFile.exists()) {
							GZIPOutputStream gzipOutputStream = null;
							BufferedInputStream bufferedInputStream = null;
							try {
								Logger2.debug(TAG, "begin compress log "
										+ logPath);
								FileInputStream input = new FileInputStream(
										logFile);
								bufferedInputStream = new BufferedInputStream(
										input);
								String gzLogPath = logDir + "/" + name + ".gz";
								File gzFile = new File(gzLogPath);
								if (gzFile.exists()) {
									gzFile.delete();
								}

								FileOutputStream fos = new FileOutputStream(
										gzFile);
								gzipOutputStream = new GZIPOutputStream(
										new BufferedOutputStream(fos));
								// Copies in 8 KB chunks until read returns -1 at end of file.
								byte[] data = new byte[8192];
								int count;
								while ((count = bufferedInputStream.read(data)) != -1) {
									gzipOutputStream.write(data, 0, count);
								}
								gzipOutputStream.flush();
								Logger2.debug(TAG, "finish compress log "
										+ gzLogPath);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Closing the gzip stream writes its trailer and closes the file;
								// both streams are closed even when compression fails.
								if (gzipOutputStream != null) {
									try {
										gzipOutputStream.close();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
								if (bufferedInputStream != null) {
									try {
										bufferedInputStream.close();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private boolean noUnfinishedLogs() {
		String logDir = getLogDir();
		if (logDir != null) {
			File file = new File(logDir);
			if (file.exists() && file.isDirectory()) {
				String[] logFileNames = file.list();
				if (logFileNames != null) {
					for (String name : logFileNames) {
						// Any .gz file counts as unsent, so the check stops at the first one.
						if (name.endsWith(".gz")) {
							Logger2.debug(TAG, "find un_finished sent log "
									+ name);
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	private boolean isWifiConnected() {
		boolean isWifi = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
			    Context.CONNECTIVITY_SERVICE); 
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			//it's connected
			Logger2.debug(TAG, "net type wifi");
			// True only when the active network is Wi-Fi; no active network gives false.
			isWifi = ni.getType() == ConnectivityManager.TYPE_WIFI;
		} else {
			Logger2.debug(TAG, "net type not wifi");
		}
		return isWifi;
	}
	
	private void sendLogs() {
		String logDir = getLogDir();
		if (logDir != null) {
			File file = new File(logDir);
			if (file.exists() && file.isDirectory()) {
				String[] logFileNames = file.list();
				if (logFileNames != null) {
					for (String name : logFileNames) {
						if (name.endsWith(".gz")) {
							String logPath = logDir + "/" + name;
							Logger2.debug(TAG, "send log path = " + logPath);
							// Wi-Fi is checked before each file; on loss the remaining files stay
							// on disk for the next try.
							if (!this.isWifiConnected()) {
								break;
							}
							boolean result = (new LogFileSender(logPath)).send();
							// Only a successful send deletes the archive; failed ones stay and
							// keep the flag set.
							if (result) {
								File logFile = new File(logPath);
								if (logFile.exists()) {
									logFile.delete();
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is used only through start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// the intent is null when the system restarts the service
		String action = intent != null ? intent.getAction() : null;

		// A null intent or an unknown action starts no work.
		if (action != null) {
			if (action
					.equals("com.wellatro.ACTION_DEBUT_REPORT")) {
				Logger2.debug(TAG, "receive push to send log");
				DebugReportService.setSendFlag(this);
				this.initWorker();
				this.requestSend();
			} else if (action
					.equals("com.wellatro.ACTION_DEBUG_TRY_SEND")) {
				Logger2.debug(TAG, "start to continue send log");
				this.initWorker();
				this.requestSend();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
