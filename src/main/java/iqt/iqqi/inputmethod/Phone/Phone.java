/*
 * Static front end for the phone-number input method: the hosting InputMethodService forwards its
 * lifecycle and hardware key events here, and all state lives in static fields shared across
 * calls. onCreate must run first because it builds the KeyboardSwitcher; onCreateInputView then
 * binds the view, listener and phone keypad, and onStartInputView rebinds them for each new field.
 * Hardware keys are translated into the same codes the on-screen keys produce and passed to
 * PhoneKeyboardActionListener, which writes to the editor.
 */
package iqt.iqqi.inputmethod.Phone;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Phone.config.PhoneConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class Phone {
	
	private static final String TAG = "===Phone";
	
	/**
	 * Stays null until onCreateInputView runs, and onStartInputView and onFinishInput skip their
	 * view work until then.
	 */
	private static KeyboardViewFramework mInputView = null;
	private static KeyboardViewContainerFramework mInputViewContainer = null;
	private static PhoneKeyboardActionListener keyboardListener = null;
	
	private static KeyboardSwitcher mKeyboardSwitcher = null;
	
	private static EditorInfo attribute_switch;
	
	private static InputMethodService service = null;
	
    public static  void onCreate(InputMethodService service, String PackagePath) {
		
		Phone.service = service;
		PhoneConfig.PackagePath = PackagePath;
		mKeyboardSwitcher = new KeyboardSwitcher(service);	
	}
	
	public static String getIMEID()
	{
		return "Phone";
	}
	
	public static int getIMENumber()
	{
		return 0;
	}
	
	public static String getKeyboardLanguage()
	{
		return "";
	}
	
	public static String getDBPath()
	{
		return "";
	}
	
	/**
	 * The switcher must have the view before makeKeyboards and setKeyboardMode run. Options are 0
	 * here; the editor's real options are applied in onStartInputView.
	 */
	public static View onCreateInputView(KeyboardViewContainerFramework kbVCntnr, KeyboardViewFramework kbV) 
	{
		mInputViewContainer = kbVCntnr;
		mInputView = kbV;
		mKeyboardSwitcher.setInputView(mInputView);
		mKeyboardSwitcher.makeKeyboards();
		
		keyboardListener = new PhoneKeyboardActionListener(service);
		
		mInputView.setOnKeyboardActionListener(keyboardListener);
		mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.MODE_PHONE, 0);
		
		mInputViewContainer.setVisibility(View.VISIBLE);
		return mInputViewContainer;
	}
	
	public static View onCreateCandidatesView() {
		return null;
	}

	public static void onStartInputView(EditorInfo attribute, boolean restarting) 
	{
		// An invisible empty view is installed as the candidates view, since this method shows no
		// candidates.
		View view = new View(service);
		view.setVisibility(View.GONE);
		service.setCandidatesView(view);

 		attribute_switch = attribute;

 		// The container may return a different view for the current user settings, so the
 		// switcher, listener and keypads are all rebound to it. makeKeyboards clears the cached
 		// keypads so that setKeyboardMode rebuilds them with the layout style in force now.
 		if(mInputView != null)
 		{
 			// setInputView
 			mInputView = mInputViewContainer.getInputView(CommonConfig.USER_SETTINGS);
			mKeyboardSwitcher.setInputView(mInputView);
			
			// setKeyboard
			mKeyboardSwitcher.makeKeyboards();
			
			// setListener
			mInputView.setOnKeyboardActionListener(keyboardListener);
			
			//setCurrentMode
			mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.MODE_PHONE, attribute.imeOptions);

			// close keyboard
			mInputView.closing();
			mInputView.setProximityCorrectionEnabled(true);	
			
			// The container, not the inner view, is installed as the service's input view.
			service.setInputView(mInputViewContainer);
		}
	}
	
	public static void onConfigurationChanged(Configuration conf) 
	{
	}

	public static void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) 
	{
	}
	

	public static void onComputeInsets(InputMethodService.Insets outInsets) 
	{
	}


	public static boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		iqlog.i(TAG, "onKeyDown() keyCode= " + keyCode );
		
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK: 		
				// Only the first Back press goes to the view; repeats, and any Back the view does
				// not handle, are left to the service.
				if (event.getRepeatCount() == 0 && mInputView != null) 
				{
					if (mInputView.handleBack()) 
					{
						return true;
					}
				}
			return false;
			case KeyEvent.KEYCODE_DPAD_UP:
				// When direction-key support is on and the keypad is visible, arrow keys move a
				// highlighted key on the keypad instead of being passed on.
				if (CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown() == true)
				{
					mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_UP); // UP
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown() == true)
				{
					mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_DOWN); // DOWN
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown() == true)
				{
					mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_LEFT); // LEFT
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown() == true)
				{
					mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_RIGHT); // RIGHT
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.CENTER or ENTER) " + keyCode);
				// If a key is highlighted, Center or Enter presses it on key up, so only the down
				// event is consumed here.
				if (mInputView.getPressedCode() != 0)
				{
					return true;
				}
				break;
			case KeyEvent.KEYCODE_ALT_RIGHT:
			case KeyEvent.KEYCODE_ALT_LEFT:
				mAltKeyPressed = true;
				break;
			// -5 is Keyboard.KEYCODE_DELETE, so hardware Delete and Space take the same listener
			// path as on-screen keys.
			case KeyEvent.KEYCODE_DEL:
				keyboardListener.onKey(-5, new int[1]);
				return true;
			case KeyEvent.KEYCODE_SPACE:
				keyboardListener.onKey(' ', new int[1]);
				return true;
			default://QWERTY Virtual Key
				// In the pure-number layout, letters are swallowed before any translation.
				if (PhoneKeyboard.mKbdLayoutStyle.getKbdLayout() == PhoneKeyboard.mKbdLayoutStyle.PURE_NUM 
						&& keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
					return true;
				keyCode = keyTransfer_QWERTY(keyCode, event.getScanCode(),event.isShiftPressed(),event.isAltPressed()); 
				// mHaveTrans, set by keyTransfer_QWERTY, means the key matched its table, and the
				// translated character is sent as if typed on screen. A result of 0 without a
				// match is swallowed as well; it comes from an empty Alt slot.
				if (mHaveTrans == true)
				{
					keyboardListener.onKey(keyCode, new int[1]);
					return true;
				}
				else if (keyCode == 0)
				{
					return true;
				}					
				
		}
		
		// Keys not consumed above go back to the service, except letters in the pure-number
		// layout.
		if (PhoneKeyboard.mKbdLayoutStyle.getKbdLayout() == PhoneKeyboard.mKbdLayoutStyle.PURE_NUM 
				&& keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
			return true;
		
		iqlog.i(TAG, "onKeyDown return: false");
		return false;
	}

	/**
	 * Completes the press begun in onKeyDown: Center or Enter sends the highlighted key's code to
	 * the listener.
	 */
	public static boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		iqlog.i(TAG, "onKeyUp keyCode= " + keyCode );
		
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
				return false;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				iqlog.i(TAG, "onKeyUp(KeyEvent.KEYCODE_CENTER or ENTER) " + keyCode);
				if (CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown() == true)
				{
					int pressedCode = mInputView.getPressedCode();
					iqlog.i(TAG, "pressedCode= " + pressedCode );
					if(pressedCode != 0)
					{
		                // -2 is Keyboard.KEYCODE_MODE_CHANGE, and -444 and -666 also end in a mode
		                // change in the listener, so the highlight is cleared before the keypad is
		                // swapped.
		                if( pressedCode == -2 ||  pressedCode == -444|| pressedCode == -666)
		                {
		                	mInputView.cleanPressedKeyState();
		                }
		                if(pressedCode != 0)
		                {
							keyboardListener.onKey(pressedCode, new int[1]);
		                	
		                }
		                // After the mode change the view holds the other keypad, and the
		                // mode-change key is marked as pressed on it again.
		                if( pressedCode == -2 )
		                {
		                	mInputView.setPressedKey(pressedCode);
		                }
		              
		             	
						return true;
					}
				}
			break;
			case KeyEvent.KEYCODE_ALT_RIGHT:
			case KeyEvent.KEYCODE_ALT_LEFT:
				mAltKeyPressed = false;
				break;
				
		}
		
		if (PhoneKeyboard.mKbdLayoutStyle.getKbdLayout() == PhoneKeyboard.mKbdLayoutStyle.PURE_NUM && keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
			return true;

		iqlog.i(TAG, "onKeyUp return: false");
		return false;
	}

	
	
	/**
	 * Output flag of keyTransfer_QWERTY, read by onKeyDown immediately after each call.
	 */
	private static boolean mHaveTrans = false;
	
	private static boolean mAltKeyPressed = false;
	
	/**
	 * Maps a hardware key to a character by position: the index of keyCode in oriCode selects the
	 * same index in EnCode, EnShiftCode or EnAltCode. For example, KEYCODE_A is at index 10 and
	 * gives 'a', or 'A' with Shift alone. Shift together with Alt uses EnCode.
	 */
	private static int keyTransfer_QWERTY(int keyCode, int scanCode,boolean shiftPressed, boolean altPressed)
	{
		iqlog.i(TAG, "keyTransfer() keyCode= " + keyCode );

		// the backslash key is told apart by its scan code
		if (keyCode == KeyEvent.KEYCODE_BACKSLASH)
		{
			// Backslash is rewritten to one of two internal codes by scan code, with 7343 also
			// used for any other scan code; both codes are in oriCode and map to the same
			// characters.
			if (scanCode == 43)
			{
				keyCode = 7343;
			}
			else if (scanCode == 86)
			{
				keyCode = 7386;
			}
			else
			{
				keyCode = 7343;
			}
		}

		// The tables below are parallel and must keep the same order and length; a new key needs
		// an entry at the same index in each.
		int oriCode[] = 
		{
			KeyEvent.KEYCODE_1,				KeyEvent.KEYCODE_2,				KeyEvent.KEYCODE_3,	
			KeyEvent.KEYCODE_4,				KeyEvent.KEYCODE_5,				KeyEvent.KEYCODE_6,
			KeyEvent.KEYCODE_7,				KeyEvent.KEYCODE_8,				KeyEvent.KEYCODE_9,
			KeyEvent.KEYCODE_0,				KeyEvent.KEYCODE_A,				KeyEvent.KEYCODE_B,	
			KeyEvent.KEYCODE_C,				KeyEvent.KEYCODE_D,				KeyEvent.KEYCODE_E,
			KeyEvent.KEYCODE_F,				KeyEvent.KEYCODE_G,				KeyEvent.KEYCODE_H,
			KeyEvent.KEYCODE_I,				KeyEvent.KEYCODE_J,				KeyEvent.KEYCODE_K,
			KeyEvent.KEYCODE_L,				KeyEvent.KEYCODE_M,				KeyEvent.KEYCODE_N,	
			KeyEvent.KEYCODE_O,				KeyEvent.KEYCODE_P,				KeyEvent.KEYCODE_Q,
			KeyEvent.KEYCODE_R,				KeyEvent.KEYCODE_S,				KeyEvent.KEYCODE_T,
			KeyEvent.KEYCODE_U,				KeyEvent.KEYCODE_V,				KeyEvent.KEYCODE_W,
			KeyEvent.KEYCODE_X,				KeyEvent.KEYCODE_Y,				KeyEvent.KEYCODE_Z,
			KeyEvent.KEYCODE_COMMA,			KeyEvent.KEYCODE_PERIOD,		KeyEvent.KEYCODE_SEMICOLON,	
			KeyEvent.KEYCODE_SLASH,			KeyEvent.KEYCODE_GRAVE,			KeyEvent.KEYCODE_MINUS,
			KeyEvent.KEYCODE_EQUALS,		7343,							7386,	
			KeyEvent.KEYCODE_LEFT_BRACKET,	KeyEvent.KEYCODE_RIGHT_BRACKET,	KeyEvent.KEYCODE_APOSTROPHE
		};

		int EnCode[] = 
		{
			'1',	'2',	'3',	
			'4',	'5',	'6',
			'7',	'8',	'9',
			'0',	'a',	'b',	
			'c',	'd',	'e',
			'f',	'g',	'h',
			'i',	'j',	'k',
			'l',	'm',	'n',	
			'o',	'p',	'q',
			'r',	's',	't',
			'u',	'v',	'w',
			'x',	'y',	'z',
			',',	'.',	';',	
			'/',	'`',	'-',
			'=',	'\\',	'\\',	
			'[',	']',	'\''
		};
		
		
	
		int EnShiftCode[] = 
		{
			'!',	'@',	'#',	
			'$',	'%',	'^',
			'&',	'*',	'(',
			')',	'A',	'B',	
			'C',	'D',	'E',
			'F',	'G',	'H',
			'I',	'J',	'K',
			'L',	'M',	'N',	
			'O',	'P',	'Q',
			'R',	'S',	'T',
			'U',	'V',	'W',
			'X',	'Y',	'Z',
			'<',	'>',	':',	
			'?',	'~',	'_',
			'+',	'|',	'|',	
			'{',	'}',	'"'
		};

		// Holds only zeros, so an Alt-only press of a listed key yields 0 and leaves mHaveTrans
		// false.
		int EnAltCode[] = new int[48];
		
		// Reset on every call, so a true left over from an earlier key cannot reach onKeyDown.
		mHaveTrans = false;
		for (int i=0; i<oriCode.length;i++)
		{
			if (keyCode ==  oriCode[i])
			{
				if(shiftPressed ==  true && altPressed == false)
				{
					keyCode = EnShiftCode[i];
					if(keyCode == 0)
					{
						break;
					}
				}
				else if(shiftPressed ==  false && altPressed == true)
				{
					keyCode = EnAltCode[i];
					if(keyCode == 0)
					{
						break;
					}
				}
				else
				{
					keyCode = EnCode[i];
				}
				
				mHaveTrans = true;
				break;
			}
		}


		return keyCode;
	}
	
	
	
	
	public static void onFinishInputView(boolean finishingInput) 
	{
	}

	public static void onFinishInput() 
	{
		if(mInputView != null)
		{
			mInputView.closing();
		}
	}
	
	
	/**
	 * Clears the composing text and the pressed highlight only when an editor is connected.
	 */
	public static void hideWindow() 
	{
		InputConnection ic = service.getCurrentInputConnection();
		if(ic != null)
		{
			ic.setComposingText("" , 1);
			mInputView.cleanPressedKeyState();
			mInputView.closing();
		}
	}
	
	public static KeyboardSwitcher getmKeyboardSwitcher() 
	{
		return mKeyboardSwitcher;
	}

	public static KeyboardViewFramework getmInputView() 
	{
		return mInputView;
	}
}
