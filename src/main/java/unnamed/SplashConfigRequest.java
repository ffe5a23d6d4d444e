/*
 * Requests the splash configuration by posting the client info JSON. The config object comes from
 * BaseRequestTask, and the constructor only switches it to POST with a body.
 */
package unnamed;

import com.wellatro.child.HipuApplication;

import java.io.OutputStream;

public class SplashConfigRequest extends BaseRequestTask {

	public SplashConfigRequest(RequestCallback2 callback) {
		super(callback);
		config.setMethod("POST");
		config.setBodyEnabled(true);
		bodyRequired = true;
		apiName = "getSplashConfig";
	}
	
	@Override
	protected void writeBody(OutputStream out) {
		// The body is read from the application when it is written, so it reflects the client info
		// at send time.
		byte[]  data = HipuApplication.getInstance().getClientInfoJson().getBytes();
		writeBytes(out, data);
	}
}
