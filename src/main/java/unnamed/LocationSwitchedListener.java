package unnamed;

/**
 * Told when a local channel's reply proposes another city.
 */
public interface LocationSwitchedListener {
    /**
     * Both values come from the local channel's reply that proposed the other city.
     */
    void onLocationSwitched(String cityName, String cityId);
}
