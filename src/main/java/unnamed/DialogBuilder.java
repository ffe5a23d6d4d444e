/*
 * Fluent builder in which each setter returns this. create copies the collected values into a new
 * ConfirmDialog and returns it without showing it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

/**
 * Builds a two-button ConfirmDialog whose message has two lines.
 */
public class DialogBuilder {
    private String message;
    private String negativeText;
    private String positiveText;
    private DialogActionListener listener;

    public DialogBuilder setMessage(String line1, String line2) {
        // A null second line leaves only the first. For example, ("Delete?", null) gives
        // "Delete?", and ("A", "B") gives "A\nB".
        this.message = line2 == null ? line1 : line1 + "\n" + line2;
        return this;
    }

    public DialogBuilder setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public DialogBuilder setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public DialogBuilder setListener(DialogActionListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog create(Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.message = message;
        // The negative text goes on the left button and the positive text on the right, matching
        // the sides in DialogActionListener.
        dialog.leftButtonText = negativeText;
        dialog.rightButtonText = positiveText;
        dialog.callback = listener;
        return dialog;
    }
}
