/*
 * Refreshes the fragment's list once a filter pass finishes, and skips the refresh while the
 * fragment has no adapter; the match count passed in is not used.
 */
package unnamed;

import android.widget.Filter;

import com.wellatro.child.ui.settings.LocalDBListFragment;

public class LocalDBFilterListener implements Filter.FilterListener {

    final LocalDBListFragment fragment;

    public LocalDBFilterListener(LocalDBListFragment localDBListFragment) {
        fragment = localDBListFragment;
    }

    @Override
    public void onFilterComplete(int count) {
        if (LocalDBListFragment.getAdapter(fragment) != null) {
            LocalDBListFragment.getAdapter(fragment).notifyDataSetChanged();
        }
    }
}
