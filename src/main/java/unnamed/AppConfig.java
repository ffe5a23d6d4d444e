package unnamed;

/**
 * Build switch for debug behaviour.
 */
public class AppConfig {
    /**
     * Not final, so it can be switched while running; off by default.
     */
    public static boolean isDebug = false;
}
