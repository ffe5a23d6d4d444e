package unnamed;

import android.view.View;

import com.wellatro.child.ui.content.AddCommentActivity;

public class AddCommentClickListener
  implements View.OnClickListener
{
  final AddCommentActivity activity;

  public AddCommentClickListener(AddCommentActivity paramAddCommentActivity)
  {
    this.activity = paramAddCommentActivity;
  }

  public void onClick(View paramView)
  {
    if (AddCommentActivity.readShareToSina(this.activity))
    {
      if (AddCommentActivity.checkSinaAuthorized(this.activity))
        AddCommentActivity.setShareToSina(this.activity, false);
      else
        AddCommentActivity.runSetupShareHelper(this.activity);
    }
    else
    {
      AddCommentActivity.setShareToSina(this.activity, true);
      if (!AddCommentActivity.checkSinaAuthorized(this.activity))
        AddCommentActivity.runSetupShareHelper(this.activity);
    }
    AddCommentActivity.refreshSinaStateFor(this.activity);
  }
}
