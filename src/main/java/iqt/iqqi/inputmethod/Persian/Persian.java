/*
 * Drives a Persian input method as a set of static hooks that an InputMethodService forwards its
 * lifecycle and key events to. onCreate must run first to store the service and build the
 * candidate helper, keyboard switcher, user dictionary and action listener; onCreateInputView and
 * onCreateCandidatesView then supply the views the other handlers use. Hardware keys arrive in
 * onKeyDown and onKeyUp, which either move a highlight across the candidate strip or the on-screen
 * keys, or translate the key through the 12-key or QWERTY tables and pass the result to
 * PersianKeyboardActionListener.onKey. Composing text and the prediction, completion and
 * candidate-motion flags are not kept in this class but read and written through
 * IMECommonOperator. The Shift, Ctrl, translation and long-press flags live in static fields here.
 */
package iqt.iqqi.inputmethod.Persian;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Persian.config.PersianConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Suggest;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.WordComposer;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.List;

public class Persian 
{	
	/**
	 * Compared against the on-screen pressed code in onKeyUp, so that space and enter on the
	 * symbol keyboard are not sent as a key label.
	 */
	public final static int KEYCODE_SPACE = ' ';
	public final static int KEYCODE_ENTER = '\n';
	private static final String TAG = "===Persian";
	
	// ----IME----
	private static InputMethodService service;
	private static KeyboardViewContainerFramework mInputViewContainer;
	private static KeyboardViewFramework mInputView;
	private static CandidateViewContainerFramework mCandidateViewContainer;
	private static CandidateViewFramework mCandidateView;
	private static PersianDictionary mUserDictionary;

	// ----Candidate----
	private static CompletionInfo[] mCompletions;
	private static boolean mSelectedPersianCandi = false;
	private static boolean mShiftKeyPressed = false;
	private static boolean mCtrlKeyPressed = false;
	/**
	 * Checked on Shift key-up: while true, releasing Shift only clears the flag instead of paging
	 * the candidate list.
	 */
	private static boolean mShiftWithNumSendCandidateDone = false;
	/**
	 * Index of the highlighted candidate during D-pad candidate motion. Left raises it up to
	 * getContentSize() - 1, Right lowers it to 0, and it is reset to 0 whenever motion starts or a
	 * candidate is sent.
	 */
	private static int mKeyDpadIndex = 0;
	/**
	 * Start time in milliseconds of the current long-press measurement, with 0 meaning no
	 * measurement is running; isHKLongPress sets it and every key-up clears it.
	 */
	private static long mHK_LongPress_Begin = 0;
	/**
	 * Latched long-press result for the star key: onKeyUp sends the shift code only when it is
	 * false, and onKeyDown turns a translated star into -123 only when it is true.
	 */
	private static boolean mHKLongPress = false;
	
	/**
	 * Threshold in seconds; the elapsed time must be strictly greater, so exactly 500 ms is not
	 * yet a long press.
	 */
	private static final double mHK_longPress_Sec = 0.5;
	
	// ----Keyboard----
	private static KeyboardSwitcher mKeyboardSwitcher;
	private static PersianKeyboardActionListener mKeyboardListener;
	private static PersianCandidate mPersianCandidate;
	/**
	 * Set by the key transfer methods when the pressed key matched one of their tables. onKeyDown
	 * then sends the translated code to the listener, and on Shift key-up it suppresses candidate
	 * paging; pressing Shift clears it.
	 */
	private static boolean mHaveTrans = false;	
	/**
	 * Read by onUpdateSelection in the 12-key layout to decide whether a cursor move keeps the
	 * composition.
	 */
	private static boolean m12KEY_AutoSendSymbol = false;

	
	public static boolean isAutoSendSymbol_12KEY()
	{
		return m12KEY_AutoSendSymbol;
	}

	public static boolean setAutoSendSymbol_12KEY(boolean auto)
	{
		m12KEY_AutoSendSymbol = auto;
		return auto;
	}

	// ---- common ----
	private static Handler h;
	
	public static String getIMEID()
	{
		return "Persian";
	}
	
	public static int getIMENumber()
	{
		return 25;
	}
	
	public static String getKeyboardLanguage()
	{
		return "Persian";
	}

	/**
	 * Must run before any other hook, since every other method uses the service, switcher or
	 * listener created here. The suggest engine gets its correction mode and user dictionary
	 * before the listener is built, and the handler is kept for handle().
	 */
	public static void onCreate(InputMethodService inputService, String pkgPath, Handler handler)
	{
		service = inputService;
		PersianConfig.PackagePath = pkgPath;
		
		h = handler;
		mPersianCandidate = new PersianCandidate(inputService);
		mKeyboardSwitcher = new KeyboardSwitcher(inputService);
		mUserDictionary = new PersianDictionary();
		getSuggest().setCorrectionMode(getCorrectionMode());
		getSuggest().setUserDictionary(mUserDictionary);
		
		mKeyboardListener = new PersianKeyboardActionListener(inputService, h);
	}
	
    /**
     * Commits an empty string before emptying the composing buffer, so leaving the view drops any
     * uncommitted composing text instead of committing it; mCandidateView must already exist.
     */
    public static void onFinishInputView(boolean finishingInput) 
    {
    	iqlog.i(TAG, "onFinishInputView()");
        if (service.getCurrentInputConnection() != null) {
            service.getCurrentInputConnection().commitText("", 0);
        }

		getComposing().setLength(0);    	
		mCandidateView.clearCandidateView();        
    }
    
