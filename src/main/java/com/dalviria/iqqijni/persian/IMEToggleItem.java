package com.dalviria.iqqijni.persian;

/**
 * One entry of the language toggle list (R.array.hard_keyboard_language_list_id_and_style): its
 * toggle ID, the IME ID it selects, the keyboard style and the language name shown to the user.
 */
public class IMEToggleItem {
	private int mID;
	private String mName;
	private int mStyle;
	private String mLanguageName;

	public IMEToggleItem(int id, String name, int style, String languageName) {
		mID = id;
		mName = name;
		mStyle = style;
		mLanguageName = languageName;
	}

	public int getID() {
		return mID;
	}

	public String getName() {
		return mName;
	}

	public int getStyle() {
		return mStyle;
	}

	public String getLanguageName() {
		return mLanguageName;
	}
}
