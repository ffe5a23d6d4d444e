/*
 * Receives the result of binding a Weibo account from the comment screen and refreshes the share
 * indicator afterwards.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.content.AddCommentActivity;

public class WeiboBindCallback
  implements BindCallback
{
  final AddCommentActivity activity;

  public WeiboBindCallback(AddCommentActivity addCommentActivity)
  {
    this.activity = addCommentActivity;
  }

  @Override
  public void onLoginResult(int result)
  {
    // Success needs result 0 and an existing share helper; anything else shows the bind-failure
    // toast before the same refresh.
    if ((result == 0) && (AddCommentActivity.accessShareHelper(this.activity) != null))
    {
      AddCommentActivity.accessRefreshSinaShareState(this.activity);
    }
    else
    {
      ToastUtil.showToast(R.string.bind_weibo_failed, false);
      AddCommentActivity.accessRefreshSinaShareState(this.activity);
    }
  }
}
