package unnamed;

/**
 * Format asked of the image proxy; queryParam starts its type parameter, the size follows.
 */
public enum ImageFormat {
    JPEG("type=thumbnail_"),
    WEBP("type=webp_");

    public final String queryParam;

    ImageFormat(String queryParam) {
        this.queryParam = queryParam;
    }
}
