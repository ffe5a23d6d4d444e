/*
 * The constructor fixes the image path and fills the text fields appid, platform, version and net.
 * sendRequest writes each field as a text part, streams the file as the pic part and, on HTTP 200,
 * passes the body to readResponse. onResponse then records profile_url in apiResult and in the
 * public profileUrl, or sets the -1 error result.
 */
package unnamed;

import android.os.Build;

import com.wellatro.child.HipuApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads a profile image as multipart/form-data over a hand-built HttpURLConnection instead of
 * the config request path.
 */
public class UploadProfile extends BaseRequest2
{
	private static final String TAG = UploadProfile.class.getSimpleName();
	private String uploadUrl = ApiConfig.getServerRoot("https://api.example/Website/") + "user/upload-profile";
	private String imagePath;
	private Map<String, String> formParams;

	/**
	 * Set only by a successful reply; stays null otherwise.
	 */
	public String profileUrl;

	public UploadProfile(String imagePath, RequestCallback2 succCallback,
			RequestCallback errorCallback)
	{
		super(succCallback, errorCallback);
		apiName = "update-info";

		this.imagePath = imagePath;
		initParams();
	}

	/**
	 * Runs once from the constructor; these values travel in the form body rather than the URL.
	 */
	private void initParams()
	{
		formParams = new HashMap<String, String>();

		formParams.put("appid", "child");
		formParams.put("platform", String.valueOf(1));
		formParams.put("version", "010911");

		int netType = HipuApplication.getInstance().getNetworkType();
		// Only network type 1 is sent as wifi; any other type is sent as 2g.
		if (netType == 1)
		{
			formParams.put("net", "wifi");
		} else
		{
			formParams.put("net", "2g");
		}
	}

	/**
	 * Code -1 with no data is the single failure result used by both onResponse and sendRequest.
	 */
	private void setErrorResult()
	{
		apiResult = new ErrorResponse2(-1, null, null);
	}

	@Override
	protected void onResponse(JSONObject json)
	{
		if (json == null)
		{
			setErrorResult();
		} else
		{
			// optString gives an empty string for a missing key, so the null checks never fail.
			// Only status equal to success counts, and an absent profile_url is recorded as empty.
			int code = json.optInt("code");
			String profileUrl = json.optString("profile_url");
			String status = json.optString("status");

			if (profileUrl != null && status != null
					&& status.equals("success"))
			{
				apiResult = new ErrorResponse2(code, profileUrl, null);

				this.profileUrl = profileUrl;
			} else
			{
				setErrorResult();
			}
		}
	}

	/**
	 * Sends the multipart body itself instead of using the config; failures never propagate and
	 * only set the error result.
	 */
	@Override
	public void sendRequest()
	{
		HttpURLConnection conn = null;
		PrintWriter writer = null;
		FileInputStream inputStream = null;
		BufferedInputStream is = null;

		Logger2.debug(TAG, "execute");

		try
		{
			// With no network this throws before a connection is opened, ending in the catch
			// below.
			if (!NetworkUtil.isAnyNetworkConnected())
			{
				throw new ApiException(3);
			}

			URL uploadFileUrl = new URL(uploadUrl);
			conn = (HttpURLConnection) uploadFileUrl.openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(20000);

			// Below SDK level 8 keep-alive is disabled through a process-wide system property.
			if (Build.VERSION.SDK_INT < 8)
			{
				System.setProperty("http.keepAlive", "false");
			}

			String cookie = AppState.getInstance().getCookie();
			if (cookie != null)
			{
				conn.setRequestProperty("Cookie", cookie);
			}

			conn.setDoInput(true);
			conn.setDoOutput(true);

			// The boundary is the current time in hex, e.g. 255 ms gives ff, and the header and
			// every part line must use the same value.
			String boundary = Long.toHexString(System.currentTimeMillis());
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			File upload = new File(imagePath);

			OutputStream out = conn.getOutputStream();
			writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);

			// Each field part is boundary line, disposition and type headers, blank line, value
			// and CRLF, flushed before the next one.
			for (String key : formParams.keySet())
			{
				writer.append("--" + boundary).append("\r\n");
				writer.append("Content-Disposition: form-data; name=\"" + key
						+ "\"").append("\r\n");
				writer.append("Content-Type: text/plain; charset=UTF-8")
						.append("\r\n");
				writer.append("\r\n");
				writer.append(formParams.get(key)).append("\r\n").flush();
			}

			// Send binary file
			writer.append("--" + boundary).append("\r\n");
			writer.append(
					"Content-Disposition: form-data; name=\"pic\"; filename=\""
							+ upload.getName() + "\"").append("\r\n");
			writer.append(
					"Content-Type: "
							+ URLConnection.guessContentTypeFromName(upload
									.getName())).append("\r\n");
			writer.append("Content-Transfer-Encoding: binary").append("\r\n");
			writer.append("\r\n").flush();

			inputStream = new FileInputStream(upload);
			byte[] buf = new byte[8192];
			int len = 0;
			// Bytes are written to out directly; the writer was flushed first so the part headers
			// precede them. A zero-length file writes only the headers.
			while ((len = inputStream.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			out.flush(); // Important! Output cannot be closed. Close of writer
			// will close output as well.
			writer.append("\r\n").flush(); // CRLF is important! It indicates
			// end of binary boundary.

			// End of multipart/form-data.
			writer.append("--" + boundary + "--").append("\r\n").flush();

			// Request is lazily fired whenever you need to obtain information
			// about response.
			int responseCode = conn.getResponseCode();
			// A non-200 status throws and the body is never read.
			if (responseCode != 200)
			{
				throw new Exception("http error");
			}

			is = new BufferedInputStream(conn.getInputStream());
			readResponse(is);

		} catch (Exception e)
		{
			// Any exception here overwrites apiResult with the -1 error result.
			setErrorResult();
			e.printStackTrace();
		} finally
		{
			// Resources are closed one by one so one failing close does not stop the others;
			// closing the writer closes the connection's output too.
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (writer != null)
			{
				writer.close();
			}
			if (conn != null)
			{
				conn.disconnect();
			}
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
