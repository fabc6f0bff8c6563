/*
 * Adapts the same IMEFramework callbacks to the static Phone engine. onCreate starts the base
 * framework and then Phone with the same data directory but no handler. Only getKeyboardView
 * catches exceptions; every other forwarded call lets engine failures propagate. Many hooks are
 * no-ops or constants, so resetKeyboard, the toggles, candidate taps and learned-word deletion
 * have no effect in this mode.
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

import iqt.iqqi.inputmethod.Phone.Phone;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;

import java.util.List;

public class PhoneIME extends IMEFramework
{
	/**
	 * The base framework is created before the engine; no try/catch here, so a failure in
	 * Phone.onCreate aborts the call.
	 */
	public void onCreate(InputMethodService ims,Handler handler) 
	{
		super.onCreate(ims,handler);
		Phone.onCreate(ims,"/data/data/com.dalviria.iqqijni.persian");		
	}
	
	@Override
	public void onInitializeInterface() 
	{

	}

    /**
     * Phone is not notified here; it only learns of a new input through onStartInputView.
     */
    public void onStartInput(EditorInfo attribute, boolean restarting) 
    {
    }

    public void onFinishInputView(boolean finishingInput) 
    {
    	Phone.onFinishInputView(finishingInput);
    }

    public void onConfigurationChanged(Configuration conf) 
    {
    	Phone.onConfigurationChanged(conf);
    }

    public View onCreateInputView(KeyboardViewContainerFramework KeyboardViewContainer, KeyboardViewFramework mKeyboardView) 
    {
    	return Phone.onCreateInputView(KeyboardViewContainer, mKeyboardView);
    }

    /**
     * Phone.onCreateCandidatesView takes no arguments, so both containers passed in go unused.
     */
    public View onCreateCandidatesView(CandidateViewContainerFramework cdC, CandidateViewFramework cdV) 
    {
    	return Phone.onCreateCandidatesView();
    }
    
    public void onStartInputView(EditorInfo attribute, boolean restarting)
    {
    	Phone.onStartInputView(attribute, restarting);
    }

    public void setCandidatesViewShown(boolean shown) 
    {
    	
    }
    
    public void onDisplayCompletions(CompletionInfo[] completions)
    {
        
    }
    
    public void onComputeInsets(InputMethodService.Insets outInsets) 
    {
    	Phone.onComputeInsets(outInsets);
    }

    public boolean onEvaluateFullscreenMode() 
    {
        return false;
    }
    
    @Override
    public void onWindowShown()
    {
    	
    }
    
	/**
	 * Key events are forwarded with no exception guard, so an engine failure reaches the caller
	 * instead of becoming false.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		return Phone.onKeyDown(keyCode, event);
	}
	
	public boolean onKeyUp(int keyCode,KeyEvent event)
	{
		return Phone.onKeyUp(keyCode, event);
	}
	
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,int newSelStart, int newSelEnd,int candidatesStart, int candidatesEnd)
	{
		Phone.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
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
		Phone.hideWindow();
	}
	
	/**
	 * Keyboard resets and the toolbox and multi-symbol toggles are ignored in this mode.
	 */
	public void resetKeyboard(int id)
	{
		
	}
	
	public void toggleTextToolbox()
	{
		
	}

	public void toggleMultiSymbols()
	{
		
	}

	public String getIMEID()
	{
		return Phone.getIMEID();
	}
	
	public int getIMENumber()
	{
		return Phone.getIMENumber();
	}
	
	public String getKeyboardLanguage()
	{
		return Phone.getKeyboardLanguage();
	}
	
	public void init_before_switch(CandidateViewContainerFramework cdC, CandidateViewFramework cdV)
	{
		
	}
	
	/**
	 * The one guarded call in this class: on failure the stack trace is printed, nothing goes to
	 * iqlog, and null is returned.
	 */
	public KeyboardView getKeyboardView()
	{
		
		KeyboardViewFramework ret=null;
		try
		{
			ret= Phone.getmInputView();
		}catch (Exception e) {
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
		return Phone.getDBPath();
	}
	
	/**
	 * Taps on candidates are not passed to Phone.
	 */
	public void MotionEvent_ACTION_UP( CharSequence SelectedString,int SelectedIndex,boolean Scrolled,boolean ShowingCompletions,List<CharSequence> Suggestions)
	{
		
	}
	
	public boolean isExeAppendSuggestions()
	{
		return false;
	}
	
	/**
	 * Always reports 0 without calling the engine, so learned-word deletion has no effect here.
	 */
	public int deleteLearnedWord(CharSequence w,int c)
	{
		return 0;
	}
	
	public void setShiftIconState(int state)
	{
		
	}

	public boolean FirstCandidateIsUserTyping()
	{
		return false;
	}	
	
	public void switchInputMethod()
	{
		
	}
	
	/**
	 * Forwarded without a guard, like the other Phone lifecycle calls.
	 */
	public void onFinishInput()
	{
		Phone.onFinishInput();
	}
}
