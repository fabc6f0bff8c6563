/*
 * Runs English text input for an Android input method service, with every member static so one set
 * of views and key state is shared by all calls. The service's lifecycle calls build the keyboard
 * switcher, key listener and candidate helper, then attach the keyboard and candidate views and
 * set up the keyboard mode for each new editor. onKeyDown and onKeyUp translate hardware keys into
 * character codes through the 12-key or QWERTY tables and pass them to the keyboard action
 * listener. Arrow keys and Enter move between and pick candidates or on-screen keys. Composing
 * text, prediction flags and shift state live in IMECommonOperator, and most accessors here
 * forward to it. onCreate must run before the view-creation calls, because they use the objects it
 * builds.
 */
package iqt.iqqi.inputmethod.En;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.En.config.EnConfig;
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

/**
 * Because every field is static, a second service instance calling onCreate would replace the
 * views, switcher and listener that the first one stored.
 */
public class En {

	private static final String TAG = "===En";
	
	//Variable
	private static Handler h;
	
	/**
	 * These view references stay null until onCreateInputView and onCreateCandidatesView run, and
	 * onStartInputView skips all of its setup while mInputView is still null.
	 */
	private static KeyboardViewContainerFramework mInputViewContainer;
	private static KeyboardViewFramework mInputView;
	private static KeyboardSwitcher mKeyboardSwitcher;
	private static EnKeyboardActionListener mKeyboardListener;
	private static CandidateViewContainerFramework mCandidateViewContainer;
	private static CandidateViewFramework mCandidateView;
	private static EnDictionary mUserDictionary;
	/**
	 * Reset to null on each onStartInputView and read only by pickSuggestionManually, which checks
	 * the index against its length before using an entry.
	 */
	private static CompletionInfo[] mCompletions;
	private static EnCandidate mEnCandidate;
	
	private static InputMethodService service;
	
	/**
	 * Multi-tap state for the 12-key layout: onStartInputView clears it and loads the symbol
	 * definitions into it when the 12-key symbols keyboard is active.
	 */
	private static MultiType m12KEY;

	private static boolean mSelectedEnCandi = false;
	/**
	 * Read by onUpdateSelection: in the 12-key layout, a true value keeps the composing text when
	 * the cursor moves away from the end of the candidates.
	 */
	private static boolean m12KEY_AutoSendSymbol = false;
	/**
	 * Threshold in seconds for isHKLongPress. For example, a key held 600 ms gives 0.6, which is
	 * above 0.5 and counts as a long press, while 400 ms gives 0.4 and does not.
	 */
	private static final double mHK_longPress_Sec = 0.5;
	/**
	 * Set on shift key-down and cleared on shift key-up, or when shift+space switches input
	 * method. While it is set and the candidates are shown, digits 1 to 9 pick candidates instead
	 * of typing.
	 */
	private static boolean mShiftKeyPressed = false;
	private static boolean mCtrlKeyPressed = false;
	/**
	 * Set when shift+digit has picked a candidate, so that releasing shift afterwards does not
	 * also page the candidate list. The shift key-up handler clears it.
	 */
	private static boolean mShiftWithNumSendCandidateDone = false;
	/**
	 * True when the last key went through keyTransfer_12KEY or keyTransfer_QWERTY and matched a
	 * table entry. Shift key-down also resets it, so the shift release can tell whether a
	 * character was typed while shift was held.
	 */
	private static boolean mHaveTrans;
	/**
	 * Position of the highlighted candidate during arrow-key navigation. The left and right
	 * handlers keep it between 0 and the candidate count minus one, and it returns to 0 when
	 * navigation starts or a candidate is sent.
	 */
	private static int mKeyDpadIndex = 0;
	/**
	 * Start time in milliseconds of the current key hold. 0 means no timer is running.
	 * isHKLongPress sets it on its first call and onKeyUp clears it.
	 */
	private static long mHK_LongPress_Begin = 0;
	/**
	 * True once the held key passed the long-press threshold. It decides whether a star key goes
	 * to the listener as -123 on key-down or as -1 on key-up.
	 */
	private static boolean mHKLongPress = false;
	
	/**
	 * Character values, not KeyEvent codes: onKeyUp compares on-screen pressed codes against them
	 * so that Space and Enter on the symbol keyboard go through onKey instead of being sent as
	 * label text.
	 */
	public static final int KEYCODE_SPACE = 32;
	public static final int KEYCODE_ENTER = 10;
	
	public static boolean isAutoSendSymbol_12KEY()
	{
		return m12KEY_AutoSendSymbol;
	}	

	/**
	 * Returns the value it stores, so a call can be used directly inside a condition.
	 */
	public static boolean setAutoSendSymbol_12KEY(boolean value)
	{
		m12KEY_AutoSendSymbol = value;
		return value;
	}

	public static String getIMEID(){
		return "En";
	}
	
	public static int getIMENumber(){
		return 0;
	}
	
	public static String getKeyboardLanguage(){
		// Type 0 gives US, type 1 gives UK, and any other type value falls back to US.
		return (EnConfig.mHardKeyboardType == 0) ? "English(US)" : ((EnConfig.mHardKeyboardType == 1) ? "English(UK)" : "English(US)");
	}
	
	public static void onCreate(InputMethodService service, String PackagePath, Handler h){
		iqlog.i(TAG, "onCreate()");		
	
		// The service, package path and handler are stored before any helper is built, because the
		// helpers below and later callbacks reach the service through this class.
		En.service = service;
		EnConfig.PackagePath = PackagePath;
		En.h = h;

		m12KEY = new MultiType();
		
		//new All class
		mEnCandidate = new EnCandidate(service);
		mKeyboardSwitcher = new KeyboardSwitcher(service);
		mUserDictionary = new EnDictionary();
		
		// The Suggest object comes from IMECommonOperator. Its correction mode is set here, and
		// both the mode and the user dictionary are applied again on each new input.
		getSuggest().setCorrectionMode(getCorrectionMode());
		getSuggest().setUserDictionary(mUserDictionary);
		// Built last. onCreateInputView and onStartInputView attach it to the keyboard view, and
		// onKeyDown and onKeyUp send translated codes to it.
		mKeyboardListener = new EnKeyboardActionListener();
		
	}
	
	public static void onFinishInputView(boolean finishingInput){
	}
	
