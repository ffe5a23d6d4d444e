package unnamed;

/**
 * The activity that leads through the mobile registration steps.
 */
public interface RegisterNavigator extends RegisterCallbacks {
}
