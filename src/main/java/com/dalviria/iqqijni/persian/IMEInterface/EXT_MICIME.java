/*
 * Adapts the EXT_MIC engine to the IMEFramework contract so the input method service can drive it
 * like any other engine. Lifecycle, view creation, key events and the two toolbox toggles are
 * forwarded to static methods on EXT_MIC, which holds the engine state. This class keeps no state
 * of its own beyond the service reference that the base class stores. Callbacks that are not
 * forwarded return fixed values or have empty bodies. No exception is caught, so any failure
 * inside EXT_MIC reaches the caller.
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

import iqt.iqqi.inputmethod.EXT_MIC.EXT_MIC;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;

import java.util.List;

public class EXT_MICIME extends IMEFramework{

    @Override
    public void onCreate(InputMethodService service,Handler h) {
        // The base call runs first so that mService is stored before EXT_MIC.onCreate starts; the
        // engine then gets the service, a fixed data directory and the handler.
        super.onCreate(service,h);
    	EXT_MIC.onCreate(service,"/data/data/com.dalviria.iqqijni.persian", h);
    }
   
    @Override
    public String getIMEID() {
        return EXT_MIC.getIMEID();
    }
	
    @Override
    public int getIMENumber() {
        return EXT_MIC.getIMENumber();
    }

    @Override
	public String getKeyboardLanguage() {
		return EXT_MIC.getKeyboardLanguage();
	}

    @Override
	public View onCreateInputView(KeyboardViewContainerFramework mInputroot,
			KeyboardViewFramework mInputView) {
		return EXT_MIC.onCreateInputView(mInputroot, mInputView);
	}

    @Override
	public View onCreateCandidatesView(CandidateViewContainerFramework mCandidateRoot,
			CandidateViewFramework mCandidateView) {
		return EXT_MIC.onCreateCandidatesView(mCandidateRoot, mCandidateView);
	}

    @Override
	public KeyboardView getKeyboardView() {
		// The keyboard view comes from EXT_MIC.getInputView, the same engine that built the input
		// view in onCreateInputView.
		return EXT_MIC.getInputView();
	}

    /**
     * No work is done before a switch to this engine, while EnIME forwards this call to its own
     * engine.
     */
    @Override
	public void init_before_switch(CandidateViewContainerFramework mCandidateRoot,
			CandidateViewFramework mCandidateView) {
	}

    @Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		EXT_MIC.onStartInputView(attribute, restarting);
	}
    
    @Override
	public void onConfigurationChanged(Configuration conf) {
		EXT_MIC.onConfigurationChanged(conf);
	}

    /**
     * These three overrides do nothing, so visibility changes, selection updates and inset
     * requests never reach EXT_MIC.
     */
    @Override
	public void setCandidatesViewShown(boolean shown) {
		
	}

    @Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd) {
		
	}

    @Override
	public void onComputeInsets(InputMethodService.Insets outInsets) {
		
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return EXT_MIC.onKeyDown(keyCode, event);
	}

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return EXT_MIC.onKeyUp(keyCode, event);
	}

    @Override
	public void onFinishInputView(boolean finishingInput) {
        EXT_MIC.onFinishInputView(finishingInput);
    }
    
    @Override
	public void onFinishInput() {
        EXT_MIC.onFinishInput();
    }


    @Override
	public void hideWindow() {
        EXT_MIC.hideWindow();
    }

    /**
     * Returns null, so a caller that needs a database path gets none from this engine; EnIME asks
     * its engine instead.
     */
    @Override
    public String getDBPath() {
        return null;
    }

    @Override
    public void MotionEvent_ACTION_UP(CharSequence word,
            int selectedindex, boolean scrolled, boolean showingcompletions,
            List<CharSequence> suggestions) {

    }

    /**
     * Answers false where EnIME answers true, so callers that branch on this flag treat the two
     * engines differently.
     */
    @Override
    public boolean isExeAppendSuggestions() {
        return false;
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
        return false;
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

    }

    @Override
    public void onWindowShown() {

    }

    @Override
    public int deleteLearnedWord(CharSequence word, int selectedindex) {
        // Reports 0 without calling EXT_MIC, so no learned word is removed through this engine.
        return 0;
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

    @Override
    public void resetKeyboard(int imeOptions){
    }

    @Override
	public void toggleTextToolbox() {
		// Both toggles go through the keyboard switcher that EXT_MIC returns, which is fetched
		// again on each call rather than cached here.
		EXT_MIC.getKeyboardSwitcher().toggleTextToolbox();
		
	}

	@Override
	public void toggleMultiSymbols() {
		EXT_MIC.getKeyboardSwitcher().toggleMultiSymbols();
		
	}

}
