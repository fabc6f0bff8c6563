package iqt.iqqi.inputmethod.Resource;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The input engine. Its native library can't be had, so the engine is written here in Java.
 * - Word lists: words_en.txt (IME 0) and words_fa.txt (IME 25) next to this class, a line each
 *   "word<TAB>frequency". Candidates are the words whose spelling starts with the typed code: the
 *   user's learned words first (most used first), then the list's words, most frequent first.
 * - Learned words and learned word pairs (next-word candidates) are kept in iqqi_learned.txt under
 *   the data directory given to IQ_Initial_SC, a line each "key<TAB>count".
 * - Multi-tap: key definitions "keycode:letters"; a press of the same key within the interval turns
 *   the last letter into the key's next letter.
 * - The engine's expiry stays in force: IQ_CheckDate_SC and IQ_GetALibExp_SC report no valid period.
 */
public class iqqijni {
	private static final String LEARNED_FILE = "iqqi_learned.txt";
	private static final String KEY_FILE = "iqqi_key.txt";

	/** null until IQ_Initial_SC */
	private static String mDataPath = null;
	/** "W\tIME\tcode\tword" for a learned word, "P\tIME\tword\tnext" for a learned pair: count */
	private static final Map<String, Integer> mLearned = new LinkedHashMap<String, Integer>();
	private static final Map<Integer, String> mLastWord = new HashMap<Integer, String>();
	private static final Map<Integer, List<String>> mWordLists = new HashMap<Integer, List<String>>();

	/** The last query's candidates: the first mUserCount are learned words; mGiven are handed out. */
	private static final List<String> mResult = new ArrayList<String>();
	private static int mUserCount = 0;
	private static int mGiven = 0;

	private static final Map<Integer, String> mKeyLetters = new HashMap<Integer, String>();
	private static final Map<Integer, Boolean> mKeyTimeCtrl = new HashMap<Integer, Boolean>();
	private static int mInterval = 1100;
	private static int mLastKey = -1;
	private static long mLastKeyTime = 0;

	/** @return 0; the learned words are read from DataPath (LibPath is not needed) */
	public static synchronized int IQ_Initial_SC(String LibPath, String DataPath, StringBuffer ErrorList) {
		mDataPath = DataPath;
		mLearned.clear();
		mLastWord.clear();
		mResult.clear();
		mUserCount = mGiven = 0;
		File file = new File(DataPath, LEARNED_FILE);
		for (String line : file.exists() ? readLines(file, null) : new ArrayList<String>()) {
			int tab = line.lastIndexOf('\t');
			if (tab > 0 && line.substring(tab + 1).matches("\\d+")) {
				mLearned.put(line.substring(0, tab), Integer.valueOf(line.substring(tab + 1)));
			}
		}
		return 0;
	}

	/**
	 * Fills Words with at most Max candidates for Code from the Start-th on; Predict false asks for
	 * the spelling Code itself only. Flag is 0 from every caller.
	 * @return the number filled in, -1 before IQ_Initial_SC
	 */
	public static synchronized int IQ_GetCandidates_SC(int IME, String Code, boolean Predict, int Start, int Flag, int Max, String[] Words) {
		mResult.clear();
		mUserCount = mGiven = 0;
		if (mDataPath == null) return -1;
		String code = Code.toLowerCase(Locale.ROOT);
		for (String[] f : learned("W\t" + IME + "\t")) {
			if (matches(f[2], code, Predict) && !mResult.contains(f[3])) mResult.add(f[3]);
		}
		mUserCount = mResult.size();
		for (String word : getWordList(IME)) {
			if (matches(word, code, Predict) && !mResult.subList(0, mUserCount).contains(word)) mResult.add(word);
		}
		mGiven = Math.min(Math.max(Start, 0), mResult.size());
		int n = fill(mResult, mGiven, Math.min(Max, BATCH), Words);
		mGiven += n;
		return n;
	}

	/** Candidates are handed out one batch at a time: the first with the query, the rest on demand. */
	private static final int BATCH = 50;

	/** @return the number of the last query's next candidates filled into Words, 0 when none are left */
	public static synchronized int IQ_GetCandidatesInBatches_SC(String[] Words) {
		int n = fill(mResult, mGiven, Words.length, Words);
		mGiven += n;
		return n;
	}

	/** @return whether the Index-th candidate of the last query is one of the user's learned words */
	public static synchronized boolean getWordData_isUserData(int Index) {
		return Index >= 0 && Index < mUserCount;
	}

	/** Fills Words with the words learned right after Word, most often first. */
	public static synchronized int IQ_GetNextWordCandidates_SC(int IME, String Word, int Start, int Max, String[] Words) {
		if (mDataPath == null) return -1;
		List<String> next = new ArrayList<String>();
		for (String[] f : learned("P\t" + IME + "\t")) {
			if (f[2].equals(Word)) next.add(f[3]);
		}
		return fill(next, Start, Max, Words);
	}

