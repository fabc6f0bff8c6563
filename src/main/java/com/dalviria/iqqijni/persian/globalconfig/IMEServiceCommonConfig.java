package com.dalviria.iqqijni.persian.globalconfig;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dalviria.iqqijni.persian.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;

import java.util.HashMap;

/**
 * Fills the keyboard's CommonConfig for this product: the feature flags once when the service
 * starts, the user's settings each time SettingProvider builds its map.
 */
public class IMEServiceCommonConfig {

	/**
	 * This product: a phone keyboard with the candidate bar's function buttons (text toolbox,
	 * phrases, settings, symbols, voice), keyboard zoom, and no brand or TV variant.
	 */
	public static void shareConfig() {
		CommonConfig.SUPPORT_CANDIDATAVIEW_ATTACH_FUNCTION = true;
		CommonConfig.SUPPORT_CHANGE_IQQI_INPUTMETHOD = true;
		CommonConfig.SUPPORT_KEYBOARD_TEXT_TOOLBOX = true;
		CommonConfig.SUPPORT_KEYBOARD_EDIT_ESSAY = true;
		CommonConfig.SUPPORT_IME_SETTINGS_SHORTCUT = true;
		CommonConfig.SUPPORT_SYMBOL_TAB_SHORTCUT = true;
		CommonConfig.SUPPORT_GOOGLE_VOICE_RECOGNITION = true;
		CommonConfig.SUPPORT_KEYBOARD_ZOOM = true;
		CommonConfig.SUPPORT_KEYBOARD_SIMPLE_ZOOM = false;
		CommonConfig.SUPPORT_SWITCH_TO_HANDWRITING = false;
		CommonConfig.SUPPORT_CHANGE_KEYBOARD_MODEL = false;
		CommonConfig.SUPPORT_CH_TRAD_SIMP_TOGGLE = false;
		CommonConfig.SUPPORT_FIRST_CANDIDATE_IS_TYPING = false;
		CommonConfig.SUPPORT_LEARN_NEW_WORDS_BY_SPACE_AND_ENTER = true;
		CommonConfig.SUPPORT_SITUATION_INPUT = false;
		CommonConfig.SUPPORT_DIRECTION_KEY = false;
		CommonConfig.SUPPORT_HARD_KEYBOARD = false;
		CommonConfig.FIRST_ITEM_HIGHLIGHT = false;
		CommonConfig.SUPPORT_LOG_RECORD = false;
		CommonConfig.SUPPORT_KEYBOARD_CUSTOME_ONLY = false;
		CommonConfig.SUPPORT_LENOVO = false;
		CommonConfig.SUPPORT_HISENSE = false;
		CommonConfig.SUPPORT_PANASONIC_AIR = false;
		CommonConfig.SUPPORT_GEMTEKS_HARDKEYBOARD = false;
		CommonConfig.SUPPORT_QUANTA_REQUIREMENT = false;
		CommonConfig.FOR_SMART_TV_KEYBOARD_LAYOUT = false;
	}

	/**
	 * Takes the settings map of SettingProvider.getHashMap: the map itself becomes USER_SETTINGS,
	 * and each setting the keyboard reads through a CommonConfig field is parsed into it.
	 */
	public static void updateSettings(Context context, HashMap<String, String> settings) {
		CommonConfig.USER_SETTINGS = settings;

		CommonConfig.KEYBOARD_SKIN_VALUE = Integer.parseInt(get(context, settings, R.string.com_dalviria_iqqijni_key_key_skin_effect));
		CommonConfig.KEYBOARD_SOUND_VALUE = Integer.parseInt(get(context, settings, R.string.com_dalviria_iqqijni_key_key_sounds_effect));
		CommonConfig.KEYBOARD_VIBRATE = Boolean.parseBoolean(get(context, settings, R.string.com_dalviria_iqqijni_key_key_vibrate_effect));
		CommonConfig.KEYBOARD_PREVIEW = Boolean.parseBoolean(get(context, settings, R.string.com_dalviria_iqqijni_key_key_preview_effect));
		CommonConfig.KEYBOARD_SEPARATED = Boolean.parseBoolean(get(context, settings, R.string.iqqi_preference_key_separetion));
		CommonConfig.AUTO_CAPS_ON_FIRST_LETTER = Boolean.parseBoolean(get(context, settings, R.string.com_dalviria_iqqijni_key_autocaps_on_first_letter));
		CommonConfig.AUTO_SPACE = Boolean.parseBoolean(get(context, settings, R.string.com_dalviria_iqqijni_key_autospace));
		CommonConfig.CANDIDATE_TC_TO_SC_OUTPUT = Boolean.parseBoolean(get(context, settings, R.string.com_dalviria_iqqijni_key_candidate_ct2cs));
		CommonConfig.SUPPORT_2D_CANDIDATE_TEXT = Boolean.parseBoolean(get(context, settings, R.string.com_dalviria_iqqijni_key_2d_candidate));
		CommonConfig.COMPOSING_BUFFER_MODE = Integer.parseInt(get(context, settings, R.string.com_dalviria_iqqijni_key_composing_buffer_mode));
		CommonConfig.CANDIDATE_HEIGHT = Integer.parseInt(get(context, settings, R.string.com_dalviria_iqqijni_para_candidateview_height));

		// The stored keyboard height is a percentage of the screen height and takes in the
		// candidate bar, so the keys get the rest. A square screen counts as portrait.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int heightPercent = Integer.parseInt(get(context, settings, dm.heightPixels >= dm.widthPixels
				? R.string.com_dalviria_iqqijni_para_keyboard_height_portrait
				: R.string.com_dalviria_iqqijni_para_keyboard_height_landscape));
		CommonConfig.KEYBOARD_HEIGHT = (int) (dm.heightPixels * heightPercent / 100.0) - CommonConfig.CANDIDATE_HEIGHT;
	}

	private static String get(Context context, HashMap<String, String> settings, int keyId) {
		return settings.get(context.getString(keyId));
	}
}
