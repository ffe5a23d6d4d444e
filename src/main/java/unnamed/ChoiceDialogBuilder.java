/*
 * Collects the texts and the pick callback; create then hands a new ChoiceDialog its own copy of
 * the list, so later setItems calls leave a dialog already built unchanged.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a ChoiceDialog: a list of texts, and the callback told which one was picked.
 */
public class ChoiceDialogBuilder {
    private final List<String> items = new ArrayList<String>();
    private ItemSelectCallback listener;

    public ChoiceDialogBuilder setItems(String... items) {
        // Clearing first makes each call replace the texts rather than add to them.
        this.items.clear();
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    public ChoiceDialogBuilder setListener(ItemSelectCallback listener) {
        this.listener = listener;
        return this;
    }

    public Dialog create(Context context) {
        ChoiceDialog dialog = new ChoiceDialog(context);
        dialog.items = new ArrayList<String>(items);
        dialog.callback = listener;
        return dialog;
    }
}