	/** Fills Spellings with the spellings (codes) that give Word. */
	public static synchronized int IQ_GetSpellingData_SC(int IME, String Word, int Max, String[] Spellings, int Start, boolean Flag) {
		if (mDataPath == null) return -1;
		List<String> spellings = new ArrayList<String>();
		for (String[] f : learned("W\t" + IME + "\t")) {
			if (f[3].equals(Word) && !spellings.contains(f[2])) spellings.add(f[2]);
		}
		if (getWordList(IME).contains(Word) && !spellings.contains(Word)) spellings.add(Word);
		return fill(spellings, Start, Max, Spellings);
	}

	/**
	 * @return Composing unchanged when the engine takes it as a word, "_ERROR_KEYCODE" when it holds
	 *         a character no word has, "_ERROR_INITIAL" before IQ_Initial_SC
	 */
	public static synchronized String IQ_GetComposingText_SC(int IME, String Composing, int Flag) {
		if (mDataPath == null) return "_ERROR_INITIAL";
		for (int i = 0; i < Composing.length(); i++) {
			char c = Composing.charAt(i);
			if (!Character.isLetter(c) && Character.getType(c) != Character.NON_SPACING_MARK && c != '\'' && c != '\u200c') {
				return "_ERROR_KEYCODE";
			}
		}
		return Composing;
	}

	/** Learns Word for the spelling Code, and the pair of the word learned before it and Word. */
	public static synchronized int IQ_LearnWord_SC(int IME, String Code, String Word) {
		if (mDataPath == null || Code.length() == 0 || Word.length() == 0 || (Code + Word).matches("(?s).*[\t\r\n].*")) return -1;
		count("W\t" + IME + "\t" + Code + "\t" + Word);
		String last = mLastWord.put(IME, Word);
		if (last != null) count("P\t" + IME + "\t" + last + "\t" + Word);
		return save();
	}

	/**
	 * Deletes the learned Word (whatever its spelling) and the pairs it is in.
	 * @return 0 deleted, 1 a word of the word list only, 2 no such word, -1 not initialised or not saved
	 */
	public static synchronized int IQ_DeleLearnedWord_SC(int IME, String Code, String Word) {
		if (mDataPath == null) return -1;
		boolean deleted = false;
		for (Iterator<String> it = mLearned.keySet().iterator(); it.hasNext();) {
			String[] f = it.next().split("\t");
			if (f[1].equals(String.valueOf(IME)) && (f[3].equals(Word) || (f[0].equals("P") && f[2].equals(Word)))) {
				deleted |= f[0].equals("W");
				it.remove();
			}
		}
		if (!deleted) return getWordList(IME).contains(Word) ? 1 : 2;
		if (Word.equals(mLastWord.get(IME))) mLastWord.remove(IME);
		return save();
	}

	/** Only the default dictionary ships: any other name is refused (-1) and the default stays. */
	public static int IQ_SwitchToCustomDB_SC(int IME, String Name) {
		return "Default".equals(Name) ? 0 : -1;
	}

	/** The word lists ship with the code and the learned words file has one version: nothing to update. */
	public static int IQ_UpdateDBVersionInfo_SC(int IME) {
		return 0;
	}

	/** Defines a key, "keycode:letters"; TimeCtrl: a repeated press cycles only within the interval. */
	public static synchronized int IQ_MultiType_KeyDefine_SC(String KeyDefine, boolean TimeCtrl) {
		int colon = KeyDefine.indexOf(':');
		if (colon <= 0 || colon == KeyDefine.length() - 1 || !KeyDefine.substring(0, colon).matches("\\d+")) return -1;
		int key = Integer.parseInt(KeyDefine.substring(0, colon));
		mKeyLetters.put(key, KeyDefine.substring(colon + 1));
		mKeyTimeCtrl.put(key, TimeCtrl);
		return 0;
	}

	/** Drops the key definitions and the last press. */
	public static synchronized void IQ_MultiType_Clear_SC() {
		mKeyLetters.clear();
		mKeyTimeCtrl.clear();
		mLastKey = -1;
	}

	public static synchronized int IQ_MultiType_Interval_SC(int MilliSec) {
		mInterval = MilliSec;
		return 0;
	}

