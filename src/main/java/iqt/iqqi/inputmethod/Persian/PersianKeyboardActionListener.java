/*
 * Routes Persian keyboard presses into the IME's shared composing buffer, which is reached through
 * static `Persian` calls. `onKey` sends digit and '&' presses on the 12-key symbols keyboard to
 * symbol cycling, sends the home and end shortcut codes as cursor keys, types a four-character
 * shortcut, and passes everything else to the base listener. `wordsOperator` picks one of four
 * paths for a key: 12-key password cycling, flushing an over-long composition, separator handling
 * or character handling. Character handling maps 12-key taps to letters through a shared
 * `TwelveKeyTrans`, checks the result with the native composer and refreshes suggestions. A static
 * `Handler` is posted after each symbol tap and commits the pending composition once the reaction
 * time has run out.
 */
package iqt.iqqi.inputmethod.Persian;

import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardActionListener;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

public class PersianKeyboardActionListener extends BaseKeyboardActionListener{
    public PersianKeyboardActionListener( InputMethodService service, Handler h) {

	}
    private static final int MSG_REFRESH_SYMBOL=1;
    private static final String TAG="===PersianKeyboardActionListener";
	/**
	 * Static, so its tap timestamp and tap counter are shared by the handler,
	 * `refreshSymbol_12KEY` and `handleCharacter` across all listener instances.
	 */
	private static TwelveKeyTrans m12KEYTrans=new TwelveKeyTrans();
	/**
	 * 1.1 s times 1000 gives a delay of 1100 ms, the same window that `isReactionTime` checks.
	 */
	private static final long m12KEYDelayTime=(long) (m12KEYTrans.m12KEY_Sec*1000);
    // 當鍵盤為12Key時,才會被使用到
    private static Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case MSG_REFRESH_SYMBOL:
				if(Persian.getComposing().length()>0){
					int firstWord=Persian.getComposing().codePointAt(0);
					//當符號換成字時,必須是密碼欄位才能給做 
					if(isAlphabet(firstWord)&&!Persian.isPasswordField())break;
				
					// If the last tap is more than 1.1 s old, the composition is committed and
					// queued refresh messages are dropped; otherwise the message is posted again,
					// so the commit happens only after tapping stops.
					if(!m12KEYTrans.isReactionTime()){ 
						Persian.setPredicting(true);  // 輸出預測字 
	    				IMECommonOperator.sendCompoTextAndClearAll();
	    				//因為mHandler被true,所以一律先將自訊息清空
	    				mHandler.removeMessages(MSG_REFRESH_SYMBOL);  
	    			}
					else mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SYMBOL, m12KEYDelayTime);
				}
				break;
			}	
		}
    };
    
	public void onKey(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG,"onKey() code= "+primaryCode);
		if(!super.isListenerEnable())return;
		//數字候補鍵盤與平常數字鍵盤是同素材
		if(Persian.getKeyboardSwitcher().is12KeySymbolsKBD()&&((primaryCode>='0'&&primaryCode<='9')||primaryCode=='&'))
			refreshSymbol_12KEY(primaryCode);
		else{
			switch (primaryCode) {
			case -206: // quick key for goto
				// Sends a down/up pair of the move-home key to the editor; -205 does the same with
				// move-end.
				mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_HOME);
				break;
			case -205: // quick key for goto
				mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_END);
				break;
			case 0x0512A330: // types the word "rial"
				// Each `onText` call sends one character, so the four characters go out in this
				// order.
				onText(String.valueOf((char)0x0631));
				onText(String.valueOf((char)0x064a));
				onText(String.valueOf((char)0x0627));
				onText(String.valueOf((char)0x0644));
				break;
			default:
				super.onKey(primaryCode, keyCodes);
				break;
			}
		}
	}
	
	    
	@Override
	protected void wordsOperator(int primaryCode, int[] keyCodes) {
		// Layout 1 is the 12-key layout; in a password field every key goes through symbol cycling
		// and returns before the candidate flags at the end are reset.
		if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==1&&Persian.isPasswordField()) //12 Key 使用在數字和密碼輸入
    	{		 
			refreshSymbol_12KEY(primaryCode);
    		return;
    	}else if (Persian.getComposing()!=null&&Persian.getComposing().length() >= 15) {
    		// 組字過長時,先送出組字,再直接送出按鍵
			Persian.commitTyped(mService.getCurrentInputConnection());
			Persian.getComposing().setLength(0);
			if(Persian.getInputView().isShifted()){
				primaryCode = Character.toUpperCase(primaryCode);
				mService.sendKeyChar((char)primaryCode);
			}else mService.sendKeyChar((char) primaryCode);
			return;
		}else if(IMECommonOperator.isWordSeparator(primaryCode)&&primaryCode!='_')
				handleSeparator(primaryCode);
		else
				handleCharacter(primaryCode, keyCodes);	
		Persian.setSelectedPersianCandi(false);
		Persian.setJustRevertedSeparator(null);
    }
	    
    /**
     * Maps the pressed letter and the last composed letter to their digit keys, then asks for the
     * next letter in that key's cycle. Example: composing "a" and pressing 'a' within 1.1 s gives
     * digits '2' and '2', the tap sequence "22", and the letter "b"; the old "a" is deleted so "b"
     * replaces it.
     */
    private int TransTo12KEY(int primaryCode,boolean Time){
      	int LastWord=-1;
      	if (Persian.getComposing().length() > 0){
    		LastWord=Persian.getComposing().codePointAt(Persian.getComposing().length()-1);
    		LastWord=m12KEYTrans.get0To9(LastWord);
    	}
      	
    	int CurrentCode=m12KEYTrans.get0To9(primaryCode);
    	String Letter=m12KEYTrans.getCompoTextFrom12KEY(CurrentCode, LastWord,Time);
    	
    	if((CurrentCode==LastWord)&&Time&&Persian.getComposing().length() > 0)
    		Persian.getComposing().deleteCharAt(Persian.getComposing().length()-1);
    	
		// An empty result, such as for a key outside a–z/A–Z, for which `get0To9` gives -1, falls
		// back to the original code.
		return Letter.length()>0?Letter.codePointAt(0):primaryCode;   	
    }
	
	@Override protected void handleCharacter(int primaryCode, int[] keyCodes){
		iqlog.i(TAG,"handleCharacter()");

    	// Any existing composition puts the listener into predicting mode.
    	if(Persian.getComposing().length()>0) Persian.setPredicting(true);
    	
    	// A letter that starts a new prediction clears the composing buffer and the word.
    	if(isAlphabet(primaryCode)&&Persian.isPredictionOn()&&!Persian.isPredicting()){
    		Persian.setPredicting(true);
    		Persian.getComposing().setLength(0);
    		Persian.getWord().reset();
    	}
    	
    	// A shifted 'ß' becomes 'S' and is appended twice, to both the composing buffer and the
    	// word.
    	Boolean eszetIsShifted = false;
        if (Persian.getInputView().isShifted()) {
        	if (primaryCode == '\u00df') {
        		primaryCode = 'S';
        		eszetIsShifted = true;
        	} else
        		primaryCode = Character.toUpperCase(primaryCode);
        }

        if (Persian.isPredicting()) {
        	/**
        	 * 這兩行程式碼是輸入拼字時有用的程式碼.本是是給拼音輸入法.中文輸入法與拼音輸入法的差別:
        	 * 拼音輸入法,字數愈多,候選字愈少;反之中文輸入法則反之.
        	 * 在此判斷有無拼音輸入法需要的依據.
        	 */
        	if (Persian.getInputView().isShifted() && Persian.getComposing().length()==0)
        		Persian.getWord().setCapitalized(true);
        	// 12 Key 以數字搜尋字詞.
        	if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==1){
        		Persian.setAutoSendSymbol_12KEY(false); //換字時不要自動先送字出去螢幕 
        		boolean Time=m12KEYTrans.isReactionTime();
        		primaryCode = TransTo12KEY(primaryCode, Time);
        		// If the composition begins with a non-letter, such as a symbol left by cycling,
        		// it is committed first so the letter starts a new composition.
        		if (Persian.getComposing().length()>0) { //不是字母就先送字出去
        			int firstWord=Persian.getComposing().codePointAt(0);
        			if(!isAlphabet(firstWord)){
        				mService.getCurrentInputConnection().commitText(Persian.getComposing(),1);
    					Persian.getComposing().delete(0, Persian.getComposing().length());
    					Persian.setAutoSendSymbol_12KEY(true);
        			}
        		}
        	}
        	
			Persian.getComposing().append((char) primaryCode);
            if (eszetIsShifted)
            	Persian.getComposing().append((char) primaryCode);
            
            // The native composer must return exactly the current composition. Any other result,
            // including the two error strings, sends the whole buffer to `commitTyped` and skips
            // suggestions.
            String IQ_CompoText=iqqijni.IQ_GetComposingText_SC(25, Persian.getComposing().toString(),0);
        	iqlog.i(TAG,"IQ_CompoText:"+IQ_CompoText);
        	if(IQ_CompoText.equals("_ERROR_KEYCODE")||IQ_CompoText.equals("_ERROR_INITIAL")||!IQ_CompoText.equals(Persian.getComposing().toString())){
        		//當輸入拼音輸入法無法接受的按鍵時,會輸入拼音輸入法錯誤訊息. 當遇到此問題時,必須先將前面輸入的資料送出.
					Persian.commitTyped(mService.getCurrentInputConnection());
					return;
        	}else{
		        Persian.getComposing().delete(0, Persian.getComposing().length());
		        Persian.getComposing().append(IQ_CompoText);
		        // In 12-key mode `TransTo12KEY` may have deleted the last letter, so the word is
		        // rebuilt from the full text to mirror the buffer.
		        if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==1){
		        	Persian.getWord().reset();
		        	for(int i=0;i<IQ_CompoText.length();i++)
		        		Persian.getWord().add(IQ_CompoText.charAt(i),keyCodes);
		        }else
		        	Persian.getWord().add(primaryCode,keyCodes);
                if (eszetIsShifted)
                	Persian.getWord().add(primaryCode,keyCodes);
                Persian.updateSuggestions();
                InputConnection ic = Persian.getService().getCurrentInputConnection();
                if (ic != null)
                	ic.setComposingText(Persian.getComposing(), 1);
		        if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==1)
		        	m12KEYTrans.setStartTime(System.currentTimeMillis());
        	}
        } else {
        	// Outside prediction the character goes straight to the editor.
        	Persian.getService().sendKeyChar((char) primaryCode);
        }
        // Shift is one-shot: it is cleared after one character and the shift icon is reset.
        if (((KeyboardFramwork) Persian.getInputView().getKeyboard()).isShiftOn()) {
            Persian.getInputView().setShifted(false);
            setShiftIconState(0);
            Persian.getInputView().invalidateAllKeys();            
        }
	}

	@Override protected void changeKeyboardMode() {
		iqlog.i(TAG,"changeKeyboardMode()");
		Persian.getKeyboardSwitcher().togglePersianSymbols();
		// After the symbols toggle, the shift state is recomputed for the current editor.
		Persian.updateShiftKeyState(mService.getCurrentInputEditorInfo());
	}

	@Override protected void switchTo12KeySymbolsKBD() {
		iqlog.i(TAG,"switchTo12KeySymbolsKBD()");
		Persian.getKeyboardSwitcher().toggle12KeySymbolsKBD();
		Persian.updateShiftKeyState(mService.getCurrentInputEditorInfo());
	}
	
	@Override protected void updateShiftKeyState(EditorInfo attr){
		Persian.updateShiftKeyState(attr);
	}
	
	@Override protected void switchInputMethod() {
		Persian.getService().switchInputMethod("IQ://circularswitch/Persian");
	}

	@Override protected int getCurrentIMENumber() {
		return Persian.getIMENumber();
	}
	
	@Override protected BaseKeyboardSwitcher getKeyboardSwitcher() {
		return Persian.getKeyboardSwitcher();
	}
	
	@Override protected void pickSuggestion(CharSequence suggestion) {
		Persian.pickSuggestion(suggestion);
	}
	
	
	/**
	 * Swaps bracket pairs by matching index, for example '(' becomes ')' and '>' becomes '<'; any
	 * other code is returned unchanged.
	 */
	public int upsideDownSym(int primaryCode){
		StringBuffer symbol_left=new StringBuffer("([{<");
		StringBuffer symbol_right=new StringBuffer(")]}>");
		for(int i=0;i<symbol_left.length();i++){
			int left=symbol_left.codePointAt(i);
			int right=symbol_right.codePointAt(i);
			if(primaryCode == left) 
				return right;
			else if(primaryCode == right) 
				return left;
		}
		return primaryCode;
	}
	
	
	/**
	 * 當鍵盤為12Key時,才會被使用到
	 * 候補鍵盤具備:按鍵時間判斷,吃字數,及自動切換數字或字母大小寫
	 */
	@Override
	public void refreshSymbol_12KEY(int primaryCode){
		// The first composed character decides the step. With an empty buffer the key is appended.
		// Within the window, if `getNextSymbol` finds a successor, that successor replaces the
		// buffer: '2' then '2' again gives ';' from the group "2;:". Otherwise the buffer is
		// committed and the key starts a new one.
		iqlog.i(TAG,"refreshSymbol_12KEY()"+primaryCode);
		boolean Time=m12KEYTrans.isReactionTime();
    	int lastCode = -1;
    	if(Persian.getComposing().length()>0)
    		lastCode = Persian.getComposing().codePointAt(0);
    	int nextSymbolCode = m12KEYTrans.getNextSymbol(primaryCode, lastCode,Time);
		
    	if(lastCode == -1)
    		Persian.getComposing().append((char)primaryCode);
    	else{
    		if(Time&&nextSymbolCode!=-1){
    			Persian.getComposing().setLength(0);
            	Persian.getComposing().append((char) nextSymbolCode);
    		}
    		else{
    			Persian.setPredicting(true);
			    IMECommonOperator.sendCompoTextAndClearAll();
			    Persian.getComposing().append((char)primaryCode);
    		}
    	}
    	 InputConnection ic = mService.getCurrentInputConnection();
         if (ic != null) 
         	ic.setComposingText(Persian.getComposing(), 1);
         
    	// The timestamp is set before posting, so the handler's check 1100 ms later sees this tap.
    	m12KEYTrans.setStartTime(System.currentTimeMillis());
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SYMBOL, m12KEYDelayTime);
	}
    
    
}
