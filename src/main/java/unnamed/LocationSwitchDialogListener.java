package unnamed;

import android.app.Dialog;

/**
 * The "switch to the new city?" dialog of a local channel: yes loads the city's channel in place
 * of the old one.
 */
class LocationSwitchDialogListener implements DialogActionListener {
    final NaviChannelFragment fragment;
    final String channelName;
    final String channelId;
    final String cityName;
    final String cityId;

    LocationSwitchDialogListener(NaviChannelFragment fragment, String channelName, String channelId,
            String cityName, String cityId) {
        this.fragment = fragment;
        this.channelName = channelName;
        this.channelId = channelId;
        this.cityName = cityName;
        this.cityId = cityId;
    }

    @Override
    public void onLeftButtonClick(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onRightButtonClick(Dialog dialog) {
        // Yes: the dialog is closed first, then the city's channel replaces the old one (true,
        // with the arguments in this order).
        dialog.dismiss();
        this.fragment.loadCityChannel(true, channelName, cityId, cityName, channelId);
    }
}
