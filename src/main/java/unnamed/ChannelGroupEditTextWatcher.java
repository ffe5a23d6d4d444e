/*
 * Tints the done button of the group edit screen by whether the name field has text: the disabled
 * colour when it is empty, the highlight colour otherwise. Unlike the create screen's watcher it
 * does not limit the name's length, and its other two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.navibar.ChannelGroupEditActivity;

public class ChannelGroupEditTextWatcher implements TextWatcher {
	final ChannelGroupEditActivity activity;
	
	public ChannelGroupEditTextWatcher(ChannelGroupEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	    if (TextUtils.isEmpty(s)) {
	    	ChannelGroupEditActivity.getDoneButton(activity).setTextColor(activity.getResources().getColor(R.color.channel_group_finish_disable));
	    } else {
	    	ChannelGroupEditActivity.getDoneButton(activity).setTextColor(activity.getResources().getColor(R.color.navi_tab_color_h));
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
