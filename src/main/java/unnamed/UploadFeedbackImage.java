/*
 * Posts a feedback screenshot as multipart/form-data over its own HttpURLConnection. The
 * constructor puts the query parameters on uploadUrl and turns the clientInfo string into one form
 * field. sendRequest writes that field, then the image as the pic part, requires HTTP 200 and
 * hands the body to readResponse. onResponse sets apiResult to the result or the -1 error and
 * keeps any returned feedback for getFeedback.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFeedbackImage extends BaseRequest2
{
	private static final String TAG = UploadFeedbackImage.class.getSimpleName();
	/**
	 * initParams appends the query string to this URL, so it carries parameters only after the
	 * constructor has run.
	 */
	private String uploadUrl = ApiConfig.getServerRoot("https://api.example/Website/") + "feedback/upload-screenshot";
	private String imagePath;
	

	/**
	 * Text form fields; filled by initParams with at most the clientInfo entry.
	 */
	private Map<String, String> formParams;
	private FeedbackMessage feedback;
	private String clientInfo;

	public UploadFeedbackImage(String imagePath, String clientInfo,  RequestCallback2 succCallback,
			RequestCallback errorCallback)
	{
		super(succCallback, errorCallback);
		apiName = "uploadFeedbackImage";

		this.imagePath = imagePath;
		this.clientInfo = clientInfo;
		initParams();
	}

	private void initParams()
	{
	
		int netType = HipuApplication.getInstance().getNetworkType();
		String net;
		// Only network type 1 is reported as wifi; every other value is sent as 2g.
		if (netType == 1)
		{
			net = "wifi";
		} else
		{
			net = "2g";
		}
		uploadUrl += "?appid=child&platform=" + String.valueOf(1) + "&version=010911&cv=" + AppInfo.getClientVersion()+  "&net=" + net;
		
		formParams = new HashMap<String, String>();
		
		// clientInfo must hold a nested clientInfo object, and only that inner object is sent:
		// {"clientInfo":{"os":"x"}} sends {"os":"x"}. If parsing fails the map stays empty and
		// only the image part is written.
		try
		{
			JSONObject json = new JSONObject(clientInfo);
			JSONObject obj = json.getJSONObject("clientInfo");
			formParams.put("clientInfo", obj.toString());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	
	}

	/**
	 * Code -1 with no data marks a failed upload; sendRequest's catch and onResponse both use it.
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
			// optString returns an empty string, never null, for a missing key. Success therefore
			// rests on status being exactly success, and a missing profile_url still passes as
			// empty.
			int code = json.optInt("code");
			String profileUrl = json.optString("profile_url");
			String status = json.optString("status");

			if (profileUrl != null && status != null
					&& status.equals("success"))
			{
				apiResult = new ErrorResponse2(code, profileUrl, null);

				try
				{
					// A missing feedback object throws and is only printed; apiResult stays the
					// success result and feedback stays null.
					JSONObject obj = json.getJSONObject("feedback");
					if(obj != null){
						this.feedback = FeedbackMessage.parse(obj);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				setErrorResult();
			}
		}
	}
	
	/**
	 * Replaces the shared send path. Any failure, from no network to a non-200 status, is caught
	 * and turned into the error result.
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
			// With no connection this throws before any connection is opened and lands in the
			// catch below.
			if (!NetworkUtil.isAnyNetworkConnected())
			{
				throw new ApiException(3);
			}

			URL uploadFileUrl = new URL(uploadUrl);
			conn = (HttpURLConnection) uploadFileUrl.openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(20000);

			// On SDK levels below 8 keep-alive is turned off for the whole process, not just this
			// request.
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

			// The boundary is the current time in milliseconds as hex, e.g. 255 ms would give ff;
			// it must match the one in the header below.
			String boundary = Long.toHexString(System.currentTimeMillis());
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			File upload = new File(imagePath);

			OutputStream out = conn.getOutputStream();
			writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);

			// Each field becomes its own part: boundary line, headers, blank line, value, then
			// CRLF. The writer is flushed so the bytes reach out in order.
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
			// File bytes go straight to out, not through the writer. The writer is flushed before
			// this loop so its headers come first.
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
			// Any status other than 200 throws, so the body is not read and the error result is
			// set.
			if (responseCode != 200)
			{
				throw new Exception("http error");
			}

			is = new BufferedInputStream(conn.getInputStream());
			readResponse(is);

		} catch (Exception e)
		{
			// Every exception, including the offline and HTTP status cases, ends here and sets
			// apiResult to the -1 error.
			setErrorResult();
			e.printStackTrace();
		} finally
		{
			// Each resource is closed in its own step; closing the writer also closes the
			// connection's output stream.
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

	public FeedbackMessage getFeedback()
	{
		return feedback;
	}
}
