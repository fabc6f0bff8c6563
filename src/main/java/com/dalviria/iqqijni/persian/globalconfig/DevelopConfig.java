package com.dalviria.iqqijni.persian.globalconfig;

import com.dalviria.iqqijni.persian.IMEInterface.IMEFramework;

/**
 * The development build uses the product's input method list itself, so the current IME index
 * points at the same entry in both.
 */
public class DevelopConfig {
	public static IMEFramework[] imeList = GlobalConfig.imeList;
}
