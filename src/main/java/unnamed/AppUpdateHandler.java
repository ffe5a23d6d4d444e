/*
 * Checks a server for a newer app release, asks the user about it and downloads the package.
 * checkUpdate dispatches a ClientVersionRequest whose result reaches UpdateTaskListener. That
 * listener stores the reply in updateInfo, calls isNewerVersion and opens one of the two dialogs.
 * The dialog buttons go to listeners built with this handler, so updateInfo is shared state that
 * must be filled before either dialog or startDownload reads it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class AppUpdateHandler {
	private static final String TAG = AppUpdateHandler.class.getSimpleName();
	UpdateCallback callback;
	Context context;
	DialogInterface.OnClickListener clickListener = new UpdateClickListener(this);
	/**
	 * Written by UpdateTaskListener from the server reply. Both dialog methods read it without a
	 * null check, which works because the listener calls them only after a non-null reply with a
	 * version and a download URL.
	 */
	UpdateInfo updateInfo = null;
	// whether the result of the check is shown as a toast
	boolean showToast = true;
	public AppUpdateHandler(Context context, UpdateCallback callback, boolean showToast) {
		this.context = context;
		this.callback = callback;
		this.showToast = showToast;
	}
	
	/**
	 * Receives the ClientVersionRequest result. It is built with this handler so it can set
	 * updateInfo and open the dialogs.
	 */
	RequestCallback2 taskListener = new UpdateTaskListener(this);


	/**
	 * Returns true only when v is strictly newer than the installed versionName. It compares up to
	 * three dot-separated numbers after cutting any suffix that starts with '(' past the first
	 * character. Example: installed 3.1(ar-display) and v 3.2 give mV {3,1,null} and pV
	 * {3,2,null}; the majors match and 1 < 2, so the result is true. A missing part ends with
	 * false, so 3.1 against 3.1.1 is false.
	 */
	final boolean isNewerVersion(String v) {
		// v format
		// 3.1(ar-display)
		String version = null;
		try {
			version = this.context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (version == null) return false;  // Can not get current version, therefore can not install it!
		
		{
			// truncate the version suffixes
			int index = version.indexOf("(");
			if (index > 0) version = version.substring(0, index);
					
			index = v.indexOf("(");
			if (index > 0) v = v.substring(0, index);
		}
			
		String[] mV = new String[3];
		String[] pV = new String[3];
		{
			// Keeps at most three parts; a fourth number and beyond is ignored.
			String [] verA = version.split("\\.");
			int index = 0;
			for (String t : verA) {
				mV[index] = t;
				index++;
				if (index > 2) break;
			}
		}
		
		{
			String [] verA = v.split("\\.");
			int index = 0;
			for (String t : verA) {
				pV[index] = t;
				index++;
				if (index > 2) break;
			}
		}
		
		if (mV[0] == null || pV[0] == null) return false;
		else if (Integer.valueOf((mV[0])) < Integer.valueOf((pV[0]))) return true;
		else if (Integer.valueOf(mV[0]).equals(Integer.valueOf(pV[0]))) {
			if (mV[1] == null || pV[1] == null) return false;
			if (Integer.valueOf(mV[1]) < Integer.valueOf(pV[1])) return true;
			else if (Integer.valueOf(mV[1]).equals(Integer.valueOf(pV[1]))) {
				if (mV[2] == null || pV[2] == null) return false;
				
				// Only the third part is guarded here, so a non-numeric patch value yields false.
				try {
					if (Integer.valueOf(mV[2]) < Integer.valueOf(pV[2])) return true;
					else return false;
				} catch (Exception ex) {
					return false;
				}
			} else {
				return false;
			}
			
		} else return false;

	}

	/**
	 * The message is the formatted version line, a newline, then the description. Both buttons
	 * share clickListener, which can tell them apart only by the button id it receives.
	 */
	final void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String msg = context.getString(R.string.download_hipu_client, updateInfo.version);
		msg = msg + "\n";
		msg = msg + updateInfo.description;
		builder.setTitle(R.string.find_new_version);
		builder.setMessage(msg);
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, clickListener);
		builder.setPositiveButton(R.string.install, clickListener);
		
		// Any exception from create or show is swallowed, and no dialog appears.
		try {
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception ex) {

		}

	}
	
	/**
	 * Same comparison as isNewerVersion; it is used for the forced-version check.
	 */
	final boolean shouldUpdate(String payloadVersion) {
		return isNewerVersion(payloadVersion);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void startDownload() {
		// Nothing happens if there is no reply or no download URL.
		if (updateInfo == null || updateInfo.downloadUrl == null) return;
		
		// DownloadManager exists only from API 9, so older systems hand the URL to a viewing
		// activity instead.
		if (Build.VERSION.SDK_INT < 9) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(updateInfo.downloadUrl));
			context.startActivity(intent);
		} else {	
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.downloadUrl));		
				request.setTitle(context.getString(R.string.app_name));
				String msg = context.getString(R.string.download_hipu_client, updateInfo.version);
				request.setDescription(msg);
				// Saved in the public Downloads folder; for example, version 3.2 becomes
				// child3.2.apk.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "child" + updateInfo.version + ".apk");	
				request.setVisibleInDownloadsUi(true);
				// setNotificationVisibility is available only from API 11.
				if(Build.VERSION.SDK_INT > 10) {
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				}				
				try {
					long id = dm.enqueue(request);
					Logger2.debug(TAG, "download id ="+  id);
					// The enqueue id is kept under downloadId in the update_download file, and the
					// same id drives a check scheduled 60 000 ms later.
					SharedPreferences pref = HipuApplication.getInstance().getSharedPreferences("update_download", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putLong("downloadId", id);
					edit.commit();
					// HipuService checks the download later and opens the installer once it is done
					HipuApplication.getInstance().schedulePackageCheck(id, 60 * 1000);
					ToastUtil.showToast(R.string.begin_download_new_version, false);
				} catch (Exception ex) {
					// If enqueue or any step after it throws, the URL falls back to a view intent.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.downloadUrl));
					context.startActivity(intent);
				}
		}
	}

	/**
	 * Offers only an OK button, handled by ForceUpdateClickListener with this handler. Unlike
	 * showUpdateDialog, exceptions from show are not caught here.
	 */
	final void showForceUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.force_update);
		String msg = context.getString(R.string.force_message, updateInfo.version);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.ok, new ForceUpdateClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();

	}
	
	/**
	 * The outcome is delivered later to taskListener, not returned here.
	 */
	public void checkUpdate() {
		ClientVersionRequest task = new ClientVersionRequest(taskListener);
		task.dispatch();
		
	}
}
