/*
 * Works out what a channel-edit session changed and sends it to the server. The constructor
 * compares the edited list with the initial one to find added channels, deleted ids and whether
 * priorities went out of order. syncChannels starts the add and delete tasks, clears channelSynced
 * or groupSynced for each one it starts, then calls saveChanges. ChannelEditorCallback sets those
 * flags back on success and calls saveChanges again, so the local save or the reorder request runs
 * only once both flags are true. The progress and stop-sync dialogs are shown and dismissed here;
 * a finished save ends with notifyListener and, optionally, openChannelDelayed.
 */
package unnamed;

import android.text.TextUtils;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.navibar.ChannelListActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 负责管理栏目编辑之后的一些行为
 */
public class ChannelEditor {

    public static final String TAG = ChannelEditor.class.getSimpleName();
    /**
     * 编辑之后的栏目
     */
    ArrayList<Channel> channels;
    /**
     * Channels returned by a successful add task. When a reorder follows, saveChanges uses them to
     * copy server ids onto the edited list by name.
     */
    List<Channel> syncedChannels;
    /**
     * 在编辑栏目中用户拖放栏目可能导致顺序改变了
     */
    boolean orderChanged;
    /**
     * Ids of channels that were in the initial list but not in the edited one; a non-zero length
     * makes syncChannels start a delete task.
     */
    private String[]                 deletedChannelIds;
    /**
     * sortedIds and changedIds are sent with the chnEdtReorderResult analytics event.
     */
    private String[]                 sortedIds;
    private String[]                 changedIds;
    private RequestCallback2         callback;
    /**
     * True while no add task is outstanding: syncChannels sets it false after dispatching one, and
     * the callback sets it true on success. groupSynced plays the same role for the delete task.
     */
    boolean                  channelSynced;
    boolean                  groupSynced;
    private ArrayList<Channel>       addedChannels;
    private SyncingDialog            loadingDialog;
    private ConfirmDialog stopSyncDialog;
    private ActionCallback listener;
    /**
     * 在等待同步结果时保存传入的栏目名
     */
    String                   pendingChannelId;
    /**
     * 在同步栏目结束 之后是否要打开某栏目，true代表要打开某栏目
     */
    boolean                  callbackEnabled;
    /**
     * Set by the callback after a successful add or delete, so that saveChanges writes the list
     * locally even when the order did not change.
     */
    boolean                  needsSave;
    ChannelListActivity activity;
    private AddChannelsTask          addTask;
    private DeleteChannelsTask       groupTask;
    private ReorderChannelsTask      reorderTask;
    private Channel                  currentChannel;
    private ArrayList<Channel>       reorderChannels;

