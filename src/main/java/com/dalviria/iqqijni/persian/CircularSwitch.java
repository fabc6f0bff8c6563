/*
 * Cycles the active input method through GlobalConfig.imeList, skipping entries the
 * SettingProvider given to Initial reports as disabled. Initial must run before next,
 * CheckIMEEnabled or ChangeCurrentIMEIndex. The computed index goes to IMEController, and next and
 * toggle then call init_before_switch to apply the switch.
 */
package com.dalviria.iqqijni.persian;

import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.iqlog;

public final class CircularSwitch {
	private static String TAG = CircularSwitch.class.getSimpleName();
	private static SettingProvider mSetting;

	public static void Initial(SettingProvider setting) {
		mSetting = setting;
	}

	public static void next(String current_ime_id) {

		iqlog.i("[S]" + TAG, "next");
		
		// EXT_MIC keeps the current index and only reinitializes.
		if(current_ime_id.equals("EXT_MIC")){
			IMEController.init_before_switch();
		}else{
			int index = getNextIMEIndex(current_ime_id);
			IMEController.setCurrentIMEIndex(index);
			IMEController.init_before_switch();
		}
	}
	
	public static void toggle(String current_ime_id) {
		iqlog.i("[S]" + TAG, "toggle");
		int id = IMEController.getNextToggleSelectionID(current_ime_id);
		IMEController.setCurrentImeWithToggleID(id);
		IMEController.init_before_switch();
	}

	public static boolean CheckIMEEnabled(String current_ime_id) {
		iqlog.i("[S]" + TAG, "CheckIMEEnabled");
		boolean status = mSetting.isIMEEnabled(current_ime_id);
		return status;
	}

	public static void ChangeCurrentIMEIndex(String current_ime_id) {
		iqlog.i("[S]" + TAG, "ChangeCurrentIMEIndex");
		int index = getNextIMEIndex(current_ime_id);
		IMEController.setCurrentIMEIndex(index);
	}

	/**
	 * Scans from the current id's position and steps forward with modulo wraparound until an
	 * enabled id is found. With 4 entries, the current one at 2 and only 0 enabled, location goes
	 * 3 and then 4, returning 4 % 4 = 0. An unknown id starts from 0, and if every IME is
	 * disabled, 0 is returned without looping.
	 */
	private static int getNextIMEIndex(String current_ime_id) {
		iqlog.i("[S]" + TAG, "getNextIMEID");
		int location = 0;
		if (!mSetting.isAllImeUnenabled()) {
			for (int i = 0; i < GlobalConfig.imeList.length; i++) {
				if (GlobalConfig.imeList[i].getIMEID().equals(current_ime_id)) {
					location = i;
					break;
				}
			}

			do {
				location++;
			} while (!CheckIMEEnabled(GlobalConfig.imeList[location
					% GlobalConfig.imeList.length].getIMEID()));

		}
		return location % GlobalConfig.imeList.length;
	}
}
