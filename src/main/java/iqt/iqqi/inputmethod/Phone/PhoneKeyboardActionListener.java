/*
 * Turns key codes from the on-screen keypad and from Phone's hardware key translation into editor
 * actions on the service given to the constructor. Most codes are sent as single characters;
 * delete becomes a Delete key event, the mode-change code asks Phone's KeyboardSwitcher to flip
 * keypads, and a few negative codes insert punctuation. onPress reaches the keyboard through
 * Phone's static view, so Phone.onCreateInputView must have run before any key press.
 */
package iqt.iqqi.inputmethod.Phone;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.KeySound;

public class PhoneKeyboardActionListener implements KeyboardView.OnKeyboardActionListener 
{
	
    private InputMethodService service;
    
	/**
	 * Window in milliseconds within which consecutive deletes keep counting.
	 */
	private static final int QUICK_PRESS = 200; 
    private long mLastKeyTime;
    private int mDeleteCount;

	public PhoneKeyboardActionListener(InputMethodService service)
	{
		this.service = service;
	}

	public void onKey(int primaryCode, int[] keyCodes) 
	{
		long when = SystemClock.uptimeMillis();
		// reset the delete count unless delete is pressed again quickly
		if (primaryCode != Keyboard.KEYCODE_DELETE || when > mLastKeyTime + QUICK_PRESS)
		{
			// Any other key, or a delete arriving more than QUICK_PRESS after the previous key,
			// restarts the count. For example, deletes at 1000 and 1150 ms count 1 and 2; a third
			// at 1400 ms is 250 ms after the last and counts 1.
			mDeleteCount = 0;
		}
		mLastKeyTime = when;

		switch (primaryCode) 
		{
	    	case Keyboard.KEYCODE_DELETE:
				handleBackspace();
				mDeleteCount++;
				break;
	    	case Keyboard.KEYCODE_MODE_CHANGE:
	    		changeKeyboardMode();
	    		break;
	    	// Commits the separator and then recurses with the mode-change code to switch keypads;
	    	// with no connection, neither happens.
	    	case -444:
	    		if(service.getCurrentInputConnection() != null)
	    		{
		    		service.getCurrentInputConnection().commitText(",", 1);
	    			onKey(Keyboard.KEYCODE_MODE_CHANGE, keyCodes);	    		    
	    		}
	    		break;
	    		
	    	case -666:
	    		if(service.getCurrentInputConnection() != null)
	    		{
		    		service.getCurrentInputConnection().commitText(";", 1);
	    			onKey(Keyboard.KEYCODE_MODE_CHANGE, keyCodes);	    	
	    		}
	    		break;	    		
	    		
	    	case -333:
	    		service.sendKeyChar('.');
	    		break;
	    		
	    	case -222:
	    		service.sendKeyChar('-');
	    		break;
			case '1':
			case '2':
			case '3':	    		
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
			case '0':
			case ' ':
			case '\n': 
	    	case '+': 		
	    	case ',': 	    		
	    	case '(':
	    	case ')':
	    	case 'N':
				service.sendKeyChar((char)primaryCode);
				break;
			case '/':
			case '#':
			case '*':	    		
				service.sendKeyChar((char)primaryCode);
				break;
	    	default:
				service.sendKeyChar((char)primaryCode);
				break;
		}

		 
	}


	public void onPress(int primaryCode) 
	{
		KeySound.playSound(primaryCode);
	    ((KeyboardFramwork) Phone.getmInputView().getKeyboard()).vibrate();
	}

	public void onRelease(int primaryCode) 
	{
	}
	
	
	public void swipeLeft() 
	{
	}

	public void swipeRight() 
	{
	}

	public void swipeDown() 
	{
	}

	public void swipeUp() 
	{
	}

	/**
	 * Commits the text inside one batch edit and does nothing when no editor is connected.
	 */
	public void onText(CharSequence text) 
	{
		InputConnection ic = service.getCurrentInputConnection();
		if (ic == null) return;
		ic.beginBatchEdit();
		ic.commitText(text, 1);
		ic.endBatchEdit();
	}

	/**
	 * Sends a down/up Delete pair rather than removing text itself, so the editor decides what is
	 * deleted.
	 */
	private void handleBackspace() 
	{
		service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
	}
	
	private void changeKeyboardMode() 
	{
		Phone.getmKeyboardSwitcher().togglePhoneSymbols();
	}	

}
