/*
 * Handles key presses for the English input method by overriding hooks of
 * BaseKeyboardActionListener. onKey itself handles two codes: -557 cycles the keyboard layout and
 * -121 opens the 12-key symbols; all other codes go to the base class. State is shared through
 * static accessors on En: the composing buffer, the WordComposer, the predicting flag and the
 * multi-tap helper. On the 12-key layout, key presses pass through that helper, and each press
 * posts a delayed message. When the message arrives, a composing text that starts with a
 * non-letter, or any text in a password field, is committed once multi-tap timing has run out.
 */
package iqt.iqqi.inputmethod.En;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardActionListener;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

public class EnKeyboardActionListener extends BaseKeyboardActionListener{	
	private static final String TAG = "===EnKeyboardActionListener";
	/**
	 * Message code for the delayed multi-tap commit check.
	 */
	private static final int MSG_REFRESH_SYMBOL = 1;
	/**
	 * Wait in milliseconds after a 12-key press before the commit check runs.
	 */
	private static final long m12KEYDelayTime = 1100L;
	/**
	 * Captured once when the listener is constructed, so later code uses the helper En held at
	 * that time.
	 */
	private MultiType m12KEY = En.get12KEY();
	
	/**
	 * Static, so every listener instance shares it; the no-argument Handler binds to the looper of
	 * the thread that initialises the class.
	 */
	private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_SYMBOL:
                	// Composing text that starts with a letter in a non-password field is left
                	// composing here.
                	if(En.getComposing().length()>0)
                	{
                		int firstWord = En.getComposing().codePointAt(0);
		                if(!isAlphabet(firstWord)||En.isPasswordField())//非Alphabet則讓整串comping送出去
		                {
		                	// While onTime() reports true, the check is posted again for another
		                	// 1100 ms. Once it reports false, the text is committed and all
		                	// pending checks are dropped.
		                	if(!En.get12KEY().onTime()){
		                	En.setPredicting(true);
		                	IMECommonOperator.sendCompoTextAndClearAll();	
		                	mHandler.removeMessages(MSG_REFRESH_SYMBOL);
		                	}else{
		                		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SYMBOL, m12KEYDelayTime);
		                	}
		                }                	
                	}
                    break;
            }
        }
    };
	   
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
    	iqlog.i(TAG,"onKey() code= "+primaryCode);
        // Keys are ignored entirely while the listener is disabled.
        if(!super.isListenerEnable()) return;
        switch (primaryCode) {
        case -557:
        	// Pending text is committed before the layout changes. The keyboard is then rebuilt
        	// with the current IME options, and layout 1 opens the 12-key keyboard with the
        	// lowercase letter table.
        	sendCompoTextAndClearAll();
        	int next = KeyboardFramwork.BaseKbdLayoutStyle.getNextKbdLayout();
        	KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(next);
        	En.getKeyboardSwitcher().resetKeyboard(En.getKeyboardSwitcher().getImeOptions());
        	if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==1)
        	{
        		En.getKeyboardSwitcher().toggle12Keyboard();
        		m12KEY.MultiType_KeyDefine(m12KEY.mEnglish);
        	}
        	else
        	{
        		En.getKeyboardSwitcher().toggleIME();
        	}        	
        	break;
        case -121:
            // The composing text is committed and the multi-tap state is cleared before the 12-key
            // symbols keyboard is shown.
            IMECommonOperator.sendCompoTextAndClearAll();
            //更新成新的Symbols
            m12KEY.MultiType_Clear();
            switchTo12KeySymbolsKBD();
            break;
        default:
            super.onKey(primaryCode, keyCodes);
            break;
        }
    }

	@Override
	protected void doSymbolsOperator(int primaryCode) {
        // Digit codes 48–57 and code 38 use multi-tap only on the 12-key symbols keyboard; every
        // other case goes to the base handler.
        if((primaryCode>=48&&primaryCode<=57)
        	||primaryCode==38)
        {
        	if((En.getKeyboardSwitcher().is12KeySymbolsKBD()))
        	{
        		refreshSymbol_12KEY(primaryCode);		
            }
        	else
        	{
        		super.doSymbolsOperator(primaryCode);
        	}
		}
        else
        {
        	super.doSymbolsOperator(primaryCode);		
        }
	}

	@Override
	protected void wordsOperator(int primaryCode, int[] keyCodes) {
        // In password fields on the 12-key layout, letters go straight through multi-tap and skip
        // prediction.
        if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==1&&En.isPasswordField()) {
        	refreshSymbol_12KEY(primaryCode);
        } else if (En.getComposing() != null && En.getComposing().length() >= 15) {
        	En.commitTyped(En.getService().getCurrentInputConnection());
        	En.getComposing().setLength(0);
            if (En.getInputView().isShifted()) {
                En.getService().sendKeyChar((char) Character
                        .toUpperCase(primaryCode));
            } else {
            	En.getService().sendKeyChar((char) primaryCode);
            }
        }else{
            // Code 95 is a word separator but is still treated as a word character.
            if (IMECommonOperator.isWordSeparator(primaryCode)&&primaryCode!=95) {
                handleSeparator(primaryCode);
            } else{
        	    handleCharacter(primaryCode, keyCodes);
            }
            // After an ordinary key, the candidate-picked flag and the reverted separator are
            // cleared.
            En.setSelectedEnCandi(false);
            En.setJustRevertedSeparator(null);
        }		
	}

	@Override
	public void refreshSymbol_12KEY(int primaryCode)
    {
    	iqlog.i(TAG,"refreshSymbol_12KEY()"+primaryCode);
    	String CompoText = m12KEY.MultiType_Input(primaryCode,En.getComposing().toString());
    	// A multi-tap result longer than one character commits the current composing text and
    	// starts again from the raw key code. A result of zero or one character replaces the
    	// buffer.
    	if(CompoText.length()>1)
    	{
    		En.setPredicting(true);
    		IMECommonOperator.sendCompoTextAndClearAll();
    		En.getComposing().append((char)primaryCode);
    	}
    	else
    	{
    		En.getComposing().setLength(0);
        	En.getComposing().append(CompoText);    		
    	}
    	
    	InputConnection ic = En.getService().getCurrentInputConnection();
    	// With no editor bound, only the buffer changes.
    	if (ic != null) {
        	ic.setComposingText(En.getComposing(), 1);
        }
    	
        // Each press records its time and posts a new check; earlier checks still in the queue are
        // not removed.
        m12KEY.setStartTime(System.currentTimeMillis());
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SYMBOL, m12KEYDelayTime);
    }
	
	@Override
	protected void keyboardStyleSwitch() 
	{
        IMECommonOperator.sendCompoTextAndClearAll();
        // Layout 0 becomes 3, and any other layout, including 1, becomes 0. The cast below assumes
        // the current keyboard is an EnKeyboard.
        if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==0)
        {
        	KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(3);
        }
        else
        {
        	KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(0);
        }
        En.getKeyboardSwitcher().toggleEnIME();
        ((EnKeyboard) En.getInputView().getKeyboard()).updateLayoutSwitchKeyIcon();		
	}

	@Override
	protected void handleCharacter(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG,"handleCharacter()");
		
        // A non-empty composing buffer always forces predicting on.
        if(En.getComposing().length()>0)
            En.setPredicting(true);
        // A letter typed while prediction is enabled but idle starts a new word, clearing both the
        // buffer and the WordComposer.
        if (isAlphabet(primaryCode) && En.isPredictionOn() && !En.isPredicting()) {
            En.setPredicting(true);
            En.getComposing().setLength(0);
            En.getWord().reset();
        }
        Boolean eszetIsShifted = false;
        if (En.getInputView().isShifted()) {
        	// Special case is German: convert lowercase 'ß" into "SS"
            if (primaryCode == 223) {
            	primaryCode = (int) 'S';
            	eszetIsShifted = true;
            } else {
                if(!En.getmShiftKeyPressed()){//如果是按短按Shift時才會有次要字元作用
                	primaryCode = Character.toUpperCase(primaryCode);              
                }
            }
        }
        if (En.isPredicting()) {
            // The word is marked capitalised only when shift is active on its first character.
            if (En.getInputView().isShifted()&&En.getComposing().length()==0) {
            	En.getWord().setCapitalized(true);
            }

        	if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==1)
        	{
        		En.setAutoSendSymbol_12KEY(false);
        		// A composing text that starts with a non-letter is committed as is before the new
        		// key is handled, and the auto-send flag records that this happened.
        		if(En.getComposing().length()>0)
            	{
            		int firstWord = En.getComposing().codePointAt(0);
            		if(!isAlphabet(firstWord))//非Alphabet則讓整串comping送出去
            		{
            			En.getService().getCurrentInputConnection().commitText(En.getComposing(),1);
            			En.getComposing().delete(0, En.getComposing().length());
            			En.setAutoSendSymbol_12KEY(true);
            		}
            	}
        		// The key is lowercased because case comes from the table that setShifted chose.
        		int keycode = Character.toLowerCase(primaryCode);
        		String CompoText = m12KEY.MultiType_Input(keycode,En.getComposing().toString());
        		En.getComposing().delete(0, En.getComposing().length());
        		En.getComposing().append(CompoText);        		
        	}
        	else
        	{
        		// For a shifted ß, 'S' is appended twice, giving "SS".
        		En.getComposing().append((char) primaryCode);
        		if(eszetIsShifted)
        			En.getComposing().append((char) primaryCode);
        	}
        	
       		String IQ_CompoText = iqqijni.IQ_GetComposingText_SC(0,En.getComposing().toString(), 0);
        	iqlog.i(TAG,"IQ_CompoText:" + IQ_CompoText);
            // If the engine returns an error marker, or text that differs from the buffer, the
            // typed text is committed. The early return also skips the typed-character record and
            // the shift reset below.
            if (IQ_CompoText.equals("_ERROR_KEYCODE") ||
            	IQ_CompoText.equals("_ERROR_INITIAL") ||
            	!IQ_CompoText.equals(En.getComposing().toString())){                 		
            	En.commitTyped(En.getService().getCurrentInputConnection());
            	return;
            }
            else{  
            	
            	En.getComposing().delete(0, En.getComposing().length());
            	En.getComposing().append(IQ_CompoText);	
            	//讓WordComposer的Word與Composer同步
            	if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==1)
            	{
            		// On the 12-key path the buffer was replaced as a whole, so the WordComposer
            		// is rebuilt from the full text rather than extended by one key.
            		En.getWord().reset();
            		for(int i=0;i<IQ_CompoText.length();i++)
            		{
            			En.getWord().add((int)IQ_CompoText.charAt(i), keyCodes);
            		}
            	}
            	else
            	{
                	En.getWord().add(primaryCode, keyCodes);
                	if(eszetIsShifted)
            			En.getWord().add(primaryCode, keyCodes);
            	}

            	En.updateSuggestions();
                IMECommonOperator.setComposingText(En.getComposing().toString(), false);
            }
       	} else {
       		// When not predicting, the character is sent straight to the editor without composing.
       		En.getService().sendKeyChar((char)primaryCode);  

      	}
        TextEntryState.typedCharacter((char) primaryCode, IMECommonOperator.isWordSeparator(primaryCode));
        // Shift acts for a single key: after a character, it is turned off, its icon is reset and
        // the keys are redrawn.
        if(((KeyboardFramwork)En.getInputView().getKeyboard()).isShiftOn())
        {
        	En.getInputView().setShifted(false);
			setShiftIconState(0);
			En.getInputView().invalidateAllKeys();
        }
	}

	@Override
	protected void changeKeyboardMode() {
        iqlog.i(TAG,"changeKeyboardMode()");
        En.getKeyboardSwitcher().toggleEnSymbols();
        // The shift state is recomputed for the current editor after the symbols toggle.
        En.updateShiftKeyState(En.getService().getCurrentInputEditorInfo());
	}

	@Override
	protected void switchTo12KeySymbolsKBD() {
		iqlog.i(TAG,"switchTo12KeySymbolsKBD()");
        super.switchTo12KeySymbolsKBD();
        if (En.getKeyboardSwitcher().is12KeySymbolsKBD()) {
            m12KEY.MultiType_Clear();
        	m12KEY.MultiType_KeyDefine(m12KEY.mSymbols);
        }
	}

	@Override
	protected void updateShiftKeyState(EditorInfo attr) {
        // The attr argument is ignored; the service's current editor info is used instead.
        En.updateShiftKeyState(En.getService().getCurrentInputEditorInfo());
	}

	@Override
	protected void switchInputMethod() {
        En.getService().switchInputMethod("IQ://circularswitch/En");
	}

	@Override
	protected int getCurrentIMENumber() {
		return En.getIMENumber();
	}

	@Override
	protected BaseKeyboardSwitcher getKeyboardSwitcher() {
		return En.getKeyboardSwitcher();
	}

	@Override
	protected void pickSuggestion(CharSequence suggestion) {
		En.pickSuggestion(suggestion);
	}
}
