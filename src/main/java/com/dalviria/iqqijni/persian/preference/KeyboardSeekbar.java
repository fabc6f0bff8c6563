/*
 * Builds a vertical layout of two labelled sliders, portrait above landscape, each mapping its
 * progress of 0 to 70 onto a keyboard height of 20 to 90 percent. The setters and getters convert
 * between percent and progress by subtracting or adding MIN_PERCENT, and each slider's listener
 * keeps its label's percent text in step with it.
 */
package com.dalviria.iqqijni.persian.preference;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.R;

/**
 * The keyboard height dialog's content: one slider each for the portrait and the landscape
 * keyboard height, in percent of the screen height.
 */
public class KeyboardSeekbar {
	private static final int MIN_PERCENT = 20;
	private static final int MAX_PERCENT = 90;

	private final LinearLayout mView;
	private final SeekBar mPortrait;
	private final SeekBar mLandscape;

	/** key: the keyboard height preference the values are for. */
	public KeyboardSeekbar(Context context, String key) {
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		mPortrait = addSeekbar(context, context.getString(R.string.com_dalviria_iqqijni_title_keyboard_height_portrait));
		mLandscape = addSeekbar(context, context.getString(R.string.com_dalviria_iqqijni_title_keyboard_height_landscape));
	}

	private SeekBar addSeekbar(Context context, final String title) {
		final TextView label = new TextView(context);
		SeekBar seekbar = new SeekBar(context);
		// Progress runs from 0 to 70, and SeekBar clamps setProgress to that range, so
		// setPortraitValue(95) reads back as 90 and setPortraitValue(10) as 20.
		seekbar.setMax(MAX_PERCENT - MIN_PERCENT);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				label.setText(title + ": " + (progress + MIN_PERCENT) + "%");
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// The first text is set here by hand: a fresh slider already sits at progress 0, so
		// setting 0 fires no change and the listener alone would leave the label empty.
		label.setText(title + ": " + MIN_PERCENT + "%");
		mView.addView(label);
		mView.addView(seekbar);
		return seekbar;
	}

	public View getView() {
		return mView;
	}

	public void setPortraitValue(int percent) {
		// For example, 55 percent becomes progress 35, which getPortraitValue turns back into 55.
		mPortrait.setProgress(percent - MIN_PERCENT);
	}

	public void setLandscapeValue(int percent) {
		mLandscape.setProgress(percent - MIN_PERCENT);
	}

	public int getPortraitValue() {
		return mPortrait.getProgress() + MIN_PERCENT;
	}

	public int getLandscapeValue() {
		return mLandscape.getProgress() + MIN_PERCENT;
	}
}
