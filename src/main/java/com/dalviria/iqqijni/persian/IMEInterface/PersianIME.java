/*
 * Adapts the generic input-method callbacks of IMEFramework to the static entry points of the
 * Persian engine, so the hosting service can drive Persian input through one common interface.
 * onCreate has to run first: it starts the base framework and then the engine with its data
 * directory and the message handler. Most lifecycle, view and key callbacks are forwarded inside
 * try/catch blocks that log the failure and fall back to null or false. onStartInput,
 * MotionEvent_ACTION_UP, resetKeyboard, the toggles and the getters are not wrapped, so their
 * exceptions reach the caller. Several hooks do nothing or return fixed values, which leaves those
 * behaviours to the framework.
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

import iqt.iqqi.inputmethod.Persian.Persian;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.List;

public class PersianIME extends IMEFramework
{
	/**
	 * Prefix for every log line written by the catch blocks below, so failures from this adapter
	 * can be told apart in the log.
	 */
	private String TAG="[PersianIME]IMEFramework";
	
	/**
	 * super.onCreate runs before Persian.onCreate, so the framework state exists before the engine
	 * starts; if either one throws, the error is only logged, and later callbacks still call into
	 * a possibly unstarted engine.
	 */
	public void onCreate(InputMethodService ims,Handler handler) 
	{
		try
		{
			super.onCreate(ims,handler);	
			Persian.onCreate(ims,"/data/data/com.dalviria.iqqijni.persian",handler);
		}catch (Exception e) {
			iqlog.i(TAG, "onCreate Excption");
			e.printStackTrace();
		}
	}
	
	@Override
	public void onInitializeInterface() 
	{

	}

    /**
     * Not wrapped in try/catch, unlike most callbacks here, so an exception from
     * Persian.onStartInput propagates to the caller.
     */
    public void onStartInput(EditorInfo attribute, boolean restarting) 
    {
    	Persian.onStartInput(attribute,restarting);
    }

    public void onFinishInputView(boolean finishingInput) 
    {
    	try
    	{
    		Persian.onFinishInputView(finishingInput);
    	}catch (Exception e) {
			iqlog.i(TAG, "onFinishInputView Excption");
			e.printStackTrace();
		}
    }

    public void onConfigurationChanged(Configuration conf) 
    {
    	try
    	{
    		Persian.onConfigurationChanged(conf);
    	}catch (Exception e) {
			iqlog.i(TAG, "onConfigurationChanged Excption");
			e.printStackTrace();
		}
    }

    /**
     * Returns null when the engine throws, so the caller gets no input view in that case rather
     * than an exception.
     */
    public View onCreateInputView(KeyboardViewContainerFramework KeyboardViewContainer,KeyboardViewFramework mKeyboardView) 
    {
    	View ret=null;
    	try
    	{
    		ret= Persian.onCreateInputView(KeyboardViewContainer,mKeyboardView);
    	}catch (Exception e) {
			iqlog.i(TAG, "onCreateInputView Excption");
			e.printStackTrace();
		}
		return ret;
		
    }

    /**
     * Hands both candidate containers to the engine; as with the input view, a failure yields
     * null.
     */
    public View onCreateCandidatesView(CandidateViewContainerFramework cdC,CandidateViewFramework cdV) 
    {
    	View ret=null;
    	try
    	{
    		ret= Persian.onCreateCandidatesView(cdC,cdV);
    	}catch (Exception e) {
			iqlog.i(TAG, "onCreateCandidatesView Excption");
			e.printStackTrace();
		}
		return ret;
		
    }
    
    public void onStartInputView(EditorInfo attribute, boolean restarting)
    {
    	try
    	{
    		Persian.onStartInputView(attribute, restarting);
    	}catch (Exception e) {
			iqlog.i(TAG, "onStartInputView Excption");
			e.printStackTrace();
		}
    }
    
    public void onFinishInput()
    {
    	try
    	{
    		Persian.onFinishInput();
    	}catch (Exception e) {
			iqlog.i(TAG, "onFinishInput Excption");
			e.printStackTrace();
		}
    }
    
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,int newSelStart, int newSelEnd,int candidatesStart, int candidatesEnd)
    {
    	try
    	{
    		Persian.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
    	}catch (Exception e) {
			iqlog.i(TAG, "onUpdateSelection Excption");
			e.printStackTrace();
		}
    }

    /**
     * Candidate visibility and completion lists are not forwarded to the Persian engine; both
     * hooks are no-ops.
     */
    public void setCandidatesViewShown(boolean shown) 
    {
    	
    }
    public void onDisplayCompletions(CompletionInfo[] completions)
    {
        
    }
    public void onComputeInsets(InputMethodService.Insets outInsets) 
    {
    	try
    	{
    		Persian.onComputeInsets(outInsets);
    	}catch (Exception e) {
			iqlog.i(TAG, "onComputeInsets Excption");
			e.printStackTrace();
		}
    }

    /**
     * Fullscreen mode is never requested, whatever the screen size or editor.
     */
    public boolean onEvaluateFullscreenMode() 
    {
        return false;
    }
    
    @Override
    public void onWindowShown()
    {
    	
    }    
	/**
	 * Returns the engine's answer on whether it consumed the key; if the engine throws, the key is
	 * reported as not handled (false).
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean ret=false;
		try
		{
			ret= Persian.onKeyDown(keyCode, event);
		}catch (Exception e) {
			iqlog.i(TAG, "onKeyDown Excption");
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean onKeyUp(int keyCode,KeyEvent event)
	{
		boolean ret=false;
		try
		{
			ret= Persian.onKeyUp(keyCode, event);
		}catch (Exception e) {
			iqlog.i(TAG, "onKeyUp Excption");
			e.printStackTrace();
		}
		return ret;
	}
	
    public boolean isPureSymbolChar(int character) 
    {
        return false;
    }
    
    public void pickSuggestion(CharSequence suggestion) 
    {
        
    }
    public void updateShiftKeyState(EditorInfo attr) 
    {
        
    }

	public void changeKeyboardMode()
	{
		
	}
	
	public void hideWindow()
	{
		try
		{
			Persian.hideWindow();
		}catch (Exception e) {
			iqlog.i(TAG, "hideWindow Excption");
			e.printStackTrace();
		}
	}
    
    /**
     * Passes the tapped candidate, its index and the suggestion list straight to the engine, with
     * no exception guard.
     */
    public void MotionEvent_ACTION_UP(CharSequence SelectedString,int SelectedIndex,boolean Scrolled,boolean ShowingCompletions, List<CharSequence> Suggestions)
    {
    	Persian.MotionEvent_ACTION_UP(SelectedString, SelectedIndex,Scrolled,ShowingCompletions, Suggestions);
    }
    
	public void resetKeyboard(int id)
	{
		Persian.resetKeyboard(id);
	}
	
	/**
	 * Both toggles depend on Persian.getKeyboardSwitcher() returning a switcher, so they only work
	 * once the engine has been created.
	 */
	public void toggleTextToolbox()
	{
		Persian.getKeyboardSwitcher().toggleTextToolbox();
	}

	public void toggleMultiSymbols()
	{
		Persian.getKeyboardSwitcher().toggleMultiSymbols();
	}

	public String getIMEID()
	{
		return Persian.getIMEID();
	}
	
	public int getIMENumber()
	{
		return Persian.getIMENumber();
	}
	
	public String getKeyboardLanguage()
	{
		return Persian.getKeyboardLanguage();
	}
	
	public void init_before_switch(CandidateViewContainerFramework cdC, CandidateViewFramework cdV)
	{
		try
		{
			Persian.init_before_switch(cdC, cdV);
		}catch (Exception e) {
			iqlog.i(TAG, "init_before_switch Excption");
			e.printStackTrace();
		}
	}
	
	/**
	 * Persian.getInputView() returns a KeyboardViewFramework, which is returned here as a plain
	 * KeyboardView; the result is null if the engine throws, and the log text names getmInputView.
	 */
	public KeyboardView getKeyboardView()
	{
		
		KeyboardViewFramework ret=null;
		try
		{
			ret= Persian.getInputView();
		}catch (Exception e) {
			iqlog.i(TAG, "getmInputView Excption");
			e.printStackTrace();
		}
		return ret;
	} 
	
	public boolean onLongPress(Keyboard.Key popupKey)
	{
		return false;
	}
	
	public boolean ButtonTransViewState(View ButtonTransLayout,ImageButton ButtonTrans)
	{
		return false;
	}
	
	public void ButtonTransEvent(View ButtonTransLayout,ImageButton ButtonTrans)
	{
		
	}
	public String getDBPath()
	{
		return Persian.getDBPath();
	}
	
	/**
	 * Persian reports true here, while PhoneIME reports false for the same flag.
	 */
	public boolean isExeAppendSuggestions()
	{
		return true;
	}
	
	/**
	 * Forwards the word and the integer argument unchanged and returns the engine's result as is.
	 */
	public int deleteLearnedWord(CharSequence w,int c)
	{
		return Persian.deleteLearnedWord(w,c);
	}
	
	public void setShiftIconState(int state)
	{
		
	}

	/**
	 * Always true for Persian; PhoneIME returns false.
	 */
	public boolean FirstCandidateIsUserTyping()
	{
		return true;
	}	
	
	public void switchInputMethod()
	{
		
	}
	
	
}
