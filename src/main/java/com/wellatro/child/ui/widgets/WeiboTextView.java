/*
 * Shows text wrapped by hand, character by character with a Paint, and reserves a box at the top
 * right for a single bitmap. The first lines are narrowed by the image width until the baseline
 * passes below the image, and later lines use the full width. setImage and setImageUrl set the
 * image, its size and hasImage, and onMeasure, onDraw and onTouchEvent all read these. An
 * ACTION_UP inside the image box is reported to the listener together with the stored URL.
 * setImageUrl shows a placeholder bitmap from the resources until a bitmap is passed to setImage.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;

import unnamed.OnImageClickedListener;

/**
 * 显示信息内容的自定义TextView。使能在它右侧显示1个内嵌的图片。 利用Paint精确分行。</br> 可以通过设置</br> {@link #setText(CharSequence)} 和</br>
 * {@link #setImage(Bitmap)}，</br> {@link #setImageUrl(String)}</br>
 * 且通过</br> {@link #setOnImageClickedListener(OnImageClickedListener)}</br>
 * 处理用户的点击
 * 
 */

public class WeiboTextView extends TextView {

	private static final String TAG = WeiboTextView.class.getSimpleName();

	Bitmap image = null;

	/**
	 * 图片的高度，宽度（图片显示占据尺寸）
	 */
	int imageHeight = 0, imageWidth = 0;

	/**
	 * setImageUrl sets this to true when it installs the placeholder bitmap from resources;
	 * setImage recycles the previous bitmap only while this is false.
	 */
	boolean imageRecyclable = true;

	/**
	 * Controls whether lines are narrowed for the image; setImageUrl sets it for any non-null URL,
	 * even before a bitmap is available.
	 */
	private boolean hasImage = false;

	private String imageUrl = null;

	private float density = 1.0f;

	private DisplayMetrics metrics = new DisplayMetrics();

	private final Paint paint;

