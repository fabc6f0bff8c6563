package iqt.iqqi.inputmethod.Resource;

/**
 * A source of words for Suggest.
 */
public abstract class Dictionary {

	/** Receives the words a dictionary finds. */
	public interface WordCallback {
		/** word[offset .. offset+length) with its frequency; false when no more are wanted. */
		boolean addWord(char[] word, int offset, int length, int frequency);
	}

	/** Passes the words matching the typed word to the callback. */
	public abstract void getWords(WordComposer codes, WordCallback callback);

	public abstract boolean isValidWord(CharSequence word);
}
