/*
 * Caps the group name field and tints the finish button to show whether a name is present.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.navibar.ChannelGroupCreateActivity;

public class ChannelGroupCreateTextWatcher implements TextWatcher {
	final private int maxLength;
	final ChannelGroupCreateActivity activity;
	
	public ChannelGroupCreateTextWatcher(ChannelGroupCreateActivity activity) {
		this.activity = activity;
		// The cap is measured with TextLengthUtil.getLength, not by char count, so the number of
		// chars kept may differ from 12.
		maxLength = 12;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trims one char from the end per pass until the measured length fits, so pasted text that
		// is too long loses its tail. Each delete fires this watcher again, and that call finds
		// nothing left to trim.
		while (TextLengthUtil.getLength(s.toString()) > maxLength) {
			s.delete(s.length() - 1, s.length());
		}
		// Empty text gets the disabled colour; only the colour changes here, not whether the
		// button can be pressed.
		if (TextUtils.isEmpty(s)) {
			ChannelGroupCreateActivity.getFinishButton(activity).setTextColor(activity.getResources().getColor(R.color.channel_group_finish_disable));
		} else {
			ChannelGroupCreateActivity.getFinishButton(activity).setTextColor(activity.getResources().getColor(R.color.navi_tab_color_h));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
