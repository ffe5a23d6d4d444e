/*
 * Toggles whether a new comment is also shared to Sina when its view is clicked. It starts account
 * binding when sharing is wanted but no account is bound, then refreshes the share indicator.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.content.AddCommentActivity;

public class AddCommentClickListener
  implements View.OnClickListener
{
  final AddCommentActivity activity;

  public AddCommentClickListener(AddCommentActivity commentActivity)
  {
    this.activity = commentActivity;
  }

  public void onClick(View v)
  {
    // When sharing is already on, a bound account turns it off, while an unbound one starts
    // binding and leaves the preference on.
    if (AddCommentActivity.accessShouldShareToSina(this.activity))
    {
      if (AddCommentActivity.accessIsSinaBound(this.activity))
        AddCommentActivity.accessSaveShareToSinaPref(this.activity, false);
      else
        AddCommentActivity.accessStartSinaBinding(this.activity);
    }
    else
    {
      // When sharing is off, the preference is switched on first, so it stays on while binding
      // runs for an unbound account.
      AddCommentActivity.accessSaveShareToSinaPref(this.activity, true);
      if (!AddCommentActivity.accessIsSinaBound(this.activity))
        AddCommentActivity.accessStartSinaBinding(this.activity);
    }
    // Runs on every path so the indicator matches whatever preference was just saved.
    AddCommentActivity.accessRefreshSinaShareState(this.activity);
  }
}
