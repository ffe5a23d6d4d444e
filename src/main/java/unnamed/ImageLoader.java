package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * Helper that handles loading and caching images from remote URLs.
 *
 * {@link ImageLoader#get(String, ImageListener, ImageFormat, int, boolean)} must be invoked from the main thread; batched responses are delivered on the main thread.
 */
public class ImageLoader {
	/** RequestQueue for dispatching ImageRequests onto. */
	private final RequestQueue requestQueue;

	/** Amount of time to wait after first response arrives before delivering all responses. */
	private int batchDelayMs = 100;

	/** In-memory cache checked before a request is dispatched. */
	private final ImageMemoryCache imageCache;

	/** HashMap of Cache keys -> BatchedRequest used to track in-flight requests so that we can coalesce multiple requests for the same cache key into a single network request. */
	final HashMap<String, BatchedRequest> requestsInFlight = new HashMap<String, BatchedRequest>();

	/** HashMap of the currently pending responses (waiting to be delivered). */
	final HashMap<String, BatchedRequest> batchedRequests = new HashMap<String, BatchedRequest>();

	/** Handler to the main thread. */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Runnable for in-flight response delivery. */
	Runnable batchRunnable;

	/**
	 * Constructs a new ImageLoader.
	 *
	 * @param queue
	 *            The RequestQueue to use for making image requests.
	 * @param imageCache
	 *            The in-memory cache checked before dispatching requests.
	 */
	public ImageLoader(RequestQueue queue, ImageMemoryCache imageCache) {
		// The loader only keeps these references; it never starts the queue itself.
		this.requestQueue = queue;
		this.imageCache = imageCache;
	}

	/**
	 * Returns an ImageContainer for the requested URL.
	 *
	 * The ImageContainer will contain either the cached bitmap or no bitmap yet. In the latter case the listener is notified again when the request completes.
	 *
	 * @param requestUrl
	 *            The URL of the image to be loaded.
	 * @param listener
	 *            Listener notified about the image.
	 * @param format
	 *            Requested image format.
	 * @param sizeType
	 *            Requested image size type.
	 * @param useCDN
	 *            Whether the URL is used as it is.
	 */
	public ImageContainer get(String requestUrl, final ImageListener listener, final ImageFormat format, final int sizeType, final boolean useCDN) {
		// only fulfill requests that were initiated from the main thread.
		checkMainThread();

		// Build the cache key for this url and size type.
		final String cacheKey = getCacheKey(requestUrl, sizeType);

		// Try to look up the request in the cache of remote images.
		Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
		// A memory hit is delivered at once with isImmediate true and no request is made.
		if (cachedBitmap != null) {
			// Return the cached bitmap.
			ImageContainer container = new ImageContainer(this, cachedBitmap, requestUrl, null, null);
			listener.onResponse(container, true);
			return container;
		}

		// The bitmap did not exist in the cache, fetch it!
		ImageContainer imageContainer = new ImageContainer(this, null, requestUrl, cacheKey, listener);

		// Update the caller to let them know that they should use the default bitmap.
		listener.onResponse(imageContainer, true);

		// Check to see if a request is already in-flight.
		BatchedRequest request = requestsInFlight.get(cacheKey);
		// Requests for the same key share one network call; later callers join the existing batch.
		if (request != null) {
			// If it is, add this request to the list of listeners.
			request.addContainer(imageContainer);
			return imageContainer;
		}

		// The request is not already in flight. Send the new request to the network and track it.
		Request<Bitmap> newRequest = makeRequest(requestUrl, cacheKey, format, sizeType, useCDN);

		// The in-flight entry is added after the queue call on the same main-thread step, so
		// callbacks posted to the main thread cannot run before it exists.
		requestQueue.add(newRequest);
		requestsInFlight.put(cacheKey, new BatchedRequest(this, newRequest, imageContainer));
		return imageContainer;
	}

	/**
	 * Creates a cache key for use with the in-memory cache.
	 *
	 * @param url
	 *            The URL of the request.
	 * @param sizeType
	 *            The requested image size type.
	 */
	private String getCacheKey(String url, int sizeType) {
		// The key includes sizeType, so one URL at different sizes is cached and fetched
		// separately.
		return CacheUtils.getCacheKey(url, sizeType);
	}

	/**
	 * Starts the runnable for batched delivery of responses if it is not already started.
	 * 
	 * @param cacheKey
	 *            The cacheKey of the response being delivered.
	 * @param request
	 *            The BatchedRequest to be delivered.
	 */
	private void scheduleBatch(String cacheKey, BatchedRequest request) {
		// A later result for the same key replaces the earlier one in the pending map.
		batchedRequests.put(cacheKey, request);
		// Only one delayed runnable is pending at a time; every result arriving within
		// batchDelayMs (100 ms) goes out in that same delivery.
		if (batchRunnable == null) {
			batchRunnable = new BatchRunnable(this);
			mainHandler.postDelayed(batchRunnable, batchDelayMs);
		}
	}

	/**
	 * Creates a new request with the given parameters.
	 * 
	 * @param requestUrl
	 *            URL of the image
	 * @param cacheKey
	 *            The key used for caching the image
	 * @param format
	 *            Requested image format
	 * @param sizeType
	 *            Requested image size type
	 * @param useCDN
	 *            Whether the URL is used as it is
	 */
	protected Request<Bitmap> makeRequest(String requestUrl, String cacheKey, ImageFormat format, int sizeType, boolean useCDN) {
		requestUrl = ImageManager.buildImageUrl(requestUrl, format, sizeType, useCDN);
		// 0 for both limits means the image is decoded at full size; RGB_565 uses 2 bytes per
		// pixel and has no alpha.
		return new BitmapDecodeRequest(requestUrl, new ImageResponseListener(this, cacheKey), 0, 0, Bitmap.Config.RGB_565, new ImageErrorListener(this, cacheKey), cacheKey);
	}

	/**
	 * The bitmap is cached even when no request was tracked for the key, such as one queued from
	 * outside this loader.
	 */
	protected void onBitmapLoaded(String cacheKey, Bitmap bitmap) {
		// Update the cache.
		imageCache.putBitmap(cacheKey, bitmap);

		// Remove the request from the list of in-flight requests.
		BatchedRequest req = requestsInFlight.remove(cacheKey);

		if (req != null) {
			// Update the response bitmap.
			req.responseBitmap = bitmap;

			// Send the batched response
			scheduleBatch(cacheKey, req);
		}
	}

	/**
	 * Failures are not cached, so the next get for this key sends a new request.
	 */
	protected void onError(String cacheKey, VolleyError error) {
		// Remove this request from the list of in-flight requests.
		BatchedRequest request = requestsInFlight.remove(cacheKey);

		if (request != null) {
			// Set the error for this request
			request.setError(error);

			// Send the batched response
			scheduleBatch(cacheKey, request);
		}
	}

	/**
	 * The maps and batchRunnable are not synchronized, so every access has to stay on the main
	 * thread.
	 */
	private void checkMainThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
		}
	}
}
