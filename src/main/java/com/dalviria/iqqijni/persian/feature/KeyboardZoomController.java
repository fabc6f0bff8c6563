/*
 * Drives a keyboard-resize overlay. setup finds the KeyboardZoom view in the given layout, gives
 * it the bitmap size and a default keyboard height, and wires its three buttons. OK turns the
 * selected rectangle into a height percentage, saves both under orientation-specific preference
 * keys, closes the dialog and asks the input service to rebuild the keyboard. setmHeight and
 * setmWidth must be called before setup, because setup copies their values into the view and the
 * button handlers compare against them.
 */
package com.dalviria.iqqijni.persian.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

import com.dalviria.iqqijni.persian.DialogController;
import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

public class KeyboardZoomController {

	private Context mContext;
	private View mLayout;
	/**
	 * Bitmap height and width in pixels, set through setmHeight and setmWidth; both stay 0 until
	 * those run.
	 */
	private int mHeight = 0;
	private int mWidth = 0;
	/**
	 * Starts as a percentage from the settings and is converted to pixels in setup; the OK and
	 * Default handlers read the pixel value.
	 */
	private int mKeyboardHeight;
	
	public KeyboardZoomController(Context context, View layout) {
		mContext = context;
		mLayout = layout;
	}
	
	public void setup() {
		
		int mode = Context.MODE_PRIVATE;
		SharedPreferences pre = mContext.getSharedPreferences(
				"com.dalviria.iqqijni.persian" + "_" + "preferences", mode);
		// One editor is created per setup and captured by the OK handler, so every confirm writes
		// through it and commits.
		final SharedPreferences.Editor editor = pre.edit();

		final KeyboardZoom keyboardZoom = (KeyboardZoom) mLayout
				.findViewById(R.id.com_dalviria_iqqijni_mask_touch);

		keyboardZoom.setBitmapHeight(mHeight);
		keyboardZoom.setBitmapWidth(mWidth);

		SettingProvider setting = SettingProvider.getInstance(mContext);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.mKeyboardHeight = setting.getKeyboardHeightDefaultPortrait();
		} else {
			this.mKeyboardHeight = setting.getKeyboardHeightDefaultLandscape();
		}

		// Converts the percentage to pixels: on a 1920-pixel-high display with a default of 40,
		// the keyboard height becomes 768.
		this.mKeyboardHeight = (int) (mContext.getResources()
				.getDisplayMetrics().heightPixels * (mKeyboardHeight / 100.0f));
		keyboardZoom.setKeyboardHeight(this.mKeyboardHeight);
		keyboardZoom.setScale(true);
		keyboardZoom.setPaintWidth(7);
		keyboardZoom.setPaintColor(Color.BLUE);

		SettingProvider settings = SettingProvider.getInstance(mContext);
		keyboardZoom.setMinHeight(settings.getKeyboardZoomMinHeight());

		keyboardZoom
				.setOnCancelButtonClickListener(new KeyboardZoom.OnButtonClickListener() {
					@Override
					public void click() {
						DialogController.closeKeyboardZoom();
					}
				});

		keyboardZoom
				.setOnOKButtonClickListener(new KeyboardZoom.OnButtonClickListener() {
					@Override
					public void click() {

						float strX = keyboardZoom.getStrX();
						float strY = keyboardZoom.getStrY();
						float endX = keyboardZoom.getEndX();
						float endY = keyboardZoom.getEndY();
						int height = computeKeyboardHeight(keyboardZoom.getStrY(),
								keyboardZoom.getEndY());

						// A selection matching the default rectangle from (0, mHeight -
						// mKeyboardHeight) to (mWidth, mHeight) within 2 pixels on each edge is
						// stored as -1 for all four coordinates instead of its real values.
						if (strX < 2 && Math.abs(endX - mWidth) < 2
								&& Math.abs(strY - (mHeight - mKeyboardHeight)) < 2
								&& Math.abs(endY - mHeight) < 2) { // Default
							strX = -1;
							strY = -1;
							endX = -1;
							endY = -1;
						}

						// Only portrait and landscape have keys; for any other orientation nothing
						// is written, though commit still runs.
						if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							editor.putFloat(
									mContext.getString(R.string.iqqi_preference_input_zoom_portrait_start_x),
									strX);
							editor.putFloat(
									mContext.getString(R.string.iqqi_preference_input_zoom_portrait_start_y),
									strY);
							editor.putFloat(
									mContext.getString(R.string.iqqi_preference_input_zoom_portrait_end_x),
									endX);
							editor.putFloat(
									mContext.getString(R.string.iqqi_preference_input_zoom_portrait_end_y),
									endY);
							editor.putInt(
									mContext.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait),
									height);
						} else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							editor.putFloat(
									mContext.getString(R.string.iqqi_preference_input_zoom_landscape_start_x),
									strX);
							editor.putFloat(
									mContext.getString(R.string.iqqi_preference_input_zoom_landscape_start_y),
									strY);
							editor.putFloat(
									mContext.getString(R.string.iqqi_preference_input_zoom_landscape_end_x),
									endX);
							editor.putFloat(
									mContext.getString(R.string.iqqi_preference_input_zoom_landscape_end_y),
									endY);
							editor.putInt(
									mContext.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_landscape),
									height);
						}

						editor.commit();
						DialogController.closeKeyboardZoom();
						IMEServiceInfo.updateKeyboard();
					}
				});

		keyboardZoom
				.setOnDefaultlButtonClickListener(new KeyboardZoom.OnButtonClickListener() {

					@Override
					public void click() {
						// Resets the selection to the full-width default rectangle and redraws;
						// nothing is saved until OK is pressed.
						keyboardZoom.setmStarX(0);
						keyboardZoom.setmStarY(mHeight - mKeyboardHeight);
						keyboardZoom.setmEndX(mWidth);
						keyboardZoom.setmEndY(mHeight);
						keyboardZoom.postInvalidate();
					}
				});

		keyboardZoom.onBindSetting(mContext);
		
	}
	
	/**
	 * Returns the selection height as a whole percentage of the display height, truncating the
	 * difference to an int before dividing: sY 1152 and eY 1920 on a 1920-pixel display give 768 /
	 * 1920 * 100 = 40. The absolute value makes the argument order irrelevant.
	 */
	private int computeKeyboardHeight(final float sY, final float eY) {
		float height = mContext.getResources()
				.getDisplayMetrics().heightPixels;
		return (int) (Math
				.abs((int) (sY - eY)) / height * 100);

	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	
}
