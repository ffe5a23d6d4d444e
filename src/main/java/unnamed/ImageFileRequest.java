package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.wellatro.child.HipuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Downloads an image straight to a file instead of decoding it. The constructor queues the request
 * itself.
 */
public class ImageFileRequest extends Request {

	private static final Object LOCK = new Object();

	/** Socket timeout in milliseconds for image requests */
	private static final int IMAGE_TIMEOUT_MS = 1000;

	/** Default number of retries for image requests */
	private static final int IMAGE_MAX_RETRIES = 2;

	/** Default backoff multiplier for image requests */
	private static final float IMAGE_BACKOFF_MULT = 2f;

	private final String filePath;
	private final Response.Listener<Void> listener;

	/**
	 * @param url
	 *            URL of the image
	 * @param listener
	 *            Listener notified once the image has been written
	 * @param errorListener
	 *            Error listener
	 * @param savePathOnSDCard
	 *            path of the file the image is written to
	 */
	public ImageFileRequest(String url, Response.Listener<Void> listener, Response.ErrorListener errorListener, String savePathOnSDCard) {
		super(0, url, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));

		this.listener = listener;
		this.filePath = savePathOnSDCard;

		// The file on disk is the result, so the response is not also stored in the request cache.
		this.setShouldCache(false);

		// A request with an empty path or URL is built but never queued, so its listener is never
		// called.
		if (!TextUtils.isEmpty(savePathOnSDCard) && !TextUtils.isEmpty(url)) {
			ImageManager.getInstance().addRequest(this);
		}
	}

	@Override
	public Priority getPriority() {
		return Priority.LOW;
	}

	/**
	 * Writes the response body to the target file and builds the response.
	 */
	private Response<Void> writeResponseToFile(NetworkResponse response) {
		boolean succ = false;
		byte[] data = response.data;

		if (data != null && data.length != 0) {
			succ = true;
			// Any existing file is deleted first, so a failed write leaves no file, or only a
			// partial one.
			File file = new File(this.filePath);
			if (file.exists()) {
				file.delete();
			}

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(data);
				fos.flush();
			} catch (IOException e) {
				succ = false;
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// report about 1 in 100 timed responses, and every non-200 response
		boolean debug = new Random(System.currentTimeMillis()).nextInt(100) == 3;
		// Only responses with a recorded latency (response.networkTimeMs > 0) count for the 1-in-100 sample.
		debug = debug && response.networkTimeMs > 0;
		if (debug || response.statusCode != 200) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("api", "imageDownload");
			contentValues.put("latency", String.valueOf(response.networkTimeMs));
			contentValues.put("response", String.valueOf(response.statusCode));
			Analytics.logEvent(HipuApplication.getInstance(), "api_report", "api call", contentValues);
		}

		// Empty bodies and write failures are both returned as errors.
		return succ ? Response.success(null, HttpHeaderParser.parseCacheHeaders(response)) : Response.error(new VolleyError(response));
	}

	@Override
	protected Response<Void> parseNetworkResponse(NetworkResponse response) {
		// Serialize all response handling on a global lock.
		synchronized (LOCK) {
			try {
				return writeResponseToFile(response);
			} catch (OutOfMemoryError e) {
				// response.data is dereferenced here, so this path assumes the body was non-null.
				VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
				return Response.error(new VolleyError(e));
			}
		}
	}

	protected void deliverResult(Void result) {
		listener.onResponse(result);
	}

	@Override
	protected void deliverResponse(Object result) {
		deliverResult((Void) result);
	}
}
