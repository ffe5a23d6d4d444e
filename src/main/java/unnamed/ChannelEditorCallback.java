/*
 * Receives the results of ChannelEditor's add, delete and reorder tasks and moves the editor's
 * state forward. A successful add or delete marks its half as synced, sets needsSave and re-enters
 * saveChanges with the pending channel name. A successful reorder fixes two group ids, saves the
 * edited list locally and refreshes the UI. Each failure closes the loading dialog and shows the
 * network stop-sync dialog.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;

import java.util.LinkedList;
import java.util.List;

class ChannelEditorCallback implements RequestCallback2 {

    final ChannelEditor editor;

    ChannelEditorCallback(ChannelEditor editor1) {
        editor = editor1;
    }

    /**
     * Skipped when the editor has no activity; otherwise logs the reorder analytics and posts
     * UiRefreshRunnable through runOnUiThread.
     */
    private void refreshUi() {
        if (editor.activity != null) {
            editor.reportReorderResult();
            editor.activity.runOnUiThread(new UiRefreshRunnable(this));
        }
    }

    /*
     * 把synced中id为g1的my_work组和id为g0的my_life组的id，
     * 替换为local中同名组的id
     */
    private void fixGroupIds(List<Channel> synced, List<Channel> local) {
        // As onTaskFinished calls it, synced is the editor's edited list and local is the server's
        // reorder result, so ids g1 and g0 in the edited list take the server's ids for the groups
        // with the same names. Only entries of type group with exactly the localized names are
        // touched.
        if (local != null && synced != null && editor.activity != null) {
            String myWork = editor.activity.getString(R.string.my_work);
            String myLife = editor.activity.getString(R.string.my_life);
            Channel myWorkChannel = null;
            Channel myLifeChannel = null;
            for (Channel channel : local) {
                if ("group".equals(channel.type)) {
                    if (myWork.equals(channel.name)) {
                        myWorkChannel = channel;
                    } else if (myLife.equals(channel.name)) {
                        myLifeChannel = channel;
                    }
                }
            }
            for (Channel channel : synced) {
                if ("group".equals(channel.type)) {
                    if (myWork.equals(channel.name) && "g1".equals(channel.id) && myWorkChannel != null) {
                        channel.id = myWorkChannel.id;
                        continue;
                    }
                    if (myLife.equals(channel.name) && "g0".equals(channel.id) && myLifeChannel != null) {
                        channel.id = myLifeChannel.id;
                    }
                }
            }
        }
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    /**
     * 同步任务结束后的回调
     */
    @Override
    public void onTaskFinished(BaseTask task) {
        if (task instanceof AddChannelsTask) {
            AddChannelsTask addChannelsTask = (AddChannelsTask) task;
            if (addChannelsTask.getResult().isSuccess() && addChannelsTask.getApiResult().isSuccess()) {
                editor.channelSynced = true;
                LinkedList<Channel> synced = addChannelsTask.getAddedChannels();
                // Skipped when the order changed, because saveChanges then copies the ids from
                // syncedChannels itself before sending the reorder.
                if (!editor.orderChanged) {
                    editor.updateNames(synced);
                }
                editor.needsSave = true;
                editor.syncedChannels = addChannelsTask.getAddedChannels();
                editor.saveChanges(editor.pendingChannelId);
            } else {
                editor.dismissLoadingDialog();
                editor.showStopSyncDialog(R.string.nav_stop_sync_message_network);
            }
        } else if (task instanceof DeleteChannelsTask) {
            DeleteChannelsTask groupTask = (DeleteChannelsTask) task;
            if (groupTask.getResult().isSuccess() && groupTask.getApiResult().isSuccess()) {
                editor.groupSynced = true;
                editor.needsSave = true;
                editor.saveChanges(editor.pendingChannelId);
            } else {
                editor.dismissLoadingDialog();
                editor.showStopSyncDialog(R.string.nav_stop_sync_message_network);
            }
        } else if (task instanceof ReorderChannelsTask) {
            ReorderChannelsTask reorderTask = (ReorderChannelsTask) task;
            if (reorderTask.getResult().isSuccess() && reorderTask.getApiResult().isSuccess()) {
                List<Channel> svrChannels = reorderTask.getChannels();
                // The server list is read only for group ids; what gets saved is the editor's own
                // list.
                fixGroupIds(editor.channels, svrChannels);
                // 同步过排序后，再做保存。
                AppState.getInstance().getChannelManager().saveChannels(editor.channels);
                refreshUi();
            } else {
                editor.dismissLoadingDialog();
                editor.showStopSyncDialog(R.string.nav_stop_sync_message_network);
            }
        }
    }

    @Override
    public void onCancel() {
    }

}
