/*
 * Three stacked rows are drawn by the inner view: the first two are gradients and the third is the
 * picked color. A touch on the first row sets the hue and the picked color. A touch on the second
 * row sets the picked color from the hue's shades. The view and the OK button share mHueColor and
 * mCurrentColor with the outer object. Until onCreate runs, mDialog is null, so
 * getColorPickerDialog returns null, and show, dismiss and setOnCancelListener throw
 * NullPointerException.
 */
package preference.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks the keyboard's background color: a hue bar, a shade bar (black, the hue, white) and a
 * preview of the color. OK reports the color to the listener; getCurrentColor gives the color
 * picked so far. onCreate builds the dialog, before any other call but the constructor and
 * setLineColor.
 */
public class BackgroundColorPickerDialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Red appears at both ends, so the bar wraps around. Seven stops give six equal segments, and
	 * fractions 0 and 1 both give red.
	 */
	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED };

	private final Context mContext;
	private final String mTitle;
	private final OnColorChangedListener mListener;
	/**
	 * Starts as the initial color, so before any touch the shade bar runs from black through the
	 * initial color to white.
	 */
	private int mHueColor;
	private int mCurrentColor;
	private int mLineColor = Color.WHITE;
	private AlertDialog mDialog;

	public BackgroundColorPickerDialog(Context context, int initialColor, String title, OnColorChangedListener listener) {
		mContext = context;
		mTitle = title;
		mListener = listener;
		mHueColor = initialColor;
		mCurrentColor = initialColor;
	}

	/** The color of the bars' outlines. */
	public void setLineColor(int color) {
		mLineColor = color;
	}

	public void onCreate() {
		mDialog = new AlertDialog.Builder(mContext)
				.setTitle(mTitle)
				.setView(new PickerView(mContext))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Reports the color picked at the moment OK is clicked. Cancelling never
						// calls the listener.
						mListener.colorChanged(mCurrentColor);
					}
				})
				.create();
	}

	public Dialog getColorPickerDialog() {
		return mDialog;
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mDialog.setOnCancelListener(listener);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public int getCurrentColor() {
		return mCurrentColor;
	}

	/** The color at fraction f (0..1) along evenly spaced colors. */
	private static int colorAt(int[] colors, float f) {
		// For the seven hues and f = 0.5: p = 3.0, i = 3, t = 0, giving CYAN. For f = 1: p = 6 and
		// i is clamped to 5 with t = 1, giving colors[6]. This keeps i + 1 within the array.
		float p = Math.max(0, Math.min(1, f)) * (colors.length - 1);
		int i = Math.min((int) p, colors.length - 2);
		float t = p - i;
		int a = colors[i], b = colors[i + 1];
		// Each channel is interpolated linearly and truncated toward zero. Color.rgb makes the
		// result opaque, so any alpha in the stops is dropped.
		return Color.rgb((int) (Color.red(a) + (Color.red(b) - Color.red(a)) * t),
				(int) (Color.green(a) + (Color.green(b) - Color.green(a)) * t),
				(int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
	}

	/** Three rows: hues, shades of the chosen hue, the picked color. */
	private class PickerView extends View {
		private final Paint mPaint = new Paint();
		private final Paint mLinePaint = new Paint();

		PickerView(Context context) {
			super(context);
			mLinePaint.setStyle(Paint.Style.STROKE);
			mLinePaint.setStrokeWidth(2);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width takes whatever the parent offers, and the height is fixed at three 48dp
			// rows. At density 2 that is 288 px.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					(int) (3 * 48 * getResources().getDisplayMetrics().density));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth(), row = getHeight() / 3f;
			int[][] bars = { HUES, { Color.BLACK, mHueColor, Color.WHITE } };
			for (int i = 0; i < 2; i++) {
				// The positions are null, so the stops are spread evenly across 0..w. This matches
				// colorAt's even spacing, so a touch picks the same color that is drawn under the
				// finger.
				mPaint.setShader(new LinearGradient(0, 0, w, 0, bars[i], null, Shader.TileMode.CLAMP));
				canvas.drawRect(0, i * row, w, (i + 1) * row, mPaint);
			}
			mPaint.setShader(null);
			mPaint.setColor(mCurrentColor);
			canvas.drawRect(0, 2 * row, w, 3 * row, mPaint);
			mLinePaint.setColor(mLineColor);
			for (int i = 0; i < 3; i++) {
				// The outline is inset by 1 px so the 2 px stroke stays inside its row.
				canvas.drawRect(1, i * row + 1, w - 1, (i + 1) * row - 1, mLinePaint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float f = event.getX() / getWidth();
			// Touches in the preview row, or below it, change nothing but still redraw. Returning
			// true keeps the move events coming, so dragging updates the color continuously.
			int rowIndex = (int) (event.getY() / (getHeight() / 3f));
			if (rowIndex == 0) {
				mHueColor = colorAt(HUES, f);
				mCurrentColor = mHueColor;
			} else if (rowIndex == 1) {
				// For f = 0.5 this is the hue itself. For f = 0 it is black, and for f = 1 it is
				// white.
				mCurrentColor = colorAt(new int[] { Color.BLACK, mHueColor, Color.WHITE }, f);
			}
			invalidate();
			return true;
		}
	}
}