    /**
     * A configuration change commits whatever is being composed, so it reaches the editor rather
     * than staying pending.
     */
    public static void onConfigurationChanged(Configuration conf) 
    {
    	iqlog.i(TAG, "onConfigurationChanged()");
        if (getComposing().length() > 0) 
        {
        	commitTyped(service.getCurrentInputConnection());
        }
    }
    
	/**
	 * Stores the views, wires the listener and starts in keyboard mode 1 with no IME options;
	 * onStartInputView later replaces mInputView with the container's current view.
	 */
	public static View onCreateInputView(KeyboardViewContainerFramework kbVCntnr, KeyboardViewFramework kbV) 
	{
		iqlog.i(TAG, "onCreateInputView()");

		mInputViewContainer = kbVCntnr;
		mInputView = kbV;
		
		mKeyboardSwitcher.setInputView(mInputView);
		mKeyboardSwitcher.clearKeyboards();
		mInputView.setOnKeyboardActionListener(mKeyboardListener);
		mKeyboardSwitcher.setKeyboardMode(1, 0);
		
		mInputViewContainer.setVisibility(View.VISIBLE);
        
		return mInputViewContainer;
	}

	/**
	 * Also clears the switcher's keyboards and shows the candidate area, then lets
	 * PersianCandidate initialize against the new views.
	 */
	public static View onCreateCandidatesView(CandidateViewContainerFramework VCntnr, CandidateViewFramework V) 
	{
		iqlog.i(TAG, "onCreateCandidatesView()");
		mCandidateViewContainer = VCntnr;
    	mCandidateView = V;
    	
    	mKeyboardSwitcher.clearKeyboards();
    	
    	mCandidateViewContainer.initViews();		
		service.setCandidatesViewShown(true);
		
		mPersianCandidate.initial();
		
		return mCandidateViewContainer;
	}
	
	/**
	 * Only under SUPPORT_HISENSE is prediction derived from the editor attributes here; otherwise
	 * onStartInputView decides it.
	 */
	public static void onStartInput(EditorInfo attribute, boolean restarting) 
	{
		iqlog.i(TAG, "onStartInput()");
    	getSuggest().setUserDictionary(mUserDictionary);
		if (CommonConfig.SUPPORT_HISENSE)
        {
			IMECommonOperator.initPredicting(attribute);
			setPredictionOn(isPredicting());
        }
	}
	
	/**
	 * Does nothing beyond attaching the candidate view until onCreateInputView has supplied
	 * mInputView. It then drops any leftover composing text, rebinds the listener to the view
	 * returned for the user settings, resets the prediction, completion and password flags, and
	 * finally chooses the keyboard mode from the editor's input class.
	 */
	public static void onStartInputView(EditorInfo attribute, boolean restarting) 
	{
        iqlog.i(TAG, "onStartInputView()");
        
        service.setCandidatesView(mCandidateViewContainer);
        
		if(mInputView != null){

	        if (getComposing().length() > 0) 
	        {
	    		getComposing().setLength(0);
	    		mCandidateView.clearCandidateView();
	        }
	        
	        // The container may hand back a different view depending on
	        // CommonConfig.USER_SETTINGS, so the switcher and listener are rebound to it below.
	        mInputView = mInputViewContainer.getInputView(CommonConfig.USER_SETTINGS);
	        
	        mKeyboardSwitcher.setInputView(mInputView);
	        mKeyboardSwitcher.clearKeyboards();
			mInputView.setOnKeyboardActionListener(mKeyboardListener);
	        TextEntryState.newSession(service);
	        setPredictionOn(true);
	        setCompletionOn(false);
	        mCompletions = null;
	        setPasswordField(false);
	        mInputView.closing();
	
			getComposing().setLength(0);
	        setPredicting(false);
	        service.setCandidatesViewShown(true);
	        if (mCandidateView != null) 
	        {
	            mCandidateView.setSuggestions(null, false, false, false);
	        }
	
	
			IMECommonOperator.setAutoCorrectOn(getSuggest() != null);
	        mInputView.setProximityCorrectionEnabled(true);
	        
			if(getSuggest() != null)
			{
				getSuggest().setCorrectionMode(getCorrectionMode());
			}
	
	        // Prediction stays on only if it is still on and the correction mode is positive; a
	        // correction mode of 0 turns it off.
	        setPredictionOn(isPredictionOn() && getCorrectionMode() > 0);
	        service.setInputView(mInputViewContainer);
	
	        // We are now going to initialize our state based on the type of
	        // text being edited.
	        switch (attribute.inputType & EditorInfo.TYPE_MASK_CLASS) 
	        {
		        case EditorInfo.TYPE_CLASS_TEXT:
		        	mKeyboardSwitcher.setKeyboardMode(1,
	                		attribute.imeOptions);
		        	
		        	((KeyboardFramwork)mInputView.getKeyboard()).setShiftIconState(0);
		        	
        			// Password variations switch prediction off and mark the field; email and URI
        			// fields start unshifted; other text, SMS included, starts shifted only when
        			// auto-caps on the first letter is configured.
        			int variation = attribute.inputType & EditorInfo.TYPE_MASK_VARIATION;
                    if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD || 
                    	variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD || 
                    	variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD) 
		        	{   // password
		        		setPredictionOn(false);
                        setPasswordField(true);
                        mInputView.setShifted(false);
		        	}
		        	else if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS || 
		        			 variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS || 
		        			 variation == EditorInfo.TYPE_TEXT_VARIATION_URI)
		                {    // email & uri
		                	mInputView.setShifted(false);
		                }
		        		else if (variation == EditorInfo.TYPE_TEXT_VARIATION_SHORT_MESSAGE) 
		                {    // sms
		        			mInputView.setShifted(isAutoCapsOnFirstLetter());
		                }                     
                    else 
                    {
                    	mInputView.setShifted(isAutoCapsOnFirstLetter());
                    }
		        	
		        	// SMS and URI fields replace the mode 1 set above with modes 6 and 4, passing
		        	// the same IME options.
		        	if (variation == EditorInfo.TYPE_TEXT_VARIATION_SHORT_MESSAGE)
		        		mKeyboardSwitcher.setKeyboardMode(6, attribute.imeOptions);
		        	else if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI)
		        		mKeyboardSwitcher.setKeyboardMode(4, attribute.imeOptions);
		    		
