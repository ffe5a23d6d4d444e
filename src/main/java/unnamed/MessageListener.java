package unnamed;

import android.widget.ImageView;

/**
 * Told by FeedbackAdapter when the image of a chat message is tapped.
 */
public interface MessageListener {
    void showImagePreview(ImageView imageView);
}
