/*
 * Holds fixed settings for the EXT_MIC input method: its ID, IME number, candidate flags and
 * storage paths, plus two static fields that, unlike the rest, are not final and so can be changed
 * at run time.
 */
package iqt.iqqi.inputmethod.EXT_MIC.config;

public class EXT_MICConfig {
	public static final String ID = "EXT_MIC";
    public static final int mImeNumber = -3;
	public static final boolean ShowCandidate = false;
	public static final boolean FirstCandidateIsUserTyping = false;
	public static final String IME_KEYBOARD_LANGUAGE = "";
	public static final String PredicDBPath = "/lib";
	public static boolean SUPPORT_DEFAULT_PHRASE = false;
	public static final String UserDBPath = "/UserDB";
	public static final String UserDB_IdiomPath = "/UserDB/Idiom";
	public static final String EXT_MICDBPath = "";
	public static String PackagePath = "";
	
}
