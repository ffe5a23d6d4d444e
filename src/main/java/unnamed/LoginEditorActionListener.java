/*
 * Submits the login form from the keyboard: a matching action id calls the activity's login
 * attempt and consumes the event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.LoginActivity;

public class LoginEditorActionListener implements TextView.OnEditorActionListener {
  final LoginActivity activity;

  public LoginEditorActionListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
    // IME_NULL is the id delivered when Enter is pressed rather than an IME action button.
    if (id == R.id.login || id == EditorInfo.IME_NULL) {
      activity.attemptLogin();
      return true;
    }
    return false;
  }
}
