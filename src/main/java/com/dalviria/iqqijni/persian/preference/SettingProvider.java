/*
 * Reads the input method's saved settings from the app's default SharedPreferences and hands them
 * to callers, mostly as one String-to-String map. A single lazily created instance holds the
 * Context and preferences. getScreenLayoutScale picks default keyboard heights, the candidate-row
 * scale and the minimum zoom height from the screen size class and orientation. The map builder
 * and the height helpers read those fields, so the constructor runs it first and the map builder
 * runs it again before the size-dependent entries. The per-input-method enable check falls back to
 * whether an id appears in GlobalConfig.imeList when nothing is stored for it.
 */
package com.dalviria.iqqijni.persian.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;

import java.util.HashMap;

public class SettingProvider {
	/**
	 * Pen width used when no width has been stored; it is stringified into the map like the stored
	 * value.
	 */
	private static final int DEFAULT_PEN_WIDTH = 4;
	/**
	 * Kept as a String because the input-mode preference is read with getString, not getInt.
	 */
	private static final String DEFAULT_INPUT_MODE_OPTION = "15";

	/**
	 * Created once on the first getInstance call; the Context passed then is the one every later
	 * call works with, and later arguments are ignored.
	 */
	private static SettingProvider mInstance = null;
	private SharedPreferences mPref;
	private Context mContext;

	/**
	 * Default keyboard heights are percentages of the screen height in pixels.
	 * getScreenLayoutScale sets them per screen size class, and they are the fallback whenever no
	 * height has been stored.
	 */
	private int mDefaultKeyboardHeightPortrait;
	private int mDefaultKeyboardHeightLandscape;
	/**
	 * Relative height of the candidate row: 1 in portrait, 1.3 in landscape.
	 * computeCandidateViewHeight uses it as the share of the keyboard area.
	 */
	private double mCandidateViewHeightScale;
	/**
	 * These two hold the last value the matching getter read; each call to that getter overwrites
	 * it.
	 */
	private int mKeyboardHeightPortrait;
	private int mKeyboardHeightLandscape;
	/**
	 * Minimum keyboard zoom height as a percentage of the screen height; getKeyboardZoomMinHeight
	 * turns it into pixels.
	 */
	private int mMinHeightPara;

	/**
	 * The -1 sentinel is written only when the instance is first built, so the first getHashMap
	 * call afterwards captures the default candidate height.
	 */
	public static SettingProvider getInstance(Context context) {

		if (mInstance == null) {
			mInstance = new SettingProvider(context);
			mCandidateViewDefaultHeight = -1;
		}

		return mInstance;
	}

	/**
	 * The size-class defaults are filled in right away, so the height getters return real values
	 * even before getHashMap runs.
	 */
	private SettingProvider(Context context) {
		mContext = context;
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		getScreenLayoutScale();
	}

	/**
	 * Static and public. It is -1 until getHashMap stores the first candidate height it computes,
	 * and this class does not change it after that.
	 */
	public static int mCandidateViewDefaultHeight;

