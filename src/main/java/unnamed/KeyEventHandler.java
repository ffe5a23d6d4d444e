package unnamed;

import android.view.KeyEvent;

/**
 * Sees a key before the input method does (CusEditText); true consumes it.
 */
public interface KeyEventHandler {
    boolean handleKeyEvent(KeyEvent event);
}
