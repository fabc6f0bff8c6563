/*
 * Calls the native engine's static methods directly. Each test gets a fresh temporary data folder,
 * which IQ_Initial_SC opens and reports with 0. Calling IQ_Initial_SC again on the same folder
 * reloads what was learned, which is how the tests check persistence. Language 0 is used with
 * English words and 25 with Persian ones. Candidate lookups fill the caller's array and return a
 * count, and a batch call continues the last lookup.
 */
package iqt.iqqi.inputmethod.Resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EngineTest {
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();
	private String mData;

	@Before
	public void setUp() throws Exception {
		mData = mTemp.newFolder().getPath();
		assertEquals(0, iqqijni.IQ_Initial_SC("", mData, new StringBuffer()));
	}

	/**
	 * Keeps only the first n entries, since the rest of the array stays null; Math.max turns a
	 * negative count into an empty list instead of a subList error.
	 */
	private static List<String> candidates(int ime, String code, int max) {
		String[] words = new String[max];
		int n = iqqijni.IQ_GetCandidates_SC(ime, code, true, 0, 0, max, words);
		return Arrays.asList(words).subList(0, Math.max(n, 0));
	}

	@Test
	public void prefixMatchInFrequencyOrderPerLanguage() {
		List<String> en = candidates(0, "Th", 5);
		assertEquals(5, en.size());
		assertEquals(Arrays.asList("the", "that", "they", "this", "there"), en);
		assertEquals("از", candidates(25, "ا", 3).get(0));
		assertTrue(candidates(25, "th", 3).isEmpty());
		assertTrue(candidates(0, "qqq", 3).isEmpty());
		assertFalse(iqqijni.getWordData_isUserData(0));
		assertEquals("don't", iqqijni.IQ_GetComposingText_SC(0, "don't", 0));
		assertEquals("_ERROR_KEYCODE", iqqijni.IQ_GetComposingText_SC(0, "ab1", 0));
	}

	@Test
	public void batchesContinueTheQuery() {
		// Even with room for 1000, the first lookup returns 50; the remaining words come only
		// through batches.
		assertEquals(50, candidates(0, "s", 1000).size());
		List<String> all = rest(candidates(0, "s", 1000), 50);
		// Starting with 3 and continuing in batches of 3 must give the same words, in the same
		// order, as 50 followed by batches of 50.
		List<String> batched = rest(candidates(0, "s", 3), 3);
		assertTrue(all.size() > 50);
		assertEquals(all, batched);
	}

	private static List<String> rest(List<String> first, int size) {
		List<String> words = new ArrayList<String>(first);
		String[] batch = new String[size];
		// Stops when a batch returns 0 or less. Only the first n slots are new, because the reused
		// array keeps older entries past n.
		for (int n; (n = iqqijni.IQ_GetCandidatesInBatches_SC(batch)) > 0;) words.addAll(Arrays.asList(batch).subList(0, n));
		return words;
	}

	@Test
	public void learnedWordsComeFirstSurviveRestartAndDelete() throws Exception {
		assertEquals(0, iqqijni.IQ_LearnWord_SC(25, "سلامتی", "سلامتی"));
		assertEquals(0, iqqijni.IQ_LearnWord_SC(0, "thx", "thx"));
		String iv = iqqijni.IQ_GetIVKey(), key = iqqijni.IQ_GetPrivateKey();
		// Re-initialising on the same folder reloads the learned words and must keep the IV and
		// the private key, which the checks below compare.
		iqqijni.IQ_Initial_SC("", mData, new StringBuffer());
		assertEquals(Arrays.asList("thx", "the"), candidates(0, "th", 2));
		// isUserData(i) refers to position i of the last candidate list: the learned thx at 0 and
		// the dictionary's "the" at 1.
		assertTrue(iqqijni.getWordData_isUserData(0));
		assertFalse(iqqijni.getWordData_isUserData(1));
		assertEquals("سلامتی", candidates(25, "سلام", 2).get(0));
		assertEquals(iv, iqqijni.IQ_GetIVKey());
		assertEquals(key, iqqijni.IQ_GetPrivateKey());
		assertEquals(16, android.util.Base64.decode(iv, 0).length);

		// Delete codes as this test shows them: 0 removes a learned word, 1 for a dictionary word
		// that was never learned, 2 for an unknown or already deleted word.
		assertEquals(1, iqqijni.IQ_DeleLearnedWord_SC(0, "the", "the"));
		assertEquals(2, iqqijni.IQ_DeleLearnedWord_SC(0, "zzz", "zzz"));
		assertEquals(0, iqqijni.IQ_DeleLearnedWord_SC(0, "thx", "thx"));
		assertEquals(2, iqqijni.IQ_DeleLearnedWord_SC(0, "thx", "thx"));
		iqqijni.IQ_Initial_SC("", mData, new StringBuffer());
		assertEquals("the", candidates(0, "th", 1).get(0));

		iqqijni.IQ_Initial_SC("", mTemp.newFolder().getPath(), new StringBuffer());
		assertNotEquals(key, iqqijni.IQ_GetPrivateKey());
	}

	@Test
	public void nextWordsFromLearnedPairs() {
		// Learning in sequence records pairs: good then night twice, good then morning once.
		for (String word : new String[] { "good", "night", "good", "night", "good", "morning" }) {
			iqqijni.IQ_LearnWord_SC(0, word, word);
		}
		iqqijni.IQ_Initial_SC("", mData, new StringBuffer());
		String[] next = new String[5];
		assertEquals(2, iqqijni.IQ_GetNextWordCandidates_SC(0, "good", 0, 5, next));
		assertArrayEquals(new String[] { "night", "morning" }, Arrays.copyOf(next, 2));
		assertEquals(0, iqqijni.IQ_GetNextWordCandidates_SC(25, "good", 0, 5, next));
	}

	@Test
	public void multiTapCyclesWithinTheInterval() throws Exception {
		iqqijni.IQ_MultiType_Clear_SC();
		iqqijni.IQ_MultiType_Interval_SC(1000);
		// A definition reads "keycode:letters"; a string without the code part is refused with a
		// negative result.
		assertEquals(0, iqqijni.IQ_MultiType_KeyDefine_SC("97:abc", true));
		assertEquals(0, iqqijni.IQ_MultiType_KeyDefine_SC("50:2;:", true));
		assertTrue(iqqijni.IQ_MultiType_KeyDefine_SC("abc", true) < 0);
		String text = "";
		for (String expected : new String[] { "a", "b", "c", "a" }) {
			assertEquals(expected, text = iqqijni.IQ_MultiType_Input_SC(97, text));
		}
		// Key 50's group is 2, ; and :. After a different key, the first press appends 2, and the
		// next press replaces it with ;.
		assertEquals("a2", iqqijni.IQ_MultiType_Input_SC(50, "a"));
		assertEquals("a;", iqqijni.IQ_MultiType_Input_SC(50, "a2"));
		// With a 1 ms interval, the 20 ms pause ends the window, so the same key appends a new 2.
		iqqijni.IQ_MultiType_Interval_SC(1);
		Thread.sleep(20);
		assertEquals("a;2", iqqijni.IQ_MultiType_Input_SC(50, "a;"));
		iqqijni.IQ_MultiType_Clear_SC();
		// After the clear, key 100 has no group and appends its own character, d.
		assertEquals("xd", iqqijni.IQ_MultiType_Input_SC(100, "x"));
	}

	@Test
	public void expiryIsNeverValid() {
		assertNotEquals(1, iqqijni.IQ_CheckDate_SC());
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// yyyyMMdd strings sort lexically in date order, so a smaller value means the expiry date
		// has already passed.
		assertTrue(iqqijni.IQ_GetALibExp_SC().compareTo(today) < 0);
	}
}
