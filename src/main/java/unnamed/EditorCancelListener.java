/*
 * Turns cancelling the sync loading dialog into a choice: the loading dialog is dismissed and the
 * stop-sync dialog appears with its general message.
 */
package unnamed;

import android.content.DialogInterface;

import com.beibei.zaojiao.cn.R;

/**
 * 同步栏目中按了cancel键后要提示 要不要停止同步
 */
class EditorCancelListener implements DialogInterface.OnCancelListener {

    final ChannelEditor editor;

    EditorCancelListener(ChannelEditor editor1) {
        editor = editor1;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        editor.dismissLoadingDialog();
        editor.showStopSyncDialog(R.string.nav_stop_sync_message);
    }

}
