package iqt.iqqi.inputmethod.Persian.config;

/* ***************************************************************************************** */
/* *******************************Do not modify next variable, please ********************** */
public class PersianConfig
{
	/** variable that the file path of xml file*/
	public static String PackagePath = "";

	/** The type of string id of the IME editor*/
	public final static String ID                             = "Persian";
	/** The type of IME editor for showing the keyboard language*/
	public final static String IME_KEYBOARD_LANGUAGE          = "Persian";
	/** The number of the IME editor*/
	public static final int mImeNumber                   = 25;
	
	/** Whether the candidates are shown*/
	public static final boolean ShowCandidate          = true;
	
	
	/** Whether the first candidate is what the user typed*/
	public static final boolean FirstCandidateIsUserTyping = true;
	
	/** The path is the database path of the IME editor*/
	public static final String PredicDBPath      = "/lib";
	/** The path is the user database path of the IME editor*/
	public static final String UserDBPath        = "/UserDB";
    /** The path is the user database path of the Persian IME editor*/
	public static final String UserDB_PersianPath   = UserDBPath + "/Persian";
	/** The path is the user database path of the idioms*/
	public static final String UserDB_IdiomPath = UserDBPath + "/Idiom";
	/** the flag for enabled database update*/
	public static final boolean EnableDBUpdate = false;
	
	
}
/* *******************************Do not modify previous variable, please ************************** */
/* ********************************************************************************************* */
