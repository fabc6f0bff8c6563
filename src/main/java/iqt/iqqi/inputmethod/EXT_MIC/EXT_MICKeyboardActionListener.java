/*
 * Handles the two voice keys itself and passes every other key to the base listener; the
 * suggestion, shift, switching and character hooks are empty. The finish key steps through the
 * recognizer mode: mode 0 stops listening, mode 1 restarts and returns to mode 0, and mode 2
 * cancels, sets mode 1 and leaves the input method. Moving from 0 to 2 and acting on 2 happen only
 * under one CommonConfig flag. The cancel key always cancels, flushes composing text and leaves.
 */
package iqt.iqqi.inputmethod.EXT_MIC;

import android.view.inputmethod.EditorInfo;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardActionListener;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class EXT_MICKeyboardActionListener extends BaseKeyboardActionListener{
	private static final String TAG = "===EXT_MICKeyboardActionListener";
	/**
	 * Reset on each onKey and set once a voice key is handled here, so the base onKey runs only
	 * for other keys.
	 */
	private boolean mDefineFuntion = false;

	
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG,"onKey() code= " + primaryCode);
		// While the base listener is disabled, every key is ignored, the voice keys included.
		if( !super.isListenerEnable() ){ 
			return;
		}
		
		mDefineFuntion = false;
		switch(primaryCode){
			
			case OnKeyFunctionCode.Func_ImeMic_Finish:
				mDefineFuntion = true;
				
				switch(EXT_MIC.getmVoiceRecognizerMode())
				{
					case 0:
						EXT_MIC.stopVoiceRecognizer();
						if( CommonConfig.SUPPORT_HISENSE ) {
							EXT_MIC.setVoiceRecognizer(2);
						}
						break;
					case 1:
						EXT_MIC.startVoiceRecognizer();
						EXT_MIC.setVoiceRecognizer(0);
						break;
					case 2:
						if( CommonConfig.SUPPORT_HISENSE ) {
							EXT_MIC.cancelVoiceRecognizer();
							EXT_MIC.setVoiceRecognizer(1);
							// The release is sent before switching input methods, so the key is
							// not left pressed.
							onRelease(primaryCode);
							EXT_MIC.getService().switchInputMethod("IQ://circularswitch/EXT_MIC");
						}
						break;
					default:
						break;
				}
				break;
				
			case OnKeyFunctionCode.Func_ImeMic_Cancel:
				mDefineFuntion = true;
				EXT_MIC.cancelVoiceRecognizer();
 				IMECommonOperator.sendCompoTextAndClearAll();
				onRelease(primaryCode);
				EXT_MIC.getService().switchInputMethod("IQ://circularswitch/EXT_MIC");
				break;

				
			default:
				break;
		}
		
		if( !mDefineFuntion ){
			super.onKey(primaryCode,keyCodes);
		}
			
	}
	
	protected void handleCharacter(int primaryCode, int[] keyCodes){
		
	}

	/**
	 * Symbol switching goes through the shared keyboard switcher from EXT_MIC.
	 */
	protected void changeKeyboardMode(){
		iqlog.i(TAG,"changeKeyboardMode()");
		EXT_MIC.getKeyboardSwitcher().toggleEXT_MICSymbols();
	}
	
	protected void pickDefaultSuggestion(){
		
	}
	protected void updateShiftKeyState(EditorInfo attr){
		
	}
	protected void switchInputMethod(){
		
	}
	
	protected int getCurrentIMENumber(){
		return EXT_MIC.getIMENumber();
	}
	
	protected BaseKeyboardSwitcher getKeyboardSwitcher(){
		return EXT_MIC.getKeyboardSwitcher();
	}
	
	protected void pickSuggestion(CharSequence suggestion){
		
	}
	protected void wordsOperator(int primaryCode, int[] keyCodes){
		
	}
	
	/**
	 * These codes match the -557 key that EXT_MICKeyboard relabels and the -558 key that EXT_MIC's
	 * D-pad handling highlights.
	 */
	private class OnKeyFunctionCode {
		public static final int Func_ImeMic_Finish = -557;
		public static final int Func_ImeMic_Cancel = -558;
	}
}
