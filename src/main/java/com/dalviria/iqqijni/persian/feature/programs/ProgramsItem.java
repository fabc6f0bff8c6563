/*
 * A plain holder: the popup reads the icon, listener and tag back through the getters, and nothing
 * here checks or copies them.
 */
package com.dalviria.iqqijni.persian.feature.programs;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of the programs popup: icon, optional title, click listener and tag.
 */
public class ProgramsItem {
	private String mTitle;
	private Drawable mIcon;
	private View.OnClickListener mListener;
	/**
	 * Any object the caller attaches to tell entries apart; kept as given.
	 */
	private Object mTag;

	public String getTitle() {
		return mTitle;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	public View.OnClickListener getListener() {
		return mListener;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}
}
