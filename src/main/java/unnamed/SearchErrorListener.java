/*
 * On a search error, sets the fragment's empty-state text to the illegal-search message.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;

class SearchErrorListener implements SearchErrorCallback {

	final SearchNewsListFragment fragment;
	
	SearchErrorListener(SearchNewsListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSearchError() {
		fragment.emptyText.setText(R.string.search_illegal);
	}
}
