package iqt.iqqi.inputmethod.Resource.Config;

import java.util.HashMap;

/**
 * Settings shared by the whole keyboard. The app's IMEServiceCommonConfig sets the product flags
 * (shareConfig) and copies the user's settings in (updateSettings); the values here are the
 * product's normal configuration until then: a phone keyboard, no brand or TV variant.
 */
public class CommonConfig {

	/** The user's settings, keyed by the preference keys, as SettingProvider.getHashMap builds them. */
	public static HashMap<String, String> USER_SETTINGS = new HashMap<String, String>();

	/* user settings */
	public static int KEYBOARD_SKIN_VALUE = 0;			// SkinStyle value; 9999 remote mode, < 0 external skin
	public static int KEYBOARD_SOUND_VALUE = 0;			// 0 off, 1 default sound, 2 a sound per key
	public static boolean KEYBOARD_VIBRATE = false;
	public static boolean KEYBOARD_PREVIEW = true;
	public static boolean KEYBOARD_SEPARATED = false;
	public static boolean AUTO_CAPS_ON_FIRST_LETTER = false;
	public static boolean AUTO_SPACE = false;
	public static boolean CANDIDATE_TC_TO_SC_OUTPUT = false;
	public static int COMPOSING_BUFFER_MODE = 0;			// 0 composing text in the editor, else in a floating buffer
	public static int KEYBOARD_HEIGHT = 400;			// px
	public static int CANDIDATE_HEIGHT = 100;			// px

	/* run-time state */
	public static boolean KEYBOARD_LISTENER_ENABLE = true;
	public static boolean TOOL_TEXT_BOX_SELECTED = false;

	/* product features */
	public static boolean SUPPORT_CANDIDATAVIEW_ATTACH_FUNCTION = true;
	public static boolean SUPPORT_CHANGE_IQQI_INPUTMETHOD = true;
	public static boolean SUPPORT_KEYBOARD_TEXT_TOOLBOX = true;
	public static boolean SUPPORT_KEYBOARD_EDIT_ESSAY = true;
	public static boolean SUPPORT_IME_SETTINGS_SHORTCUT = true;
	public static boolean SUPPORT_SYMBOL_TAB_SHORTCUT = true;
	public static boolean SUPPORT_KEYBOARD_ZOOM = true;
	public static boolean SUPPORT_KEYBOARD_SIMPLE_ZOOM = false;
	public static boolean SUPPORT_GOOGLE_VOICE_RECOGNITION = true;
	public static boolean SUPPORT_SWITCH_TO_HANDWRITING = false;
	public static boolean SUPPORT_CHANGE_KEYBOARD_MODEL = false;
	public static boolean SUPPORT_CH_TRAD_SIMP_TOGGLE = false;
	public static boolean SUPPORT_2D_CANDIDATE_TEXT = false;
	public static boolean SUPPORT_FIRST_CANDIDATE_IS_TYPING = false;
	public static boolean SUPPORT_LEARN_NEW_WORDS_BY_SPACE_AND_ENTER = true;
	public static boolean SUPPORT_SITUATION_INPUT = false;
	public static boolean SUPPORT_DIRECTION_KEY = false;
	public static boolean SUPPORT_HARD_KEYBOARD = false;
	public static boolean FIRST_ITEM_HIGHLIGHT = false;
	public static boolean SUPPORT_LOG_RECORD = false;

	/* brand and TV variants */
	public static boolean SUPPORT_KEYBOARD_CUSTOME_ONLY = false;
	public static boolean SUPPORT_LENOVO = false;
	public static boolean SUPPORT_HISENSE = false;
	public static boolean SUPPORT_PANASONIC_AIR = false;
	public static boolean SUPPORT_GEMTEKS_HARDKEYBOARD = false;
	public static boolean SUPPORT_QUANTA_REQUIREMENT = false;
	public static boolean FOR_SMART_TV_KEYBOARD_LAYOUT = false;

	/**
	 * The built-in skins. A skin's value (the skin list's *_value strings, KEYBOARD_SKIN_VALUE) is
	 * its position here: BLACK 0 is the default skin, ROYAL_BLUE 13 the Samsung S5 default.
	 */
	public enum SkinStyle {
		BLACK, PINK, BLUE, GRAY, YELLOW, AWFUL, XIAOMI, COWBOY, MIDDLE_EASTERN, ANDROID_L,
		HONEY_PINK, LENOVO, HALLOWEEN, ROYAL_BLUE, PURPLE, TAIPEI_101, SPCEIAL_TOPIC, USER_IMAGE,
		USER_COLOR;

		/** The skin of a value; a value that names no skin gives the default skin. */
		public static SkinStyle valueOf(int value) {
			SkinStyle[] styles = values();
			return (value >= 0 && value < styles.length) ? styles[value] : BLACK;
		}
	}
}
