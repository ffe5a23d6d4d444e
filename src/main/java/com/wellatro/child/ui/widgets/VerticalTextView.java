/*
 * Draws the text one character per row, top to bottom, with each character centred across the
 * view's width. The first onMeasure call runs initPaint, which creates the paint and sets the row
 * spacing. draw then uses that paint, so a measure pass must come before the first draw. The
 * measured width is the horizontal padding plus one text size. The measured height is the vertical
 * padding plus one row step for each character.
 */
package com.wellatro.child.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class VerticalTextView extends TextView {

	private final String logTag = "VerticalTextview";

	private Paint paint;

	/**
	 * 屏幕density，在初始化画笔时读取。
	 */
	private float density = 1.0f;

	/**
	 * 字符之间额外添加的空间
	 */

	private float extraSpacing = 2f;

	/**
	 * distance of main charactor .字符之间的距离
	 */

	private float charGap = 2f;

	/**
	 * Guards initPaint so the paint, density and spacing are set only on the first measure; the
	 * paint then keeps the colour and text size read at that moment.
	 */
	boolean initialized = false;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VerticalTextView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalTextView(Context context) {
		super(context);
	}

	private void initPaint() {
		if (!initialized) {
			initialized = true;
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(this.getCurrentTextColor());

			density = this.getResources().getDisplayMetrics().density;

			paint.setTextSize(getTextSize());

			// No extra spacing is used once initialised, and the gap is an eighth of the text
			// size: text size 32 gives a gap of 4 and a row step of 36.
			extraSpacing = 0;

			// distance of chars
			charGap = this.getTextSize() / 8;

		}
	}

	@Override
	public void draw(Canvas canvas) {

		CharSequence text = getText();

		// draw is overridden without calling super, so the background and the characters drawn
		// below are all that this view paints.
		Rect src = new Rect(0, 0, getWidth(), getHeight());

		Drawable d = this.getBackground();
		if (d != null) {
			d.setBounds(src);
			d.draw(canvas);
		}

		if (text != null) {

			String t = text.toString();

			int x = getPaddingLeft();
			// The first baseline sits one text size below the top padding.
			float y = getPaddingTop() + this.getTextSize();

			float[] widths = new float[text.length()];

			paint.getTextWidths(text, 0, text.length(), widths);
			for (int i = 0; i < text.length(); i++) {
				/**
				 * 调整绘制坐标，使每个字符水平居中；
				 * 
				 */
				String strCharacter = String.valueOf(text.charAt(i));
				// Centres each glyph by its own measured width: in a 100 px wide view, a glyph 20
				// px wide is drawn at x = 40.
				canvas.drawText(strCharacter,
						this.getWidth() / 2f - widths[i] / 2, y, paint);
				// Advances the baseline by one row step, the same step onMeasure uses per
				// character.
				y += extraSpacing + charGap + getTextSize();
			}

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		initPaint();
		int r_iWidth;
		int r_iHeight;

		/**
		 * 计算宽度；
		 * 
		 */

		// Account for padding too
		final int paddingLeft = getPaddingLeft();
		final int paddingRight = getPaddingRight();
		final int paddingTop = getPaddingTop();
		final int paddingBottom = getPaddingBottom();

		final float textheight = getTextSize();

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			r_iWidth = widthSize;
		} else {
			// Without an exact width the view is one text size wide plus padding: size 24 with 4
			// px padding on each side gives 32.
			int textWidth = (int) (paddingLeft + paddingRight + textheight);
			if (widthMode == MeasureSpec.AT_MOST) {
				r_iWidth = Math.min(widthSize, textWidth);
			} else {
				r_iWidth = textWidth;
			}
		}

		Log.e("LOG_TAG", "text Width:" + r_iWidth);

		/**
		 * 计算高度;
		 * 
		 */
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			r_iHeight = heightSize;
		} else {
			CharSequence text = getText();

			int textHeight = 0;
			if(text != null){
				float textWithSpacing = charGap + extraSpacing + textheight;
				// Height is padding plus one row step per character: gap 3, size 24, five
				// characters and 4+4 padding give 8 + 27 * 5 = 143.
				textHeight = (int)(paddingTop + paddingBottom + textWithSpacing * text.length());
			}
			if (heightMode == MeasureSpec.AT_MOST) {
				r_iHeight = Math.min(heightSize, textHeight);
			} else {
				r_iHeight = textHeight;
			}
		}

		setMeasuredDimension(r_iWidth, r_iHeight);
	}

}
