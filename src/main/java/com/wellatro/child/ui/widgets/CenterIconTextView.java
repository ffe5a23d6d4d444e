/*
 * TextView that shifts its drawing right when a left compound drawable is set, so the text plus
 * that icon sit centered horizontally in the view; without a left drawable it draws normally.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenterIconTextView extends TextView {
    public CenterIconTextView(final Context context) {
        super(context);
    }

    public CenterIconTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterIconTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onDraw(Canvas canvas) {
        final Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                final float textWidth = getPaint().measureText(getText().toString());
                final int drawablePadding = getCompoundDrawablePadding();
                final float bodyWidth = textWidth + leftDrawable.getIntrinsicWidth() + drawablePadding;
                // Shifts by half the unused width. For example, view width 300, text 100, icon 40
                // and padding 10 give a body of 150 and a 75px shift. The measurement treats the
                // whole text as one line.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
