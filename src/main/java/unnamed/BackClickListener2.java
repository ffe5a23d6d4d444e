/*
 * Routes a click on any view it is attached to into the search activity's back-press handling.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.navibar.SearchChannelForGroupActivity;

public class BackClickListener2 implements View.OnClickListener {

	final SearchChannelForGroupActivity activity;
	
	public BackClickListener2(SearchChannelForGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
