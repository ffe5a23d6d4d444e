package unnamed;

import android.view.View;

/**
 * Tap on the address bar: opens the URL editor.
 */
public class AddressBarClickListener implements View.OnClickListener {
    final AddressBar addressBar;

    public AddressBarClickListener(AddressBar addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public void onClick(View v) {
        // Every tap on the bar opens the editor, whatever the bar shows.
        addressBar.showEditor();
    }
}