	/**
	 * Builds a new map on every call, so later preference changes show up only in later calls.
	 * Keys are resource strings, except one literal key. Booleans become "true" or "false", ints
	 * become decimal text and floats become text such as "-1.0".
	 */
	public HashMap<String, String> getHashMap() {
		HashMap<String, String> imesetting = new HashMap<String, String>();
		// A LicenseRegistry is built on each call, and its check chooses the skin-effect default:
		// "13" when it passes and "0" otherwise. A stored value wins in both cases.
		LicenseRegistry Registry=new LicenseRegistry(mContext);
		if(Registry.isSamsungS5AndPerpetuity()){
			imesetting.put(
					mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect),
					mPref.getString(
							mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect),
							"13"));
		}else{

		imesetting.put(
				mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect),
				mPref.getString(
						mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect),
						"0"));}
		// The color is stored as an int and stringified, so an unset color shows up in the map as
		// "-1".
		imesetting.put(
				mContext.getString(R.string.com_dalviria_iqqijni_key_background_color),
				String.valueOf(mPref
						.getInt(mContext
								.getString(R.string.com_dalviria_iqqijni_key_background_color), -1)));
		imesetting.put(
				mContext.getString(R.string.com_dalviria_iqqijni_key_key_sounds_effect),
				mPref.getString(
						mContext.getString(R.string.com_dalviria_iqqijni_key_key_sounds_effect),
						"0"));
		// The vibrate and preview entries are booleans; unset, they read "false" and "true".
		imesetting.put(
				mContext.getString(R.string.com_dalviria_iqqijni_key_key_vibrate_effect),
				String.valueOf(mPref
						.getBoolean(mContext
								.getString(R.string.com_dalviria_iqqijni_key_key_vibrate_effect), false)));
		imesetting.put(
				mContext.getString(R.string.com_dalviria_iqqijni_key_key_preview_effect),
				String.valueOf(mPref
						.getBoolean(mContext
								.getString(R.string.com_dalviria_iqqijni_key_key_preview_effect), true)));
		imesetting
				.put(mContext
						.getString(R.string.com_dalviria_iqqijni_key_candidate_ct2cs),
						String.valueOf(mPref
								.getBoolean(
										mContext.getString(R.string.com_dalviria_iqqijni_key_candidate_ct2cs),
                                        false)));
		imesetting.put(mContext.getString(R.string.com_dalviria_iqqijni_key_idiom_input),
				String.valueOf(mPref.getBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_idiom_input), true)));
        imesetting.put(mContext.getString(R.string.com_dalviria_iqqijni_key_autocaps_on_first_letter),
                String.valueOf(mPref.getBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_autocaps_on_first_letter), false)));
				// The candidate display choice is stored as a String, with "1" when unset.
				imesetting.put(mContext.getString(R.string.com_dalviria_iqqijni_key_candidate_showing_select),
				mPref.getString(mContext.getString(R.string.com_dalviria_iqqijni_key_candidate_showing_select), "1"));

		imesetting
        .put(mContext
                        .getString(R.string.com_dalviria_iqqijni_key_composing_buffer_mode),
                mPref.getString(
                        mContext.getString(R.string.com_dalviria_iqqijni_key_composing_buffer_mode),
                        "0"));
		// The wait time is stored as an int and is "700" when unset; readers must parse it back.
		imesetting
      .put(mContext
              .getString(R.string.com_dalviria_iqqijni_key_wait_time),
              String.valueOf(mPref.getInt(
                      mContext.getString(R.string.com_dalviria_iqqijni_key_wait_time),
                      700)));


		// Color.BLUE is 0xFF0000FF, which is negative as a Java int, so the unset value appears as
		// "-16776961"; parse it with Integer.parseInt, not as hex.
		imesetting.put(mContext.getString(R.string.com_dalviria_iqqijni_key_pen_color),
				String.valueOf(mPref.getInt(mContext.getString(R.string.com_dalviria_iqqijni_key_pen_color), Color.BLUE)));
		imesetting.put(mContext.getString(R.string.com_dalviria_iqqijni_key_pen_width),
				String.valueOf(mPref.getInt(mContext.getString(R.string.com_dalviria_iqqijni_key_pen_width), DEFAULT_PEN_WIDTH)));

		imesetting.put(
				mContext.getString(R.string.com_dalviria_iqqijni_key_demo_mode),
				String.valueOf(mPref
						.getBoolean(mContext
								.getString(R.string.com_dalviria_iqqijni_key_demo_mode), false)));

		imesetting.put(
				mContext.getString(R.string.com_dalviria_iqqijni_key_save_stroke),
				String.valueOf(mPref
						.getBoolean(mContext
								.getString(R.string.com_dalviria_iqqijni_key_save_stroke), false)));

		// String.valueOf leaves the String from getString unchanged; the default "15" applies only
		// when nothing is stored.
		imesetting.put(mContext
				.getString(R.string.key_setting_input_mode),
				String.valueOf(mPref.getString(
                        mContext.getString(R.string.key_setting_input_mode),
                        DEFAULT_INPUT_MODE_OPTION)));

		// Of the four word-set flags, the two read as defaulting to true are key_tc_words_set and
		// key_sc_words_set; the other two default to false.
		imesetting.put(mContext.getString(R.string.key_tc_words_set),
				String.valueOf(mPref.getBoolean(
                        mContext.getString(R.string.key_tc_words_set), true)));

		imesetting.put(mContext.getString(R.string.key_rarely_used_word),
						String.valueOf(mPref.getBoolean(
                                mContext.getString(R.string.key_rarely_used_word), false)));

		imesetting.put(mContext.getString(R.string.key_hong_kong_character_set),
						String.valueOf(mPref.getBoolean(
                                mContext.getString(R.string.key_hong_kong_character_set), false)));

		imesetting.put(mContext.getString(R.string.key_sc_words_set),
				String.valueOf(mPref.getBoolean(
                        mContext.getString(R.string.key_sc_words_set), true)));

		/**
		 * keyboard zoom start
		 */
		getScreenLayoutScale();
		// getScreenLayoutScale runs again just above, so the landscape or portrait candidate scale
		// matches the current orientation before heights are written. The stored percentage wins
		// over the size-class default.
		imesetting
				.put(mContext
						.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait),
						String.valueOf(mPref.getInt(
                                mContext.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait),
										                                        mDefaultKeyboardHeightPortrait)));

		imesetting.put(
				mContext.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_landscape),
				String.valueOf(mPref.getInt(
                        mContext.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_landscape),
										                                        mDefaultKeyboardHeightLandscape)));

		// Worked example on a normal screen with nothing stored: in portrait at 1920 px height,
		// 55% gives 1056 px and scale 1 gives 1056/6, which is 176. In landscape at 1080 px, 65%
		// gives 702 px and 1.3/6.3 of that gives 144.
		int candidateViewHeight = computeCandidateViewHeight();
		imesetting.put(
				mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_height),
				String.valueOf(candidateViewHeight));

        // The fallback word size comes from a resource string, not a constant, so it can differ by
        // resource configuration.
        imesetting.put(mContext.getString(R.string.com_dalviria_iqqijni_key_candidateview_word_size),
                String.valueOf(mPref.getString(mContext.getString(R.string.com_dalviria_iqqijni_key_candidateview_word_size),
                        mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_word_small_value))));

		// Only the first computed height is kept. Later calls in another orientation or with a new
		// stored height leave this entry at the first value, while the entry above changes.
		if (mCandidateViewDefaultHeight == -1) {
			mCandidateViewDefaultHeight = candidateViewHeight;
		}
		// This entry uses a literal key instead of a resource string, so readers must match it
		// exactly.
		imesetting.put(
				"candidate_view_default_height",
				String.valueOf(mCandidateViewDefaultHeight));

		/**
		 * keyboard zoom end
		 */
        imesetting.put(mContext.getString(R.string.com_dalviria_iqqijni_key_autospace),
                String.valueOf(mPref.getBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_autospace), false)));
		/*
		 * key 2d candidate
		 */
        imesetting.put(mContext.getString(R.string.com_dalviria_iqqijni_key_2d_candidate),
                String.valueOf(mPref.getBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_2d_candidate), false)));
			// Button height comes from the size-class defaults, not from stored keyboard heights,
			// so resizing the keyboard does not change it.
			int buttonheight = getImageButton();
		imesetting.put(mContext.getString(R.string.iqqi_preference_dialog_imagebutton_height),
							String.valueOf(buttonheight));
			// Corners of the zoom area for each orientation are stored as floats. An unset corner
			// reads -1 and is written as "-1.0".
			imesetting.put(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_start_x),
				String.valueOf(mPref.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_start_x), -1)));
			imesetting.put(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_start_y),
					String.valueOf(mPref.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_start_y), -1)));
			imesetting.put(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_end_x),
					String.valueOf(mPref.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_end_x), -1)));
			imesetting.put(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_end_y),
					String.valueOf(mPref.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_end_y), -1)));
			imesetting.put(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_start_x),
					String.valueOf(mPref.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_start_x), -1)));
			imesetting.put(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_start_y),
					String.valueOf(mPref.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_start_y), -1)));
			imesetting.put(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_end_x),
					String.valueOf(mPref.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_end_x), -1)));
			imesetting.put(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_end_y),
					String.valueOf(mPref.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_end_y), -1)));
		// Boolean key-separation flag, "false" when unset.
		imesetting.put(mContext.getString(R.string.iqqi_preference_key_separetion),
				String.valueOf(mPref.getBoolean(mContext.getString(R.string.iqqi_preference_key_separetion), false)));
		return imesetting;
	}

	/**
	 * The fallback is true only when IME_ID appears in GlobalConfig.imeList. The stored boolean
	 * under the matching per-language key overrides it. A null IME_ID gets past the loop but
	 * throws NullPointerException at the first equals call below.
	 */
	public boolean isIMEEnabled(String IME_ID) {
		boolean IMEDefaultStatus = false;

		// Linear scan that stops at the first id matching exactly.
		for (int imeIndex = 0; imeIndex < GlobalConfig.imeList.length; imeIndex++) {
			if (GlobalConfig.imeList[imeIndex].getIMEID().equals(IME_ID)) {
				IMEDefaultStatus = true;
				break;
			}
		}

		// Each id is compared exactly and case-sensitively and maps to its own key. For example,
		// "Persian" with nothing stored returns true if "Persian" is in imeList and false
		// otherwise.
		if (IME_ID.equals("En")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_english_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("BiHua")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_bihua_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("ChangJie")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_changjie_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("PinYin")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_pinyin_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("WuBi")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_wubi_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("WuXiaMi")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_wuxiami_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("ZhuYin")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_zhuyin_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("SearchTyping")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_searchtyping_input),
					IMEDefaultStatus); 
		}
		else if (IME_ID.equals("Albanian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_albanian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Arabic")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_arabic_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Armenian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_armenian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Azerbaijani")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_azerbaijani_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Belarusian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_belarusian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Bengali")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_bengali_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Bosnia_And_Herzegovina")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_bosnia_and_herzegovina_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Brazilian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_brazilian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Bulgarian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_bulgarian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Croatian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_croatian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Czech")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_czech_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Danish")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_danish_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Dutch")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_dutch_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Estonian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_estonian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Finnish")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_finnish_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("French")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_french_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Georgian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_georgian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("German")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_german_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Greek")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_greek_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Hebrew")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_hebrew_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Hindi")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_hindi_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Hungarian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_hungarian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Icelandic")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_icelandic_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Indonesia")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_indonesia_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Irish")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_irish_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Italian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_italian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Japan")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_japan_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Kazakh")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_kazakh_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Korean")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_korean_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Latvian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_latvian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Lithuanian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_lithuanian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Macedonian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_macedonian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Malay")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_malay_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Norwegian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_norwegian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Persian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_persian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Polish")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_polish_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Romania")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_romania_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Russian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_russian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Serbian_Cyrillic")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_serbian_cyrillic_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Serbian_Latin")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_serbian_latin_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Slovakian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_slovakian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Slovenian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_slovenian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Spanish")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_spanish_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Swedish")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_swedish_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Tagalog")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_tagalog_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Thai")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_thai_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Turkish")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_turkish_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Ukrainian")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_ukrainian_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Urdu")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_urdu_input),
					IMEDefaultStatus);
		} else if (IME_ID.equals("Vietnamese")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_vietnamese_input),
					IMEDefaultStatus);
		}

		else if (IME_ID.equals("FineArtHW")) {
			return mPref.getBoolean(
					mContext.getString(R.string.com_dalviria_iqqijni_key_handwriting_input),
					IMEDefaultStatus);
		}
		else {
			// An id with no branch here returns false even when it is in imeList and would have a
			// true fallback.
			return false;
		}
	}

	/**
	 * Returns true when no id in GlobalConfig.imeList is enabled, which includes an empty list.
	 * Listed ids that isIMEEnabled does not map count as disabled.
	 */
	public boolean isAllImeUnenabled() {
		for (int imeIndex = 0; imeIndex < GlobalConfig.imeList.length; imeIndex++) {
			String imeID = GlobalConfig.imeList[imeIndex].getIMEID();

			if (isIMEEnabled(imeID)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns nothing; it only sets the four size fields. Orientation is read from the application
	 * context's configuration and the size class from mContext's configuration.
	 */
	public void getScreenLayoutScale() {

		Configuration config = mContext.getApplicationContext().getResources()
				.getConfiguration();
		int orientation = config.orientation;
		// Masking leaves only the screen size bits of screenLayout, so the long-screen and
		// direction bits do not affect which case runs.
		switch (mContext.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			mDefaultKeyboardHeightPortrait = 65;
			mDefaultKeyboardHeightLandscape = 75;
			// The candidate scale depends only on orientation and is the same in every size case.
			mCandidateViewHeightScale = orientation == Configuration.ORIENTATION_LANDSCAPE ? 1.3
					: 1;
			mMinHeightPara = 70;
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			mDefaultKeyboardHeightPortrait = 55;
			mDefaultKeyboardHeightLandscape = 65;
			mCandidateViewHeightScale = orientation == Configuration.ORIENTATION_LANDSCAPE ? 1.3
					: 1;
			mMinHeightPara = 70;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			mDefaultKeyboardHeightPortrait = 50;
			mDefaultKeyboardHeightLandscape = 55;
			mCandidateViewHeightScale = orientation == Configuration.ORIENTATION_LANDSCAPE ? 1.3
					: 1;
			mMinHeightPara = 40;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			mDefaultKeyboardHeightPortrait = 40;
			mDefaultKeyboardHeightLandscape = 50;
			mCandidateViewHeightScale = orientation == Configuration.ORIENTATION_LANDSCAPE ? 1.3
					: 1;
			mMinHeightPara = 30;
			break;
		// Used for an undefined size class; its landscape default of 50 is below its portrait
		// default of 55.
		default:
			mDefaultKeyboardHeightPortrait = 55;
			mDefaultKeyboardHeightLandscape = 50;
			mCandidateViewHeightScale = orientation == Configuration.ORIENTATION_LANDSCAPE ? 1.3
					: 1;
			mMinHeightPara = 70;
			break;
		}
	}

	/**
	 * Reads the stored keyboard height for the current orientation, falling back to the size-class
	 * default. It relies on getScreenLayoutScale having set the defaults and the scale for that
	 * same orientation.
	 */
	private int computeCandidateViewHeight() {
		Configuration config = mContext.getApplicationContext().getResources()
				.getConfiguration();
		int orientation = config.orientation;
		int keyboardHeightPara;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			keyboardHeightPara = mPref
					.getInt(mContext
							.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_landscape),
									mDefaultKeyboardHeightLandscape);
		} else {
			keyboardHeightPara = mPref
					.getInt(mContext
							.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait),
									mDefaultKeyboardHeightPortrait);
		}

		// The stored value is a whole percentage, so 55 becomes 0.55 here.
		double keyboardHeightRatio = (double) keyboardHeightPara / 100;
		// heightPixels follows the current orientation, so the same percentage gives fewer pixels
		// in landscape.
		int heightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
		double totoleKeyboardHeight = heightPixels * keyboardHeightRatio;
		// The keyboard area is treated as scale + 5 equal shares, with the candidate row taking
		// scale of them. Scale 1 gives 1/6 of the area and scale 1.3 gives about 20.6%; the cast
		// truncates, so 144.86 becomes 144.
		return (int) ((mCandidateViewHeightScale / (mCandidateViewHeightScale + 5)) * totoleKeyboardHeight);
	}

	/**
	 * Re-reads the preference on every call instead of trusting the cached field.
	 */
	public int getKeyboardHeightPortrait() {
		mKeyboardHeightPortrait = mPref
				.getInt(mContext
						.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait),
								mDefaultKeyboardHeightPortrait);
		return mKeyboardHeightPortrait;
	}

	public int getKeyboardHeightLandscape() {
		mKeyboardHeightLandscape = mPref
				.getInt(mContext
						.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_landscape),
								mDefaultKeyboardHeightLandscape);
		return mKeyboardHeightLandscape;
	}

	/**
	 * These return whatever the last getScreenLayoutScale call set; they never read preferences.
	 */
	public int getKeyboardHeightDefaultPortrait() {
		return mDefaultKeyboardHeightPortrait;
	}

	public int getKeyboardHeightDefaultLandscape() {
		return mDefaultKeyboardHeightLandscape;
	}

	/**
	 * Starting with 1f makes the whole expression float, so nothing is cut off by integer
	 * division. At 1920 px and 70%, this returns 1344.0.
	 */
	public float getKeyboardZoomMinHeight() {
		return 1f * mContext.getResources().getDisplayMetrics().heightPixels
				* mMinHeightPara / 100;
	}

	/**
	 * Width greater than height counts as landscape. The landscape height is split into five rows
	 * and the portrait height into six. On 1080 by 1920 portrait with the normal-size default of
	 * 55, this gives 1056/6, which is 176; on 1920 by 1080 landscape with 65, it gives 702/5, and
	 * the cast makes 140.
	 */
	public int getImageButton() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int imagehight = 0;
		if(screenWidth>screenHeight){
			// The integer product is formed before the division by 100.0, so only the final cast
			// drops the fraction.
			imagehight = (int) (screenHeight*mDefaultKeyboardHeightLandscape/100.0/5);
		}else{
			imagehight = (int) (screenHeight*mDefaultKeyboardHeightPortrait/100.0/6);
		}
		return imagehight;

	}

}