	public static void onConfigurationChanged(Configuration conf){
		iqlog.i(TAG, "onConfigurationChanged()");
		// Commits any pending composing text through the current input connection, so the text is
		// not left composing across the configuration change.
		if(getComposing().length() > 0){
			commitTyped(service.getCurrentInputConnection());
		}
	}
	
	//return IQQI ViewContainer
	public static View onCreateInputView(KeyboardViewContainerFramework kbVCntnr, KeyboardViewFramework kbV){
		iqlog.i(TAG, "onCreateInputView()");
		
		mInputViewContainer = kbVCntnr;
		mInputView = kbV;
		
		// Give the keyboard switcher the input view and clear
		// all keyboards from the cache to free up memory.
		mKeyboardSwitcher.setInputView(mInputView);
		// Clearing the cached keyboards after the view is set makes the switcher rebuild them for
		// this view rather than reuse ones built for an earlier view.
		mKeyboardSwitcher.clearKeyboards();
		// Set the listener before showing the input view.
		mInputView.setOnKeyboardActionListener(mKeyboardListener);
		// Mode 1 with imeOptions 0 is the starting layout; onStartInputView later picks the mode
		// per editor field.
		mKeyboardSwitcher.setKeyboardMode(1, 0);
		mInputViewContainer.setVisibility(View.VISIBLE); // Must make visible before returning the view
		
		// Publishes the views in IMEServiceInfo so that shared code outside this class can reach
		// the current keyboard.
		IMEServiceInfo.setKeyboardView(mInputView);
		IMEServiceInfo.setKeyboardViewContainer(mInputViewContainer);
		
		return mInputViewContainer;
	}
	
	//return candidate ViewContainer
	public static View onCreateCandidatesView(CandidateViewContainerFramework VCntnr, CandidateViewFramework V){		
		iqlog.i(TAG, "onCreateCandidatesView()");
		mCandidateViewContainer = VCntnr;
		mCandidateView = V;

		// The keyboard cache is cleared here as well, so creating the candidates view also makes
		// the switcher rebuild its keyboards.
		mKeyboardSwitcher.clearKeyboards();
		mCandidateViewContainer.initViews();
		service.setCandidatesViewShown(true);
		
		// The candidate helper is initialised only after the container has built its views and the
		// candidates area is shown.
		mEnCandidate.initial();
		
		return mCandidateViewContainer;
	}
	
	//called when the input editor changes
	public static void onStartInput(EditorInfo attribute, boolean restarting){
		iqlog.i(TAG, "onStartInput()");		
		// The user dictionary is attached again for each new editor, so the Suggest object always
		// uses this class's dictionary.
		getSuggest().setUserDictionary(mUserDictionary);
		
		// Only when this config flag is set is prediction derived from the editor attributes here;
		// otherwise onStartInputView decides it.
		if(CommonConfig.SUPPORT_HISENSE){
		    IMECommonOperator.initPredicting(attribute);
		    setPredictionOn(isPredicting());
		}
		
	}
	
