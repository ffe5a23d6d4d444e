/*
 * Runnable that rebuilds the held NavibarHomeActivity by calling its recreate().
 */
package unnamed;

import com.wellatro.child.ui.navibar.NavibarHomeActivity;

public class RecreateActivityRunnable implements Runnable {
  final NavibarHomeActivity activity;


  public RecreateActivityRunnable(NavibarHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.recreate();
  }
}
