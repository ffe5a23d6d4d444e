/*
 * Handles the result of a group-deletion request for a DeleteGroupListener: on success it runs the
 * same animated removal used for an ordinary channel, otherwise it shows a delete-error toast.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;

class GroupDeleteResultListener implements RequestCallback2 {

    final DeleteGroupListener parent;

    GroupDeleteResultListener(DeleteGroupListener deleteGroupListener1) {
        parent = deleteGroupListener1;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // The cast holds only if every task reported to this listener is a GroupDeleteTask.
        GroupDeleteTask task2 = (GroupDeleteTask) task;
        if (task2.getResult().isSuccess() && task2.getApiResult().isSuccess()) {
            parent.owner.animateRemove(parent.channel, parent.itemView, parent.view);
        } else {
            ToastUtil.showToast(R.string.channel_group_delete_error_msg, false);
        }
    }

    @Override
    public void onCancel() {
    }

}
