/*
 * TimerTask that forces the soft keyboard open for the nickname input. It asks InputMethodManager
 * to show input for that field with SHOW_FORCED, then also toggles the keyboard with SHOW_FORCED
 * and HIDE_IMPLICIT_ONLY.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.wellatro.child.ui.settings.NicknameEditActivity;

import java.util.TimerTask;

public class ShowKeyboardTask extends TimerTask {

    final NicknameEditActivity activity;
    public ShowKeyboardTask(NicknameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // As a TimerTask, run executes on the Timer's background thread rather than the main
        // thread.
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(NicknameEditActivity.getNicknameInput(this.activity), InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

}