    /**
     * Keeps only the defaults when activity1, initialChannels or channels1 is null, which leaves
     * channels null. Channel equality drives the comparison; for example, initial [A,B,C] and
     * edited [H,A,C,D] give currentChannel H, added [D] and deleted ids [B]. orderChanged is
     * computed on the full edited list, first entry included.
     */
    public ChannelEditor(ChannelListActivity activity1, List<Channel> initialChannels, ArrayList<Channel> channels1, ArrayList<Channel> changed) {
        orderChanged = false;
        deletedChannelIds = new String[0];
        sortedIds = new String[0];
        changedIds = new String[0];
        callback = new ChannelEditorCallback(this);
        channelSynced = true;
        groupSynced = true;
        addedChannels = new ArrayList<>();
        loadingDialog = null;
        stopSyncDialog = null;
        pendingChannelId = null;
        callbackEnabled = false;
        needsSave = false;
        addTask = null;
        groupTask = null;
        reorderTask = null;
        reorderChannels = null;
        listener = null;
        if (activity1 != null && initialChannels != null && channels1 != null) {
            reorderChannels = changed;
            activity = activity1;
            channels = new ArrayList<>(channels1.size());
            orderChanged = hasOrderChanged(channels1);
            HashSet<Channel> deleted = new HashSet<>();
            for (Channel channel : initialChannels) {
                deleted.add(channel);
            }
            channels.addAll(channels1);
            // The first edited entry is held apart as currentChannel, so it is never counted as
            // added or synced; findIdByName checks it first.
            currentChannel = channels.remove(0);
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                // Each channel found is removed from the deleted set, so after the loop the set
                // holds only channels dropped during editing. The else-if re-checks
                // initialChannels so that a channel appearing twice in the edited list is not
                // counted as added.
                if (deleted.contains(channel)) {
                    deleted.remove(channel);
                } else if (!initialChannels.contains(channel)) {
                    addedChannels.add(channel);
                }
            }
            deletedChannelIds = toIdArray(deleted);
            Logger2.debug(TAG, "Delete channels:" + deleted);
            Logger2.debug(TAG, "Added channels:" + addedChannels);
        }
    }

    /**
     * 显示停止同步的对话框
     */
    void showStopSyncDialog(int messageId) {
        // Any earlier stop-sync dialog is dismissed first, so at most one exists.
        // setCancelable(false) means the user has to pick one of the two buttons.
        dismissStopSyncDialog();
        stopSyncDialog = new StopSyncDialogBuilder().setLeftButton(activity.getString(R.string.stop_sync_left_button)).setRightButton(activity.getString(R.string.stop_sync_right_button)).setMessage(activity.getString(messageId)).setListener(new StopSyncDialogListener(this)).build(activity);
        stopSyncDialog.setCancelable(false);
        stopSyncDialog.show();
    }

    /**
     * Writes each channel's index into its priority, so [X,Y,Z] becomes 0,1,2. The cast to short
     * wraps once an index passes 32767.
     */
    public static void updateOrder(List<Channel> channels) {
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            channel.priority = (short) i;
        }
    }

    /**
     * Example: priorities 0, MIN_VALUE, 2, 1 skip MIN_VALUE and return true at 1, because 2 is
     * greater than 1. Starting previous at -1 lets a first priority of 0 pass.
     */
    private boolean hasOrderChanged(ArrayList<Channel> channels1) {
        short previous = (short) -1;
        // 跳过order为Short.MIN_VALUE的栏目，只要有一个order小于前面的order，就认定顺序被改变了
        for (Channel channel : channels1) {
            if (channel.priority == Short.MIN_VALUE) {
                continue;
            } else if (previous > channel.priority) {
                return true;
            } else {
                previous = channel.priority;
            }
        }
        return false;
    }

    /**
     * The ids come out in HashSet iteration order, so their order is unspecified.
     */
    private String[] toIdArray(Set<Channel> deleted) {
        String[] ids = new String[deleted.size()];
        int i = 0;
        for (Channel channel : deleted) {
            ids[i++] = channel.id;
        }
        return ids;
    }

    /**
     * Checks currentChannel first, then the edited list in order, and returns the first id whose
     * name matches, or null when none does. An empty or null name skips currentChannel; in the
     * loop it matches no channel, so the result is null.
     */
    String findIdByName(String name) {
        if (currentChannel != null && !TextUtils.isEmpty(name) && name.equals(currentChannel.name)) {
            return currentChannel.id;
        } else {
            for (Channel channel : channels) {
                if (channel.name.equals(name)) {
                    return channel.id;
                }
            }
            return null;
        }
    }

    /**
     * Only tasks that syncChannels or saveChanges actually created are non-null, hence the
     * separate checks.
     */
    final void cancelTasks() {
        if (addTask != null) {
            addTask.cancel();
        }
        if (groupTask != null) {
            groupTask.cancel();
        }
        if (reorderTask != null) {
            reorderTask.cancel();
        }
    }

    /*
     * 按名字把同步返回的栏目id更新到编辑后的栏目中
     */
    void updateNames(List<Channel> synced) {
        // Each edited channel whose name equals a synced channel's name takes the synced id, and
        // that id is recorded as a recent item, which makes ChannelAdapter show the red dot for
        // it. Duplicate names all receive the same id.
        for (Channel channel : synced) {
            for (int i = 0; i < channels.size(); ++i) {
                Channel rf = channels.get(i);
                if (rf.name.equals(channel.name)) {
                    rf.id = channel.id;
                    HipuApplication.getInstance().addRecentItem(channel.id);
                }
            }
        }
    }

    /**
     * 显示同步中的对话框
     */
    final void showLoadingDialog() {
        // Closing this dialog with back runs EditorCancelListener, which swaps it for the
        // stop-sync dialog.
        dismissLoadingDialog();
        loadingDialog = new SyncingDialog(activity);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new EditorCancelListener(this));
        loadingDialog.show();
    }

    /**
     * Does nothing while an add or delete task is outstanding; each task's callback calls back in.
     * With the order unchanged, the list is saved locally only if needsSave is set. The dialog
     * then closes, the listener fires and, when callbackEnabled is set, the activity opens the
     * channel. channelId holds the name given to syncChannels, which findIdByName turns into an
     * id.
     */
    final void saveChanges(String channelId) {
        if (channelSynced && groupSynced) {
            boolean savedB = false;
            if(!orderChanged) {
                Analytics.logEvent(HipuApplication.getInstance(), "chnEdtReorder", "chnEdit", "false");
                if (needsSave) {
                    AppState.getInstance().getChannelManager().saveChannels(this.channels);
                    savedB = true;
                }
                dismissLoadingDialog();
                notifyListener();
                if (callbackEnabled) {
                    activity.openChannelDelayed(findIdByName(channelId), savedB);
                }
            } else {
                Analytics.logEvent(HipuApplication.getInstance(), "chnEdtReorder", "chnEdit", "true");
                // Ids of newly added channels are copied in by name before the list is sent to a
                // ReorderChannelsTask; the local save happens in ChannelEditorCallback only after
                // the server accepts the order.
                if (this.channels.size() > 0 && orderChanged) {
                    reorderTask = new ReorderChannelsTask(callback);
                    if (syncedChannels != null) {
                        updateNames(syncedChannels);
                    }
                    reorderTask.setChannels(this.channels);
                    pendingChannelId = channelId;
                    reorderTask.dispatch();
                } else {
                    if (deletedChannelIds.length > 0) {
                        AppState.getInstance().getChannelManager().saveChannels(this.channels);
                        savedB = true;
                        reportReorderResult();
                    }
                    dismissLoadingDialog();
                    notifyListener();
                    if (callbackEnabled) {
                        activity.openChannelDelayed(findIdByName(channelId), savedB);
                    }
                }
            }
        }
    }

    /**
     * 关闭停止同步的对话框
     */
    final void dismissStopSyncDialog() {
        if (stopSyncDialog != null) {
            stopSyncDialog.dismiss();
            stopSyncDialog = null;
        }
    }

    /**
     * 关闭同步中的对话框
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 统计排序信息
     */
    final void reportReorderResult() {
        Analytics.logEvent(HipuApplication.getInstance(), "chnEdtReorderResult", "chnEdit", changedIds, sortedIds, reorderChannels);
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Shows the loading dialog only when there is something to sync. Add and delete tasks are both
     * dispatched, each storing channelName in pendingChannelId for the callback and clearing its
     * synced flag. The saveChanges call at the end then acts only when neither task was started.
     */
    public void syncChannels(String channelName) {
        if (addedChannels.size() > 0 || deletedChannelIds.length > 0 || (channels.size() > 0 && orderChanged)) {
            showLoadingDialog();
        }
        // 增加栏目
        if (addedChannels.size() > 0) {
            addTask = new AddChannelsTask(callback);
            syncedChannels = null;
            addTask.setChannels(addedChannels, "chnEdt");
            pendingChannelId = channelName;
            addTask.dispatch();
            channelSynced = false;
        }
        // 删除栏目
        if (deletedChannelIds.length > 0) {
            groupTask = new DeleteChannelsTask(callback);
            groupTask.setChannelIds(deletedChannelIds);
            pendingChannelId = channelName;
            groupTask.dispatch();
            groupSynced = false;
        }
        saveChanges(channelName);
    }

    public void setCallbackEnabled(boolean callbackEnabled2) {
        callbackEnabled = callbackEnabled2;
    }

}
