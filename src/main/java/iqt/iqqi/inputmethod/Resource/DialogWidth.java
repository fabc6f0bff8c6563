package iqt.iqqi.inputmethod.Resource;

import android.content.Context;

/**
 * Width for the dialogs shown over the keyboard: the screen's width, from its left to its right.
 */
public class DialogWidth {
	private Context mContext;

	public DialogWidth(Context context) {
		mContext = context;
	}

	public int getWidth_RL() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}
}
