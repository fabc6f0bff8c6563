package com.dalviria.iqqijni.persian.preference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalviria.iqqijni.persian.R;

/**
 * Lies over the picked image and lets the user drag out the rectangle to cut from it. With scale
 * on, the rectangle keeps the proportion of the keyboard for the screen style (portrait or
 * landscape) it is made for.
 */
public class TouchView extends View {
	private int mBitmapWidth;
	private int mBitmapHeight;
	private boolean mScale;
	private boolean mPortrait = true;
	/** keyboard height / keyboard width */
	private float mRatio = 1;
	private float mStrX, mStrY, mEndX, mEndY;
	private final Paint mPaint = new Paint();

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	public void setBitmapWidth(int width) {
		mBitmapWidth = width;
	}

	public void setBitmapHeight(int height) {
		mBitmapHeight = height;
	}

	/** Sizes the view to the shown image. */
	public void onMeasure() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = mBitmapWidth;
		lp.height = mBitmapHeight;
		setLayoutParams(lp);
	}

	public void setScale(boolean scale) {
		mScale = scale;
	}

	public void setScreenStyle(Context context, String style) {
		mPortrait = !context.getString(R.string.com_dalviria_iqqijni_key_background_image_landscape).equals(style);
	}

	/** Takes the keyboard's proportion from the stored keyboard height of the screen style. */
	public void onBindSetting(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		SettingProvider setting = SettingProvider.getInstance(context);
		if (mPortrait) {
			mRatio = longSide * setting.getKeyboardHeightPortrait() / 100f / shortSide;
		} else {
			mRatio = shortSide * setting.getKeyboardHeightLandscape() / 100f / longSide;
		}
	}

	public void clearLine() {
		mStrX = mStrY = mEndX = mEndY = 0;
		invalidate();
	}

	public float getStrX() {
		return mStrX;
	}

	public float getStrY() {
		return mStrY;
	}

	public float getEndX() {
		return mEndX;
	}

	public float getEndY() {
		return mEndY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = Math.max(0, Math.min(mBitmapWidth, event.getX()));
		float y = Math.max(0, Math.min(mBitmapHeight, event.getY()));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mStrX = x;
			mStrY = y;
		}
		if (mScale) {
			// The height follows the width; where that leaves the image, the width follows the
			// height instead.
			float dy = Math.abs(x - mStrX) * mRatio;
			float maxDy = y >= mStrY ? mBitmapHeight - mStrY : mStrY;
			if (dy > maxDy) {
				dy = maxDy;
				x = mStrX + Math.signum(x - mStrX) * dy / mRatio;
			}
			y = y >= mStrY ? mStrY + dy : mStrY - dy;
		}
		mEndX = x;
		mEndY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(Math.min(mStrX, mEndX), Math.min(mStrY, mEndY), Math.max(mStrX, mEndX), Math.max(mStrY, mEndY), mPaint);
	}
}
