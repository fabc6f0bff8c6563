/*
 * Static-only controller for a voice-input keyboard inside an InputMethodService, with no
 * instances and state shared by every caller. onCreate must run first to store the service,
 * handler and keyboard switcher. onCreateInputView and onCreateCandidatesView then store the
 * views, and onStartInputView wires the keyboard listener and shows them. The key handlers turn
 * hardware keys into keyboard actions: D-pad keys move a highlighted key or, after leaving the top
 * row, a highlighted candidate, and Center/Enter fires the highlighted key on key up. The voice
 * recognizer is cancelled whenever the view finishes, the window hides, the configuration changes
 * or Back is pressed.
 */
package iqt.iqqi.inputmethod.EXT_MIC;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.EXT_MIC.config.EXT_MICConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class EXT_MIC{

	/**
	 * Handler supplied by the host in onCreate; onKeyDown posts message 8 to it on Back/Escape.
	 */
	private static Handler h;

	
	private static InputMethodService service;

	private static CandidateViewFramework mCandidateView;
	private static KeyboardViewFramework mInputView;
	
	private static CandidateViewContainerFramework mCandidateViewContainer;
	private static KeyboardViewContainerFramework mInputViewContainer;

	private static EXT_MICKeyboardActionListener mKeyboardListener;
	private static KeyboardSwitcher mKeyboardSwitcher;
	
	private static final String TAG = "===EXT_MIC";
	public static final int KEYCODE_ENTER = 10;
	public static final int KEYCODE_SPACE = 32;
	private static VoiceRecognizeController mVoiceRecognizeController;
	/**
	 * 0, 1 or 2; it picks both the label of the -557 key (done, again, cancel) and what the
	 * listener does when that key is pressed.
	 */
	private static int mVoiceRecognizerMode = 0;
	public static String getIMEID(){
		return "EXT_MIC";
	}
	public static int getIMENumber(){
		return -3;
	}
	public static String getKeyboardLanguage(){
		return "";
	}
    /**
     * True while D-pad focus is in the candidate list rather than on the keyboard; mKeyDpadIndex
     * is then the highlighted candidate, kept between 0 and the candidate count minus one by the
     * left and right keys.
     */
    private static boolean mKeyDpadMotion = false;
    private static int mKeyDpadIndex = 0;

	/**
	 * Must precede every other lifecycle call, since they read service, h and mKeyboardSwitcher
	 * stored here.
	 */
	public static void onCreate(InputMethodService srv, String PackagePath, Handler hh){
		  service = srv;
		  EXT_MICConfig.PackagePath = PackagePath;
		  h = hh;
		  mKeyboardSwitcher = new KeyboardSwitcher(service);
	}
	

	public static void onFinishInputView(boolean finishingInput) {
		iqlog.i(TAG,"onFinishInputView()");
		cancelVoiceRecognizer();
	}

	/**
	 * Any pending composing text is committed to the current editor, so it is kept rather than
	 * discarded.
	 */
	public static void onConfigurationChanged(Configuration conf) {
		iqlog.i(TAG,"onConfigurationChanged()");
		cancelVoiceRecognizer();
		
		if( getComposing().length() > 0 ){
			commitTyped(service.getCurrentInputConnection());
		}
	}

	/**
	 * The listener created here is only attached to the view later, in onStartInputView.
	 */
	public static View onCreateInputView( KeyboardViewContainerFramework kbVCntnr, KeyboardViewFramework kbV){
		iqlog.i(TAG,"onCreateInputView()");
		mInputViewContainer = kbVCntnr;
		mInputView = kbV;
		mKeyboardListener = new EXT_MICKeyboardActionListener();
		return mInputViewContainer;
	}
	
	public static View onCreateCandidatesView(CandidateViewContainerFramework VCntnr, CandidateViewFramework V) {

		iqlog.i(TAG,"onCreateCandidatesView()");
		mCandidateViewContainer = VCntnr;
		mCandidateView = V;
		
		mKeyboardSwitcher.clearKeyboards();
		
		
		mCandidateViewContainer.initViews();
        service.setCandidatesViewShown(true);
		
		return mCandidateViewContainer;
	}

	/**
	 * Does nothing until onCreateInputView has stored a view. Leftover composing text is
	 * discarded, not committed, and the input view is re-fetched for the current user settings
	 * before the listener is attached. The keyboard mode is always 1, whatever the editor's input
	 * type is.
	 */
	public static void onStartInputView(EditorInfo attribute, boolean restarting) {
		iqlog.i(TAG,"onStartInputView()");
		service.setCandidatesView(mCandidateViewContainer);
		
		if (mInputView != null) {
			if( getComposing().length() > 0 ){
				getComposing().setLength(0);
				mCandidateView.clearCandidateView(); 
			}
			
			mInputView = mInputViewContainer.getInputView(CommonConfig.USER_SETTINGS);	
			mKeyboardSwitcher.setInputView(mInputView);
			
			mKeyboardSwitcher.clearKeyboards();
			
			mInputView.setOnKeyboardActionListener(mKeyboardListener);

    		TextEntryState.newSession(service);
   		
    		int inputClass = attribute.inputType & InputType.TYPE_MASK_CLASS;
		 	mKeyboardSwitcher.setKeyboardMode(1, attribute.imeOptions);
		 	
		 	mInputView.closing();
    		getComposing().setLength(0);
    		service.setCandidatesViewShown(true);
    		if (mCandidateView != null) {
    			mCandidateView.setSuggestions(null, false, false, false);
    		}
    		
    		mInputView.setProximityCorrectionEnabled(true);		
    		service.setInputView(mInputViewContainer);
		 	
		}
	}

	public static void onFinishInput() {
		if (mInputView != null) {
			mInputView.closing();
		}
	}

	public static void hideWindow(){
		iqlog.i(TAG,"hideWindow()");
		cancelVoiceRecognizer();
	}
	
	/**
	 * Returning true consumes the key; each case that breaks falls through to return false, which
	 * leaves the key to the service.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		iqlog.i(TAG,"onKeyDown()");
		switch (keyCode) {
			
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				iqlog.i(TAG,"onKeyDown(KeyEvent.KEYCODE_BACK) " + keyCode);
				// Back/Escape notifies the host handler, flushes composing text, stops recognition
				// and switches to another input method, in that order, and always consumes the
				// key.
				h.sendMessage(Message.obtain(h, 8));
		
				IMECommonOperator.sendCompoTextAndClearAll();
				
				cancelVoiceRecognizer();
				
   			    getService().switchInputMethod("IQ://circularswitch/EXT_MIC");
				return true;
    			
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            	iqlog.i(TAG,"IQQI:onKeyDown(KeyEvent.CENTER or ENTER) " + keyCode);
                // Center/Enter commits composing text only when no key is highlighted and
                // candidate focus is off. It passes through only when there is no text, no
                // candidate focus and no highlighted key; otherwise it is consumed here and acted
                // on in onKeyUp.
                if (getComposing().length() > 0 && !mKeyDpadMotion && mInputView.getPressedCode() == 0) {
                    IMECommonOperator.sendCompoTextAndClearAll();
                    return true;
                }
            	
            	if( getComposing().length() == 0 && !mKeyDpadMotion  && mInputView.getPressedCode() == 0 ){
    				break;
    			}
            	return true;

            	
            case KeyEvent.KEYCODE_DPAD_UP:
    			// With direction keys enabled, Up first leaves candidate focus; if nothing is
    			// being composed it clears the candidates and stops there.
    			if (CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown()) {
    				if (mKeyDpadMotion) {
    					iqlog.i(TAG, "KEYCODE_DPAD_UP - mKeyDpadMotion");
    					mKeyDpadMotion = false;
    					if (getComposing().length() == 0) {
    						mCandidateView.clear();
    						mCandidateViewContainer.requestLayout();
    						return true;
    					}
    				}
    				// setPressedCode moves the key highlight; a result of 0 while candidates exist
    				// moves focus to candidate 0 instead, clearing the key highlight.
    				int result = mInputView.setPressedCode(keyCode);
    				// leaving the top row moves the focus into the candidate list
    				if (result == 0
    						&& mCandidateView.getContentSize() > 0) {
    					mInputView.cleanPressedKeyState();
    					mKeyDpadIndex = 0;
    					mKeyDpadMotion = true;
    					mCandidateView.keyDpadMotion(0, 0);
    				}
    			} else {
    				// Without direction-key support, Up is consumed only while composing text
    				// exists.
    				if( getComposing().length() == 0 ){
        				break;
        			}
    			}
    			return true;
    		case KeyEvent.KEYCODE_DPAD_DOWN:
    			if (CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown()) {
    				// Unlike Up, leaving candidate focus here does not return early, so the key
    				// highlight still moves down afterwards.
    				if (mKeyDpadMotion) {
    					mKeyDpadMotion = false;
    					if (getComposing().length() == 0) {
    						mCandidateView.clear();
    						mCandidateViewContainer.requestLayout();
    					}
    				}
    				int result = mInputView.setPressedCode(keyCode);
    			} else {
    				if( getComposing().length() == 0 ){
        				break;
        			}
    			}
    			return true;
            	
    		case KeyEvent.KEYCODE_DPAD_LEFT:
    			if (CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown()) {
    				if (mKeyDpadMotion) {
    					// The index stops at 0; pressing Left at candidate 0 re-highlights
    					// candidate 0.
    					if (mKeyDpadIndex > 0) {
    						mKeyDpadIndex--;
    					}
    					iqlog.i(TAG, "mKeyDpadIndex= " + mKeyDpadIndex);
    					mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
    				} else {
    					int result = mInputView.setPressedCode(keyCode);
    					// A result of 48 places the highlight on key -558, which the listener
    					// handles as cancel.
    					if (result == 48) {
    						// cancel key
    						mInputView.setPressedKey(-558);
    					}
    				}
    			} else {
    				// Without direction-key support, Left moves the candidate highlight only in
    				// candidate focus, and is consumed whenever composing text exists.
    				if (getComposing().length() != 0) {
    					if (mKeyDpadMotion) {
    						if (mKeyDpadIndex > 0) {
    							mKeyDpadIndex--;
    						}
    						iqlog.i(TAG, "mKeyDpadIndex= " + mKeyDpadIndex);
    						mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
    					}
    				} else {
        				break;
        			}
    			}
    			return true;
    		case KeyEvent.KEYCODE_DPAD_RIGHT:
    			if (CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown()) {
    				if (mKeyDpadMotion) {
    					// Upper bound is the last candidate: with 3 candidates the index stops at
    					// 2.
    					if (mKeyDpadIndex < mCandidateView.getContentSize() - 1) {
    						mKeyDpadIndex++;
    					}
    					iqlog.i(TAG, "mKeyDpadIndex= " + mKeyDpadIndex);
    					mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
    				} else {
    					int result = mInputView.setPressedCode(keyCode);
    					// A result of 48 here highlights -557, the recognition finish key.
    					if (result == 48) {
    						// finish key
    						mInputView.setPressedKey(-557);
    					}
    				}
    			} else {
    				if (getComposing().length() != 0) {
    					if (mKeyDpadMotion) {
    						if (mKeyDpadIndex < mCandidateView.getContentSize() - 1) {
    							mKeyDpadIndex++;
    						}
    						mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
    					}
    				} else {
        				break;
        			}
    			}
    			return true;
    			
                
    		case KeyEvent.KEYCODE_DEL:
    			break;
    			
            default:
            	break;
        }
		iqlog.i(TAG,"IQQI:onKeyDown return: false");
		return false;
	}
	
	/**
	 * Key up does the work of Center/Enter that onKeyDown deferred; other keys only pass through,
	 * except Back/Escape, which are always consumed.
	 */
	public static boolean onKeyUp(int keyCode, KeyEvent event) {
 
		iqlog.i(TAG,"onKeyUp()");
		switch (keyCode) {
			
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				return true;
			
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				iqlog.i(TAG,"onKeyUp(KeyEvent.KEYCODE_CENTER or ENTER) " + keyCode);
                if (CommonConfig.SUPPORT_DIRECTION_KEY && service.isInputViewShown()) {
                		// In candidate focus the key is consumed with no action; a pressedCode of
                		// 0 means no key is highlighted, so the key passes through.
                		if (!mKeyDpadMotion) {
							int pressedCode = mInputView.getPressedCode();
							iqlog.i(TAG, "pressedCode= " + pressedCode);
							if (pressedCode != 0) {
								// On the symbol keyboard, any positive code other than space or
								// enter commits the key's label as text, as does code -110 on any
								// keyboard.
								if (KeyboardSwitcher.isSymbolKeyboard()
										&& pressedCode > 0
										&& pressedCode != KEYCODE_SPACE
										&& pressedCode != KEYCODE_ENTER) {
									String keylabel = mInputView.getPressedKeyLabel();
									mKeyboardListener.onText(keylabel);
								} else if (pressedCode == -110) {
									String keylabel = mInputView.getPressedKeyLabel();
									mKeyboardListener.onText(keylabel);
								} else {
									// For these codes the highlight is cleared before onKey and
									// set again afterwards, with -558 replaced by -556.
									if (pressedCode == -1 
											|| pressedCode == -2 
											|| pressedCode == -111 
											|| pressedCode == -555 
											|| pressedCode == -558) {
										mInputView.cleanPressedKeyState();
									}
									final int[] code = new int[1];
									if (pressedCode != 0) {
										// Code -1003 also sends a right-shift down/up pair to the
										// editor before the key is dispatched.
										if (pressedCode == -1003) {
											service.sendDownUpKeyEvents(
													KeyEvent.KEYCODE_SHIFT_RIGHT);
										}
										mKeyboardListener.onKey(pressedCode, code);
									}
									if (pressedCode == -1 
											|| pressedCode == -2 
											|| pressedCode == -111 
											|| pressedCode == -555) {
										mInputView.setPressedKey(pressedCode);
									}
									if (pressedCode == -558) {
										mInputView.setPressedKey(-556);
									}
								}
		            		return true;
							}
							break;
		   			} else {
		   				return true;
		   			}
	   			} else {
	   				if( getComposing().length() == 0 ){
	    				break;
	    			}
	   			}
				return true;
          
	    			
           case KeyEvent.KEYCODE_DEL:

        	   break;  
        }
		iqlog.i("EXT_MIC","IQQI:onKeyUp return: false");
		return false;
	}
	
	public static void commitTyped(InputConnection inputConnection) {
		iqlog.i(TAG,"commitTyped()");
		IMECommonOperator.commitTyped(inputConnection);
	}
	
	public static InputMethodService getService() {
		return service;
	}
	
	public static CandidateViewFramework getCandidateView() {
		return mCandidateView;
	}
	
	public static CandidateViewContainerFramework getCandidateViewContainer(){
		return mCandidateViewContainer;
	}
	
	public static StringBuilder getComposing(){
		return IMECommonOperator.getComposing();
	}
	public static KeyboardViewFramework getInputView() {
		return mInputView;
	}
	
	public static KeyboardViewContainerFramework getInputViewContainer() {
		return mInputViewContainer;
	}
	
	public static KeyboardSwitcher getKeyboardSwitcher(){
		return mKeyboardSwitcher;
	}
	
	public static Handler handle(){
		return h;
	}
	
	/**
	 * Needs a keyboard with a -557 key to have been built and an input view to exist, since
	 * relabelling dereferences both.
	 */
	public static void setVoiceRecognizer(int Mode) {
		mVoiceRecognizerMode = Mode;
		EXT_MICKeyboard.setVoiceRecognState(Mode);
	}
	
	public static int getmVoiceRecognizerMode() {
		return mVoiceRecognizerMode;
	}
	
	/**
	 * A fresh controller is built from the application context on every start.
	 */
	public static void startVoiceRecognizer() {
		mVoiceRecognizeController = new VoiceRecognizeController(service.getApplicationContext());
		mVoiceRecognizeController.start();
	}
	
	/**
	 * stop keeps the controller reference so a later cancel still reaches it; cancel drops it, so
	 * repeated cancels do nothing.
	 */
	public static void stopVoiceRecognizer() {
		if( mVoiceRecognizeController != null )
			mVoiceRecognizeController.stop();
	}
	
	public static void cancelVoiceRecognizer() {
		if( mVoiceRecognizeController != null ) {
			mVoiceRecognizeController.cancel();
			mVoiceRecognizeController = null;
		}
	}
}
