package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the candidate list for the typed word: the typed word first, then the words of the
 * user dictionary, most frequent first (equal frequencies keep the dictionary's order).
 */
public class Suggest implements Dictionary.WordCallback {
	private Dictionary mUserDictionary;
	private int mCorrectionMode;
	private boolean mHaveCorrection;
	private String mTypedWord;
	private final ArrayList<CharSequence> mSuggestions = new ArrayList<CharSequence>();
	private final ArrayList<Integer> mFrequencies = new ArrayList<Integer>();

	public Suggest(Context context) {
	}

	public void setCorrectionMode(int mode) {
		mCorrectionMode = mode;
	}

	public void setUserDictionary(Dictionary userDictionary) {
		mUserDictionary = userDictionary;
	}

	/** The last argument is kept for the callers' form: the typed word always leads the list. */
	public List<CharSequence> getSuggestions(View view, WordComposer wordComposer,
			boolean includeTypedWordIfValid) {
		mSuggestions.clear();
		mFrequencies.clear();
		mTypedWord = wordComposer.getTypedWord().toString();
		if (mTypedWord.length() > 0 && mUserDictionary != null) {
			mUserDictionary.getWords(wordComposer, this);
		}
		// a dictionary word other than the typed one is a correction, unless corrections are off
		mHaveCorrection = mCorrectionMode != 0 && !mSuggestions.isEmpty();
		if (mTypedWord.length() > 0) {
			mSuggestions.add(0, mTypedWord);
		}
		return new ArrayList<CharSequence>(mSuggestions);
	}

	public boolean hasMinimalCorrection() {
		return mHaveCorrection;
	}

	public boolean isValidWord(CharSequence word) {
		return word != null && word.length() > 0 && mUserDictionary != null
				&& mUserDictionary.isValidWord(word);
	}

	@Override
	public boolean addWord(char[] word, int offset, int length, int frequency) {
		String candidate = new String(word, offset, length);
		if (candidate.equals(mTypedWord) || mSuggestions.contains(candidate)) {
			return true;
		}
		int pos = 0;
		while (pos < mFrequencies.size() && mFrequencies.get(pos) >= frequency) {
			pos++;
		}
		mSuggestions.add(pos, candidate);
		mFrequencies.add(pos, frequency);
		return true;
	}
}
