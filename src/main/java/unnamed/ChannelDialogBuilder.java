/*
 * A fluent builder whose setters each store one value and return the builder, so the calls chain.
 * build copies the values onto a new ContentDialog for the given context. Values never set stay at
 * 0 for the layout and null for the texts and the callback.
 */
package unnamed;

import android.content.Context;

/**
 * Builds a two-button ContentDialog whose body is the given layout.
 */
public class ChannelDialogBuilder {

    private int layoutId;
    private String leftButton;
    private String rightButton;
    private DialogActionListener callback;

    public ChannelDialogBuilder setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public ChannelDialogBuilder setLeftButton(String text) {
        this.leftButton = text;
        return this;
    }

    public ChannelDialogBuilder setRightButton(String text) {
        this.rightButton = text;
        return this;
    }

    public ChannelDialogBuilder setCallback(DialogActionListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Each call makes a new dialog, so setter calls made afterwards do not change dialogs already
     * built.
     */
    public ContentDialog build(Context context) {
        ContentDialog dialog = new ContentDialog(context);
        dialog.contentLayoutId = layoutId;
        dialog.leftButtonText = leftButton;
        dialog.rightButtonText = rightButton;
        dialog.callback = callback;
        return dialog;
    }
}
