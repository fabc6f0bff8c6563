/*
 * Adapts the En engine to the IMEFramework contract, forwarding lifecycle, view, selection and key
 * callbacks to static methods on En. Most forwarded calls are wrapped in try/catch. An exception
 * there is logged under TAG, its stack trace is printed and it is swallowed, so methods that
 * return a value then yield null or false. The identity getters, getDBPath, MotionEvent_ACTION_UP,
 * deleteLearnedWord, resetKeyboard and the two toggles are not wrapped, so their exceptions reach
 * the caller. Before forwarding a key press it can show a toast naming the layout chosen by the
 * lock keys, and before starting an input view it copies the external keyboard style into
 * EnConfig.
 */
package com.dalviria.iqqijni.persian.IMEInterface;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;

import com.dalviria.iqqijni.persian.IMEController;

import iqt.iqqi.inputmethod.En.En;
import iqt.iqqi.inputmethod.En.config.EnConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.List;

public class EnIME extends IMEFramework{
	
	/**
	 * Log tag for the catch blocks below; each block logs only the method name, and the exception
	 * itself goes to printStackTrace.
	 */
	private String TAG = "[EnIME]IMEFramework";
    
    @Override
    public void onCreate(InputMethodService service,Handler h) {
    	try{
        // super.onCreate stores the service in mService, which onKeyDown later passes to the
        // toasts; if it throws, En.onCreate is skipped and the failure is only logged.
        super.onCreate(service,h);
    	En.onCreate(service,"/data/data/com.dalviria.iqqijni.persian",h);
    	}catch(Exception e){
    		iqlog.i(TAG, "onCreate Excption");
    		e.printStackTrace();
    	}
    }


    @Override
    public void onFinishInputView(boolean finishingInput) {
    	try{
        En.onFinishInputView(finishingInput);
    	}catch(Exception e){
    		iqlog.i(TAG, "onFinishInputView Excption");
    		e.printStackTrace();
    	}
    }
    
   
    @Override
    public void onConfigurationChanged(Configuration conf) {
    	try{
        En.onConfigurationChanged(conf);
    	}catch(Exception e){
    		iqlog.i(TAG, "onConfigurationChanged Excption");
    		e.printStackTrace();
    	}	
    }

    @Override
    public View onCreateInputView(KeyboardViewContainerFramework mInputroot,
			KeyboardViewFramework mInputView) {
    	// Starts as null so that a failing En.onCreateInputView leaves the caller with a null view
    	// rather than an exception; onCreateCandidatesView below follows the same pattern.
    	View ViewTemp = null;
    	try{
    		ViewTemp = En.onCreateInputView(mInputroot, mInputView);
    	}catch(Exception e){
    		iqlog.i(TAG, "onCreateInputView Excption");
    		e.printStackTrace();
    	}	
        return ViewTemp;
    }

    @Override
	public View onCreateCandidatesView(CandidateViewContainerFramework mCandidateRoot,
			CandidateViewFramework mCandidateView) {
    	View ViewTemp = null;
    	try{
    		ViewTemp = En.onCreateCandidatesView(mCandidateRoot, mCandidateView);
    	}catch(Exception e){
    		iqlog.i(TAG, "onCreateCandidatesView Excption");
    		e.printStackTrace();
    	}
        return ViewTemp;
    }

    @Override
	public KeyboardView getKeyboardView() {
    	// Typed as the KeyboardViewFramework that En.getInputView returns, and handed back as the
    	// wider KeyboardView the contract asks for.
    	KeyboardViewFramework ViewTemp = null;
    	try{
    		ViewTemp = En.getInputView();
    	}catch(Exception e){
    		iqlog.i(TAG, "getmInputView Excption");
    		e.printStackTrace();
    	}
		return ViewTemp;
	}

