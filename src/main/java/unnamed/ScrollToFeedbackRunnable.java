/*
 * Scrolls the feedback screen down to vertical offset 300 and then toggles the soft keyboard, as a
 * Runnable run later.
 */
package unnamed;

import com.wellatro.child.ui.content.DocFeedbackActivity;

public class ScrollToFeedbackRunnable
  implements Runnable
{
  final DocFeedbackActivity activity;

  public ScrollToFeedbackRunnable(DocFeedbackActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.scrollView.scrollTo(0, 300);
    DocFeedbackActivity.toggleInputMethodFrom(this.activity);
  }
}
