/*
 * Maps a locale string to an index in GlobalConfig.imeList and chooses a keyboard style. The first
 * substring match in a fixed chain picks an IME id. That id is kept only if IMEController's
 * external language list, when present, contains its full name and the id exists in imeList.
 * Otherwise the result falls back to En with style 0. The chosen style is pushed to
 * IMEController.setExtraKeyboardStyle. setLanguageSelect2 separately stores the hard-keyboard
 * language value matching a given id in the app's preferences.
 */
package com.dalviria.iqqijni.persian;

import android.content.SharedPreferences;

import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class DefaultLanguage {
	private final static String TAG = IMEController.class.getSimpleName();

	/**
	 * Branches test contains on the whole string in order, so the first code found anywhere wins.
	 * "pt-BR" gives Brazilian with style 0, and "pt-PT" gives style 1.
	 */
	public int getDefauleLanguageIndex(String language) {
		iqlog.i(TAG, "getDefauleLanguageIndex= " + language);
		String defaultLayguage = "En";
		int style = 0;
		if (language.contains("en")) {
			defaultLayguage = "En";
			// If imeList has no En entry, English maps to SearchTyping instead.
			if(LanguageIndex(defaultLayguage)==-1)
				defaultLayguage = "SearchTyping";
		} else if (language.contains("ar")) {
			defaultLayguage = "Arabic";
		} else if (language.contains("hy")) {
			defaultLayguage = "Armenian";
		} else if (language.contains("az")) {
			defaultLayguage = "Azerbaijani";
		}else if (language.contains("pt")) {// Portuguese
			defaultLayguage = "Brazilian";
			if (language.contains("BR")) {
				style = 0;
			} else if (language.contains("PT")) {
				style = 1;
			}
		}else if (language.contains("bg")) {
			defaultLayguage = "Bulgarian";
		}else if (language.contains("hr")) {
			defaultLayguage = "Croatian";
		}else if (language.contains("cs")) {
			defaultLayguage = "Czech";
		}else if (language.contains("da")) {
			defaultLayguage = "Danish";
		}else if (language.contains("nl")) {//Netherland
			defaultLayguage = "Dutch";
		}else if (language.contains("et")) {//Estonian
			defaultLayguage = "Estonian";
		}else if (language.contains("fr")) {//french
			defaultLayguage = "French";
		}else if (language.contains("fi")) {//Finnish
			defaultLayguage = "Finnish";
		}else if (language.contains("ka")) {//Georgian, Georgia
			defaultLayguage = "Georgian";
		}else if (language.contains("de")) {//German
			defaultLayguage = "German";
		}else if (language.contains("el")) {//Modern Greek (1453-)
			defaultLayguage = "Greek";
		}else if (language.contains("hi")) {//Hindi
			defaultLayguage = "Hindi";
		}else if (language.contains("iw")) {//Hebrew
			defaultLayguage = "Hebrew";
		}						
		else if (language.contains("hu")) {//Hungarian
			defaultLayguage = "Hungarian";
		}		
		else if (language.contains("id")||language.contains("in")) {//Indoniesion
			defaultLayguage = "Indonesia";
		}					
		else if (language.contains("it")) {//Italian
			defaultLayguage = "Italian";
		}	
   		else if (language.contains("ja")) {
			defaultLayguage = "Japan";
		}
		else if (language.contains("ko")) {
			defaultLayguage = "Korean";
		} else if (language.contains("lv")) {
			defaultLayguage = "Latvian";
		} else if (language.contains("lt")) {
			defaultLayguage = "Lithuanian";
		} else if (language.contains("ms")) {
			defaultLayguage = "Malay";
		} else if (language.contains("no")||language.contains("nb")) {
			defaultLayguage = "Norwegian";
		} else if (language.contains("fa")) {
			defaultLayguage = "Persian";
		} else if (language.contains("pl")) {
			defaultLayguage = "Polish";
		} else if (language.contains("ro")) {
			defaultLayguage = "Romanian";
		}else if (language.contains("ru")) {
			defaultLayguage = "Russian";
		} else if (language.contains("sr")) {
			defaultLayguage = "Serbian_Cyrillic";
		}else if (language.contains("sk")) {
				defaultLayguage = "Slovakian";
		} else if (language.contains("sl")) {
			defaultLayguage = "Slovenian";
		}else if (language.contains("es")) {
			defaultLayguage = "Spanish";
		}
		else if (language.contains("sv")) {
			defaultLayguage = "Swedish";
		}
		else if (language.contains("th")) {
			defaultLayguage = "Thai";
		}
		else if (language.contains("tr")) {
			defaultLayguage = "Turkish";
		}
		else if (language.contains("uk")) {
			defaultLayguage = "Ukrainian";
		}else if (language.contains("tl")) {
			defaultLayguage = "Tagalog";
		}else if (language.contains("vi")) {
			defaultLayguage = "Vietnamese";
		}else if (language.contains("zh")) {
			// Chinese without CN, HK or TW keeps the initial En.
			if (language.contains("CN")) {
				defaultLayguage = "PinYin";
			} else if(language.contains("HK")){
				defaultLayguage = "ChangJie";
			}else if(language.contains("TW")){
				defaultLayguage = "ZhuYin";		
			}
		}
		// A language missing from a non-null external list is forced to -1 here, which the block
		// below turns into En.
		int index;
			if(!isExternalLanguage(defaultLayguage,style))
				index =-1;
		else
		  index = LanguageIndex(defaultLayguage);
		
		// The fallback also resets style, so a Portuguese style of 1 does not carry over to
		// English; if En is absent too, -1 is returned.
		if(index==-1){
			defaultLayguage = "En";
			style=0;
			index = LanguageIndex(defaultLayguage);
		 }	
	     IMEController.setExtraKeyboardStyle(style);
		return index;
	}
	
	/**
	 * Joins with a hyphen, so ("zh", "TW") becomes "zh-TW" and selects ZhuYin.
	 */
	public int getDefauleLanguageIndex(String language,String country) {
		return getDefauleLanguageIndex(language+"-"+country);
	}

	/**
	 * The loop never breaks, so if an id appears more than once the last index is returned; -1
	 * means no match.
	 */
	private int LanguageIndex(String defaultLayguage) {
		int index = -1;
		for (int i = 0; i < GlobalConfig.imeList.length; i++) {
			if (GlobalConfig.imeList[i].getIMEID().equals(defaultLayguage))
				index = i;
		}
		return index;
	}

	public void setLanguageSelect2(String ime) {
		String[] language_list_entries = IMEServiceInfo.getService()
				.getResources()
				.getStringArray(R.array.hard_keyboard_language_list_entries);

		String[] language_list_entries_value = IMEServiceInfo.getService()
				.getResources()
				.getStringArray(
						R.array.hard_keyboard_language_list_entries_value);
		// Stays "0" when nothing matches. Matching is case-insensitive containment and the last
		// matching entry wins. The value is read from the same position in the value array, so
		// both resource arrays must share length and order.
		String targetIndex = "0";
		for (int i = 0; i < language_list_entries.length; i++) {
			if (language_list_entries[i].toUpperCase().contains(
					ime.toUpperCase())) {
				targetIndex = language_list_entries_value[i];
			}
		}

		SharedPreferences pref = IMEServiceInfo.getService()
				.getSharedPreferences(
						"com.dalviria.iqqijni.persian_preferences", 0);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor
				.putString(
						IMEServiceInfo
								.getService()
								.getString(
										R.string.com_dalviria_iqqijni_key_ime_language_select_2),
						targetIndex);
		// commit writes the preference synchronously before returning.
		prefEditor.commit();
	}
	
	/**
	 * Returns true when there is no external list, so every language is allowed by default.
	 * Otherwise the full name for this id and style must equal one entry exactly.
	 */
	private boolean isExternalLanguage(String imeID,int style) {
		boolean result =true;
		if (IMEController.getExternalLanguateList() != null) {
			String languageName = IMEController.getImeFullLanguageName(imeID,
					style);
			for (String l : IMEController.getExternalLanguateList()) {
				if (languageName.equals(l)) {
					return true;
				}
			}
			return false;
		}
		return result;
	}
}
