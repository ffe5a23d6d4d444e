/*
 * Drives live search in the local list fragment: each text change stores the new keyword, starts
 * the adapter's filter and shows the clear button only while the box holds text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.child.ui.settings.LocalDBListFragment;

public class SearchTextWatcher2 implements TextWatcher {

    final LocalDBListFragment fragment;

    public SearchTextWatcher2(LocalDBListFragment localDBListFragment) {
        fragment = localDBListFragment;
    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Filter.filter runs the query on a worker thread and reports to the fragment's filter
        // listener when it finishes, so this call returns before any results arrive.
        LocalDBListFragment.setKeyword(fragment, s.toString());
        LocalDBListFragment.getAdapter(fragment).getFilter().filter(s, LocalDBListFragment.getFilterListener(fragment));
        // Empty text, for example after the clear button empties the box, hides the clear button
        // again.
        if (s.length() > 0) {
            LocalDBListFragment.getClearButton(fragment).setVisibility(View.VISIBLE);
        } else {
            LocalDBListFragment.getClearButton(fragment).setVisibility(View.GONE);
        }
    }

}
