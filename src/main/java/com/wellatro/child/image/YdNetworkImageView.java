/*
 * Shows a picture fetched by URL, keeping at most one request per view in imageContainer.
 * setImageUrl stores the url, size type and CDN flag, then calls loadImage. loadImage does one of
 * three things: for an empty url it shows the default image; for a finished request of the same
 * url it keeps the shown picture; otherwise it cancels the old request and asks ImageManager's
 * loader for a new one, whose listener gets this view. The static getters let that listener read
 * the view's image ids, fade flag and scale type. Attaching restarts a dropped request and
 * detaching can drop it.
 */
package com.wellatro.child.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ImageContainer;
import unnamed.ImageFormat;
import unnamed.ImageManager;
import unnamed.NetworkImageViewListener;

/**
 * ImageView that loads its picture from a URL through ImageManager's image loader, showing the
 * default image until the picture arrives.
 */
public class YdNetworkImageView extends ImageView {
    /** Set by the listener once a loaded bitmap is shown. */
    public boolean imageLoaded = false;

    private String url;
    private int sizeType;
    private boolean useCDN;
    private int defaultImageId;
    private int errorImageId;
    private int placeholderImageId;
    private boolean shouldFadeIn = true;
    private boolean disposeImageOnDetach = true;
    /**
     * Read once in the constructor, so it holds the scale type given by the layout attributes;
     * being final, later setScaleType calls do not change it.
     */
    private final ScaleType loadedScaleType;
    /**
     * Handle of the current request. It is null when none was made, the url became empty, or the
     * view was detached with disposal on. loadImage compares its request url to avoid fetching the
     * same picture twice.
     */
    private ImageContainer imageContainer;

    public YdNetworkImageView(Context context) {
        this(context, null);
    }

    public YdNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YdNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadedScaleType = getScaleType();
    }

    /** Image shown when loading fails; 0 keeps what is shown. */
    public static int getErrorImageId(YdNetworkImageView view) {
        return view.errorImageId;
    }

    /** Scale type a loaded picture is shown with. */
    public static ScaleType getLoadedScaleType(YdNetworkImageView view) {
        return view.loadedScaleType;
    }

    /** Whether a picture that arrives later fades in. */
    public static boolean shouldFadeIn(YdNetworkImageView view) {
        return view.shouldFadeIn;
    }

    /** Image shown while loading; 0 for none. */
    public static int getDefaultImageId(YdNetworkImageView view) {
        return view.defaultImageId;
    }

    /** A default image that is shown centred instead of with the picture's scale type. */
    public static int getPlaceholderImageId(YdNetworkImageView view) {
        return view.placeholderImageId;
    }

    /**
     * Loads the picture at url. sizeType picks the size asked of the image proxy (0 the original);
     * with useCDN the url is fetched as it is.
     */
    public void setImageUrl(String url, int sizeType, boolean useCDN) {
        this.url = url;
        this.sizeType = sizeType;
        this.useCDN = useCDN;
        // Loads at once even while detached; onAttachedToWindow only reloads when no request
        // handle is held.
        loadImage();
    }

    public void setDefaultImageResId(int defaultImageId) {
        // Only read when a default is shown or by the listener; setting it does not repaint the
        // current image.
        this.defaultImageId = defaultImageId;
    }

    public void setDisposeImageOnDetach(boolean dispose) {
        this.disposeImageOnDetach = dispose;
    }

    public void setShouldFadeIn(boolean fadeIn) {
        this.shouldFadeIn = fadeIn;
    }

    private void loadImage() {
        // A null or empty url, e.g. setImageUrl(null, 0, false), cancels any request and falls
        // back to the default image.
        if (TextUtils.isEmpty(url)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            imageLoaded = false;
            showDefaultImage();
            return;
        }
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            // The same url already has its bitmap, so nothing is fetched. A same-url request
            // without a bitmap yet is cancelled and issued again below.
            if (imageContainer.getRequestUrl().equals(url) && imageContainer.getBitmap() != null) {
                return;
            }
            imageContainer.cancelRequest();
        }
        // Cleared before the new request so the flag only turns true for this load.
        imageLoaded = false;
        imageContainer = ImageManager.getInstance().getImageLoader().get(url,
                new NetworkImageViewListener(this, shouldFadeIn), ImageFormat.JPEG, sizeType, useCDN);
    }

    private void showDefaultImage() {
        // An id of 0 or below means no default; a null bitmap leaves the view empty.
        if (defaultImageId > 0) {
            setImageResource(defaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a load that detaching dropped; a request still held is left alone.
        if (imageContainer == null && !TextUtils.isEmpty(url)) {
            loadImage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // With disposal off, the request and picture survive detaching, and since the handle is
        // kept, attaching does not reload.
        if (disposeImageOnDetach && imageContainer != null) {
            imageContainer.cancelRequest();
            setImageBitmap(null);
            imageContainer = null;
            imageLoaded = false;
        }
        super.onDetachedFromWindow();
    }
}