	//Restarting means same editor
	public static void onStartInputView(EditorInfo attribute, boolean restarting){
		iqlog.i(TAG, "onStartInputView()");
		// The candidates container is attached even when the input view is null, although the rest
		// of the setup is skipped in that case.
		service.setCandidatesView(mCandidateViewContainer);
		
		if(mInputView != null){
			// Composing text left from the previous field is dropped without being committed, and
			// the candidate strip is cleared with it.
			if(getComposing().length() > 0){
				getComposing().setLength(0);
				mCandidateView.clearCandidateView();
			}
			
			if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1){
				m12KEY.MultiType_Clear();
			}
			
			// pick the input view for the user's layout setting
			mInputView = mInputViewContainer.getInputView(CommonConfig.USER_SETTINGS);
			mKeyboardSwitcher.setInputView(mInputView);
			// Clear all keyboards from the cache to free up memory.
			mKeyboardSwitcher.clearKeyboards();
			// Set the listener before showing the input view.
			mInputView.setOnKeyboardActionListener(mKeyboardListener);			
			// From here the field starts from defaults: prediction on, completions off, not a
			// password field, not predicting, and no suggestions. The switch on the input type
			// below then adjusts these.
			TextEntryState.newSession(service);
			
			setPredictionOn(true);
			setCompletionOn(false);
			mCompletions = null;
			setPasswordField(false);
			mInputView.closing();
			getComposing().setLength(0);
			IMECommonOperator.setPredicting(false);
			service.setCandidatesViewShown(true);
			if (mCandidateView != null) {
				mCandidateView.setSuggestions(null, false, false, false);
			}
			// Auto-correct follows whether a Suggest object exists, and the correction mode is
			// refreshed from IMECommonOperator.
			IMECommonOperator.setAutoCorrectOn(getSuggest() != null);
			mInputView.setProximityCorrectionEnabled(true);
			
			if (getSuggest() != null) {	       			
				getSuggest().setCorrectionMode(getCorrectionMode());
			}
		
			// Prediction survives only with a positive correction mode. For example, mode 0 turns
			// it off here even though it was switched on a few lines earlier.
			setPredictionOn(isPredictionOn() && getCorrectionMode() > 0);
			
			service.setInputView(mInputViewContainer);
			
			// Only the class bits of inputType select the branch. The variation bits are checked
			// inside the branches for null and text fields.
			switch (attribute.inputType & EditorInfo.TYPE_MASK_CLASS) {
			case EditorInfo.TYPE_NULL:
				// no prediction for fields without any variation
				if ((attribute.inputType & EditorInfo.TYPE_MASK_VARIATION) == 0) {
					setPredictionOn(false);
				}
				break;
			case EditorInfo.TYPE_CLASS_NUMBER:
			case EditorInfo.TYPE_CLASS_DATETIME:
				// Numbers and dates default to the symbols keyboard, with
				// no extra features.
				mKeyboardSwitcher.setKeyboardMode(1, attribute.imeOptions);
				// The mode is set first so that the symbols toggle starts from the mode-1
				// keyboard.
				mKeyboardSwitcher.toggleEnSymbols();
				break;
			case EditorInfo.TYPE_CLASS_PHONE:
				// Phones use the text keyboard.
				mKeyboardSwitcher.setKeyboardMode(1, attribute.imeOptions);
				break;
			case EditorInfo.TYPE_CLASS_TEXT:
				mKeyboardSwitcher.setKeyboardMode(1, attribute.imeOptions);
				// reset the shift icon
				((KeyboardFramwork) mInputView.getKeyboard()).setShiftIconState(0);
				// The variation picks the mode: password kinds turn off prediction and shift, URI
				// and e-mail kinds use mode 4, short messages use mode 6, and every other text
				// variation keeps mode 1. Each non-password branch refreshes the shift state.
				int variation = attribute.inputType & EditorInfo.TYPE_MASK_VARIATION;
				if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD 
						|| variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						|| variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
					// no prediction and no shift for password fields
					setPredictionOn(false);
					// Marked as a password field after prediction is turned off. Shift is forced
					// off, and unlike the other branches, updateShiftKeyState is not called.
					setPasswordField(true);
					mInputView.setShifted(false);
				} else if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI) {
					mKeyboardSwitcher.setKeyboardMode(4, attribute.imeOptions);
					updateShiftKeyState(attribute);
				} else if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
						|| variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
					mKeyboardSwitcher.setKeyboardMode(4, attribute.imeOptions);
					updateShiftKeyState(attribute);
				} else if (variation == EditorInfo.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
					mKeyboardSwitcher.setKeyboardMode(6, attribute.imeOptions);
					updateShiftKeyState(attribute);
				} else {
					updateShiftKeyState(attribute);
				}

				// Auto-complete fields show completions in fullscreen mode.
				if ((attribute.inputType & EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
					// Completions are turned on only if the service is in fullscreen mode at this
					// moment.
					setCompletionOn(service.isFullscreenMode());
				}
				break;
			default:
				mKeyboardSwitcher.setKeyboardMode(1, attribute.imeOptions);
				// reset the shift icon
				((KeyboardFramwork) mInputView.getKeyboard()).setShiftIconState(0);
				updateShiftKeyState(attribute);
				break;
			}
			
			// 12-key symbols keyboard: load the symbol key definitions
			if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1 && 
					mKeyboardSwitcher.is12KeySymbolsKBD()){
				// Clearing first drops any half-typed multi-tap key before the symbol definitions
				// are loaded.
				m12KEY.MultiType_Clear();
				m12KEY.MultiType_KeyDefine(m12KEY.mSymbols);
			}
		}
	}

	
	public static void onFinishInput(){
    }
	
	public static void hideWindow(){
	}
	
    public static void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {

		iqlog.i(TAG, "onUpdateSelection()");
		// Runs when the cursor moved away from the end of the composing text. For example, with
		// candidatesEnd 3 and a new selection of 1..1, 1 differs from 3, so the composing text is
		// dropped.
		if (getComposing().length() > 0 && isPredicting()
				&& (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
			// In the 12-key layout with auto-send on, the composing text is kept instead, so the
			// multi-tap state is not lost.
			if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() != 1 
					|| !isAutoSendSymbol_12KEY())
			{
				getComposing().setLength(0);
				setPredicting(false);
				updateSuggestions();
				TextEntryState.reset();
				InputConnection ic = service.getCurrentInputConnection();
				if (ic != null) {
					// Ends the composing span in the editor, leaving the typed characters in
					// place, so the editor and the cleared builder agree.
					ic.finishComposingText();
				}
			}
		} else if (!isPredicting() && TextEntryState.getState() == 3) {
			// When nothing is being predicted and TextEntryState reports state 3, that state is
			// reset to start a fresh entry.
			TextEntryState.reset();
		}
		
	}		

	public static void onComputeInsets(InputMethodService.Insets outInsets){
		iqlog.i(TAG, "onComputeInsets");
		// Outside fullscreen, the content inset is moved down to the visible top, so the app's
		// content is laid out against the visible part of the input area.
		if (!service.isFullscreenMode())
			outInsets.contentTopInsets = outInsets.visibleTopInsets;
	}
	
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true return consumes the key. A false return, reached by break, leaves the key to the
		// service's default handling.
		iqlog.i(TAG, "onKeyDown keyCode= " + keyCode);
		
		//only check when KBD_12KEY
		if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1 
				&& keyCode == KeyEvent.KEYCODE_STAR && event.getRepeatCount() == 0)
		{
			// A fresh star press, not an auto-repeat, clears the long-press flag before the timer
			// check below can set it again.
			mHKLongPress = false;
		}
		if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1 
				&& En.isHKLongPress())
		{
			// isHKLongPress starts its timer on its first call, so this check must run on every
			// key-down, repeats included. The flag set here is cleared when the star key is
			// released in onKeyUp or pressed afresh.
			mHKLongPress = true;
		}
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_BACK) " + keyCode);
				// Only the first Back event is handled. If the view does not consume it, candidate
				// navigation is ended and the key falls through to the default handling.
				if(event.getRepeatCount() == 0 && mInputView != null){
					if(mInputView.handleBack()){
						return true;
					}
					setKeyDpadMotion(false);
				}
				break;
				
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_ALT) " + keyCode);
				// Alt keys are swallowed. Alt state is read from event meta state during QWERTY
				// translation instead.
				return true;
					
			case KeyEvent.KEYCODE_SHIFT_LEFT:
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_SHIFT) " + keyCode);
				// Clearing mHaveTrans here lets the shift key-up see whether a translated
				// character was typed while shift was held.
				mShiftKeyPressed = true;
				mHaveTrans = false;
				return true;
					
			case KeyEvent.KEYCODE_SPACE:
				// Ctrl+space or shift+space commits the composing text, clears both modifier flags
				// and switches input method with the fixed id string.
				if(mCtrlKeyPressed || mShiftKeyPressed){
					mShiftKeyPressed = false;
					mCtrlKeyPressed = false;
					IMECommonOperator.sendCompoTextAndClearAll();
					service.switchInputMethod("IQ://circularswitch/En");
				}else if(getComposing().length() > 0){
					//space is sent in onKeyUp
				}else{
					// With no composing text, a space goes straight to the editor on key-down;
					// with composing text, onKeyUp sends code 32 to the listener.
					service.sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
				}
				return true;
	
			case KeyEvent.KEYCODE_DEL:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_DEL) " + keyCode);
				// With no composing text, the deletion goes straight to the editor; otherwise it
				// goes to the listener so that only the composing text changes.
				if(getComposing().length() == 0){
					service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);  //del key
				}else{
				    int[] code = new int[1];        
				    mKeyboardListener.onKey(-5, code);  //delete one char of the composing text
				}
				return true;
			
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:	
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.CENTER or ENTER) " + keyCode);								
				// Three cases: composing text with no navigation and no pressed on-screen key is
				// committed; an empty composition with neither falls to default; anything else is
				// consumed here and finished in onKeyUp.
				if(getComposing().length() > 0 && !getKeyDpadMotion() && mInputView.getPressedCode() == 0){
					IMECommonOperator.sendCompoTextAndClearAll();
					
					return true;
				}else if(getComposing().length() == 0 && !getKeyDpadMotion() && mInputView.getPressedCode() == 0) //default call back keycode
					break;									
				else
					return true;
		
			case KeyEvent.KEYCODE_DPAD_UP:
				// Direction-key handling applies only while the keyboard view is shown. UP first
				// leaves candidate navigation, and with no composing text it clears the candidate
				// strip and stops there.
				if(CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown()){
					if(getKeyDpadMotion()){
						iqlog.i(TAG, "KEYCODE_DPAD_UP - mKeyDpadMotion");
						setKeyDpadMotion(false);
						if(getComposing().length() == 0){
							mCandidateView.clear();
							mCandidateViewContainer.requestLayout();
							return true;
						}							
					}
					// UP moves the on-screen key focus. When setPressedCode returns 0 and
					// candidates exist, focus leaves the keys and the first candidate is
					// highlighted.
					int result = mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_UP);
					if(result == 0 && mCandidateView.getContentSize() > 0){
						mInputView.cleanPressedKeyState();
						mKeyDpadIndex = 0;
						setKeyDpadMotion(true);
						mCandidateView.keyDpadMotion(0, 0);
					}
					return true;
				}else{	//no SUPPORT_DIRECTION_KEY
					// Without direction-key support, UP is consumed only while composing, so the
					// editor cursor does not move away from the text being composed.
					if(getComposing().length() == 0){
						break;
					}else{
						return true;
					}						
				}						
	
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown()){
					if(getKeyDpadMotion()){
						// DOWN always leaves candidate navigation and returns focus to the
						// keyboard keys, clearing the candidate strip if nothing is being
						// composed.
						setKeyDpadMotion(false);
						if(getComposing().length() == 0){
							mCandidateView.clear();
							mCandidateViewContainer.requestLayout();
						}						
					}
					mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_DOWN);
	
					return true;
				}else{	//no SUPPORT_DIRECTION_KEY
					if(getComposing().length() == 0){
						break;
					}else{
						return true;
					}						
				}	
			
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown()){
					if(getKeyDpadMotion()){
						// The index stops at 0: pressing LEFT at the first candidate highlights it
						// again.
						if(mKeyDpadIndex > 0){
							mKeyDpadIndex--;
						}
							
						iqlog.i(TAG, "mKeyDpadIndex= " + mKeyDpadIndex);
						mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
					
						return true;
					}else{
						mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_LEFT);
						return true;
					}
				}else{	//no SUPPORT_DIRECTION_KEY							
					if(getKeyDpadMotion()){
						if(mKeyDpadIndex > 0){
							mKeyDpadIndex--;
						}
							
						iqlog.i(TAG, "mKeyDpadIndex= " + mKeyDpadIndex);
						mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
						
						return true;
					}else{
						break;
					}						
				}		
			
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown()){
					if(getKeyDpadMotion()){
						// The index stops at the last candidate. For example, with 3 candidates an
						// index of 2 stays at 2.
						if(mKeyDpadIndex < (mCandidateView.getContentSize()-1)){
							mKeyDpadIndex++;
						}
							
						iqlog.i(TAG, "mKeyDpadIndex= " + mKeyDpadIndex);
						mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
						
						return true;
					}else{
						mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_RIGHT);
						return true;
					}
				}else{	//no SUPPORT_DIRECTION_KEY
					if(getKeyDpadMotion()){
						if(mKeyDpadIndex < (mCandidateView.getContentSize()-1)){
							mKeyDpadIndex++;
						}

						mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
						
						return true;
					}else{
						break;
					}				
				}
				
			case KeyEvent.KEYCODE_CAPS_LOCK:  	
				// Caps Lock only refreshes the shared caps state and then falls through to the
				// default handling.
				updateCapsLockState();
				break;	
			
			case KeyEvent.KEYCODE_F9:
				// Only when this hardware-keyboard flag is set does F9 commit the composing text
				// and switch input method.
				if(CommonConfig.SUPPORT_GEMTEKS_HARDKEYBOARD){
					IMECommonOperator.sendCompoTextAndClearAll();
					service.switchInputMethod("IQ://circularswitch/En");
					return true;
				}
				break;
			
			case KeyEvent.KEYCODE_CTRL_LEFT:
			case KeyEvent.KEYCODE_CTRL_RIGHT:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_CTRL) " + keyCode);
				// Cleared on key-up; used together with space to switch input method.
				mCtrlKeyPressed = true;
				return true;
				
			case KeyEvent.KEYCODE_SLASH:
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_SLASH) " + keyCode);
				// fall through
			default:
				//shift + 1..9 sends the candidate
				if(mShiftKeyPressed && mCandidateViewContainer.isShown()){
					// KEYCODE_1 is 8, so keyCode - 7 turns digits 1 to 9 into candidate numbers 1
					// to 9. For example, shift+KEYCODE_3 (10) picks candidate 3.
					if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9){
						if(mCandidateView.getContentSize() > 0){	//need to check candidate is exist
							if(mCandidateView.takeCandiFromIndex(keyCode - 7)){
								setCandidateFocusOnFirst();
							}
							// Set even when the pick fails, so the following shift release does
							// not page the list.
							mShiftWithNumSendCandidateDone = true;
							
							return true;
						}
					}
				}
	
				// From here on, the key is treated as a character: caps state is refreshed and any
				// on-screen key focus is dropped before translation.
				updateCapsLockState();
				mInputView.cleanPressedKeyState();
				
				// The layout decides the table: the 12-key table maps digits, star and pound,
				// while the QWERTY table also uses shift, alt and the keyboard type.
				if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1)
					keyCode = keyTransfer_12KEY(keyCode);	//translate from 12-key hard keyboard
				else
					keyCode = keyTransfer_QWERTY(keyCode, event);	//translate from full QWERTY hard keyboard
				
				// Caps lock on ---> UpperCase / LowerCase	
				if((event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) > 0 && !event.isShiftPressed()){	//convert to uppercase
					// Caps Lock without shift upper-cases the translated code, for example 'a'
					// (97) becomes 'A' (65).
					keyCode = Character.toUpperCase(keyCode);
				}
				else if((event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) > 0 && event.isShiftPressed()){	//caps lock + shift will convert uppercase to lowercase
					// With Caps Lock on, the shift table has already produced 'A', so this turns
					// it back to 'a'. Non-letters such as '@' pass through unchanged.
					keyCode = Character.toLowerCase(keyCode);
				}
				// Only keys that matched a translation table reach the listener. Untranslated keys
				// drop through to the checks below.
				if (mHaveTrans) 
				{
					// The candidates area is shown before the listener runs, so suggestions
					// produced by this key have a place to appear.
					service.setCandidatesViewShown(true); //show IME
					// A translated star key is dropped unless the long-press flag is set. In
					// that case it goes on to the listener as -123.
					if(keyCode == KeyEvent.KEYCODE_STAR){
						if(mHKLongPress == false)
							return true;
						
						keyCode = -123;
					}
					// pass the trans keyCode to our En_KeyBoardActionListener
					int[] code = new int[1];
		            mKeyboardListener.onKey(keyCode, code);
		            // After each typed key, the highlight returns to the first candidate, so arrow
		            // keys start from it.
		            if(mCandidateViewContainer.isShown()){ //for candidate move
		            	setCandidateFocusOnFirst();
		            }
		            
		            return true;
				}
				
				//avoid NumPad strange keycode
				if (keyCode == 0) {
					// A zero comes from a table entry with no mapping. Translation returns before
					// setting mHaveTrans, so the key lands here and is swallowed instead of
					// reaching the editor.
					return true;    //not break
				}
				// Untranslated, non-zero keys are left to the service's default handling.
				break;
		}
		
		iqlog.i(TAG, "IQQI:onKeyDown return: false");
		return false;
	}
	
	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		iqlog.i(TAG, "onKeyUp keyCode= " + keyCode);
		// The hold timer is cleared on every release, so the next isHKLongPress call starts timing
		// a new hold.
		clearHKLongPressBegin();
		
		switch(keyCode)
		{	
			case KeyEvent.KEYCODE_STAR:
				// A short star press goes to the listener as -1 on release. A long press was
				// already sent as -123 on key-down, so nothing is sent here.
				if(!mHKLongPress){
					int[] code = new int[1];
					mKeyboardListener.onKey(-1, code);
				}
				mHKLongPress = false;
				break;
			
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_CAPS_LOCK:
				break;
			
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_ALT) " + keyCode);
				break;
			
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				iqlog.i(TAG, "onKeyUp(KeyEvent.CENTER or ENTER) " + keyCode);
				if(CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown()){
					// While navigating candidates, Enter on release commits the highlighted
					// candidate.
					if(getKeyDpadMotion()){
						sendMarkedCandidate();
						break;
					}else{
						int pressedCode = mInputView.getPressedCode();
						iqlog.i(TAG, "pressedCode= " + pressedCode);
						if(pressedCode != 0){
							// On the symbol keyboard, positive codes other than Space and Enter
							// commit the focused key's label as text rather than going through
							// onKey.
							if(BaseKeyboardSwitcher.isSymbolKeyboard() && pressedCode > 0 && pressedCode != KEYCODE_SPACE && pressedCode != KEYCODE_ENTER){
								String keylabel = mInputView.getPressedKeyLabel();
								mKeyboardListener.onText(keylabel);
								break;
							}else if(pressedCode == -110){
								String keylabel = mInputView.getPressedKeyLabel();
								mKeyboardListener.onText(keylabel);
								break;
							}
											
							// These codes have their pressed state cleared before onKey, and
							// afterwards the same code is set back with setPressedKey. -130 is
							// only set back and is not cleared first.
							if(pressedCode == -1 || pressedCode == -2
									|| pressedCode == -111
									|| pressedCode == -555
									|| pressedCode == -207){											
								mInputView.cleanPressedKeyState();
							}
							
							int[] code = new int[1];
							
							if(pressedCode != 0){  //avoid many key press and only last one key can work
								// Code -1003 sends a right-shift key event to the editor before
								// the listener handles the code.
								if(pressedCode==-1003)
									 service.sendDownUpKeyEvents(KeyEvent.KEYCODE_SHIFT_RIGHT);
									 
								mKeyboardListener.onKey(pressedCode, code);
							}
												
							if (pressedCode == -1 || pressedCode == -2
									|| pressedCode == -111
									|| pressedCode == -555
									|| pressedCode == -130
									|| pressedCode == -207) {
													
								mInputView.setPressedKey(pressedCode);				
							}
						}else{
							// No on-screen key has focus, so Enter is left to the service's
							// default handling.
							iqlog.i(TAG, "IQQI:onKeyUp return: false");
							return false;
						}
					}
				}else{
					// Without direction-key support, Enter with no composing text is left to the
					// editor. Otherwise it is consumed, committing the marked candidate only while
					// navigating, since onKeyDown already committed the plain case.
					if(getComposing().length() == 0)
					{
						iqlog.i(TAG, "IQQI:onKeyUp return: false");
						return false;
					}
					else
					{
						if(getKeyDpadMotion())
							sendMarkedCandidate();
					}						
				}
				
				break;
				
			case KeyEvent.KEYCODE_CTRL_LEFT:
			case KeyEvent.KEYCODE_CTRL_RIGHT:
				iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_CTRL) " + keyCode);
				mCtrlKeyPressed = false;
				break;
	
			case KeyEvent.KEYCODE_SHIFT_LEFT:
				// Releasing left shift pages the candidates back only if no shift+digit pick
				// happened and no translated key was typed while shift was held. In the other
				// case, that pick flag is cleared.
				if(!mShiftWithNumSendCandidateDone && !mHaveTrans){
					if(mCandidateView.getContentSize() > 0)
	                {
						mCandidateView.toPrePage();
						mShiftKeyPressed = false;
					}
					else
					{
						iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_SHIFT) " + keyCode);
						mShiftKeyPressed = false;
					}
	            }
				else
				{
					mShiftWithNumSendCandidateDone = false;
					mShiftKeyPressed = false;
				}
				break;
				
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
			{
	            // The same rule as left shift, but right shift pages forward.
	            if(!mShiftWithNumSendCandidateDone && !mHaveTrans){
					if(mCandidateView.getContentSize() > 0)
	                {
						mCandidateView.toNextPage();
						mShiftKeyPressed = false;		                	
	                }
                	else
                	{
                		iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_SHIFT) " + keyCode);
    	            	mShiftKeyPressed = false;
                	}
	            }
				else
				{
					mShiftWithNumSendCandidateDone = false;					
	            	mShiftKeyPressed = false;
				}

				break;
			}
			case KeyEvent.KEYCODE_SPACE:
				// Completes the space held back in onKeyDown: while composing, code 32 goes to the
				// listener on release.
				if(getComposing().length() > 0){
					int[] code = new int[1];
					mKeyboardListener.onKey(32, code);
				}
				break;
			
			default:
				iqlog.i(TAG, "IQQI:onKeyUp return: false");
				return false;
		}
	
		// Every handled key-up case except the Enter fall-throughs above returns true.
		return true;
	
	}	
	
	private static void sendMarkedCandidate(){
		iqlog.i(TAG, "autoSendFirstCandidate");
		
		// Action 1 commits the candidate at the current index. The index then returns to 0 and, if
		// candidates remain, the first one is highlighted.
		mCandidateView.keyDpadMotion(1, mKeyDpadIndex);
		mKeyDpadIndex = 0;
		if(mCandidateView.getContentSize() == 0)
		{
			setKeyDpadMotion(false);
		}
		else if(mCandidateView.getContentSize() > 0){
			mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
		}else{
			setKeyDpadMotion(false);
		}
	}
	
	private static void setCandidateFocusOnFirst(){
		iqlog.i(TAG, "setCandidateFocusOnFirst");
		
		//after show candidate view need focus tag back to first and use it for arrow move (handle logic like PC)
		if(mCandidateView.getContentSize() > 0){
			mKeyDpadIndex = 0;
			setKeyDpadMotion(true);
			mCandidateView.keyDpadMotion(0, 0);
		}else{
			setKeyDpadMotion(false);
		}
	}
	
	//hard key transfer for the 12-key layout
	private static int keyTransfer_12KEY(int keyCode){
		iqlog.i(TAG, "keyTransfer_12KEY");
		// The three arrays are parallel by index. For example, KEYCODE_2 is at index 1 and maps to
		// 'a' on the letters keyboard or to '2' on the symbols keyboard.
		int[] oriCode = {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6,
                KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0,
                KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_POUND};
		
		int[] _12KeyCode = {-120, 'a', 'd' ,'g' ,'j' ,'m' ,'p' ,'t' ,'w' ,' ', KeyEvent.KEYCODE_STAR, -122};
		int[] _12KeyCode_Symbols = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '&', '@'};	        //12Key symbols keyboard
		
		// A key that is not in the table is returned unchanged with mHaveTrans left false. Star
		// maps to KEYCODE_STAR on the letters keyboard, which onKeyDown then handles as a
		// long-press case.
		mHaveTrans = false;
	    for(int i = 0; i < oriCode.length; i++){
	    	if(keyCode == oriCode[i]){
	    		if(mKeyboardSwitcher.is12KeySymbolsKBD()){
	        		keyCode = _12KeyCode_Symbols[i];
	    		}else{
	    			keyCode = _12KeyCode[i];
	    		}
	    		mHaveTrans = true;
	    		break;
	    	}
	    }
	    return keyCode;		
	}
	
	//for Standard_QWERTY keyboard
	private static int keyTransfer_QWERTY(int keyCode, KeyEvent event){
		iqlog.i(TAG, "keyTransfer() keyCode= " + keyCode);
		
		//backslash key: tell the two keys apart by scan code
		if(keyCode == KeyEvent.KEYCODE_BACKSLASH){
			// The backslash key is split by scan code into the two pseudo codes 7343 and 7386,
			// which match entries 43 and 44 of the table below.
			if(event.getScanCode() == 86)
			{
				keyCode = 7386;
			}
			else
			{
				keyCode = 7343;
			}
		}
		
		// 48 source codes, parallel to every output table below, each of which has 48 entries.
		// Digits take 0–9, letters 10–35 and punctuation 36–47.
		int[] oriCode = {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6,
	                KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0,
	                KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_F,
	                KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_J, KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_L,
	                KeyEvent.KEYCODE_M, KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_P, KeyEvent.KEYCODE_Q, KeyEvent.KEYCODE_R,
	                KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_V, KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_X,
	                KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_Z,
	                KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_SEMICOLON, KeyEvent.KEYCODE_SLASH,KeyEvent.KEYCODE_GRAVE,
	                KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_EQUALS, 7343, 7386, KeyEvent.KEYCODE_LEFT_BRACKET,
	                KeyEvent.KEYCODE_RIGHT_BRACKET, KeyEvent.KEYCODE_APOSTROPHE};

		int[] EnCode_Gemteks = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 
				'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', ',', '.', ';', '/', '`', '-', '=', '\\', 0 ,'[', ']', '\''};
		
		int[] EnShiftCode_Gemteks = {'!', '@', '#', '$', '%', '^', '&', '*', '(', ')', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 
				'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '<', '>', ':', '?', '~', '_', '+', '|', 0, '{', '}', '\"'};

		int[] EnCode = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
				'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', ',', '.', ';', '/', '`', '-', '=', '\\', '\\', '[', ']', '\''};
		
		int[] EnShiftCode = {'!', '@', '#', '$', '%', '^', '&', '*', '(', ')', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
				'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '<', '>', ':', '?', '~', '_', '+','|','|', '{', '}', '\"'};
		
		int[] EnAltCode = new int[48];
		
		int[] EnUKCode = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
				'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', ',', '.', ';', '/', '`', '-', '=', '#', 0, '[', ']', '\''};
		
		int[] EnUKShiftCode = {'!', '\"', 163, '$', '%', '^', '&', '*', '(', ')', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
				'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '<', '>', ':', '?', 172, '_', '+', '~', 0, '{', '}', '@'};
		
		int[] EnUKAltCode = {0,0,0,8364,0,0,0,0,0,0,225,0,0,0,233,0,0,0,237,0,0,0,0,0,243,0,0,0,0,0,250,0,0,0,0,0,0,0,0,0,166,0,0,0,0,0,0,0};
		
		// Cleared first, so a key that is not in the table, or that maps to 0 and returns early,
		// leaves mHaveTrans false.
		mHaveTrans = false;
	    for(int i = 0; i < oriCode.length; i++){
	    	if(keyCode == oriCode[i]){
	    		if(CommonConfig.SUPPORT_GEMTEKS_HARDKEYBOARD){
	            	// With this hardware flag, shift without alt uses the shift table and any
	            	// other combination uses the plain table, so alt alone has no effect here.
	            	if(event.isShiftPressed() && !event.isAltPressed()){
	            		keyCode = EnShiftCode_Gemteks[i];	
	            		if(keyCode == 0)
	            			return keyCode;
	    			}else{   
	            		keyCode = EnCode_Gemteks[i];
	            		if(keyCode == 0)
	            			return keyCode;
	    			}
				}else{
		            if(event.isShiftPressed() && !event.isAltPressed()){
		            	// Type 0 uses the US tables and type 1 the UK tables. For example,
		            	// shift+KEYCODE_2 gives '@' on US and '"' on UK.
		            	if(EnConfig.mHardKeyboardType == 0)
		                    keyCode = EnShiftCode[i];
		            	else if(EnConfig.mHardKeyboardType == 1)
		                    keyCode = EnUKShiftCode[i];
	    				
	    				if(keyCode == 0) 	//no mapping for this key
	    					return keyCode;
	        		}else if(!event.isShiftPressed() && event.isAltPressed()){
	                    // Alt without shift reads the alt table. A 0 entry means no mapping and
	                    // returns 0 early. Shift and alt together fall to the plain table.
	                    if(EnConfig.mHardKeyboardType == 0)
	                        keyCode = EnAltCode[i];
	                    else if(EnConfig.mHardKeyboardType == 1)
	                        keyCode = EnUKAltCode[i]; //pre-define
	    				
	                    if(keyCode == 0) 	//no mapping for this key
	                        return keyCode;
	                }else{
	                    if(EnConfig.mHardKeyboardType == 0)
	                        keyCode = EnCode[i];
	                    else if(EnConfig.mHardKeyboardType == 1)
	                        keyCode = EnUKCode[i];
	                }
				}				

	            
	            // Also reached when the keyboard type is neither 0 nor 1: the key code is then
	            // returned as the Android key code, yet still marked as translated.
	            mHaveTrans = true;
	    		break;
	    	}
	    }
	    
	    return keyCode;
	}	
	
	private static void changeENKeyboardMode(){
		iqlog.i(TAG, "changeENKeyboardMode()");
		
		// The composing text is committed before the English keyboard toggles, so pending text is
		// not carried onto the other layout.
		IMECommonOperator.sendCompoTextAndClearAll();
		if(mKeyboardSwitcher != null){
			mKeyboardSwitcher.toggleEnIME();
		}
	}
	
	
	public static boolean isAutoCapsOnFirstLetter(){
		iqlog.i(TAG, "isAutoCapsOnFirstLetter()");
		return CommonConfig.AUTO_CAPS_ON_FIRST_LETTER;
	}
	
	public static void init_before_switch(CandidateViewContainerFramework VCntnr, CandidateViewFramework V){
		iqlog.i(TAG, "init_before_switch()");
        // Order matters: toggle the keyboard, rebuild the candidates view, then restart input with
        // restarting=true so onStartInputView sets up the new keyboard.
        changeENKeyboardMode();		
		
		service.setCandidatesView(onCreateCandidatesView(VCntnr, V));
		
		service.onStartInput(null, true);
		service.onStartInputView(service.getCurrentInputEditorInfo(), true);
	}
		
	public static void pickSuggestionManually(int index, CharSequence suggestion) {
		iqlog.i(TAG, "pickSuggestionManually()");
	    // The editor's own completions are used only when completions are on and the index is
	    // within mCompletions. Every other pick goes through pickSuggestion.
	    if (isCompletionOn() && mCompletions != null && index >= 0
	            && index < mCompletions.length) {
	        CompletionInfo ci = mCompletions[index];
	        InputConnection ic = service.getCurrentInputConnection();
	        if (ic != null) {
	            ic.commitCompletion(ci);
	        }
	        // Records the length of the suggestion's text rather than the completion's, and
	        // refreshes shift state for the text that follows.
	        IMECommonOperator.setCommittedLength(suggestion.length());
	        if (mCandidateView != null) {
	            mCandidateView.clear();
	        }
	        updateShiftKeyState(service.getCurrentInputEditorInfo());
	    } else {
	        pickSuggestion(suggestion);
	        // The accepted pick is reported along with the composing text as it stands after the
	        // commit.
	        TextEntryState.acceptedSuggestion(getComposing().toString(), suggestion);
	        if(CommonConfig.AUTO_SPACE){
	        	sendSpace();
	        }
	   		// The entry state is told a space was typed whether or not AUTO_SPACE actually sent
	   		// one.
	   		TextEntryState.typedCharacter((char) KEYCODE_SPACE, true);
	    }
	}
	
	public static void pickSuggestion(CharSequence suggestion) {
	    iqlog.i(TAG, "pickSuggestion()");
	    InputConnection ic = service.getCurrentInputConnection();
	    if (ic != null) {
	    	// Double spaces are removed before commit, for example "new  york" becomes "newyork".
	    	// This happens only when an input connection exists, so the recorded length then
	    	// matches the cleaned text.
	    	suggestion = suggestion.toString().replace("  ", "");
	        ic.commitText(suggestion, 1);
	    }
	    IMECommonOperator.setCommittedLength(suggestion.length());
	    updateShiftKeyState(service.getCurrentInputEditorInfo());
	    setPredicting(false);

    }

	private static void sendSpace() {
		iqlog.i(TAG, "sendSpace()");
	    // The space goes through sendKeyChar, and shift state is refreshed because a new word may
	    // need a capital.
	    service.sendKeyChar((char)KEYCODE_SPACE);
	    updateShiftKeyState(service.getCurrentInputEditorInfo());
	}	
		
	public static void updateShiftKeyState(EditorInfo attr){
		iqlog.i(TAG, "updateShiftKeyState()");
		IMECommonOperator.updateShiftKeyState(attr);
	}
	
    public static boolean preferCapitalization() {
        iqlog.i(TAG, "preferCapitalization()");
    	// Capitalization follows the current WordComposer in IMECommonOperator.
    	return getWord().isCapitalized();
    }
    
    public static void commitTyped(InputConnection inputConnection) {
    	iqlog.i(TAG, "commitTyped()");
    	IMECommonOperator.commitTyped(inputConnection);
    }	

	public static void updateSuggestions(){
		iqlog.i(TAG, "updateSuggestions()");
		IMECommonOperator.updateSuggestions();
	}
	
	public static boolean isPredictionOn(){
		iqlog.i(TAG, "isPredictionOn()");
		return IMECommonOperator.isPredictionOn();
	}


