package com.dalviria.iqqijni.persian.globalconfig;

import com.dalviria.iqqijni.persian.IMEInterface.EXT_MICIME;
import com.dalviria.iqqijni.persian.IMEInterface.EnIME;
import com.dalviria.iqqijni.persian.IMEInterface.IMEFramework;
import com.dalviria.iqqijni.persian.IMEInterface.PersianIME;
import com.dalviria.iqqijni.persian.IMEInterface.PhoneIME;
import com.dalviria.iqqijni.persian.google.admob.IMEFramework_GoogleAdMob;
import com.dalviria.iqqijni.persian.google.admob.IQQIGoogleAdmob;

/**
 * The product's input methods and add-ons.
 */
public class GlobalConfig {
	/** The input methods in switching order. Index 0 (Persian) is the default. */
	public static IMEFramework[] imeList = { new PersianIME(), new EnIME(), new PhoneIME(), new EXT_MICIME() };

	/** The ad banner; the settings screen uses the first entry. */
	public static IMEFramework_GoogleAdMob[] googleAdMob = { new IQQIGoogleAdmob() };

	/**
	 * Devices that get a brand's special text, each {"BOARD" | "MODEL" | "PRODUCT", the Build value,
	 * the special text}. This product has none.
	 */
	public static String[][] SPECIAL_BRAND = {};
}
