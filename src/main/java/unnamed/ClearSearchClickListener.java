/*
 * Empties the search keyword field and makes the clear button INVISIBLE, so it keeps its layout
 * space, using static accessors on the search activity.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.navibar.SearchChannelForGroupActivity;

public class ClearSearchClickListener implements View.OnClickListener {

	final SearchChannelForGroupActivity activity;
	
	public ClearSearchClickListener(SearchChannelForGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		SearchChannelForGroupActivity.getKeywordEdit(activity).setText(null);
		SearchChannelForGroupActivity.getClearButton(activity).setVisibility(View.INVISIBLE);
	}
}
