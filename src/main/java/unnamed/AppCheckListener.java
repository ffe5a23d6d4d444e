/*
 * Toggles the recommended-app checkbox state held by the recommendation guide screen and swaps the
 * checkbox image to match.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.UserGuideAppRecommandedActivity;

public class AppCheckListener implements View.OnClickListener {

	final UserGuideAppRecommandedActivity activity;
	final ImageView imageView;

	public AppCheckListener(UserGuideAppRecommandedActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		// The state is read back after flipping it, so the image reflects what the activity now
		// stores.
		UserGuideAppRecommandedActivity.setChecked(activity, !UserGuideAppRecommandedActivity.isChecked(activity));
		if (UserGuideAppRecommandedActivity.isChecked(activity)) {
			imageView.setImageResource(R.drawable.ad_checked);
		} else {
			imageView.setImageResource(R.drawable.ad_check);
		}
	}
}
