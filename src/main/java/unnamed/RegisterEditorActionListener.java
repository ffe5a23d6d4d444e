/*
 * Submits registration from a keyboard editor action. Action id 0 is EditorInfo.IME_NULL, which
 * arrives for the Enter key, and R.id.login is the other accepted action id. Returning true
 * consumes the action; any other id returns false so default handling runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.RegisterActivity;

public class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    final RegisterActivity activity;

    public RegisterEditorActionListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == R.id.login || actionId == 0) {
            this.activity.submitRegistration();
            return true;
        }
        return false;
    }
}
