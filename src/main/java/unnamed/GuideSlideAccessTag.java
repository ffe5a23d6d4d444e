package unnamed;

/**
 * Marker type of the GuideSlideAdapter constructor.
 */
public class GuideSlideAccessTag {
}
