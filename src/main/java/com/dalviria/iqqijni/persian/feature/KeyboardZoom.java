/*
 * The host gives the screen and keyboard sizes, the stroke and the minimum height, then calls
 * onBindSetting, which needs those sizes for its default rectangle. The four corner fields are
 * shared by drawing, touch handling and resizeTo, and the getters and setters read and write them
 * directly.
 */
package com.dalviria.iqqijni.persian.feature;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import java.util.HashMap;

/**
 * Full-screen overlay on which the user places the keyboard's rectangle: a drag inside it moves
 * it, a drag near its top edge changes its height (with scale on, the width follows so the
 * keyboard keeps its proportion). Default, Cancel and OK buttons report to their listeners.
 */
public class KeyboardZoom extends FrameLayout {

	public interface OnButtonClickListener {
		void click();
	}

	/**
	 * Drag modes chosen on ACTION_DOWN; 0 means the touch began outside the rectangle and moves
	 * nothing.
	 */
	private static final int MOVE = 1;
	private static final int RESIZE = 2;

	private int mBitmapWidth;
	private int mBitmapHeight;
	private int mKeyboardHeight;
	private boolean mScale;
	private float mMinHeight;
	/**
	 * Corners of the rectangle in view pixels, start being top-left and end bottom-right.
	 */
	private float mStarX, mStarY, mEndX, mEndY;
	private final Paint mPaint = new Paint();
	private OnButtonClickListener mOKListener, mCancelListener, mDefaultListener;
	private int mDragMode;
	/**
	 * The previous touch point, stored after every event so each move applies only the step since
	 * the last one.
	 */
	private float mLastX, mLastY;

