package unnamed;

/**
 * After the reorder was synced: closes the progress dialog, tells the editor's listener and, when
 * asked, opens the channel the user picked.
 */
class UiRefreshRunnable implements Runnable {

    final ChannelEditorCallback callback;

    UiRefreshRunnable(ChannelEditorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ChannelEditor editor = callback.editor;
        // The dialog closes before the listener is told.
        editor.dismissLoadingDialog();
        editor.notifyListener();
        // The picked channel is opened only when callbackEnabled is set, and only after the
        // listener was told.
        if (editor.callbackEnabled) {
            editor.activity.openChannelDelayed(editor.findIdByName(editor.pendingChannelId), true);
        }
    }
}