		            // Completions are turned on only when the editor asks for auto-complete and
		            // the service is in fullscreen mode.
		            if ((attribute.inputType & EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) 
		            {	
		        		boolean appCompletion = service.isFullscreenMode();
		        		
		                // If we displaying completions AUTOMATICALLY, don't render the suggestions and only display completions.
		                setCompletionOn(appCompletion);
		            }
		            
		            updateShiftKeyState(attribute);
		            break;
	            
		        case EditorInfo.TYPE_CLASS_NUMBER:
		        case EditorInfo.TYPE_CLASS_DATETIME:
		        	// Numbers and dates default to the symbols keyboard, with
		            // no extra features.
		        	mKeyboardSwitcher.setKeyboardMode(1,
	                		attribute.imeOptions);
		            // Number and date fields start on the symbols layout.
		            mKeyboardSwitcher.togglePersianSymbols();
		            break;
		        case EditorInfo.TYPE_CLASS_PHONE:
		        	mKeyboardSwitcher.setKeyboardMode(1,
	                		attribute.imeOptions);
		            break;
	            
		        default:
		        	mKeyboardSwitcher.setKeyboardMode(1,
	                		attribute.imeOptions);
		            updateShiftKeyState(attribute);
		    }
		}
	}
	
	public static void onFinishInput() 
	{
	}

	public static void hideWindow() 
	{
	}

	/**
	 * Reacts only when text is being composed and predicted and the new selection is no longer a
	 * caret at the end of the candidate span. For example, with candidatesEnd 5 a caret at 5 keeps
	 * the composition, while a caret at 3 or a selection from 3 to 5 resets it.
	 */
	public static void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) 
	{
        iqlog.i(TAG, "onUpdateSelection()");
        
        // If the current selection in the text view changes, we should
        // clear whatever candidate text we have.
        if (getComposing().length() > 0 && isPredicting() 
        	&& (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) 
        {
        	// In the 12-key layout with auto-send symbols, the composition is kept and only the
        	// just-accepted flag is cleared.
        	if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1 && isAutoSendSymbol_12KEY())
        	{
        		setJustAccepted(false);
        	}
        	else
        	{
	        	// Otherwise the buffer, prediction flag, suggestions and entry state are reset,
	        	// and finishComposingText leaves the text already in the editor as plain text.
	        	getComposing().setLength(0);
	        	setPredicting(false);
	            updateSuggestions();
	            TextEntryState.reset();
	            InputConnection ic = service.getCurrentInputConnection();
	            if (ic != null) 
	            {
	            	ic.finishComposingText();
	            }
        	}
		} 
        else if (!isPredicting() && TextEntryState.getState() == 3) 
        {
            TextEntryState.reset();
        }
	}

	public static void onComputeInsets(InputMethodService.Insets outInsets) 
	{
		iqlog.i(TAG, "onComputeInsets");
		// Outside fullscreen the content inset is set equal to the visible inset, so the
		// application's content area ends where the visible input area begins.
		if (!service.isFullscreenMode())
		{
			outInsets.contentTopInsets = outInsets.visibleTopInsets;
		}
	}
	
	/**
	 * Returns true when the key was consumed here and false to let the service or application
	 * handle it. Cases that break out of the switch reach the final false; those that return early
	 * consume the key.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		iqlog.i(TAG, "onKeyDown keyCode= " + keyCode);
    	// In the 12-key layout every key-down, auto-repeats included, advances the long-press
    	// timer. Once mHKLongPress latches true it stays set until a star key-up or a fresh star
    	// press clears it, so other keys held past the threshold also set it.
    	if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1){
    		if (keyCode == KeyEvent.KEYCODE_STAR && event.getRepeatCount() == 0)
    		{
    			mHKLongPress = false;
    		}
    		if(isHKLongPress())
    		{
    			mHKLongPress = true;
    		}
    	}
    	// Scratch array passed as the second argument to the listener's onKey; its contents are
    	// not read here.
    	int[] code = new int[1];
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_BACK) " + keyCode);
				// Only the first Back press is handled. If the keyboard view does not consume it,
				// candidate motion is cancelled and the key falls through to false so the service
				// can handle Back.
				if (event.getRepeatCount() == 0 && mInputView != null) 
				{
					if (mInputView.handleBack()) 
					{
	                    return true;
					}
					else
					{
						setKeyDpadMotion(false);
					}
				}
				break;
			
			// With direction-key support and the view shown, Left moves the candidate highlight up
			// by one while in candidate motion, or otherwise moves the on-screen key highlight.
			// With 3 candidates and index 2, Left leaves the index at 2. Without that support,
			// Left is consumed only while composing or in candidate motion.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown())
				{
					if (getKeyDpadMotion())
					{
						if (mKeyDpadIndex < mCandidateView.getContentSize() - 1){
							mKeyDpadIndex++;
						}
						iqlog.i(TAG, "mKeyDpadIndex= " + mKeyDpadIndex);
						mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
					}
					else
					{
						mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_LEFT);
					}
					return true;
				}
				else
				{
					if (getKeyDpadMotion())
					{
						if (mKeyDpadIndex < mCandidateView.getContentSize() - 1){
							mKeyDpadIndex++;
						}
						mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
						return true;
					}
					else
					{
						if(getComposing().length() == 0)
						{
							break;
						}
						return true;						
					}
				}
				
			// Mirror of Left: Right lowers the candidate index, stopping at 0.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
	    		if(CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown())
				{
	    			if (getKeyDpadMotion())
	    			{
	    				if (mKeyDpadIndex > 0){
	    					mKeyDpadIndex--;
	    				}
	    				iqlog.i(TAG, "mKeyDpadIndex= " + mKeyDpadIndex);
	    				mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
	    			}
	    			else
	    			{
	    				mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_RIGHT);
	    			}
					return true;
				}
				else
				{
					if (getKeyDpadMotion())
					{
						if (mKeyDpadIndex > 0){
							mKeyDpadIndex--;
						}
						iqlog.i(TAG, "mKeyDpadIndex= " + mKeyDpadIndex);
						mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
						return true;
					}
					else
					{
						if(getComposing().length() == 0)
						{
							break;
						}
						return true;						
					}
				}
	    		
			// Down leaves candidate motion and, if nothing is being composed, empties the
			// candidate strip before moving the key highlight.
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown())
				{
					if (getKeyDpadMotion())
					{
						setKeyDpadMotion(false);
						if(getComposing().length() == 0)
						{
							mCandidateView.clear();
							mCandidateViewContainer.requestLayout();
						}
					}
					mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_DOWN);
					return true;
				}
				else
				{
					if(getComposing().length() == 0)
					{
						break;
					}
					return true;						
				}
				
			// Up leaves candidate motion first, and when nothing is composed it only empties the
			// strip. Otherwise, when setPressedCode returns 0 and candidates exist, focus moves
			// from the keys into the strip at index 0.
			case KeyEvent.KEYCODE_DPAD_UP:
				if(CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown())
				{
					if (getKeyDpadMotion())
					{
						iqlog.i(TAG, "KEYCODE_DPAD_UP - getKeyDpadMotion()");
						setKeyDpadMotion(false);
						if(getComposing().length() == 0)
						{
							mCandidateView.clear();
							mCandidateViewContainer.requestLayout();
							return true;
						}
					}
					
					int result = mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_UP);
					if (result == 0 && mCandidateView.getContentSize() > 0){
						mInputView.cleanPressedKeyState();
						mKeyDpadIndex = 0;
						
						setKeyDpadMotion(true);
						mCandidateView.keyDpadMotion(0, 0);
					}
					
					return true;
				}
				else
				{
					if(getComposing().length() == 0)
					{
						break;
					}
					return true;						
				}
				
			// On key-down, Enter or Center commits the composition only when neither a candidate
			// nor an on-screen key is highlighted. With nothing composed and nothing highlighted
			// it is passed on; every other case is consumed here and handled on key-up.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.CENTER or ENTER) " + keyCode);
				
				if (getComposing().length()>0 && !getKeyDpadMotion() && mInputView.getPressedCode()==0)
				{
					IMECommonOperator.sendCompoTextAndClearAll();
					return true;
				}
				else if (getComposing().length()==0 && !getKeyDpadMotion() && mInputView.getPressedCode()==0){
					break;
				}
				
				return true;
			
			case KeyEvent.KEYCODE_ALT_RIGHT:
			case KeyEvent.KEYCODE_ALT_LEFT:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_ALT) " + keyCode);
				return true;
	
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
			case KeyEvent.KEYCODE_SHIFT_LEFT:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_SHIFT) " + keyCode);
				// Marks Shift as held for the Space combination and clears mHaveTrans, so the
				// Shift key-up may page candidates unless a later key is translated.
				mShiftKeyPressed = true;
				mHaveTrans = false;
				return true;
				
			case KeyEvent.KEYCODE_CTRL_RIGHT:
			case KeyEvent.KEYCODE_CTRL_LEFT:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_CTRL) " + keyCode);
				mCtrlKeyPressed = true;
				return true;
				
			// Plain Space is sent straight to the editor only when nothing is composed; while
			// composing, the key-down is swallowed and onKeyUp hands the space to the listener.
			case KeyEvent.KEYCODE_SPACE:
				if(!mCtrlKeyPressed && !mShiftKeyPressed)
				{
					if(getComposing().length() <= 0)
					{
						service.sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
					}
					return true;
				}
				// Shift/Ctrl + Space switches to the next input method
				mShiftKeyPressed = false;
				mCtrlKeyPressed = false;
				
				IMECommonOperator.sendCompoTextAndClearAll();
				service.switchInputMethod("IQ://circularswitch/Persian");
				return true;
	
			case KeyEvent.KEYCODE_DEL:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_DEL) " + keyCode);
				
				// With an empty composition the Delete goes to the editor as a raw key event;
				// otherwise the listener receives code -5 instead.
				if(getComposing().length() == 0)
				{
					service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
					return true;
				}
				mKeyboardListener.onKey(-5, code);
				return true;
	
			case KeyEvent.KEYCODE_SLASH:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_SLASH) " + keyCode);
				// fall through
				
			default:
    			// Any other key clears the on-screen highlight and is translated by the table for
    			// the current layout, which also sets or clears mHaveTrans.
    			mInputView.cleanPressedKeyState();

    			if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1){
	    			keyCode = keyTransfer_12KEY(keyCode);
    			}else
    			{
    				keyCode = keyTransfer_QWERTY(keyCode, event);
    			}
    			
    			// Caps lock inverts the case of the transferred character
				if((event.getMetaState()&KeyEvent.META_CAPS_LOCK_ON) > 0 && !event.isShiftPressed()){
					keyCode = Character.toUpperCase(keyCode);
				}
				else if((event.getMetaState()&KeyEvent.META_CAPS_LOCK_ON) > 0 && event.isShiftPressed()){
					keyCode = Character.toLowerCase(keyCode);
				}
				
				// Only translated keys are sent on. In the 12-key letters table the star key maps
				// to itself: a short press is consumed here and handled on key-up, while a long
				// press is sent as -123. After sending, the first candidate is highlighted if the
				// strip is visible.
				if(mHaveTrans)
				{
					service.setCandidatesViewShown(true);
					if (keyCode == KeyEvent.KEYCODE_STAR){
						
						if (mHKLongPress){
							keyCode = -123;
						}else {
							return true;
						}
					}
					mKeyboardListener.onKey(keyCode, code);
					
					if(mCandidateViewContainer.isShown())
					{
						setCandidateFocusOnFirst();
					}
					return true;
				}
				else
				{
					// A zero code, including a zero table entry returned before mHaveTrans is set,
					// is consumed; any other untranslated key falls through to false.
					if (keyCode==0)	return true;
				}
				
				break;
		
		}

		iqlog.i(TAG, "IQQI:onKeyDown return: false");
		return false;
    }

	/**
	 * Every key-up stops the long-press timer, so the next key-down starts a fresh measurement.
	 */
	public static boolean onKeyUp(int keyCode, KeyEvent event) 
    {
		iqlog.i(TAG, "onKeyUp keyCode= " + keyCode);
    	// Clear keyboard long press here
		clearHKLongPressBegin();
    	
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_STAR:
				// A short press of the star key sends the shift key code
				if (!mHKLongPress)
				{
					int[] code = new int[1];
					mKeyboardListener.onKey(-1, code);
				}
				mHKLongPress = false;
				return true;
				
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				iqlog.i(TAG, "onKeyUp(KeyEvent.KEYCODE_CENTER or ENTER) " + keyCode);
				// With direction-key support and the view shown, the release either sends the
				// highlighted candidate or acts on the highlighted on-screen key. With no
				// highlighted key it returns false.
				if (CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown()){
					if (getKeyDpadMotion()){
						autoSendFirstCandidate();
					}else
					{
						int pressedCode = mInputView.getPressedCode();
						iqlog.i(TAG, "pressedCode= " + pressedCode);

						if (pressedCode != 0)
						{
							// On the symbol keyboard, any positive code other than space or enter
							// is sent as the key's label text rather than as a key code, and so is
							// code -110 on any keyboard.
							if( BaseKeyboardSwitcher.isSymbolKeyboard()  &&
								pressedCode>0 && pressedCode!=KEYCODE_SPACE && pressedCode!=KEYCODE_ENTER)
							{
								String keylabel = mInputView.getPressedKeyLabel();
								mKeyboardListener.onText(keylabel);
								return true; 
							}else if (pressedCode == -110)
							{
								String keylabel = mInputView.getPressedKeyLabel();
								mKeyboardListener.onText(keylabel);
								return true; 
							}
							else
							{
								// For codes -1, -2, -111, -555 and -207 the highlight is cleared
								// before onKey and the same code is highlighted again afterwards,
								// so the on-screen focus stays on that key.
								if(pressedCode==-1 || pressedCode==-2 || pressedCode==-111 || pressedCode==-555 || pressedCode==-207){
									mInputView.cleanPressedKeyState();
								}

								int[] code = new int[1];
								if(pressedCode != 0) 	mKeyboardListener.onKey(pressedCode, code);
								if(pressedCode==-1 || pressedCode==-2 || pressedCode==-111 || pressedCode==-555 || pressedCode==-207){
									mInputView.setPressedKey(pressedCode);
								}
							}
						}
						else
						{
							iqlog.i(TAG, "IQQI:onKeyUp return: false");
							return false;
						}
						
					}
					return true;
				}else {
					// Without direction-key support, the release is consumed while composing,
					// sending the highlighted candidate if in candidate motion, and is passed on
					// otherwise.
					if(getComposing().length() != 0)
					{
						if (getKeyDpadMotion())
						{
							autoSendFirstCandidate();
						}
						return true;						
					}
					else
					{
						iqlog.i(TAG, "IQQI:onKeyUp return: false");
						return false;						
					}
				}
				
			case KeyEvent.KEYCODE_CTRL_RIGHT:
			case KeyEvent.KEYCODE_CTRL_LEFT:
				iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_CTRL) " + keyCode);
				mCtrlKeyPressed = false;
				return true;
				
			case KeyEvent.KEYCODE_ALT_RIGHT:
			case KeyEvent.KEYCODE_ALT_LEFT:
				iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_ALT) " + keyCode);
				return true;
	
			case KeyEvent.KEYCODE_SHIFT_LEFT:
				// Left Shift release pages the candidate list back, unless the press was used for
				// a translated key or a number-candidate send, or there are no candidates. The
				// held flag is cleared in every branch.
				if (mShiftWithNumSendCandidateDone || mHaveTrans)
				{
					mShiftWithNumSendCandidateDone = false;
					mShiftKeyPressed = false;
					return true;
				}
				else if (mCandidateView.getContentSize() > 0)
				{
					mCandidateView.toPrePage();
					mShiftKeyPressed = false;
					return true;
				}
                
            	iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_SHIFT) " + keyCode);
				mShiftKeyPressed = false;
				return true;

			// Right Shift behaves like Left Shift but pages forward.
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
				if (mShiftWithNumSendCandidateDone || mHaveTrans)
				{
					mShiftWithNumSendCandidateDone = false;
					mShiftKeyPressed = false;
					return true;
				}
				else if (mCandidateView.getContentSize() > 0)
				{
					mCandidateView.toNextPage();
					mShiftKeyPressed = false;
					return true;
				}
                                
            	iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_SHIFT) " + keyCode);
				mShiftKeyPressed = false;
				return true;
	
			// While composing, Space reaches the listener on release as a plain ' ' code, since
			// the key-down already swallowed it.
			case KeyEvent.KEYCODE_SPACE:
				if(getComposing().length() > 0)
				{
					int[] code = new int[1];
					mKeyboardListener.onKey(' ', code);
				}
				return true;
		}

		iqlog.i(TAG, "IQQI:onKeyUp return: false");
		return false;
	}

	/**
	 * Calls keyDpadMotion with 1 on the current index and resets the index to 0. If candidates
	 * remain, it then highlights index 0 with mode 0; if none remain, it ends candidate motion.
	 */
	private static void autoSendFirstCandidate()
	{
		iqlog.i(TAG, "autoSendFirstCandidate");
		mCandidateView.keyDpadMotion(1, mKeyDpadIndex);
		mKeyDpadIndex = 0;
		if (mCandidateView.getContentSize() == 0)
		{
			setKeyDpadMotion(false);
		}
		else if (mCandidateView.getContentSize() > 0)
		{
			mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
		}
		else
		{
			setKeyDpadMotion(false);
		}
	}
	
	/**
	 * Called after a translated key is sent: enters candidate motion at index 0 when candidates
	 * exist, and otherwise makes sure motion is off.
	 */
	private static void setCandidateFocusOnFirst()
	{
		iqlog.i(TAG, "setCandidateFocusOnFirst");
		if (mCandidateView.getContentSize() > 0){
			mKeyDpadIndex = 0;
			setKeyDpadMotion(true);
			mCandidateView.keyDpadMotion(0, 0);
		}
		else
		{
			setKeyDpadMotion(false);
		}
	}
	
	/**
	 * Maps the keypad keys by position. The key's index in oriCode selects the entry of the
	 * symbols table when the switcher is on the 12-key symbols keyboard, and of the letters table
	 * otherwise. For example, KEYCODE_2 is index 1 and becomes 'a', or '2' on the symbols
	 * keyboard. Unmatched keys are returned unchanged with mHaveTrans false.
	 */
	private static int keyTransfer_12KEY(int keyCode)
	{
		iqlog.i(TAG, "keyTransfer_12KEY");
		int[] oriCode ={KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, 
				KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
				KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6,
				KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8,
				KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0,
				KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_POUND};
		
		int[] _12KeyCode = {-120, 'a', 'd',
				'g', 'j', 'm',
				'p', 't', 'w',
				-121, KeyEvent.KEYCODE_STAR, -122};
		
		int[] _12KeyCode_Symbols = {'1', '2', 
				'3', '4',
				'5', '6',
				'7', '8',
				'9', '0',
				'&', -121};
		
		mHaveTrans = false;
		for (int i=0;i<oriCode.length;i++){
			if (keyCode == oriCode[i]){
				if (mKeyboardSwitcher.is12KeySymbolsKBD()){
					keyCode = _12KeyCode_Symbols[i];
				} else {
					keyCode = _12KeyCode[i];
				}
				mHaveTrans = true;
				break;
			}
		}
		return keyCode;
	}
	
	/**
	 * oriCode and the code tables hold 48 entries each and are read by the same index, so any edit
	 * must keep them aligned. Shift alone selects PersianShiftCode, Alt alone selects
	 * PersianAltCode, and no modifier or both modifiers select PersianCode. For example, KEYCODE_A
	 * is index 10 and yields PersianCode[10], or PersianShiftCode[10] with Shift. A zero entry
	 * from the Shift or Alt table is returned at once with mHaveTrans still false.
	 */
	private static int keyTransfer_QWERTY(int keyCode, KeyEvent event)
	{
		iqlog.i(TAG, "keyTransfer_QWERTY()");
		int[] oriCode ={KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
						KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8,
						KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B,
						KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_F,
						KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_J,
						KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_M, KeyEvent.KEYCODE_N,
						KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_P, KeyEvent.KEYCODE_Q, KeyEvent.KEYCODE_R,
						KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_V,
						KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_Z,
						KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_SEMICOLON, KeyEvent.KEYCODE_SLASH,
						KeyEvent.KEYCODE_GRAVE, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_EQUALS, 7343,
						7386, KeyEvent.KEYCODE_LEFT_BRACKET, KeyEvent.KEYCODE_RIGHT_BRACKET, KeyEvent.KEYCODE_APOSTROPHE
					    };
		
		// The backslash key is told apart by its scan code
		int scanCode = event.getScanCode();
		// The two backslash codes sit at indexes 43 and 44 of oriCode: scan code 86 selects 7386,
		// while scan code 43 or any other selects 7343.
		if (keyCode == KeyEvent.KEYCODE_BACKSLASH){
			if (scanCode == 43){
				keyCode = 7343;
			}
			else if (scanCode == 86){
				keyCode = 7386;
			}
			else {
				keyCode = 7343;
			}
		}

		int[] PersianCode = {
								'1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
								1588, 1584, 1586, 1740, 1579, 1576, 1604, 1575, 1607, 1578,
								1606, 1605, 1574, 1583, 1582, 1581, 1590, 1602, 1587, 1601,
								1593, 1585, 1589, 1591, 1594, 1592, 1608, '.', 1705, '/',
								247, '-', '=', 1662, 0, 1580, 1670, 1711
		                    };
		
		int[] PersianShiftCode = {
									'!','@','#','$','%','^','&','*','(',')',
									1614, 1573, 1688, 1616, 1613, 1617, 1728, 1570, '[', 1600,
									171, 187, 1569, 1571, ']', '\\', 1611, 85107504, 1615, 1548,
									',', 1572, 1612, 1610, 1563, 1577, '>', '<', ':', 1567,
									215, '_', '+', '|', 0, '{', '}', '"'
							     };
		
		int[] PersianAltCode = new int[48];
		// Cleared before the search, so a miss leaves it false.
		mHaveTrans = false;
		for (int i=0;i<oriCode.length;i++){
			if (keyCode == oriCode[i]){
				if (event.isShiftPressed() && !event.isAltPressed()){
					keyCode = PersianShiftCode[i];
					if (keyCode == 0) return keyCode;
				}else if(!event.isShiftPressed() && event.isAltPressed()){
					keyCode = PersianAltCode[i];
					if (keyCode == 0) return keyCode;
				}
				else {
					keyCode = PersianCode[i];
				}
				mHaveTrans = true;
				break;
			}
		}
		return keyCode;
	}
	
	/**
	 * Flushes the composition and toggles the switcher first, then installs freshly built
	 * candidate views and restarts input through the service with the current editor info.
	 */
	public static void init_before_switch(CandidateViewContainerFramework VCntnr, CandidateViewFramework V)
	{
		iqlog.i(TAG, "init_before_switch()");
    	changePersianKeyboardMode();
    	service.setCandidatesView(onCreateCandidatesView(VCntnr, V));
    	
    	service.onStartInput(null, true);
		service.onStartInputView(service.getCurrentInputEditorInfo(), true);

	}
	
	/**
	 * With completions on and an index inside mCompletions, the app's CompletionInfo is committed.
	 * Any other case, including an out-of-range index, commits the suggestion text, records it as
	 * accepted and then adds a space if AUTO_SPACE is set.
	 */
	public static void pickSuggestionManually(int index, CharSequence suggestion)
	{
		iqlog.i(TAG, "pickSuggestionManually()");
		if (isCompletionOn() && mCompletions != null && index >= 0 && index < mCompletions.length) 
        {
            CompletionInfo ci = mCompletions[index];
            InputConnection ic = service.getCurrentInputConnection();
            if (ic != null) 
            {
                ic.commitCompletion(ci);
            }
            IMECommonOperator.setCommittedLength(suggestion.length());
            
            if (mCandidateView != null) 
            {
                mCandidateView.clear();
            }
            updateShiftKeyState(service.getCurrentInputEditorInfo());
		} 
		else 
		{
			pickSuggestion(suggestion);
			TextEntryState.acceptedSuggestion(getComposing().toString(), suggestion);
			if (CommonConfig.AUTO_SPACE)
			{
				sendSpace();
			}
			TextEntryState.typedCharacter((char) KEYCODE_SPACE, true);
		}	
	}
    
	public static void pickSuggestion(CharSequence suggestion)
	{
		iqlog.i(TAG, "pickSuggestion()");
		
	    InputConnection ic = service.getCurrentInputConnection();
	    if (ic != null) 
	    {
	    	// Every pair of consecutive spaces is removed before committing, so "ab  c" becomes
	    	// "abc". The committed length below is measured on the suggestion as it stands after
	    	// this step.
	    	suggestion = suggestion.toString().replace("  ", "");
	    	ic.commitText(suggestion, 1);
        }
	    IMECommonOperator.setCommittedLength(suggestion.length());
	    updateShiftKeyState(service.getCurrentInputEditorInfo());
	    setPredicting(false);
	}
	
    /**
     * Sends the space as a character event and then refreshes the shift state for the current
     * editor.
     */
    private static void sendSpace() 
    {
		iqlog.i(TAG, "sendSpace()");
    	service.sendKeyChar((char) KEYCODE_SPACE);
        updateShiftKeyState(service.getCurrentInputEditorInfo());
    }

	public static void updateShiftKeyState(EditorInfo attr) 
	{
		iqlog.i(TAG, "updateShiftKeyState()");
        IMECommonOperator.updateShiftKeyState(attr);
    }

    public static boolean preferCapitalization()
    {
    	iqlog.i(TAG, "preferCapitalization()");
        return getWord().isCapitalized();
    }

	public static void commitTyped(InputConnection inputConnection) 
	{
		iqlog.i(TAG, "commitTyped()");
        IMECommonOperator.commitTyped(inputConnection);
    }

	public static void updateSuggestions() 
	{
		iqlog.i(TAG, "updateSuggestions()");
	    IMECommonOperator.updateSuggestions();
    }
			
	public static boolean isPredictionOn() 
	{
		iqlog.i(TAG, "isPredictionOn()");
	    return IMECommonOperator.isPredictionOn();
	}
    
    private static void changePersianKeyboardMode() 
    {
		iqlog.i(TAG, "changePersianKeyboardMode()");
		IMECommonOperator.sendCompoTextAndClearAll();
		
        if (mKeyboardSwitcher != null) 
        {
        	mKeyboardSwitcher.togglePersianIME();
        }
    }
    
    public static boolean isAutoCapsOnFirstLetter()
    {
		iqlog.i(TAG, "isAutoCapsOnFirstLetter()");
    	return CommonConfig.AUTO_CAPS_ON_FIRST_LETTER;
    }
            
    /**
     * Prediction, completion, composing, correction and password state are not stored in this
     * class; these accessors forward to IMECommonOperator.
     */
    public static void setPredictionOn(boolean predictionOn) 
    {
    	IMECommonOperator.setPredictionOn(predictionOn);
    }


	public static boolean isPredicting() 
	{
	    return IMECommonOperator.isPredicting();
	}

	
	public static void setPredicting(boolean predicting) 
	{
	    IMECommonOperator.setPredicting(predicting);
	}
		
	public static CharSequence getJustRevertedSeparator() {
	    return IMECommonOperator.getJustRevertedSeparator();
	}

	public static void setJustRevertedSeparator(CharSequence justRevertedSeparator) {
	    IMECommonOperator.setJustRevertedSeparator(justRevertedSeparator);
	}

	
    public static void setCompletionOn(boolean completionOn) 
    {
    	IMECommonOperator.setCompletionOn(completionOn);
    }
    

	public static boolean isCompletionOn() {
	    return IMECommonOperator.isCompletionOn();
	}
	
	public static Suggest getSuggest() 
	{
		return IMECommonOperator.getSuggest();
	}

	public static InputMethodService getService() 
	{
		return service;
	}
	
	public static CandidateViewFramework getCandidateView()
	{
		return mCandidateView;
	}
	
	public static CandidateViewContainerFramework getCandidateViewContainer()
	{
		return mCandidateViewContainer;
	}

	public static boolean isSelectedPersianCandi() 
	{
		return mSelectedPersianCandi;
	}

	public static void setSelectedPersianCandi(boolean selectedPersianCandi) 
	{
		mSelectedPersianCandi = selectedPersianCandi;
	}
	
	public static StringBuilder getComposing() 
	{
		return IMECommonOperator.getComposing();
	}

	public static void setComposing(StringBuilder composing) 
	{
	    IMECommonOperator.setComposing(composing);
	}
	
	public static WordComposer getWord() 
	{
		return IMECommonOperator.getWord();
	}
		
	private static boolean getKeyDpadMotion()
	{
		return IMECommonOperator.getKeyDpadMotion();
	}
		
	private static void setKeyDpadMotion(boolean motion)
	{
		IMECommonOperator.setKeyDpadMotion(motion);
	}
	
	public static KeyboardViewFramework getInputView()
	{
		return mInputView;
	}

	public static KeyboardSwitcher getKeyboardSwitcher()
	{		
		return mKeyboardSwitcher;
	}

	public static PersianDictionary getUserDictionary() 
	{
		return mUserDictionary;
	}
	
	public static boolean isAutoCorrectOn() 
	{
	    return IMECommonOperator.isAutoCorrectOn();
	}
	
	public static CharSequence getBestWord() 
	{
	    return IMECommonOperator.getBestWord();
	}
	
	public static void setBestWord(CharSequence bestWord) {
	    IMECommonOperator.setBestWord(bestWord);
	}

	public static boolean isJustAccepted() 
	{
	    return IMECommonOperator.isJustAccepted();
	}

	public static void setJustAccepted(boolean justAccepted) 
	{
	    IMECommonOperator.setJustAccepted(justAccepted);
	}

	public static int getCorrectionMode() 
	{
	    return IMECommonOperator.getCorrectionMode();
	}
	
	public static Handler handle()
	{
		return h;
	}

	public static boolean isPasswordField() 
	{
	    return IMECommonOperator.isPasswordField();
	}
	
	public static void setPasswordField(boolean pwField) {
	    IMECommonOperator.setPasswordField(pwField);
	}
	
	/**
	 * Returns a fixed relative path; no base directory is joined here.
	 */
	public static String getDBPath(){
		String db_path = "/UserDB/Persian";
		return db_path;
	}
	
	/**
	 * Candidate touch release and learned-word deletion are handled entirely by PersianCandidate.
	 */
	public static void MotionEvent_ACTION_UP (CharSequence SelectedString, int SelectedIndex, boolean Scrolled, boolean ShowingCompletions, List<CharSequence> Suggestions)
	{
		mPersianCandidate.MotionEvent_ACTION_UP(SelectedString, SelectedIndex, Scrolled, ShowingCompletions, Suggestions);
	}
	
	public static int deleteLearnedWord(CharSequence SelectedString, int SelectedIndex)
	{
		return mPersianCandidate.deleteLearnedWord(SelectedString, SelectedIndex);
	}
	
	/**
	 * The first call after a clear records the time and returns false; later calls return true
	 * once more than mHK_longPress_Sec has passed. Example: with the start at 1000 ms, a call at
	 * 1400 ms gives 0.4 s and false, while a call at 1600 ms gives 0.6 s and true.
	 */
	public static boolean isHKLongPress(){
		boolean ReactionTime = false;
		if(mHK_LongPress_Begin == 0){
			mHK_LongPress_Begin = System.currentTimeMillis();
		}else {
			Long spend_time = System.currentTimeMillis() - mHK_LongPress_Begin;
			double sec = spend_time / 1000.0;
			iqlog.i(TAG, "   "+spend_time+"   "+sec);
			if(sec > mHK_longPress_Sec){
				ReactionTime = true;
			}
		}
		return ReactionTime;
	}
	
	public static void clearHKLongPressBegin(){
		mHK_LongPress_Begin = 0;
	}
	
	public static boolean getHKLongPress(){
		return mHKLongPress;
	}

	/**
	 * Resets through the switcher and then recomputes the shift state for the editor reported by
	 * IMEServiceInfo.
	 */
	public static void resetKeyboard(int imeOptions) 
	{
		KeyboardSwitcher mKeyboardSwitcher = getKeyboardSwitcher();
		mKeyboardSwitcher.resetKeyboard(imeOptions);
		updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
	}
	
}
