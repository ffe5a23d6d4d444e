package unnamed;

/**
 * Build switches for push SDKs and build variants. The Umeng and Getui push SDKs are stand-ins
 * here, so they stay off.
 */
public class PushConfig {
    /**
     * Plain static fields, not final, so any code may change them at run time.
     */
    public static boolean umengPushEnabled = false;
    public static boolean getuiPushEnabled = false;
    public static boolean pushEnabled = true;
    public static boolean enabled = false;
    public static boolean isXiaomiBuild = false;
    public static boolean useXiaomiLogin = false;
    public static boolean useSplashConfigRequest = true;
}
