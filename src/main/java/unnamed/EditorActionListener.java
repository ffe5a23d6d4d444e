/*
 * Starts the fragment's search when the keyboard's search action is pressed in a text field.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.child.ui.settings.LocalDBListFragment;

public class EditorActionListener implements TextView.OnEditorActionListener {
  final LocalDBListFragment fragment;

  public EditorActionListener(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    // Only the search action is consumed; returning false for any other action lets the text view
    // apply its default handling.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        LocalDBListFragment.search(fragment);
        handled = true;
    }
    return handled;
  }
}
