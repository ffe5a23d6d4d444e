package unnamed;

import android.app.Dialog;

/**
 * A row of a ChoiceDialog was picked.
 */
public interface ItemSelectCallback {
    void onItemSelected(Dialog dialog, int index);
}
