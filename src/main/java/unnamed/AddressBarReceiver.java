/*
 * Lets a local broadcast switch an AddressBar between hidden and shown, chosen by the
 * hideAddressBar extra.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast "intent_addressbar": hideAddressBar true hides the bar (jokes), false shows it.
 */
public class AddressBarReceiver extends BroadcastReceiver {
    final AddressBar addressBar;

    public AddressBarReceiver(AddressBar addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as false, so an intent without it shows the bar.
        if (intent.getBooleanExtra("hideAddressBar", false)) {
            addressBar.hideAddressBar();
        } else {
            addressBar.showAddressBar();
        }
    }
}
