/*
 * Runs TextEntryState, a static state machine, through typed characters and accept calls;
 * newSession starts each test from a known state. The file also checks Suggest over an in-test
 * Dictionary and SkinStyle.valueOf. type marks space, period and comma as separators and every
 * other character as part of a word.
 */
package iqt.iqqi.inputmethod.Resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig.SkinStyle;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** TextEntryState's transitions, Suggest over a dictionary, and the skin values. */
public class TypingTest {

	private static void type(String s) {
		for (char c : s.toCharArray()) {
			TextEntryState.typedCharacter(c, c == ' ' || c == '.' || c == ',');
		}
	}

	@Test
	public void separatorAfterAcceptedDefaultCanBeUndoneByBackspace() {
		TextEntryState.newSession(null);
		type("helo");
		assertEquals(TextEntryState.STATE_IN_WORD, TextEntryState.getState());
		// what handleSeparator drives when the best word is auto-picked on space
		TextEntryState.acceptedDefault("helo", "hello");
		// A separator between two accepts of the default word leads to state 3.
		TextEntryState.typedCharacter(' ', true);
		TextEntryState.acceptedDefault("helo", "hello");
		assertEquals(3, TextEntryState.getState());
		TextEntryState.backspace();
		assertEquals(9, TextEntryState.getState());			// reverts the committed word
		TextEntryState.typedCharacter(' ', true);
		assertEquals(3, TextEntryState.getState());			// separator commits it again
		TextEntryState.backspace();
		// Two backspaces from state 3 return to STATE_IN_WORD.
		TextEntryState.backspace();
		assertEquals(TextEntryState.STATE_IN_WORD, TextEntryState.getState());
		TextEntryState.reset();
		assertEquals(TextEntryState.STATE_START, TextEntryState.getState());
	}

	@Test
	public void punctuationAfterAcceptedWordAsksForTheSwap() {
		TextEntryState.newSession(null);
		type("ab");
		TextEntryState.acceptedTyped("ab");
		type(".");
		// A period right after an accepted word gives state 6, and so does a comma after
		// STATE_SPACE_AFTER_PICKED below.
		assertEquals(6, TextEntryState.getState());
		TextEntryState.acceptedSuggestion("ab", "abc");
		type(" ");
		assertEquals(TextEntryState.STATE_SPACE_AFTER_PICKED, TextEntryState.getState());
		type(",");
		assertEquals(6, TextEntryState.getState());
		type("x");
		assertEquals(TextEntryState.STATE_IN_WORD, TextEntryState.getState());
		type(".");												// punctuation inside a word: no swap
		assertEquals(TextEntryState.STATE_START, TextEntryState.getState());
		// A backspace at STATE_START stays at STATE_START.
		TextEntryState.backspace();
		assertEquals(TextEntryState.STATE_START, TextEntryState.getState());
	}

	private static WordComposer word(String s) {
		WordComposer w = new WordComposer();
		for (char c : s.toCharArray()) {
			w.add(c, new int[] { c });
		}
		return w;
	}

	@Test
	public void suggestPutsTypedWordFirstThenDictionaryWordsByFrequency() {
		Dictionary dict = new Dictionary() {
			@Override
			public void getWords(WordComposer codes, WordCallback callback) {
				// This assertion would fail if the dictionary were asked about an empty word,
				// which is how the empty-word check below proves it is not asked.
				assertEquals("ca", codes.getTypedWord().toString());
				for (String[] w : new String[][] { { "cab", "5" }, { "car", "9" }, { "ca", "7" }, { "cat", "9" } }) {
					// Offset 1 skips the "#" prefix, so the callback gets only the word's
					// characters, with its length and frequency.
					callback.addWord(("#" + w[0]).toCharArray(), 1, w[0].length(), Integer.parseInt(w[1]));
				}
			}

			@Override
			public boolean isValidWord(CharSequence w) {
				return w.toString().equals("car");
			}
		};
		Suggest suggest = new Suggest(null);
		suggest.setCorrectionMode(2);
		suggest.setUserDictionary(dict);
		List<CharSequence> list = suggest.getSuggestions(null, word("ca"), false);
		// The typed "ca" leads, and the dictionary's own "ca" is not repeated. car and cat, both
		// with frequency 9, keep their order of arrival, and cab with 5 comes last.
		assertEquals(Arrays.asList("ca", "car", "cat", "cab"), list);
		assertTrue(suggest.hasMinimalCorrection());
		// isValidWord answers through the user dictionary set above, and an empty word is not
		// valid.
		assertTrue(suggest.isValidWord("car"));
		assertFalse(suggest.isValidWord("ca"));
		assertFalse(suggest.isValidWord(""));

		// Correction mode 0 turns off the minimal-correction flag for the same input.
		suggest.setCorrectionMode(0);
		suggest.getSuggestions(null, word("ca"), false);
		assertFalse(suggest.hasMinimalCorrection());
		// nothing typed: the dictionary is not asked
		assertTrue(suggest.getSuggestions(null, new WordComposer(), false).isEmpty());
	}

	@Test
	public void skinValuesAndUnknownValuesGiveTheDefaultSkin() {
		assertEquals(SkinStyle.BLACK, SkinStyle.valueOf(0));
		assertEquals(SkinStyle.ROYAL_BLUE, SkinStyle.valueOf(13));
		// Values with no skin, below or above the range, fall back to BLACK.
		assertEquals(SkinStyle.BLACK, SkinStyle.valueOf(-3));
		assertEquals(SkinStyle.BLACK, SkinStyle.valueOf(9999));
	}
}
