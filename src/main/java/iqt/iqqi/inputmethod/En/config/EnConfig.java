/*
 * Holds fixed settings for the English input method: its id, language labels, candidate options
 * and database paths. Two static fields can be changed at run time.
 */
package iqt.iqqi.inputmethod.En.config;

public class EnConfig 
{
	
	public static final String ID 						= "En";
	public final static int mImeNumber					= 0;
	
	public static final String IME_KEYBOARD_LANGUAGE_0  = "English(US)";
	public static final String IME_KEYBOARD_LANGUAGE_1  = "English(UK)";
	
	public static final boolean ShowCandidate 			= true;
	public static final String PredicDBPath 			= "/lib";
	public static final String UserDBPath 				= "/UserDB";
	/**
	 * The path is built from UserDBPath, so this one becomes "/UserDB/English".
	 */
	public static final String UserDB_EnglishPath 		= UserDBPath + "/English";
	public static final String UserDB_IdiomPath 		= UserDBPath + "/Idiom";
	public static final boolean EnableDBUpdate 			= false;
	public static final boolean FirstCandidateIsUserTyping = true;
	/**
	 * These two fields are not final, so other code can set them at run time.
	 */
	public static int mHardKeyboardType					= 0; 
	public static String PackagePath					= "";
}
