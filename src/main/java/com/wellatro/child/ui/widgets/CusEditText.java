/*
 * EditText that offers each key event to an optional KeyEventHandler, set through
 * setCusKeyListener, before the input method sees it.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.KeyEventHandler;

public class CusEditText extends EditText {
    public CusEditText(Context context) {
        super(context);
    }

    public CusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private KeyEventHandler keyListener;

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // A true result consumes the event; a false result or no handler falls through to default
        // dispatch.
        if (keyListener != null && keyListener.handleKeyEvent(event) == true) {
            return true;
        }

        return super.dispatchKeyEventPreIme(event);
    }

    public void setCusKeyListener(KeyEventHandler listener) {
        keyListener = listener;
    }
}