	public KeyboardZoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this a FrameLayout skips onDraw, and the rectangle would not be painted.
		setWillNotDraw(false);
		mPaint.setStyle(Paint.Style.STROKE);

		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(newButton(context, "Default", new OnClickListener() {
			public void onClick(View v) {
				if (mDefaultListener != null) mDefaultListener.click();
			}
		}));
		buttons.addView(newButton(context, context.getString(android.R.string.cancel), new OnClickListener() {
			public void onClick(View v) {
				if (mCancelListener != null) mCancelListener.click();
			}
		}));
		buttons.addView(newButton(context, context.getString(android.R.string.ok), new OnClickListener() {
			public void onClick(View v) {
				if (mOKListener != null) mOKListener.click();
			}
		}));
		addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	private static Button newButton(Context context, String text, OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * Places the rectangle as stored for the current orientation; unset (-1) gives the default
	 * rectangle: full width, at the bottom, the keyboard's height tall.
	 */
	public void onBindSetting(Context context) {
		HashMap<String, String> settings = SettingProvider.getInstance(context).getHashMap();
		boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		mStarX = Float.parseFloat(settings.get(context.getString(portrait ? R.string.iqqi_preference_input_zoom_portrait_start_x : R.string.iqqi_preference_input_zoom_landscape_start_x)));
		mStarY = Float.parseFloat(settings.get(context.getString(portrait ? R.string.iqqi_preference_input_zoom_portrait_start_y : R.string.iqqi_preference_input_zoom_landscape_start_y)));
		mEndX = Float.parseFloat(settings.get(context.getString(portrait ? R.string.iqqi_preference_input_zoom_portrait_end_x : R.string.iqqi_preference_input_zoom_landscape_end_x)));
		mEndY = Float.parseFloat(settings.get(context.getString(portrait ? R.string.iqqi_preference_input_zoom_portrait_end_y : R.string.iqqi_preference_input_zoom_landscape_end_y)));
		// Only when all four are -1; with a 1080x1920 screen and a 600-pixel keyboard the default
		// is (0, 1320)-(1080, 1920).
		if (mStarX == -1 && mStarY == -1 && mEndX == -1 && mEndY == -1) {
			mStarX = 0;
			mStarY = mBitmapHeight - mKeyboardHeight;
			mEndX = mBitmapWidth;
			mEndY = mBitmapHeight;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A half-transparent black dims the whole view before the outline is drawn over it.
		canvas.drawColor(0x80000000);
		canvas.drawRect(mStarX, mStarY, mEndX, mEndY, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Grab band around the top edge: a stroke of 4 px at density 2 gives 12 + 48 = 60 px,
			// reaching that far above and below the top.
			float edge = 3 * mPaint.getStrokeWidth() + 24 * getResources().getDisplayMetrics().density;
			if (x < mStarX || x > mEndX || y < mStarY - edge || y > mEndY) {
				mDragMode = 0;
			} else {
				mDragMode = y < mStarY + edge ? RESIZE : MOVE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragMode == MOVE) {
				// Each step is clamped so the rectangle stays on screen: with mStarX 10, a step of
				// -30 moves it only -10.
				float dx = Math.max(-mStarX, Math.min(mBitmapWidth - mEndX, x - mLastX));
				float dy = Math.max(-mStarY, Math.min(mBitmapHeight - mEndY, y - mLastY));
				mStarX += dx;
				mEndX += dx;
				mStarY += dy;
				mEndY += dy;
			} else if (mDragMode == RESIZE) {
				// The new height is the finger's distance above the fixed bottom edge.
				resizeTo(mEndY - y);
			}
			invalidate();
			break;
		}
		mLastX = x;
		mLastY = y;
		// Returning true for every action keeps the rest of a gesture coming to this view, even
		// one that began outside the rectangle.
		return true;
	}

	/**
	 * The bottom edge stays. The height keeps between the smallest allowed height and the screen;
	 * with scale on, the width follows the keyboard's proportion around the rectangle's center.
	 */
	private void resizeTo(float height) {
		// The minimum is the same share of the keyboard's height as mMinHeight is of the screen.
		float minHeight = mBitmapHeight > 0 ? mKeyboardHeight * mMinHeight / mBitmapHeight : 0;
		// The top can rise no higher than 0. With a 600-pixel keyboard, mMinHeight 960 and a 1920
		// screen, the floor is 300.
		height = Math.max(minHeight, Math.min(mEndY, height));
		mStarY = mEndY - height;
		if (mScale && mKeyboardHeight > 0) {
			// Width keeps the keyboard's proportion, capped at the screen: height 300 on a 1080
			// screen with a 600 keyboard gives 540, which is then centered and pushed back inside
			// the screen.
			float width = Math.min(mBitmapWidth, height * mBitmapWidth / mKeyboardHeight);
			float center = (mStarX + mEndX) / 2;
			mStarX = Math.max(0, Math.min(mBitmapWidth - width, center - width / 2));
			mEndX = mStarX + width;
		}
	}

	public void setBitmapWidth(int width) {
		mBitmapWidth = width;
	}

	public void setBitmapHeight(int height) {
		mBitmapHeight = height;
	}

	public void setKeyboardHeight(int height) {
		mKeyboardHeight = height;
	}

	public void setScale(boolean scale) {
		mScale = scale;
	}

	public void setPaintWidth(int width) {
		mPaint.setStrokeWidth(width);
	}

	public void setPaintColor(int color) {
		mPaint.setColor(color);
	}

	/**
	 * Given in screen-height pixels; resizeTo scales it to the keyboard's height.
	 */
	public void setMinHeight(float minHeight) {
		mMinHeight = minHeight;
	}

	public void setOnOKButtonClickListener(OnButtonClickListener listener) {
		mOKListener = listener;
	}

	public void setOnCancelButtonClickListener(OnButtonClickListener listener) {
		mCancelListener = listener;
	}

	public void setOnDefaultlButtonClickListener(OnButtonClickListener listener) {
		mDefaultListener = listener;
	}

	public float getStrX() {
		return mStarX;
	}

	public float getStrY() {
		return mStarY;
	}

	public float getEndX() {
		return mEndX;
	}

	public float getEndY() {
		return mEndY;
	}

	/**
	 * These setters do not invalidate, so the change shows only at the next redraw.
	 */
	public void setmStarX(float x) {
		mStarX = x;
	}

	public void setmStarY(float y) {
		mStarY = y;
	}

	public void setmEndX(float x) {
		mEndX = x;
	}

	public void setmEndY(float y) {
		mEndY = y;
	}
}
