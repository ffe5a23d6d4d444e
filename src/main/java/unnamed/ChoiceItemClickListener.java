package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the picked row of a ChoiceDialog to its callback, then closes the dialog.
 */
class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final ChoiceDialog dialog;

    ChoiceItemClickListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A dialog built without a listener still closes on a pick.
        if (dialog.callback != null) {
            dialog.callback.onItemSelected(dialog, position);
        }
        // Dismissed after the callback, so the callback still sees an open dialog.
        dialog.dismiss();
    }
}
