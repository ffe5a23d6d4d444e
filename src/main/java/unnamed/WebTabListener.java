package unnamed;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.view.View;

import com.wellatro.child.ui.content.HipuWebViewActivity;

public class WebTabListener
  implements ActionBar.TabListener
{
  final HipuWebViewActivity activity;

  public WebTabListener(HipuWebViewActivity paramHipuWebViewActivity)
  {
    this.activity = paramHipuWebViewActivity;
  }

  /**
   * Tab position 0 refreshes, 1 goes back and 2 goes forward; other positions return without
   * action. Case 2 falls out of the switch into the forward call.
   */
  private void dispatchAction(View paramView, int paramInt)
  {
    switch (paramInt)
    {
    default:
      return;
    case 0:
      this.activity.onRefresh(paramView);
      return;
    case 1:
      this.activity.goBack(paramView);
      return;
    case 2:
    }
    this.activity.goForward(paramView);
  }

  /**
   * Reselecting a tab repeats its action, so each tab works as a button.
   */
  public void onTabReselected(ActionBar.Tab paramTab, FragmentTransaction paramFragmentTransaction)
  {
    int i = paramTab.getPosition();
    View localView = paramTab.getCustomView();
    dispatchAction(localView, i);
  }

  public void onTabSelected(ActionBar.Tab paramTab, FragmentTransaction paramFragmentTransaction)
  {
    int i = paramTab.getPosition();
    View localView = paramTab.getCustomView();
    dispatchAction(localView, i);
  }

  public void onTabUnselected(ActionBar.Tab paramTab, FragmentTransaction paramFragmentTransaction)
  {
  }
}
