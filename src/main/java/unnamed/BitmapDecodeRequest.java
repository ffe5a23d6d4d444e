package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.wellatro.child.HipuApplication;

import java.util.Random;

/**
 * decode image
 */
public class BitmapDecodeRequest extends Request {

	/**
	 * One lock shared by all instances, so only one bitmap is decoded at a time across the
	 * process, which bounds peak memory.
	 */
	private static final Object LOCK = new Object();

	/** Default backoff multiplier for image requests */
	private static final float IMAGE_BACKOFF_MULT = 2f;

	/** Socket timeout in milliseconds for image requests */
	private static final int IMAGE_TIMEOUT_MS = 1000;

	/** Default number of retries for image requests */
	private static final int IMAGE_MAX_RETRIES = 2;

	private final Response.Listener<Bitmap> listener;
	private final Bitmap.Config config;

	private final int maxWidth;
	private final int maxHeight;

	private final String cacheKey;

	/**
	 * @param url
	 *            URL of the image
	 * @param listener
	 *            Listener to receive the decoded bitmap, or null
	 * @param maxWidth
	 *            Maximum width to decode this bitmap to, or zero for none
	 * @param maxHeight
	 *            Maximum height to decode this bitmap to, or zero for none
	 * @param decodeConfig
	 *            Format to decode the bitmap to
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 * @param cacheKey
	 *            Key the image is cached under
	 */
	public BitmapDecodeRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener, String cacheKey) {
		super(0, url, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));

		this.listener = listener;
		this.config = decodeConfig;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.cacheKey = cacheKey;
	}

	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	/**
	 * Overridden so the response cache and the image database use the loader's key instead of the
	 * URL.
	 */
	@Override
	public String getCacheKey() {
		return this.cacheKey;
	}

	/**
	 * Scales one side of a rectangle to fit aspect ratio.
	 * 
	 * @param maxPrimary
	 *            Maximum size of the primary dimension (i.e. width for max width), or zero to maintain aspect ratio with secondary dimension
	 * @param maxSecondary
	 *            Maximum size of the secondary dimension, or zero to maintain aspect ratio with primary dimension
	 * @param actualPrimary
	 *            Actual size of the primary dimension
	 * @param actualSecondary
	 *            Actual size of the secondary dimension
	 */
	private static int resolveDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if ((maxPrimary == 0) && (maxSecondary == 0)) {
			return actualPrimary;
		}

		// If primary is unspecified, scale primary to match secondary's scaling ratio.
		if (maxPrimary == 0) {
			// Example: max height 100 on a 400x200 image gives ratio 0.5, so the width becomes
			// 200.
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}

		if (maxSecondary == 0) {
			// With no secondary limit the primary is set to its maximum, even when that enlarges
			// the image.
			return maxPrimary;
		}

		// Example: a 400x200 image with 300x100 limits gives ratio 0.5; 300*0.5=150>100, so the
		// width becomes 200.
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}

	/**
	 * Returns the largest power of two that does not exceed the smaller of the width and height ratios.
	 */
	static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
		// A desired size of 0 makes the ratio infinite, and the loop below then never ends.
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		// Example: 1000x800 down to 300x300 gives ratios 3.33 and 2.67; the smaller is 2.67, so
		// the sample size is 2.
		while ((n * 2) <= ratio) {
			n *= 2;
		}

		return (int) n;
	}

	/**
	 * Decodes the response body into a bitmap and builds the response.
	 */
	private Response<Bitmap> decodeResponse(NetworkResponse response) {
		byte[] data = response.data;
		Bitmap decodedBitmap = null;

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// Both limits 0, which is how every caller in these files passes them, decodes at full
		// size in one pass.
		if (maxWidth == 0 && maxHeight == 0) {
			decodeOptions.inPreferredConfig = config;
			// A null body throws a NullPointerException here; it is not caught below.
			decodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		} else {
			// If we have to resize this image, first get the natural bounds.
			decodeOptions.inJustDecodeBounds = true;
			// This pass reads only the dimensions into outWidth and outHeight and allocates no
			// pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			int actualWidth = decodeOptions.outWidth;
			int actualHeight = decodeOptions.outHeight;

			// Then compute the dimensions we would ideally like to decode to.
			int desiredWidth = resolveDimension(maxWidth, maxHeight, actualWidth, actualHeight);
			int desiredHeight = resolveDimension(maxHeight, maxWidth, actualHeight, actualWidth);

			// Decode to the nearest power of two scaling factor.
			decodeOptions.inJustDecodeBounds = false;
			decodeOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
			Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

			// If necessary, scale down to the maximal acceptable size.
			if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
				decodedBitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
				// The sampled bitmap is recycled only once a separate scaled copy exists.
				tempBitmap.recycle();
			} else {
				decodedBitmap = tempBitmap;
			}
		}

		// report about 1 in 100 timed responses, and every non-200 response
		boolean debug = new Random(System.currentTimeMillis()).nextInt(100) == 3;
		debug = debug && response.networkTimeMs > 0;
		if (debug || response.statusCode != 200) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("api", "imageDownload");
			contentValues.put("latency", String.valueOf(response.networkTimeMs));
			contentValues.put("response", String.valueOf(response.statusCode));
			Analytics.logEvent(HipuApplication.getInstance(), "api_report", "api call", contentValues);
		}

		if (decodedBitmap == null) {
			// An undecodable body may have come from the database cache, so the stored entry is
			// deleted to force a fresh download next time.
			DbImageCache.getInstance().remove(getCacheKey());
			return Response.error(new VolleyError(response));
		} else {
			return Response.success(decodedBitmap, HttpHeaderParser.parseCacheHeaders(response));
		}

	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		// Serialize all decoding on a global lock.
		synchronized (LOCK) {
			try {
				return decodeResponse(response);
			} catch (OutOfMemoryError e) {
				VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
				return Response.error(new VolleyError(e));
			}
		}
	}

	protected void deliverResult(Bitmap response) {
		// Requests queued by enqueueImage have no listener; they exist only to fill the cache.
		if (listener != null)
			listener.onResponse(response);
	}

	@Override
	protected void deliverResponse(Object response) {
		deliverResult((Bitmap) response);
	}
}
