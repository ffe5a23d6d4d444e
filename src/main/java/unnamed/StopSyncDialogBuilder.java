/*
 * Collects a confirm dialog's message, its two button texts and its listener through chained
 * setters. build copies them onto a new ConfirmDialog and returns it without showing it.
 */
package unnamed;

import android.app.Activity;

/**
 * Builds a two-button ConfirmDialog: message, left and right button texts and their listener.
 */
public class StopSyncDialogBuilder {

    private String message;
    private String leftButton;
    private String rightButton;
    private DialogActionListener listener;

    public StopSyncDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public StopSyncDialogBuilder setLeftButton(String text) {
        this.leftButton = text;
        return this;
    }

    public StopSyncDialogBuilder setRightButton(String text) {
        this.rightButton = text;
        return this;
    }

    public StopSyncDialogBuilder setListener(DialogActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A setter that was never called leaves its field null on the dialog. The builder can be
     * reused to build another dialog with the same values.
     */
    public ConfirmDialog build(Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.message = message;
        dialog.leftButtonText = leftButton;
        dialog.rightButtonText = rightButton;
        dialog.callback = listener;
        return dialog;
    }
}
