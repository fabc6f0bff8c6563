/*
 * Builds and switches the English soft keyboards for an input method service, on top of
 * BaseKeyboardSwitcher. getXmlLayout turns the global layout style and the CommonConfig device
 * flags into a layout XML resource, and setCurrentKeyboardLayout stores that result as the current
 * layout. initCurrentKeyboard then builds an EnKeyboard for that layout and the given mode. The
 * toggle methods each set mCurrentKeyboard, or create the symbol pages, before handing off to the
 * matching base method, so the base always gets a keyboard that is ready to use.
 */
package iqt.iqqi.inputmethod.En;

import android.inputmethodservice.InputMethodService;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class KeyboardSwitcher extends BaseKeyboardSwitcher
{	
	private static final String 	TAG						= "===KeyboardSwitcher";

	public static final int 		KEYBOARDMODE_NORMAL		= R.id.en_mode_normal;
	public static final int 		KEYBOARDMODE_URL		= R.id.en_mode_url;
	public static final int 		KEYBOARDMODE_EMAIL		= R.id.en_mode_email;
	public static final int 		KEYBOARDMODE_IM			= R.id.en_mode_im;

	public KeyboardSwitcher(InputMethodService context)
	{
		super(context);
	}

	@Override
	protected void setKeyboardLayoutXML()
	{
		iqlog.i(TAG, "setKeyboardLayoutXML()");
		mQwertyKeyboard_ResID = R.xml.en_kbd_qwerty;
		mIMKeyboard_ResID = R.xml.en_kbd_qwerty;
		mUrlKeyboard_ResID = R.xml.en_kbd_qwerty;
		m12KeyKeyboard_ResId = R.xml.en_kbd_12key;
	}

	public void setKeyboardMode(int mode, int imeOptions)
	{
		iqlog.i(TAG, "setKeyboardMode()");
		// Mode and IME options are stored before the base call so that anything it triggers,
		// including getSeparateResID(mMode) in layout style 5, sees the new values.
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
	protected KeyboardFramwork initCurrentKeyboard(int mode,int layout)
	{
		iqlog.i(TAG, "initCurrentKeyboard():");
		switch (mode)
		{
		case 1:
			mCurrentKeyboard = new EnKeyboard(mContext, layout, KEYBOARDMODE_NORMAL);
			break;

		case 2:
			// Symbol pages are created only once and reused after that, and the layout argument is
			// ignored. Page 2 is built here as well so that paging inside the base switcher has it
			// ready.
			if (mSymbolsKeyboardPage1 == null)
			{
				mSymbolsKeyboardPage1 = new EnKeyboard(mContext, mSymbolsKeyboardPage1_ResID);
			}
			if (mSymbolsKeyboardPage2 == null)
			{
				mSymbolsKeyboardPage2 = new EnKeyboard(mContext,mSymbolsKeyboardPage2_ResID);
			}
			mCurrentKeyboard = mSymbolsKeyboardPage1;
			break;
		case 4:
			mCurrentKeyboard = new EnKeyboard(mContext, layout, KEYBOARDMODE_URL);
			break;
		case 6:
			mCurrentKeyboard = new EnKeyboard(mContext, layout, KEYBOARDMODE_IM);
			break;
		default:
			break;
		}

		return mCurrentKeyboard;
	}

	protected int getXmlLayout()
	{
		// The layout style comes from shared static state, so the same call can give a different
		// resource after the style changes elsewhere.
		int Layout = KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout();
		int ResId = -1;

		switch (Layout)
		{
		case 0:
			if (CommonConfig.FOR_SMART_TV_KEYBOARD_LAYOUT) 
			{
				if (CommonConfig.SUPPORT_QUANTA_REQUIREMENT)
				{
					ResId = R.xml.en_kbd_qwerty_pure_num_switch;
				}
				else
				{
					ResId = R.xml.en_kbd_qwerty_pure_num;
				}
			} 
			else
			{
				ResId = R.xml.en_kbd_qwerty;
			}
			break;
		case 1:
			if (CommonConfig.FOR_SMART_TV_KEYBOARD_LAYOUT)
			{
				ResId = R.xml.en_tv_12key_kbd;
			} 
			else 
			{
				ResId = R.xml.en_kbd_12key;
			}
			// Only the 12-key style updates the 12-key resource, so toggle12Keyboard uses the TV
			// or phone 12-key layout to match.
			m12KeyKeyboard_ResId = ResId;
			break;
		case 2:
			if (CommonConfig.FOR_SMART_TV_KEYBOARD_LAYOUT)
			{
				if (CommonConfig.SUPPORT_HISENSE) 
				{
					ResId = R.xml.en_hisense_kbd_mic_pure_num;
				}
				else
				{
					ResId = R.xml.en_kbd_mic_pure_num;
				}
					
			}
			else
			{
				ResId = R.xml.en_kbd_mic;
			}
			break;
		case 3:
			if (CommonConfig.FOR_SMART_TV_KEYBOARD_LAYOUT) 
			{
				if (CommonConfig.SUPPORT_QUANTA_REQUIREMENT) 
				{
					ResId = R.xml.en_kbd_qwerty_pure_num_switch_abc;
				} 
				else
				{
					ResId = R.xml.en_kbd_qwerty_pure_num_abc;
				}
			} 
			else 
			{
				ResId = R.xml.en_kbd_qwerty_pure_num_abc;
			}			
			break;			
		case 4:
			// Device flags are checked in a fixed order. If more than one is set, Lenovo wins over
			// Hisense and Hisense wins over Panasonic.
			if (CommonConfig.SUPPORT_LENOVO) 
			{
				ResId = R.xml.en_lenovo_kbd_qwerty_pure_num;
			} 
			else if (CommonConfig.SUPPORT_HISENSE)
			{
				ResId = R.xml.en_hisense_kbd_pure_num;
			}
			else if (CommonConfig.SUPPORT_PANASONIC_AIR)
			{
				ResId = R.xml.en_panasonic_kbd_qwerty;
			}
			else
			{
				ResId = R.xml.en_kbd_qwerty;
			}
			break;
		case 5:
			// separated layout: set the base qwerty layout, then resolve by mode
			if (CommonConfig.SUPPORT_LENOVO)
			{
				mQwertyKeyboard_ResID = R.xml.en_lenovo_separation_kbd_qwerty_pure_num;
			}
			else
			{
				mQwertyKeyboard_ResID = R.xml.en_kbd_qwerty;
			}
			ResId = getSeparateResID(mMode);
			break;
		default:
			break;
		}

		// Whatever was chosen overrides all three keyboard resources. For an unknown style ResId
		// stays -1, and that -1 is stored in all three and returned.
		mQwertyKeyboard_ResID = ResId;
		mIMKeyboard_ResID = ResId;
		mUrlKeyboard_ResID = ResId;
		return ResId;
	}
	public void toggleEnSymbols()
	{
		iqlog.i(TAG, "toggleEnSymbols()");
		// Symbol pages are created lazily, as in initCurrentKeyboard, so toggleSymbols in the base
		// never finds them null.
		if (mSymbolsKeyboardPage1 == null)
		{
			mSymbolsKeyboardPage1 = new EnKeyboard(mContext,mSymbolsKeyboardPage1_ResID);
		}
		if (mSymbolsKeyboardPage2 == null)
		{
			mSymbolsKeyboardPage2 = new EnKeyboard(mContext,mSymbolsKeyboardPage2_ResID);
		}
		super.toggleSymbols();
	}

	@Override
	public void toggleTextToolbox()
	{
		// The toolbox keyboard is rebuilt on each toggle and must be assigned before the base
		// call, which works with mCurrentKeyboard.
		mCurrentKeyboard = new EnKeyboard(mContext,mTextToolboxKeyboard_ResID);	
		super.toggleTextToolbox();
	}
		
	@Override
	public void toggle12Keyboard()
	{
		mCurrentKeyboard = new EnKeyboard(mContext, m12KeyKeyboard_ResId,
				KeyboardSwitcher.KEYBOARDMODE_NORMAL);
		super.toggle12Keyboard();
	}

	@Override
	public void toggle12KeySymbolsKBD()
	{
		iqlog.i(TAG, "toggle12KeySymbolsKBD()");
		// Acts as a two-way switch: from any other keyboard it builds the 12-key symbols page.
		// From that page it returns to the 12-key letters through toggle12Keyboard.
		boolean is12KeySymbolsKeyboard =super.is12KeySymbolsKBD();
		
		if(!is12KeySymbolsKeyboard)
		{
			mCurrentKeyboard = new EnKeyboard(mContext,m12KeySymbolsKeyboard_ResID);
			super.toggle12KeySymbolsKBD();
		}
		else
		{
			toggle12Keyboard();
		}
	}
	public void toggleEnIME()
	{
		iqlog.i(TAG, "toggleEnIME()");
		// The layout is recomputed first, so the base toggle uses the resource for the current
		// style and device flags.
		setCurrentKeyboardLayout();
		super.toggleIME();
	}
}