	public WeiboTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fills metrics from the default display so density is ready before any measure or draw.
		getDensity();
		this.paint = new Paint();
	}

	public WeiboTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getDensity();
		this.paint = new Paint();
	}

	public WeiboTextView(Context context) {
		super(context);
		getDensity();
		this.paint = new Paint();
	}

	private void recycleImage() {
		if (null != image) {
			image.recycle();
			image = null;
		}

	}

	/**
	 * 读取屏幕的density
	 */
	private void getDensity() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	private OnImageClickedListener imageClickListener = null;

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTypeface(Typeface.SANS_SERIF);
		ColorStateList textColor = this.getTextColors();
		// Only the default colour of the colour list is used, so pressed or disabled text colours
		// are not applied here.
		paint.setColor(textColor.getDefaultColor());

		paint.setTextSize(this.getTextSize());

		int viewWidth = getWidth();

		Paint.FontMetrics fm = paint.getFontMetrics();

		String content = this.getText().toString();

		float[] widths = new float[content.length()];
		paint.getTextWidths(content, widths);

		int start = 0;
		// line step: 1.5 times the font ascent
		double lineSpacingPlus = -1.5 * fm.ascent;

		// The first baseline is the top padding times density, lowered by the ascent; each wrap
		// then adds 1.5 times the ascent height, for example 30 px when the ascent is -20.
		float top = getPaddingTop() * density - fm.ascent;

		float lineWidth = 0;

		// Padding values are multiplied by density throughout this class, as if they were dp
		// counts.
		float maxWidthDesired = (viewWidth - (getPaddingLeft() + getPaddingRight()) * density);

		if (hasImage) {
			// With an image, a 3 dp gap and the image width are also removed: view 300, padding
			// 10+10, density 2 and image 60 give 300 - (46 + 60) = 194.
			maxWidthDesired = viewWidth - ((getPaddingLeft() + getPaddingRight() + 3) * density + this.imageWidth);
		}

		for (int i = 0; i < content.length(); i++) {
			// A line breaks once its accumulated width passes the limit, but only if it already
			// holds a character before i, so every line gets at least one character.
			lineWidth += widths[i];
			/*
			 * 分行条件
			 */
			if (lineWidth > maxWidthDesired && i > start) {// Cause a return wrap
				// Draw the string include previous words
				// But not this word
				canvas.drawText(content.substring(start, i), getPaddingLeft() * density, top, paint);
				top += lineSpacingPlus;
				// Once the baseline passes the image bottom plus top padding, 3 dp and one text
				// size, the following lines use the full width.
				if (this.hasImage && (top > (3 + this.getTextSize() + this.getPaddingTop()) * density + this.imageHeight)) {
					maxWidthDesired =  this.getWidth() - (this.getPaddingLeft() + this.getPaddingRight()) * density;
				}
				start = i;
				// Steps back so the char that overflowed begins the next line. A single char wider
				// than the line is drawn alone on its own line.
				i--;
				lineWidth = 0;
			}
		}
		if (lineWidth > 0) {
			canvas.drawText(content.substring(start), getPaddingLeft() * density, top, paint);
		}
		/*
		 * Draw the image if has
		 */
		float imageLeft = this.getWidth() - this.getPaddingRight() * density - this.imageWidth - 2;
		// The image sits 2 px inside the right padding and 6 px below the top padding, matching
		// the right edge used for narrowing lines.
		float imageTop = this.getPaddingTop() * density + 6;
		if (image != null) {
			canvas.drawBitmap(image, imageLeft, imageTop, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int r_iWidth;
		int r_iHeight;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Width stays 20 px when the width mode is UNSPECIFIED.
		int width = 20;
		Paint pPaint = getPaint();
		pPaint.setTextSize(getTextSize());
		float textWidth = pPaint.measureText(getText(), 0, getText().length());
		// Under AT_MOST, the whole text measured on one line plus padding and 71 dp for the image
		// and its margins is requested, capped at the size limit; at density 2 that reserve is 142
		// px.
		if (widthMode == MeasureSpec.AT_MOST) {
			// reserve room for the image and its margins
			float temp = getPaddingLeft() + textWidth + getPaddingRight() + (20 + 4 + 47) * density;
			if (temp > widthSize) {
				width = (widthSize);
			} else {
				width = (int) Math.ceil(temp);
			}
		} else if (widthMode == MeasureSpec.EXACTLY) {
			width = (widthSize);
		}

		Paint.FontMetrics fm = pPaint.getFontMetrics();

		// A zero height size is treated like AT_MOST, so an UNSPECIFIED spec with size 0 also
		// computes a height.
		if (heightMode == MeasureSpec.AT_MOST || heightSize == 0) {
			// default height: 4 lines of text plus padding

			if (width < widthSize) {
				// When the chosen width is below the limit, the height is fixed at 68 dp plus
				// padding: padding 5+5 at density 2 gives 156, capped at the limit unless
				// unspecified.
				int height = (int) ((17 * 4 + getPaddingTop() + getPaddingBottom()) * density);
				if (heightMode != MeasureSpec.UNSPECIFIED && height > heightSize) {
					height = (heightSize);
				}
				r_iHeight = height;

			} else {
				// Otherwise the wrapping is simulated as in onDraw, starting from the top padding
				// and adding 1.5 ascent heights per break.
				float top = getPaddingTop() * density;

				float height = 0;
				CharSequence myString = getText();

				float lineWidth = 0;
				float maxWidthDesired = (width - (getPaddingLeft() + getPaddingRight()) * density);
				maxWidthDesired = maxWidthDesired - imageWidth - 3 * density;
				if (!hasImage) {
					maxWidthDesired = (width - (getPaddingLeft() + getPaddingRight()) * density);
				}

				// Baseline beyond which later lines use the full width: the image height plus the
				// top padding and 3 dp.
				float maxHeighWithImage = this.imageHeight + ((this.getPaddingTop() + 3) * density);
				if (this.imageHeight > 0) {
					maxHeighWithImage = this.imageHeight + ((this.getPaddingTop() + 3) * density);
				}

				float[] widths = new float[myString.length()];
				pPaint.getTextWidths(myString.toString(), widths);

				for (int i = 0; i < myString.length(); i++) {
					lineWidth += widths[i];
					// lineWidth > widths[i] means the line already holds an earlier character, so
					// the break never leaves a line empty.
					if (lineWidth > maxWidthDesired && lineWidth > widths[i]) {
						top += 1.5 * (-fm.ascent);
						if (top > maxHeighWithImage) {
							maxWidthDesired = width - (getPaddingLeft() + getPaddingRight()) * density;
						}
						// The overflowing character is counted again on the next line only when
						// the limit exceeds one scaled text size; otherwise the next line starts
						// after it.
						lineWidth = 0;
						// attention,this line is important
						// to avoid an additional blank line at end
						if (widthSize > getTextSize() * density) {
							i--;
						}
					}
				}
				// Height is the top padding plus one step per break: three breaks with ascent -20
				// and top padding 5 at density 2 give 10 + 90 = 100.
				height = top;

				float minHiehgt = this.imageHeight
						+ ((this.getPaddingTop() + this.getPaddingBottom()) * density);
				// Never shorter than the image plus both paddings, so the image box always fits.
				if (height < minHiehgt) {
					height = minHiehgt;
				}

				r_iHeight = (int) height;
			}
		} else if (heightMode == MeasureSpec.EXACTLY) {
			r_iHeight = (heightSize);
		} else {
			// Reached only when the height mode is UNSPECIFIED and its size is non-zero.
			r_iHeight = 20;
		}

		r_iWidth = width;
		setMeasuredDimension(r_iWidth, r_iHeight);
	}

	/**
	 * 检测图片点击
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP: {

			float x = event.getX();
			// The hit box spans the image width left of the right padding and 3 dp, and the image
			// height below the top padding and 3 dp.
			float y = event.getY();

			/*
			 * 若图片存在并且用户点击了该图片，所触发的事件
			 */
			if ((x > (this.getWidth() - this.imageWidth - (3 + this.getPaddingRight() * density))) && // more than x
					(x < (this.getWidth() - this.getPaddingRight() * density)) // less than x
					&& (y > ((this.getPaddingTop() + 3) * density)) // more
					&& (y < ((this.imageHeight + ((this.getPaddingTop() + 3) * density)))) // less
			) {
				Log.v(TAG, "image touch find!");
				// The touch is consumed only when a listener is set; otherwise it falls through to
				// the TextView handling below.
				if (this.imageClickListener != null) {
					imageClickListener.imageClicked(imageUrl);
					Log.v("*****", "mImageUrl = " + imageUrl);
					consumed = true;
					break;
				}
			}

			break;
		}
		default:
			break;
		}

		// Every event not used for an image tap, including DOWN and CANCEL, goes to TextView's own
		// handling.
		if (!consumed) {
			consumed = super.onTouchEvent(event);
		}
		return consumed;
	}

	public void setImage(Bitmap bitmap) {

		// A null bitmap clears hasImage and the size, so the text takes the full width again.
		if (bitmap != null) {
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
			hasImage = true;
		} else {
			hasImage = false;
			imageWidth = 0;
			imageHeight = 0;
		}

		/*
		 * Clean the old image
		 */
		if (!imageRecyclable) {
			// Sets the flag back to false after recycling, so later calls keep recycling each
			// replaced bitmap.
			this.recycleImage();
			imageRecyclable = false;
		}

		this.image = bitmap;

		// Only a redraw is requested; the measured size changes on the next layout pass.
		this.invalidate();
	}

	public void setImageUrl(String url) {

		// A null URL leaves hasImage as it was, while the placeholder below is still installed.
		if (url != null) {
			hasImage = true;
		}

		this.imageUrl = url;

		Drawable dr = getContext().getResources().getDrawable(
				R.drawable.list_placeholder_small);
		// Only a BitmapDrawable placeholder replaces the image and its size; it is marked
		// recyclable so setImage will not recycle the shared resource bitmap.
		if (dr instanceof BitmapDrawable) {
			imageRecyclable = true;
			image = ((BitmapDrawable) dr).getBitmap();

			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
		}
		this.invalidate();
	}

	/**
	 * 设置监听器
	 */
	public void setOnImageClickedListener(OnImageClickedListener imgck) {
		this.imageClickListener = imgck;
	}

}
