package unnamed;

/**
 * The location listener of a news list that has none: ignores the proposal.
 */
public class DefaultLocationListener implements LocationSwitchedListener {
    /**
     * Does nothing, so callers need no null check.
     */
    @Override
    public void onLocationSwitched(String cityName, String cityId) {
    }
}
