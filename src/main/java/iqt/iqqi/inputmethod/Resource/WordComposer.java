package iqt.iqqi.inputmethod.Resource;

import java.util.ArrayList;

/**
 * The word being typed: its characters and, for each, the key codes of the key pressed.
 */
public class WordComposer {
	private final StringBuilder mTypedWord = new StringBuilder();
	private final ArrayList<int[]> mCodes = new ArrayList<int[]>();
	private boolean mIsCapitalized;

	public void reset() {
		mTypedWord.setLength(0);
		mCodes.clear();
		mIsCapitalized = false;
	}

	public int size() {
		return mTypedWord.length();
	}

	public void add(int primaryCode, int[] codes) {
		mTypedWord.append((char) primaryCode);
		mCodes.add(codes);
	}

	public void deleteLast() {
		if (mTypedWord.length() > 0) {
			mTypedWord.deleteCharAt(mTypedWord.length() - 1);
			mCodes.remove(mCodes.size() - 1);
		}
	}

	/** The typed word; empty, never null, when nothing is typed. */
	public CharSequence getTypedWord() {
		return mTypedWord;
	}

	public void setCapitalized(boolean capitalized) {
		mIsCapitalized = capitalized;
	}

	public boolean isCapitalized() {
		return mIsCapitalized;
	}
}