	/**
	 * @return CompoText with its last letter turned into the key's next letter when the same key was
	 *         pressed last (within the interval), else CompoText with the key's first letter (or the
	 *         key's own character for an undefined key) added
	 */
	public static synchronized String IQ_MultiType_Input_SC(int KeyCode, String CompoText) {
		long now = System.currentTimeMillis();
		String letters = mKeyLetters.get(KeyCode);
		boolean again = KeyCode == mLastKey && CompoText.length() > 0 && letters != null
				&& (!mKeyTimeCtrl.get(KeyCode) || now - mLastKeyTime <= mInterval);
		mLastKey = KeyCode;
		mLastKeyTime = now;
		if (letters == null) return CompoText + (char) KeyCode;
		int last = again ? letters.indexOf(CompoText.charAt(CompoText.length() - 1)) : -1;
		if (last < 0) return CompoText + letters.charAt(0);
		return CompoText.substring(0, CompoText.length() - 1) + letters.charAt((last + 1) % letters.length());
	}

	/** 1 would mean the period is valid. The engine's expiry stays in force: 0, never valid. */
	public static int IQ_CheckDate_SC() {
		return 0;
	}

	/** The expiry date yyyyMMdd ("30001231" is perpetual). The engine reports no valid period: "". */
	public static String IQ_GetALibExp_SC() {
		return "";
	}

	/** The install's IV (Base64), made once at random; "" before IQ_Initial_SC. */
	public static synchronized String IQ_GetIVKey() {
		return installKey(0);
	}

	/** The install's private key, made once at random; "" before IQ_Initial_SC. */
	public static synchronized String IQ_GetPrivateKey() {
		return installKey(1);
	}

	private static String installKey(int line) {
		if (mDataPath == null) return "";
		File file = new File(mDataPath, KEY_FILE);
		List<String> lines = file.exists() ? readLines(file, null) : new ArrayList<String>();
		if (lines.size() < 2) {
			byte[] iv = new byte[16], key = new byte[16];
			SecureRandom random = new SecureRandom();
			random.nextBytes(iv);
			random.nextBytes(key);
			lines = Arrays.asList(Base64.encodeToString(iv, Base64.NO_WRAP), Base64.encodeToString(key, Base64.NO_WRAP));
			write(file, lines);
		}
		return lines.get(line);
	}

	private static boolean matches(String spelling, String code, boolean predict) {
		String s = spelling.toLowerCase(Locale.ROOT);
		return predict ? s.startsWith(code) : s.equals(code);
	}

	/** Copies from's entries from start on into out, at most max; @return how many */
	private static int fill(List<String> from, int start, int max, String[] out) {
		int n = 0;
		for (int i = Math.max(start, 0); i < from.size() && n < max && n < out.length; i++) {
			out[n++] = from.get(i);
		}
		return n;
	}

	private static void count(String key) {
		Integer n = mLearned.get(key);
		mLearned.put(key, n == null ? 1 : n + 1);
	}

	/** The learned entries whose key starts with prefix, split into fields, most counted first. */
	private static List<String[]> learned(String prefix) {
		List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>();
		for (Map.Entry<String, Integer> e : mLearned.entrySet()) {
			if (e.getKey().startsWith(prefix)) entries.add(e);
		}
		Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
				return b.getValue().compareTo(a.getValue());
			}
		});
		List<String[]> fields = new ArrayList<String[]>();
		for (Map.Entry<String, Integer> e : entries) fields.add(e.getKey().split("\t"));
		return fields;
	}

	/** The IME's word list, most frequent first; empty for an IME without one. */
	private static List<String> getWordList(int IME) {
		List<String> list = mWordLists.get(IME);
		if (list == null) {
			final Map<String, Integer> freq = new HashMap<String, Integer>();
			list = new ArrayList<String>();
			String lang = IME == 25 ? "fa" : IME == 0 ? "en" : null;
			for (String line : lang == null ? new ArrayList<String>() : readLines(null, "words_" + lang + ".txt")) {
				String[] f = line.split("\t");
				if (f.length == 2 && f[1].matches("\\d+") && !freq.containsKey(f[0])) {
					list.add(f[0]);
					freq.put(f[0], Integer.valueOf(f[1]));
				}
			}
			Collections.sort(list, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return freq.get(b).compareTo(freq.get(a));
				}
			});
			mWordLists.put(IME, list);
		}
		return list;
	}

	private static int save() {
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : mLearned.entrySet()) lines.add(e.getKey() + "\t" + e.getValue());
		return write(new File(mDataPath, LEARNED_FILE), lines);
	}

	/** Reads file, or the resource next to this class when file is null; what can't be read is left out. */
	private static List<String> readLines(File file, String resource) {
		List<String> lines = new ArrayList<String>();
		try {
			InputStream in = file != null ? new FileInputStream(file) : iqqijni.class.getResourceAsStream(resource);
			if (in == null) return lines;
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				for (String line; (line = reader.readLine()) != null;) lines.add(line);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
		}
		return lines;
	}

	/** @return 0 written, -1 not */
	private static int write(File file, List<String> lines) {
		try {
			file.getParentFile().mkdirs();
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				for (String line : lines) writer.write(line + "\n");
			} finally {
				writer.close();
			}
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}
}
