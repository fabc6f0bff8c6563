/*
 * Abstract KeyboardView that adds custom key codes and hooks for subclasses: key previews,
 * triggered long presses, alternate symbol and phone keyboards, and tracking of the pressed key.
 */
package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public abstract class KeyboardViewFramework extends KeyboardView{
	/**
	 * These codes are negative like the platform's own function-key codes, so they stay apart from
	 * character codes, which are never negative.
	 */
	public final static int KEYCODE_SHIFT_LONGPRESS = -101;
	public final static int KEYCODE_KBDPAGEKEY_LONGPRESS = -102;
    public final static int KEYCODE_OPTIONS = -100;
    public final static int KEYCODE_OPEN_INPUT_METHOD_SERVICE = -1112;
	public KeyboardViewFramework(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KeyboardViewFramework(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public abstract void showPreview(int code);
	public abstract void closePreview();
	public abstract void triggerLongPress(int code);
	public abstract void setSymbolsKeyboard(Keyboard keyboard);
	public abstract void setSymbolsShiftedKeyboard(Keyboard keyboard);
	public abstract void setPhoneKeyboard(Keyboard keyboard);
	public abstract boolean isOnFirstRowCurrentKeyIndex();
	
	public abstract String getPressedKeyLabel();
	public abstract int setPressedCode(int code);
	public abstract int getPressedCode();
	public abstract void cleanPressedKeyState();
	public abstract void setPressedKey(int keyIndex);
}
