/*
 * Supplies the keyboard's ad banner by registering a key listener with the shared ad controller
 * and passing its view resource and destroy calls through. The key is chosen each time the
 * listener is asked. Microphone and phone entries are dropped from the configured input methods,
 * and only certain two- or three-method sets pick a language-specific ad unit. A special-brand
 * check runs last and, when it matches, replaces whichever key was chosen.
 */
package com.dalviria.iqqijni.persian.google.admob;

import admob.iqt.iqqijni.IQQIAdmobController;

import com.dalviria.iqqijni.persian.feature.CheckSpecialBrand;
import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;

import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

public class IQQIGoogleAdmob extends IMEFramework_GoogleAdMob {
	private IQQIAdmobController.ADModKeyListener mADModKeyListener = new IQQIAdmobController.ADModKeyListener() {
		@Override
		public String getADModKey() {
			String ADModKey = "ca-app-pub-0000000000000000/AD_UNIT_ID_DEFAULT";
			ArrayList<String> circularSwitchList = new ArrayList<String>();
			for (int i=0; i<GlobalConfig.imeList.length; i++) {
				String imeName = GlobalConfig.imeList[i].getIMEID();
				if (imeName.equals("EXT_MIC"))
					continue;
				if (imeName.equals("Phone"))
					continue;
				circularSwitchList.add(imeName);
			}
			// These are exact size matches. For example, IDs ZhuYin, En and EXT_MIC filter to
			// [ZhuYin, En], size 2, which gives the ZhuYin unit. Any unmatched set keeps the
			// default key.
			if (circularSwitchList.size() == 2) {
				if (circularSwitchList.contains("ZhuYin") && circularSwitchList.contains("En"))
					ADModKey = "ca-app-pub-0000000000000000/AD_UNIT_ID_ZHUYIN";
				else if (circularSwitchList.contains("Arabic") && circularSwitchList.contains("En"))
					ADModKey = "ca-app-pub-0000000000000000/AD_UNIT_ID_ARABIC";
				else if (circularSwitchList.contains("Japan") && circularSwitchList.contains("En"))
					ADModKey = "ca-app-pub-0000000000000000/AD_UNIT_ID_DEFAULT";
			}
			if (circularSwitchList.size() == 3) {
				if (circularSwitchList.contains("ZhuYin") && circularSwitchList.contains("ChangJie") && circularSwitchList.contains("En"))
					ADModKey = "ca-app-pub-0000000000000000/AD_UNIT_ID_ZHUYIN";
			}
			CheckSpecialBrand checkSpecialBrand = new CheckSpecialBrand();
			if (checkSpecialBrand.isSpecial())
				ADModKey = checkSpecialBrand.getSpecialVponAdwhirlKey();

			iqlog.i("AdmobController", "ADModKey: " + ADModKey);
			return ADModKey;
		}
	};

	@Override
	public int getViewResource() {
		// The listener is set again on every call, before the controller's view resource is read.
		IQQIAdmobController.setADModKeyListener(mADModKeyListener);
		return IQQIAdmobController.getViewResource();
	}

	@Override
	public void onDestroy() {
		IQQIAdmobController.onDestroy();
	}
}
