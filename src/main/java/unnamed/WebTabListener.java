/*
 * Maps action bar tab taps to web view actions by position: 0 refreshes, 1 goes back and 2 goes
 * forward. Selecting and reselecting both dispatch, so tapping the current tab again repeats its
 * action.
 */
package unnamed;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.view.View;

import com.wellatro.child.ui.content.HipuWebViewActivity;

public class WebTabListener
  implements ActionBar.TabListener
{
  final HipuWebViewActivity activity;

  public WebTabListener(HipuWebViewActivity activity)
  {
    this.activity = activity;
  }

  private void dispatchAction(View tabView, int position)
  {
    switch (position)
    {
    // Positions outside 0 to 2 return without action, while position 2 leaves the switch and
    // reaches the goForward call below.
    default:
      return;
    case 0:
      this.activity.onRefresh(tabView);
      return;
    case 1:
      this.activity.goBack(tabView);
      return;
    case 2:
    }
    this.activity.goForward(tabView);
  }

  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
  {
    int position = tab.getPosition();
    View tabView = tab.getCustomView();
    dispatchAction(tabView, position);
  }

  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
  {
    int position = tab.getPosition();
    View tabView = tab.getCustomView();
    dispatchAction(tabView, position);
  }

  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
  {
  }
}
