package com.dalviria.iqqijni.persian.globalconfig;

/**
 * Paid features. They stay locked (ads shown, expiry checked, no hardware keyboard and no custom
 * background) until PurchaseTrial.openPurchaseFunction opens them for a valid licence.
 */
public class RegisterItems {
	public static boolean ENABLE_AD_AdMob = true;
	public static boolean ENABLE_INAPP_EXPIRE_CHECK = true;
	public static boolean ENABLE_HARDKEYBOARD = false;
	public static boolean ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = false;
}
