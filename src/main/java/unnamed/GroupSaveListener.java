package unnamed;

/**
 * Finishes ChannelManager's group operations: stores the group the server saved and reports 0,
 * or the server's code (-1 when no reply came) without changing anything.
 */
class GroupSaveListener implements RequestCallback2 {

    final ChannelDialogCallback callback;
    final String parentId;

    GroupSaveListener(ChannelDialogCallback callback, String parentId) {
        this.callback = callback;
        this.parentId = parentId;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        GroupSaveTask saveTask = (GroupSaveTask) task;
        // Stays -1 when the request got no reply.
        int code = -1;
        if (saveTask.getResult().isSuccess()) {
            code = saveTask.getApiResult().getCode();
            // Code 0 holds only if the server returned a group and ChannelManager stored it under
            // parentId. Otherwise the caller sees -1.
            if (code == 0 && (saveTask.getGroup() == null
                    || !ChannelManager.getInstance().applyGroup(saveTask.getGroup(), parentId))) {
                code = -1;
            }
        }
        // Without a callback, the group is still stored.
        if (callback != null) {
            callback.onDialogResult(code);
        }
    }

    @Override
    public void onCancel() {
    }
}
