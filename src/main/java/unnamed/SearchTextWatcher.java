/*
 * Drives the search box of SearchChannelForGroupActivity on each text change. Non-empty text shows
 * the clear button, copies the query into the list header and starts a channel search. Empty text
 * hides the button, clears the results and removes the header. Only onTextChanged does any work;
 * the other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.child.ui.navibar.SearchChannelForGroupActivity;

public class SearchTextWatcher implements TextWatcher {
  final SearchChannelForGroupActivity activity;

  public SearchTextWatcher(final SearchChannelForGroupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start,
                                int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
    // Null text and zero-length text both take the clearing branch.
    if (s != null && s.length() > 0) {
      SearchChannelForGroupActivity.getClearButton(this.activity).setVisibility(View.VISIBLE);

      if (SearchChannelForGroupActivity.getHeaderText(this.activity) != null) {
        SearchChannelForGroupActivity.getHeaderText(this.activity).setText(s.toString());
        // The header is added only when the list has none, with the adapter detached and re-set
        // around it, so repeated keystrokes do not stack extra headers.
        if (SearchChannelForGroupActivity.getListView(this.activity).getHeaderViewsCount() == 0) {
          SearchChannelForGroupActivity.getListView(this.activity).setAdapter(null);
          SearchChannelForGroupActivity.getListView(this.activity).addHeaderView(SearchChannelForGroupActivity.getHeaderView(this.activity));
          SearchChannelForGroupActivity.getListView(this.activity).setAdapter(SearchChannelForGroupActivity.getAdapter(this.activity));
          SearchChannelForGroupActivity.getListView(this.activity).requestLayout();
        }
      }

      SearchChannelForGroupActivity.searchChannels(this.activity, s);

      SearchChannelForGroupActivity.getAdapter(this.activity).notifyDataSetChanged();
    } else {
      SearchChannelForGroupActivity.getClearButton(this.activity).setVisibility(View.INVISIBLE);

      // Clearing the results and the header text keeps a stale list from showing after the box is
      // emptied; INVISIBLE keeps the clear button's layout space.
      SearchChannelForGroupActivity.getResultList(this.activity).clear();
      if (SearchChannelForGroupActivity.getHeaderText(this.activity) != null) {
        SearchChannelForGroupActivity.getHeaderText(this.activity).setText("");
        SearchChannelForGroupActivity.getListView(this.activity).removeHeaderView
                (SearchChannelForGroupActivity.getHeaderView(this.activity));
        SearchChannelForGroupActivity.getListView(this.activity).requestLayout();
      }

      SearchChannelForGroupActivity.getAdapter(this.activity).notifyDataSetChanged();
    }
  }
}