    @Override    
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
    	try{
        // The style is written to the static EnConfig field before En.onStartInputView runs, so
        // any read of it during that call sees the current external keyboard style; if the getter
        // throws, the view is not started.
        EnConfig.mHardKeyboardType=IMEController.getExtraKeyboardStyle();
        En.onStartInputView(attribute, restarting);
    	}catch(Exception e){
    		iqlog.i(TAG, "onStartInputView Excption");
    		e.printStackTrace();
    	}
      }
    
    @Override
	public void onFinishInput() {
    	try{
    	En.onFinishInput();    	
    	}catch(Exception e){
    		iqlog.i(TAG, "onFinishInput Excption");
    		e.printStackTrace();
    	}
    }
   
    @Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd) {
    	try{
    		En.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);  
    	}catch(Exception e){
    		iqlog.i(TAG, "onUpdateSelection Excption");
    		e.printStackTrace();
    	}
  }

    /**
     * Ignored here; of the three view callbacks in this group, only onUpdateSelection and
     * onComputeInsets reach En.
     */
    @Override
	public void setCandidatesViewShown(boolean shown) {
		
	}

    @Override
	public void onComputeInsets(InputMethodService.Insets outInsets) {
    	try{
    		En.onComputeInsets(outInsets);		
    	}catch(Exception e){
    		iqlog.i(TAG, "onComputeInsets Excption");
    		e.printStackTrace();
    	}
		
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Stays false when anything in the try block throws, so a failed key press is reported as
    	// not handled.
    	boolean reVal=false;
    	
    	try{
	    	// The toasts run only when the CommonConfig hardware-keyboard flag is set, and they
	    	// only give feedback: the key is passed on to En.onKeyDown below whatever they show.
	    	if(CommonConfig.SUPPORT_GEMTEKS_HARDKEYBOARD){
	    		// Hardware keyboard: toast the layout selected by the lock keys
	    		if (keyCode==KeyEvent.KEYCODE_SCROLL_LOCK){
	    		   // Example: Scroll Lock with META_SCROLL_LOCK_ON clear toasts "Symbol"; with
	    		   // that bit set and META_CAPS_LOCK_ON also set it toasts "⇧ English", otherwise
	    		   // "English".
	    		   if ((event.getMetaState()&KeyEvent.META_SCROLL_LOCK_ON)==0){
	    				 IMEController.showToast(mService,"Symbol",0);
	    			   } else if (((event.getMetaState()&KeyEvent.META_SCROLL_LOCK_ON)>0)){
	    				   if ((event.getMetaState()&KeyEvent.META_CAPS_LOCK_ON)>0){
	    					   IMEController.showToast(mService,"⇧ English",0);
	    				   }else{
	    					   IMEController.showToast(mService,"English",0);
	    				   }
	    			   }
	    		}else if (keyCode==KeyEvent.KEYCODE_CAPS_LOCK) {
	    		    // Caps Lock toasts only while META_SCROLL_LOCK_ON is clear, and its labels are
	    		    // the reverse of the Scroll Lock case: caps bit clear gives "⇧ English", caps
	    		    // bit set gives "English"; with the scroll bit set nothing is shown.
	    		    if ((event.getMetaState()&KeyEvent.META_SCROLL_LOCK_ON)==0){
	    		    	if ((event.getMetaState()&KeyEvent.META_CAPS_LOCK_ON)==0){
	    		    		IMEController.showToast(mService,"⇧ English",0);
	 	    			} else if ((event.getMetaState()&KeyEvent.META_CAPS_LOCK_ON)>0){
	 	    				IMEController.showToast(mService,"English",0);
	 	    			}
	    		    } 
	    		  } 			
	    	}
    		reVal=En.onKeyDown(keyCode, event);
    	}catch(Exception e){
    		iqlog.i(TAG, "onKeyDown Excption");
    		e.printStackTrace();
    	}
		return reVal;
	}


    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean reVal=false;
    	try{
        reVal=En.onKeyUp(keyCode, event);
    	}catch(Exception e){
    		iqlog.i(TAG, "onKeyUp Excption");
    		e.printStackTrace();
    	}
    	return reVal;
    }

    @Override
	public void hideWindow() {
    	try{
        En.hideWindow();    	
    	}catch(Exception e){
    		iqlog.i(TAG, "hideWindow Excption");
    		e.printStackTrace();
    	}
    }
 
    /**
     * The identity getters go straight to En without a try/catch, unlike the lifecycle calls
     * above.
     */
    @Override
	public String getIMEID() {
        return En.getIMEID();
    }
	
    @Override
	public int getIMENumber() {
        return En.getIMENumber();
    }

    @Override
	public String getKeyboardLanguage() {
		return En.getKeyboardLanguage();
	}

    @Override
	public void init_before_switch(CandidateViewContainerFramework mCandidateRoot,
			CandidateViewFramework mCandidateView) {
    	try{
    	En.init_before_switch(mCandidateRoot, mCandidateView);
    	}catch(Exception e){
    		iqlog.i(TAG, "init_before_switch Excption");
    		e.printStackTrace();
    	}
	}

    @Override
    public String getDBPath() {
        return En.getDBPath();
    }

   /**
    * Candidate taps are forwarded unwrapped, with all five arguments passed through as given.
    */
   @Override
   public void MotionEvent_ACTION_UP(CharSequence word,
           int selectedindex, boolean scrolled, boolean showingcompletions,
           List<CharSequence> suggestions) {
       En.MotionEvent_ACTION_UP(word, selectedindex, scrolled, showingcompletions, suggestions);
   }

    /**
     * Answers true, as FirstCandidateIsUserTyping does below, while EXT_MICIME answers false to
     * both.
     */
    @Override
    public boolean isExeAppendSuggestions() {
        return true;
    }
    
    @Override
    public boolean ButtonTransViewState(View mButtonTransLayout, ImageButton mButtonTrans){
        return false;
    }

    @Override
    public void ButtonTransEvent(View mButtonTransLayout, ImageButton mButtonTrans){
    }
    
    @Override
    public boolean onLongPress(Keyboard.Key popupKey) {
        return false;
    }

    @Override
    public boolean FirstCandidateIsUserTyping(){
        return true;
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        return false;
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {

    }

    @Override
    public void onInitializeInterface() {

    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
    	try{
        En.onStartInput(attribute, restarting); 
    	}catch(Exception e){
    		iqlog.i(TAG, "onStartInput Excption");
    		e.printStackTrace();
    	}
    }

    @Override
    public void onWindowShown() {

    }

    /**
     * Returns En's result unchanged and is not wrapped, so an exception here reaches the caller.
     */
    @Override
    public int deleteLearnedWord(CharSequence word, int selectedindex) {
        return En.deleteLearnedWord(word, selectedindex);
    }

    @Override
    public void setShiftIconState(int state) {

    }

    @Override
    public void changeKeyboardMode() {

    }

    @Override
    public void switchInputMethod() {

    }

    @Override
    public void pickSuggestion(CharSequence suggestion) {

    }

    @Override
    public void updateShiftKeyState(EditorInfo attr) {

    }

    @Override
    public boolean isPureSymbolChar(int primaryCode) {
        return false;
    }


    /**
     * Passes imeOptions on to En, whereas EXT_MICIME ignores this call.
     */
    @Override
    public void resetKeyboard(int imeOptions){
        En.resetKeyboard(imeOptions);
	}

    @Override
	public void toggleTextToolbox() {
		// Both toggles use the switcher that En.getKeyboardSwitcher returns on each call, outside
		// any try/catch.
		En.getKeyboardSwitcher().toggleTextToolbox();
		
	}

	@Override
	public void toggleMultiSymbols() {
		En.getKeyboardSwitcher().toggleMultiSymbols();
		
	}
}
