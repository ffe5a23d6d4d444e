package unnamed;

import android.text.TextUtils;

import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.wellatro.child.HipuApplication;

public class WeiboShareSender {
	
	AsyncWeiboRunner runner;
	
	ShareListener2 callback = null;
	
	/**
	 * Shared by every sender created without a callback.
	 */
	private static ShareListener2 defaultCallback = new DefaultShareCallback();
	
	public WeiboShareSender(ShareListener2 callback) {
		
		this.runner = new AsyncWeiboRunner(HipuApplication.getInstance());
		
		this.callback = callback;
	}
	
	public static boolean shareWithCallback(String message, String imageUrl, ShareListener2 callback) {
		
		boolean ret = false;
		
		UserInfo sinaWeibo = AppState.getInstance().getUserInfo();
		
		if (sinaWeibo.isBound(0)) {
			
			ret = true;
			
			if (callback == null) {
				callback = defaultCallback;
			}
			
			WeiboShareSender sender = new WeiboShareSender(callback);
			
			if (imageUrl != null) {
				if (imageUrl.startsWith("http://")) {
					
					sender.postStatusWithUrl(message, imageUrl);
				} else {
					
					sender.postStatusWithUrl(message, ApiConfig.getServerRoot("http://i3.newscdn.example/") + "image.php?url=" + imageUrl);
				}
			} else {
				
				sender.postStatus(message);
			} 
		}
		return ret;
	}
	
	/**
	 * Response listener used by both posting methods. It is built with this sender.
	 */
	RequestListener listener = new WeiboRequestListener(this);
	
	public void postStatus(String status) {
		
		// An empty status reports -1 and sends no request.
		if (TextUtils.isEmpty(status)) {
			
			if (this.callback != null) {
				this.callback.onShareResult(-1);
			}
		} else {
			
			WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
			params.put("access_token", AppState.getInstance().getUserInfo().getChannelInfo(0).accessToken
);
			params.put("status", status);
			// Both posting methods send visible set to 0.
			params.put("visible", 0);
			
			this.runner.requestAsync("https://api.weibo.com/2/statuses/update.json", params, "POST", this.listener);
		}
	}
	
	public void postStatusWithUrl(String status, String url) {
		
		// A missing URL, or one ending in "url=", falls back to a text-only post. An empty image
		// path wrapped by shareWithCallback ends in "url=".
		if (TextUtils.isEmpty(url) || url.endsWith("url=")) {
			postStatus(status);
		} else {
			
			WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
			params.put("access_token", AppState.getInstance().getUserInfo().getChannelInfo(0).accessToken
);
			params.put("status", status);
			params.put("visible", 0);
			params.put("url", url);
			
			this.runner.requestAsync("https://api.weibo.com/2/statuses/upload_url_text.json", params, "POST", this.listener);
		}
	}
	
}
