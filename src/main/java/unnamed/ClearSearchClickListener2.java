/*
 * When the clear button is tapped, empties the fragment's search box and hides the clear button.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.LocalDBListFragment;

public class ClearSearchClickListener2 implements View.OnClickListener {

    final LocalDBListFragment fragment;

    public ClearSearchClickListener2(LocalDBListFragment localDBListFragment) {
        fragment = localDBListFragment;
    }

    @Override
    public void onClick(View v) {
        LocalDBListFragment.getSearchInput(fragment).setText(null);
        LocalDBListFragment.getClearButton(fragment).setVisibility(View.GONE);
    }

}
