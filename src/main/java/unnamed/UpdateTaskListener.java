/*
 * Handles the result of the version request started by AppUpdateHandler.checkUpdate. It chooses a
 * forced update dialog, a normal update dialog or a no-update outcome, and writes the reply into
 * the owner's updateInfo before any dialog reads it.
 */
package unnamed;

import android.text.TextUtils;

import com.beibei.zaojiao.cn.R;

class UpdateTaskListener implements RequestCallback2 {
  final AppUpdateHandler owner;

  UpdateTaskListener(AppUpdateHandler update) {
    owner = update;
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onTaskFinished(BaseTask task) {
    if (task instanceof ClientVersionRequest) {
      // onCheckFinished fires for each finished version request, before success is known.
      if (owner.callback != null) {
        owner.callback.onCheckFinished();
      }
      ClientVersionRequest clientTask = (ClientVersionRequest) task;

      // Both the transport result and the API result must report success.
      if (task.getResult().isSuccess() && clientTask.getApiResult().isSuccess()) {

        owner.updateInfo = clientTask.getLatestVersion();

        boolean doUpdate = false;

        // An update needs both a non-empty version and a non-empty download URL.
        if (owner.updateInfo != null && !TextUtils.isEmpty(owner.updateInfo.version)
            && !TextUtils.isEmpty(owner.updateInfo.downloadUrl)) {
          doUpdate = owner.isNewerVersion(owner.updateInfo.version);
        }

        if (doUpdate) {
          // check if there's forced update version in between
          if (owner.updateInfo.forceUpdate) {
            // The forced dialog appears only if the installed version is also older than
            // forceVersion. Example: installed 3.1, latest 3.3 and forceVersion 3.2 give the
            // forced dialog, while installed 3.2 gets the normal one.
            if (owner.shouldUpdate(owner.updateInfo.forceVersion)) {
              owner.showForceUpdateDialog();
            } else {
              // show the normal dialog
              owner.showUpdateDialog();
            }
          } else {
            owner.showUpdateDialog();
          }
        } else {
          if (owner.showToast) {
            ToastUtil.showToast(R.string.no_new_version, true);
          }
          if (owner.callback != null) {
            owner.callback.onNoUpdate();
          }
        }

      } else {
        // A failed request reaches the callback the same way as "no update".
        if (owner.showToast) {
          ToastUtil.showToast(R.string.operation_fail, false);
        }
        if (owner.callback != null) {
          owner.callback.onNoUpdate();
        }
      }
    }
  }

  @Override
  public void onTaskStarted(BaseTask task) {

  }
}
