/*
 * Applies ImageLoader results to a YdNetworkImageView: a bitmap is set with the loaded scale type
 * and marks the view loaded, no bitmap shows the default image if one is set, and an error shows
 * the error image if one is set. With fadeIn on, an immediate response is re-posted to the view's
 * message queue and handled again as non-immediate, so even a bitmap that was already in the cache
 * can fade in.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.wellatro.child.image.YdNetworkImageView;

/**
 * Listener that updates the YdNetworkImageView with the appropriate image
 */
public class NetworkImageViewListener implements ImageListener {
	final YdNetworkImageView imageView;
	final boolean fadeIn;

	public NetworkImageViewListener(YdNetworkImageView imageView, boolean fadeIn) {
		this.imageView = imageView;
		this.fadeIn = fadeIn;
	}

	@Override
	public void onResponse(final ImageContainer response, final boolean isImmediate) {
		if (isImmediate && this.fadeIn) {
			imageView.post(new Runnable() {
				@Override
				public void run() {
					onResponse(response, false);
				}
			});
			return;
		}

		if (response.getBitmap() != null) {
			imageView.setImageBitmap(response.getBitmap());
			imageView.setScaleType(YdNetworkImageView.getLoadedScaleType(imageView));
			imageView.imageLoaded = true;

			// No fade for immediate delivery or for a view that is not visible.
			if (isImmediate || imageView.getVisibility() != View.VISIBLE) {
				return;
			}

			if (YdNetworkImageView.shouldFadeIn(imageView)) {
				AlphaAnimation localAnimation = new AlphaAnimation(0.0F, 1.0F);
				// Fades from fully transparent to opaque over 300 ms.
				localAnimation.setDuration(300L);
				imageView.startAnimation(localAnimation);
			}
		} else if (YdNetworkImageView.getDefaultImageId(imageView) != 0) {
			imageView.setImageResource(YdNetworkImageView.getDefaultImageId(imageView));
			// The placeholder is centered inside the view rather than given the loaded scale type.
			if (YdNetworkImageView.getDefaultImageId(imageView) == YdNetworkImageView.getPlaceholderImageId(imageView)) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		}
	}

	@Override
	public void onError(VolleyError error) {
		if (YdNetworkImageView.getErrorImageId(imageView) != 0) {
			imageView.setImageResource(YdNetworkImageView.getErrorImageId(imageView));
			imageView.setScaleType(YdNetworkImageView.getLoadedScaleType(imageView));
		}
	}
}
