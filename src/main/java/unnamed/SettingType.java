package unnamed;

/**
 * Which choice list the settings screen's selector dialog is showing.
 */
public enum SettingType {
    /**
     * Each constant selects one choice list; the enum holds no choices itself.
     */
    FONT_SIZE_SETTING,
    IMAGE_LOAD_SETTING
}
