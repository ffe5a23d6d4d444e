package unnamed;

import android.view.View;

import com.wellatro.child.ui.search.SearchChannelActivity;

/**
 * Opens search for the current channel. The keyword is the text after the first colon in that
 * channel's hint, trimmed. It is null when there is no colon or nothing after it. For example, a
 * hint of "Hot: cats" gives "cats", and "Hot:" gives null.
 */
class SearchClickListener3 implements View.OnClickListener {
	final NaviChannelFragment fragment;

	SearchClickListener3(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String hint = fragment.pagerAdapter.getChannelHint(fragment.getCurrentChannelId());
		if (hint != null) {
			int offset = hint.indexOf(":");
			// The colon must be before the last character. Otherwise substring would yield an
			// empty keyword, and null is passed instead.
			if ((offset >= 0) && (offset < hint.length() - 1))
				hint = hint.substring(offset + 1).trim();
			else {
				hint = null;
			}
		}
		SearchChannelActivity.launchWithKeyword(fragment.getActivity(), null,
				fragment.getCurrentChannelId(), hint);
		Analytics.logEvent(fragment.getActivity(), "triggleSearch", "from", "newsListTop");
	}
}
