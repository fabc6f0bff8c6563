/*
 * Builds and switches the Persian soft keyboards on top of BaseKeyboardSwitcher, using the same
 * pattern as the English switcher but with PersianKeyboard instances. getXmlLayout picks a Persian
 * layout resource from the global layout style, and setCurrentKeyboardLayout stores it.
 * initCurrentKeyboard builds the keyboard for a mode. initSymbolsKeyboardLayout replaces the first
 * symbols page with a Persian one. The 12-key symbols toggle sets up its keyboard directly on the
 * input view instead of going through the base class.
 */
package iqt.iqqi.inputmethod.Persian;

import android.inputmethodservice.InputMethodService;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class KeyboardSwitcher extends BaseKeyboardSwitcher
{
	private static final String 	TAG						= "===KeyboardSwitcher";
	
	public static final int 		KEYBOARDMODE_NORMAL		= R.id.persian_mode_normal;
	public static final int 		KEYBOARDMODE_URL		= R.id.persian_mode_url;
	public static final int 		KEYBOARDMODE_EMAIL		= R.id.persian_mode_email;
	public static final int 		KEYBOARDMODE_IM			= R.id.persian_mode_im;
	
	public KeyboardSwitcher(InputMethodService context)
	{
		super(context);
	}

	@Override
	protected void setKeyboardLayoutXML()
	{
		iqlog.i(TAG, "setKeyboardLayoutXML()");
		mQwertyKeyboard_ResID = R.xml.persian_kbd_qwerty;
		mIMKeyboard_ResID = R.xml.persian_kbd_qwerty;
		mUrlKeyboard_ResID = R.xml.persian_kbd_qwerty;
		m12KeyKeyboard_ResId = R.xml.persian_kbd_12key;
	}
	
	public void setKeyboardMode(int mode, int imeOptions)
	{
		iqlog.i(TAG, "setKeyboardMode()");
		// Mode and IME options are stored before the base call, and toggle12KeySymbolsKBD later
		// reads them back to configure the symbols keyboard.
		mMode = mode;
		mImeOptions = imeOptions;
		super.setKeyboardMode(mode);
	}
	
	@Override
	public void setCurrentKeyboardLayout()
	{
		iqlog.i(TAG, "setCurrentKeyboardLayout()");
		mCurrentKeyboard_ResID = getXmlLayout();
	}
	
	@Override
	protected void initSymbolsKeyboardLayout()
	{
		super.initSymbolsKeyboardLayout();
		// This is assigned after super, so the Persian page 1 is the one kept even if the base
		// sets page 1. Page 2 keeps whatever the base chose.
		mSymbolsKeyboardPage1_ResID = R.xml.iqqi_kbd_symbols_persian;
		
	}
	
	@Override
	protected KeyboardFramwork initCurrentKeyboard(int mode,int layout)
	{
		iqlog.i(TAG, "initCurrentKeyboard():");
		
		switch (mode)
		{
		case 1:			
			mCurrentKeyboard = new PersianKeyboard(mContext, layout, KEYBOARDMODE_NORMAL);
			
			break;
		case 2:
			if (mSymbolsKeyboardPage1 == null)
			{
				// Symbol pages are built once and reused. The layout argument plays no part in
				// this mode.
				mSymbolsKeyboardPage1 = new PersianKeyboard(mContext, mSymbolsKeyboardPage1_ResID);
			}
			if (mSymbolsKeyboardPage2 == null)
			{
				mSymbolsKeyboardPage2 = new PersianKeyboard(mContext,mSymbolsKeyboardPage2_ResID);
			}
			mCurrentKeyboard = mSymbolsKeyboardPage1;
			break;
		case 4:
			mCurrentKeyboard = new PersianKeyboard(mContext, layout,KEYBOARDMODE_URL);
			break;
		case 6:
			mCurrentKeyboard = new PersianKeyboard(mContext, layout,KEYBOARDMODE_IM);
			break;
		default:
			break;
		}
		return mCurrentKeyboard;
	}
	
	public int getXmlLayout()
	{
		int Layout = KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout();
		
		// Starts from Persian QWERTY, so style 3, unknown styles and style 4 without the Hisense
		// flag all end up with QWERTY instead of an invalid id.
		int ResId = R.xml.persian_kbd_qwerty;
		switch (Layout)
		{
			case 0:
				ResId = R.xml.persian_kbd_qwerty;
				break;
			case 1:
				ResId = R.xml.persian_kbd_12key;
				break;
			case 2:
				ResId = R.xml.persian_kbd_qwerty;
				break;
				
			case 4:
				if (CommonConfig.SUPPORT_HISENSE)
				{
					ResId = R.xml.persian_hisense_kbd_qwerty;
				}
				break;
				
			case 5:
				ResId = R.xml.persian_kbd_qwerty;
				break;
				
			default:
				break;
		}
		// The chosen id overrides the QWERTY, IM and URL resources together.
		mQwertyKeyboard_ResID = ResId;
		mIMKeyboard_ResID = ResId;
		mUrlKeyboard_ResID = ResId;
		return ResId;
	}
	
	@Override
	  public void toggle12KeySymbolsKBD()
	  {
	    iqlog.i("===KeyboardSwitcher", "toggle12KeySymbolsKBD()");
	    boolean is12KeySymbolsKeyboard = super.is12KeySymbolsKBD();

	    // Entering symbols builds the keyboard, applies the stored mode and IME options, and sets
	    // it on the input view, all without the base toggle. Leaving the symbols page is left to
	    // the base method.
	    if (!is12KeySymbolsKeyboard)
	    {
	      // show the 12-key symbols keyboard directly on the input view
	      mCurrentKeyboard = new PersianKeyboard(this.mContext, this.m12KeySymbolsKeyboard_ResID);
	      
	      mCurrentKeyboard_ResID = this.m12KeySymbolsKeyboard_ResID;
	      mCurrentKeyboard.setImeOptions(mContext.getResources(), this.mMode, this.mImeOptions);
		  getInputView().setKeyboard(mCurrentKeyboard);
	    }
	    else
	    {
	      super.toggle12KeySymbolsKBD();
	    }
	  }
	
	public void togglePersianSymbols()
	{
		iqlog.i(TAG, "togglePersianSymbols()");
		// Symbol pages are created lazily, so toggleSymbols in the base always has both pages.
		if (mSymbolsKeyboardPage1 == null)
		{
			mSymbolsKeyboardPage1 = new PersianKeyboard(mContext,mSymbolsKeyboardPage1_ResID);
		}
		if (mSymbolsKeyboardPage2 == null)
		{
			mSymbolsKeyboardPage2 = new PersianKeyboard(mContext,mSymbolsKeyboardPage2_ResID);
		}
		super.toggleSymbols();
	}
	
	@Override
	public void toggleTextToolbox()
	{
		// A new toolbox keyboard is built each time and assigned before the base call uses
		// mCurrentKeyboard.
		mCurrentKeyboard = new PersianKeyboard(mContext,mTextToolboxKeyboard_ResID);
		super.toggleTextToolbox();
	}

	@Override
	public void toggle12Keyboard()
	{
		mCurrentKeyboard = new PersianKeyboard(mContext,m12KeyKeyboard_ResId);
		super.toggle12Keyboard();
	}
	public void togglePersianIME()
	{
		iqlog.i(TAG, "togglePersianIME()");
		// The layout is recomputed first, so toggleIME switches back to the resource for the
		// current style.
		setCurrentKeyboardLayout();
		super.toggleIME();
	}
}
