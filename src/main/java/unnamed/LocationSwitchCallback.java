package unnamed;

/**
 * A local channel's list proposed another city: NaviChannelFragment asks the user.
 */
class LocationSwitchCallback implements LocationSwitchedListener {
    final ChannelPageChangeListener listener;
    final Channel channel;

    LocationSwitchCallback(ChannelPageChangeListener listener, Channel channel) {
        this.listener = listener;
        this.channel = channel;
    }

    @Override
    public void onLocationSwitched(String cityName, String cityId) {
        this.listener.fragment.showLocationSwitchDialog(cityName, cityId, channel.name, channel.id);
    }
}
