package unnamed;

import com.wellatro.child.ui.content.AddCommentActivity;

public class AddCommentListener
  implements RequestCallback2
{
  final AddCommentActivity activity;

  public AddCommentListener(AddCommentActivity paramAddCommentActivity)
  {
    this.activity = paramAddCommentActivity;
  }

  @Override
  public void onCancel()
  {
  }

  @Override
  public void onTaskStarted(BaseTask paramBaseTask)
  {
  }

  @Override
  public void onTaskFinished(BaseTask paramBaseTask)
  {
    // Only comment results are handled; other task types are ignored.
    if ((paramBaseTask instanceof CommentResult))
    {
      // 4 is View.INVISIBLE. Sending is re-enabled before the result is handled, whatever the
      // result.
      this.activity.progressBar.setVisibility(4);
      this.activity.sendButton.setEnabled(true);
      AddCommentActivity.accessHandleCommentResult(this.activity, (CommentResult)paramBaseTask);
    }
  }
}
