/*
 * Builds the phone keypad and its symbols keypad from XML layouts chosen by
 * PhoneKeyboard.mKbdLayoutStyle, caches both, and swaps them on one KeyboardViewFramework.
 * setInputView must come before setKeyboardMode or togglePhoneSymbols, because both read the view.
 * makeKeyboards empties the cache, so the next setKeyboardMode rebuilds both keypads from whatever
 * layout style is then in effect.
 */
package iqt.iqqi.inputmethod.Phone;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;

public class KeyboardSwitcher 
{

 	/**
 	 * This is the only mode that setKeyboardMode acts on; any other value leaves the keyboard the
 	 * view already holds.
 	 */
 	public static final int MODE_PHONE = 3;
 	
 	/**
 	 * Indexes into the two-element array returned by getXmlLayout.
 	 */
 	private static final int PHONE = 0;
 	private static final int SYMBOLS = 1;	

 	private KeyboardViewFramework mInputView;

 	
 	
 	// keyboard 
 	private PhoneKeyboard mPhoneKeyboard;
 	private PhoneKeyboard mPhoneSymbolsKeyboard;


 	private int mMode; // keyboard mode such as Phone keyboard
 	private int mImeOptions;
 	private InputMethodService mContext;

 	public KeyboardSwitcher(InputMethodService context) 
 	{
 		mContext = context;
 	}

 	public void setInputView(KeyboardViewFramework inputView) {
 		mInputView = inputView;
 	}

 	/**
 	 * Saves the mode and options so later toggles can reapply them, then builds any missing keypad
 	 * and shows the phone one; the symbols keypad is only built here. Shift is cleared and options
 	 * are applied to whatever keyboard the view ends up holding.
 	 */
 	public void setKeyboardMode(int mode, int imeOptions) 
 	{
 		
 		mMode = mode;
 		mImeOptions = imeOptions;
 		
 		//-- load current kbd layout
 		int[] ResId = getXmlLayout();
 		Keyboard keyboard = mInputView.getKeyboard();
 		KeyPreview();
 		
 		switch (mode) 
  		{
  			case MODE_PHONE:
  				if (mPhoneKeyboard == null) {
  					mPhoneKeyboard = new PhoneKeyboard(mContext, ResId[PHONE]);
  				}  			
  				mInputView.setPhoneKeyboard(mPhoneKeyboard);
  				
  				if(mPhoneSymbolsKeyboard == null)
  					mPhoneSymbolsKeyboard = new PhoneKeyboard(mContext,  ResId[SYMBOLS]);
  				
  			
  				keyboard = mPhoneKeyboard;
 				break;

  	
  			default:
  				break;
 		}
 		
 		mInputView.setKeyboard(keyboard);
 	
 		
 		PhoneKeyboard currentkeyboard = (PhoneKeyboard)mInputView.getKeyboard();
 		
 		currentkeyboard.setShifted(false);
 		currentkeyboard.setImeOptions(mContext.getResources(), mMode, imeOptions);
 	}
 	
 	

	/**
	 * NORMAL and any unknown style both fall back to the standard pair, so neither slot is left at
	 * -1.
	 */
	private int[] getXmlLayout()
	{
		int Layout = PhoneKeyboard.mKbdLayoutStyle.getKbdLayout();

		int[] ResId = {-1, -1};
		switch(Layout)
 		{
 			case PhoneKeyboard.mKbdLayoutStyle.NORMAL:
 				ResId[PHONE]    = R.xml.phone_kbd_phone;
 				ResId[SYMBOLS]  = R.xml.phone_kbd_phone_symbols;				
 			break;
 			case PhoneKeyboard.mKbdLayoutStyle.PURE_NUM:
 				ResId[PHONE]    = R.xml.phone_kbd_phone_pure_num;
 				ResId[SYMBOLS]  = R.xml.phone_kbd_phone_symbols_pure_num;				
 			break;

 			default:
 				ResId[PHONE]    = R.xml.phone_kbd_phone;
 				ResId[SYMBOLS]  = R.xml.phone_kbd_phone_symbols;				
 			break;
 		}	
		
		
		return ResId; 
	}
 	

 	public void KeyPreview()
 	{
 	
 		mInputView.setPreviewEnabled(CommonConfig.KEYBOARD_PREVIEW);
 	}
 	

 	public void makeKeyboards() {
 		mPhoneKeyboard = null;
 	
 		mPhoneSymbolsKeyboard = null;
 	
 
 	}


 	/**
 	 * Compares by identity against the two cached keypads and reapplies the saved mode and options
 	 * to the one being shown.
 	 */
 	public void togglePhoneSymbols() {
 		Keyboard current = mInputView.getKeyboard();
 		if (current == mPhoneKeyboard) 
 		{
 			current = mPhoneSymbolsKeyboard;
 			mPhoneSymbolsKeyboard.setImeOptions(mContext.getResources(), mMode, mImeOptions);
 			
      	} 
      	else if (current == mPhoneSymbolsKeyboard) 
      	{
      		current = mPhoneKeyboard;
      		mPhoneKeyboard.setImeOptions(mContext.getResources(), mMode, mImeOptions);
 		}
 		mInputView.setKeyboard(current);
 		
 		
 	}

 	
}
