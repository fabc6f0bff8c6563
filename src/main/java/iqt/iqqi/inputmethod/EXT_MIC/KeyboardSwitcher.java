/*
 * Configures the base keyboard switcher for the external-mic mode. Every layout slot points at the
 * same qwerty XML, and a one-button layout is picked when CommonConfig.SUPPORT_HISENSE is set.
 * Building the current keyboard also starts voice recognition through EXT_MIC, while switching to
 * the text toolbox cancels recognition before replacing the keyboard. setKeyboardMode stores the
 * mode and IME options before delegating to the base class.
 */
package iqt.iqqi.inputmethod.EXT_MIC;

import android.inputmethodservice.InputMethodService;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class KeyboardSwitcher extends BaseKeyboardSwitcher {
	private static final String TAG = "===EXT_MICKeyboardSwitcher";

	public KeyboardSwitcher(InputMethodService context) {
		super(context);
	}

	public static final int KEYBOARDMODE_NORMAL = R.id.ext_mic_mode_normal;

	@Override
	protected void setKeyboardLayoutXML() {
		iqlog.i(TAG, "setKeyboardLayoutXML()");

		mQwertyKeyboard_ResID = R.xml.ext_mic_kbd_qwerty;
		mIMKeyboard_ResID = R.xml.ext_mic_kbd_qwerty;
		mUrlKeyboard_ResID = R.xml.ext_mic_kbd_qwerty;
		// -1 is not a valid resource ID, so this mode has no 12-key layout.
		m12KeyKeyboard_ResId = -1;
	}

	public void setKeyboardMode(int mode, int imeOptions) {
		iqlog.i(TAG, "setKeyboardMode()");

		// Both fields are set before super.setKeyboardMode, so base-class code that reads them
		// during the switch sees the new values.
		mMode = mode;
		mImeOptions = imeOptions;

		super.setKeyboardMode(mode);
	}

	@Override
	protected void setCurrentKeyboardLayout() {
		iqlog.i(TAG, "setCurrentKeyboardLayout()");

		mCurrentKeyboard_ResID = getXmlLayout();		
	}

	@Override
	protected KeyboardFramwork initCurrentKeyboard(int mode, int layout) {
		if ( CommonConfig.SUPPORT_HISENSE ) {
			mCurrentKeyboard = new EXT_MICKeyboard(mContext, layout, KEYBOARDMODE_NORMAL);
		}
		else {
			mCurrentKeyboard = new EXT_MICKeyboard(mContext, layout, KEYBOARDMODE_NORMAL);
		}		
		// Creating the keyboard is what begins listening, so each rebuild of the current keyboard
		// restarts recognition.
		EXT_MIC.startVoiceRecognizer();
		return mCurrentKeyboard;
	}

	private int getXmlLayout() {
		return CommonConfig.SUPPORT_HISENSE ? 
			R.xml.ext_mic_kbd_qwerty_one_button : R.xml.ext_mic_kbd_qwerty;
	}

	public void toggleEXT_MICSymbols() {		
		// Each symbol page is built on first use and then reused, so the base toggleSymbols always
		// gets non-null pages.
		if ( mSymbolsKeyboardPage1 == null )
			mSymbolsKeyboardPage1 = new EXT_MICKeyboard(mContext, R.xml.iqqi_kbd_symbols);
		if ( mSymbolsKeyboardPage2 == null )
			mSymbolsKeyboardPage2 = new EXT_MICKeyboard(mContext, R.xml.iqqi_kbd_symbols_shift);

		super.toggleSymbols();
	}

	public void toggleEXT_MICIME() {
		super.toggleIME();
	}

	@Override
	public void toggleTextToolbox() {
		// Recognition is stopped before the toolbox keyboard takes over mCurrentKeyboard.
		EXT_MIC.cancelVoiceRecognizer();
		mCurrentKeyboard = new EXT_MICKeyboard(mContext, mTextToolboxKeyboard_ResID);
		super.toggleTextToolbox();
	}
}
