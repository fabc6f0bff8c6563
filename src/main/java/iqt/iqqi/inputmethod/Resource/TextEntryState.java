package iqt.iqqi.inputmethod.Resource;

import android.content.Context;

/**
 * Where the user stands in typing a word, driven by the keyboards: callers compare getState()
 * with ACCEPTED_DEFAULT (3), PUNCTUATION_AFTER_ACCEPTED (6) and UNDO_COMMIT (9).
 */
public class TextEntryState {
	public static final int STATE_START = 1;
	public static final int STATE_IN_WORD = 2;
	/** A separator committed the best word for the typed one. */
	public static final int STATE_ACCEPTED_DEFAULT = 3;
	/** The user picked a candidate, or the typed word was committed as it is. */
	public static final int STATE_PICKED_SUGGESTION = 4;
	/** Punctuation right after an accepted word: it moves before the space. */
	public static final int STATE_PUNCTUATION_AFTER_ACCEPTED = 6;
	public static final int STATE_SPACE_AFTER_ACCEPTED = 7;
	public static final int STATE_SPACE_AFTER_PICKED = 8;
	/** Backspace right after an accepted default: the committed word goes back to composing. */
	public static final int STATE_UNDO_COMMIT = 9;

	private static int sState = STATE_START;

	public static void newSession(Context context) {
		sState = STATE_START;
	}

	public static void reset() {
		sState = STATE_START;
	}

	public static int getState() {
		return sState;
	}

	public static void acceptedDefault(CharSequence typedWord, CharSequence actualWord) {
		sState = STATE_ACCEPTED_DEFAULT;
	}

	public static void acceptedTyped(CharSequence typedWord) {
		sState = STATE_PICKED_SUGGESTION;
	}

	public static void acceptedSuggestion(CharSequence typedWord, CharSequence actualWord) {
		sState = STATE_PICKED_SUGGESTION;
	}

	public static void typedCharacter(char c, boolean isSeparator) {
		boolean isSpace = c == ' ';
		switch (sState) {
		case STATE_IN_WORD:
			sState = (isSpace || isSeparator) ? STATE_START : STATE_IN_WORD;
			break;
		case STATE_ACCEPTED_DEFAULT:
		case STATE_SPACE_AFTER_PICKED:
			sState = isSpace ? STATE_SPACE_AFTER_ACCEPTED
					: isSeparator ? STATE_PUNCTUATION_AFTER_ACCEPTED : STATE_IN_WORD;
			break;
		case STATE_PICKED_SUGGESTION:
			sState = isSpace ? STATE_SPACE_AFTER_PICKED
					: isSeparator ? STATE_PUNCTUATION_AFTER_ACCEPTED : STATE_IN_WORD;
			break;
		case STATE_UNDO_COMMIT:
			// a separator after the undo commits the word again
			sState = (isSpace || isSeparator) ? STATE_ACCEPTED_DEFAULT : STATE_IN_WORD;
			break;
		default:
			sState = (isSpace || isSeparator) ? STATE_START : STATE_IN_WORD;
			break;
		}
	}

	public static void backspace() {
		if (sState == STATE_ACCEPTED_DEFAULT) {
			sState = STATE_UNDO_COMMIT;
		} else if (sState == STATE_UNDO_COMMIT) {
			sState = STATE_IN_WORD;
		}
	}
}
