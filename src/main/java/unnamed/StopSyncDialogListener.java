package unnamed;

import android.app.Dialog;

import com.wellatro.child.ui.navibar.ChannelListActivity;

/**
 * The stop-sync prompt of the channel editor: left keeps syncing (the progress dialog comes back),
 * right stops the tasks and lets the user leave again.
 */
class StopSyncDialogListener implements DialogActionListener {

    final ChannelEditor editor;

    StopSyncDialogListener(ChannelEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onLeftButtonClick(Dialog dialog) {
        // The prompt closes before the progress dialog returns, so only one dialog is shown.
        editor.dismissStopSyncDialog();
        editor.showLoadingDialog();
    }

    @Override
    public void onRightButtonClick(Dialog dialog) {
        editor.dismissStopSyncDialog();
        // The tasks are cancelled first. Then the activity's finishing flag is reset so the user
        // can leave again.
        editor.cancelTasks();
        ChannelListActivity.setFinishing(editor.activity, false);
    }
}
