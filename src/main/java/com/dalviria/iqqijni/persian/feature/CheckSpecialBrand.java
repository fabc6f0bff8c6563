/*
 * Picks a device-specific prefix at construction by matching GlobalConfig.SPECIAL_BRAND rows of
 * the form {mode, value, prefix} against the build board, model or product. A later matching row
 * overwrites an earlier one. A row whose first field is not a Mode name, or which is too short, is
 * logged and skipped. isSpecial() reports whether any prefix was found.
 */
package com.dalviria.iqqijni.persian.feature;

import android.os.Build;

import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;

import iqt.iqqi.inputmethod.Resource.iqlog;

public class CheckSpecialBrand {

	private String mSpecial = "";
	private String mSpecialVponAdwhirlKey;
	
	private enum Mode{
		BOARD, MODEL, PRODUCT
	};
	
	public CheckSpecialBrand(){
		checkDevice();
	}
	
	private void checkDevice(){
		for(String[] str : GlobalConfig.SPECIAL_BRAND){
			try{
				switch(Mode.valueOf(str[0])){
					case BOARD :
						if(Build.BOARD.equals(str[1])){
							mSpecial = str[2];
						}
						break;
					case MODEL :
						if(Build.MODEL.equals(str[1])){
							mSpecial = str[2];
						}
						break;
					case PRODUCT :
						if(Build.PRODUCT.equals(str[1])){
							mSpecial = str[2];
						}
						break;
				}
			}catch(Exception e){
				iqlog.i("ItemsInfo", " Mode error");
			}
		}
	}

	/**
	 * The key is set only for these two prefixes; otherwise the field keeps its default null.
	 */
	private void checkVponAdwhirlKey(){
		if(mSpecial.equals("msi_zy_") || mSpecial.equals("msi_")){
			mSpecialVponAdwhirlKey = "ca-app-pub-0000000000000000/0000000000";
		}
	}
	
	public String getSpecialText(){
		return mSpecial;
	}
	
	public boolean isSpecial(){
		return mSpecial.length() > 0;
	}

	public String getSpecialVponAdwhirlKey(){
		checkVponAdwhirlKey();
		return mSpecialVponAdwhirlKey;
	}
	
}