//======>Get,Set =====================================================================================================================================
	
	public static void setPredictionOn(boolean predictionOn) {
		IMECommonOperator.setPredictionOn(predictionOn);
	}	
	
	public static boolean isPredicting() {
		return IMECommonOperator.isPredicting();
	}

	public static void setPredicting(boolean predicting) {
		IMECommonOperator.setPredicting(predicting);
	}
	
	public static CharSequence getJustRevertedSeparator() {
		return IMECommonOperator.getJustRevertedSeparator();
	}

	public static void setJustRevertedSeparator(CharSequence justRevertedSeparator) {
		IMECommonOperator.setJustRevertedSeparator(justRevertedSeparator);
	}		
	
	public static void setCompletionOn(boolean completionOn) {
		IMECommonOperator.setCompletionOn(completionOn);
	}	
	
	public static boolean isCompletionOn() {
		return IMECommonOperator.isCompletionOn();
	}	
	
	public static MultiType get12KEY(){
		return m12KEY;
	}
		
	public static Suggest getSuggest(){
		return IMECommonOperator.getSuggest();
	}
	
	public static InputMethodService getService(){
		return service;
	}
	
	public static CandidateViewFramework getCandidateView(){
		return mCandidateView;
	}
	
	public static boolean isSelectedEnCandi(){
		return mSelectedEnCandi;
	}
	
	public static void setSelectedEnCandi(boolean selectedEnCandi){
		mSelectedEnCandi = selectedEnCandi;
	}
	
	public static StringBuilder getComposing(){
		// Returns the shared builder itself; callers in this class clear it in place with
		// setLength(0).
		return IMECommonOperator.getComposing();
	}
	
	public static void setComposing(StringBuilder composing){
		IMECommonOperator.setComposing(composing);
	}

	public static WordComposer getWord() {
		return IMECommonOperator.getWord();
	}
		
	private static boolean getKeyDpadMotion(){
		return IMECommonOperator.getKeyDpadMotion();
	}
	
	private static void setKeyDpadMotion(boolean state){
		IMECommonOperator.setKeyDpadMotion(state);
	}
	
	public static KeyboardViewFramework getInputView() {
		return mInputView;
	}
	
	public static KeyboardSwitcher getKeyboardSwitcher(){
		return mKeyboardSwitcher;
	}
	
	public static boolean isAutoCorrectOn() {
		return IMECommonOperator.isAutoCorrectOn();
	}		
	
	public static CharSequence getBestWord() {
		return IMECommonOperator.getBestWord();
	}
	
	public static void setBestWord(CharSequence bestWord) {
		IMECommonOperator.setBestWord(bestWord);
	}
	
	public static boolean isJustAccepted() {
		return IMECommonOperator.isJustAccepted();
	}
	
	public static void setJustAccepted(boolean justAccepted) {
		IMECommonOperator.setJustAccepted(justAccepted);
	}
	
	public static int getCorrectionMode() {
		return IMECommonOperator.getCorrectionMode();
	}
	
	public static Handler handle() {
		// The Handler given to onCreate. Null until then.
		return h;
	}
	
	public static boolean isPasswordField(){
		return IMECommonOperator.isPasswordField();
	}
	
	public static void setPasswordField(boolean state){
		IMECommonOperator.setPasswordField(state);
	}
	
	public static String getDBPath(){
		// A relative path for the English user database.
		return "/UserDB/English";
	}
	
    public static void MotionEvent_ACTION_UP(CharSequence selectedString, int selectedIndex, boolean scrolled, boolean showingCompletions,
            List<CharSequence> suggestions){
    	// Candidate touch handling is delegated to EnCandidate, which exists only after onCreate.
    	mEnCandidate.MotionEvent_ACTION_UP(selectedString, selectedIndex, scrolled, showingCompletions, suggestions);
    }	
    
	public static int deleteLearnedWord(CharSequence selectedString, int selectedIndex){
		return mEnCandidate.deleteLearnedWord(selectedString, selectedIndex);
	}
	
	
	public static boolean isHKLongPress()
    {
        boolean ReactionTime = false;
        // The first call after a clear only starts the timer and returns false. Later calls
        // compare the elapsed time with mHK_longPress_Sec.
        if(mHK_LongPress_Begin == 0)
        {
            mHK_LongPress_Begin = System.currentTimeMillis();
        }
        else
        {
            Long spend_time = System.currentTimeMillis() - mHK_LongPress_Begin;
            // Elapsed milliseconds become seconds: 750 ms gives 0.75, which is above 0.5 and
            // returns true.
            double sec = spend_time.longValue() / 1000.0;
            iqlog.i(TAG, "   " + spend_time + "   " + sec);
            if(sec > mHK_longPress_Sec)
            {
                ReactionTime = true;
            }
            else
            {
                ReactionTime = false;
            }
        }
        return ReactionTime;
    }
    
    public static void clearHKLongPressBegin()
    {
        // Resetting to 0 makes the next isHKLongPress call start a new hold.
        mHK_LongPress_Begin = 0;
    }
    
    public static boolean getHKLongPress()
    {
    	return mHKLongPress;
    }
    
    public static boolean getmShiftKeyPressed()
    {
    	return mShiftKeyPressed;
    }
    
    private static void updateCapsLockState(){
		IMECommonOperator.updateCapsLockState();
    }

	public static void resetKeyboard(int imeOptions){
		// The keyboard is reset first and shift state is then refreshed for the editor that
		// IMEServiceInfo's service reports.
		getKeyboardSwitcher().resetKeyboard(imeOptions);
		updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
	}	
}
