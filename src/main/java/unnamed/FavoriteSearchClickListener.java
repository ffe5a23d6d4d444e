/*
 * Click handler whose only action is to log the favorite-search event to analytics; no search is
 * started here.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.LocalDBListFragment;

public class FavoriteSearchClickListener implements View.OnClickListener {
  final LocalDBListFragment fragment;

  public FavoriteSearchClickListener(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    Analytics.logEvent("favorite_search");
  }
}
