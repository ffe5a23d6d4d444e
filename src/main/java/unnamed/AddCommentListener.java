/*
 * Receives the result of posting a comment and hands it back to the activity after restoring the
 * send controls.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.content.AddCommentActivity;

public class AddCommentListener
  implements RequestCallback2
{
  final AddCommentActivity activity;

  public AddCommentListener(AddCommentActivity commentActivity)
  {
    this.activity = commentActivity;
  }

  @Override
  public void onCancel()
  {
  }

  @Override
  public void onTaskStarted(BaseTask task)
  {
  }

  @Override
  public void onTaskFinished(BaseTask task)
  {
    // Other task types are ignored. For a comment result, the progress bar is hidden and the send
    // button re-enabled before the result is handled, so the user can send again.
    if ((task instanceof CommentResult))
    {
      this.activity.progressBar.setVisibility(View.INVISIBLE);
      this.activity.sendButton.setEnabled(true);
      AddCommentActivity.accessHandleCommentResult(this.activity, (CommentResult)task);
    }
  }
}
