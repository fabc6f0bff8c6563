/*
 * Static settings for the Phone input method: its id, number, package path and keyboard language
 * string.
 */
package iqt.iqqi.inputmethod.Phone.config;

public class PhoneConfig {

    // 輸入法ID
    public static final String ID = "Phone";

    // 輸入法編號
    public static final int mImeNumber = 0;

    // 套件名稱
    public static String PackagePath = "";

    // 鍵盤語系字串
    public static final String IME_KEYBOARD_LANGUAGE = "";
}
