package unnamed;

import android.app.Dialog;

/**
 * The two buttons of a two-button dialog (left = cancel side, right = confirm side). The dialog is
 * not dismissed for the listener.
 */
public interface DialogActionListener {
    void onLeftButtonClick(Dialog dialog);

    /**
     * Call dialog.dismiss() here when the dialog should close.
     */
    void onRightButtonClick(Dialog dialog);
}
