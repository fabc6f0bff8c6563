/*
 * Defines the contract that engine adapters such as EXT_MICIME and EnIME fulfil, so the input
 * method service can treat their engines alike. View creation, the input lifecycle, key and
 * selection events, candidate handling and keyboard toggles are all abstract. Only onCreate has a
 * body: it stores the service in mService, the one piece of state shared with subclasses. Both
 * subclasses shown call super.onCreate first when they override onCreate, so mService is set
 * before their engine starts.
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

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;

import java.util.List;

public abstract class  IMEFramework {
    /**
     * Null until onCreate runs; subclasses read it afterwards, for example EnIME passes it to its
     * lock-key toasts.
     */
    protected InputMethodService mService = null;

    public abstract String getIMEID();
    
    public abstract int getIMENumber();
    
    public abstract String getKeyboardLanguage();
    
	public abstract View onCreateInputView(KeyboardViewContainerFramework mInputroot,
			KeyboardViewFramework mInputView);

	public abstract View onCreateCandidatesView(CandidateViewContainerFramework mCandidateRoot,
			CandidateViewFramework mCandidateView);

	/**
	 * Returns a KeyboardView; EnIME hands back the KeyboardViewFramework its engine created, or
	 * null if fetching it throws.
	 */
	public abstract KeyboardView getKeyboardView();
	
    public abstract void onStartInputView(EditorInfo attribute, boolean restarting);

    public abstract void onDisplayCompletions(CompletionInfo[] completions);

    public abstract void onInitializeInterface();

    public abstract void onStartInput(EditorInfo attribute, boolean restarting);

    public abstract void onWindowShown();

    public abstract void onFinishInputView(boolean finishingInput);

    public abstract void onFinishInput();

    public abstract void onConfigurationChanged(Configuration conf);

    public abstract void setCandidatesViewShown(boolean shown);

    public abstract void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart,
									int newSelEnd, int candidatesStart, int candidatesEnd);

    public abstract boolean onEvaluateFullscreenMode();

    public abstract void onComputeInsets(InputMethodService.Insets outInsets);

    public abstract boolean onLongPress(Keyboard.Key popupKey);

    public abstract void hideWindow();
    
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);
	
	public abstract boolean onKeyUp(int keyCode, KeyEvent event);
	
	/**
	 * Receives the candidate container and view; EnIME forwards them to its engine, while
	 * EXT_MICIME does nothing with them.
	 */
	public abstract void init_before_switch(CandidateViewContainerFramework mCandidateRoot,
			CandidateViewFramework mCandidateView);
	
    /**
     * The only concrete method: it keeps the service reference for subclasses and starts no engine
     * itself.
     */
    public void onCreate(InputMethodService service,Handler h) {
        mService = service;
    }
    
	/**
	 * May return null, as EXT_MICIME does.
	 */
	public abstract String getDBPath();
    
    public abstract void MotionEvent_ACTION_UP(CharSequence word,
            int selectedindex,boolean scrolled,boolean showingcompletions,
            List<CharSequence> suggestions);
    
    public abstract boolean ButtonTransViewState(View mButtonTransLayout, ImageButton mButtonTrans);

    public abstract void ButtonTransEvent(View mButtonTransLayout, ImageButton mButtonTrans);

    public abstract boolean FirstCandidateIsUserTyping();

    /**
     * Both subclasses shown answer with a constant: true in EnIME, false in EXT_MICIME.
     */
    public abstract boolean isExeAppendSuggestions();

    public abstract int deleteLearnedWord(CharSequence word, int selectedindex);

    public abstract void setShiftIconState(int state);

    public abstract void changeKeyboardMode();

    public abstract void switchInputMethod();

    public abstract void pickSuggestion(CharSequence suggestion);

    public abstract void updateShiftKeyState(EditorInfo attr);

    public abstract boolean isPureSymbolChar(int primaryCode);

    public abstract void resetKeyboard(int imeOptions);

    public abstract void toggleTextToolbox();

	public abstract void toggleMultiSymbols();

}
