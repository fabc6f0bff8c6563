package com.dalviria.iqqijni.persian.feature.programs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window tied to an anchor view. Subclasses set the content, call preShow() and then show
 * the window themselves. A touch outside the popup dismisses it.
 */
public class CustomPopupWindow {
	protected final View mAnchor;
	protected PopupWindow mPopupWindow;
	private View mRoot;

	public CustomPopupWindow(View anchor) {
		mAnchor = anchor;
		mPopupWindow = new PopupWindow(anchor.getContext());
	}

	public void setContentView(View root) {
		mRoot = root;
		mPopupWindow.setContentView(root);
	}

	protected void preShow() {
		// A background is needed for outside touches to dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setContentView(mRoot);
	}
}
