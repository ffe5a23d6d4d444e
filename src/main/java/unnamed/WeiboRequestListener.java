package unnamed;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Hands the answer to a Weibo post on to the sender's callback.
 */
public class WeiboRequestListener implements RequestListener {

    final WeiboShareSender sender;

    public WeiboRequestListener(WeiboShareSender sender) {
        this.sender = sender;
    }

    @Override
    public void onComplete(String response) {
        // 0 reports success. Without a callback the result is dropped.
        if (sender.callback != null) {
            sender.callback.onShareResult(0);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        // An error about the access token is -2, so the callback clears the token.
        String message = e.getMessage();
        if (sender.callback != null) {
            // Any other failure, or a null message, gives -1.
            sender.callback.onShareResult(message != null && message.contains("token") ? -2 : -1);
        }
    }
}
