/*
 * Holds the keyboard's shared typing state in static fields, along with the operations on it:
 * composing text, the word composer, prediction, caps and symbol flags. Views and the service are
 * reached through IMEServiceInfo, so its setters must run before any method here that touches the
 * keyboard or candidate view. Composing text reaches the editor through setComposingText in one of
 * three ways: directly, through a throttling handler, or through a ComposingBuffer popup.
 * commitTyped commits that text, records its length, empties the state through clearComposing and
 * refreshes the candidate strip through updateSuggestions. The shift updates read the cursor caps
 * mode only while nothing is being composed.
 */
package iqt.iqqi.inputmethod.Resource;

import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;

import java.util.List;

/**
 *
 * IME Input operator 
 * 
 */
public class IMECommonOperator {
	private static final String TAG = IMECommonOperator.class.getSimpleName();
	
	/**
	 * Text being composed; setComposing swaps in another builder, while clearComposing empties the
	 * current one in place.
	 */
	private static StringBuilder mComposing = new StringBuilder();
	
	private static boolean mKeyDpadMotion = false;
	
	/**
	 * Letters of the current word, reset by clearComposing and passed to Suggest when suggestions
	 * are fetched.
	 */
	private static WordComposer  mWord = new WordComposer();
	private static boolean  mAutoCorrectOn = false;
	private static boolean  mAutoSpace;
	private static CharSequence  mJustRevertedSeparator;
	private static int mCommittedLength;
	private static CharSequence  mBestWord;
	private static boolean  mCapsLock = false;                          //CAPS_LOCK_KEY
	private static boolean  mPredictionOn = true;
	private static boolean  mPredicting;
	private static boolean  mCompletionOn;
	/**
	 * updateSuggestions treats a dictionary-valid typed word as an available correction only when
	 * this equals 2.
	 */
	private static int  mCorrectionMode = 2;
	private static Suggest  mSuggest;
	
	private static String  mWordSeparators;
	private static String  mSentenceSeparators;

	private static ComposingBuffer  mComposingBuffer;
	private static SituationCandidate  mSituationCandidate;
	
	private static boolean  mPasswordField = false;
	/**
	 * Shift icon states handed to setShiftIconState; updateShiftKeyState also passes a literal 0
	 * where it means ShiftNotUse.
	 */
	public static final int ShiftNotUse = 0;
	public static final int ShiftOnce = 1;
	public static final int ShiftLock = 2;
	
	private static final int  MSG_SEND_TEXT = 1;
	
	/**
	 * Minimum gap in milliseconds between composing-text sends made by mSendTextHandler.
	 */
	private static final int  mMilliSec = 300;	/* control delay time */
	
	private static boolean  mJustAccepted;
	
	/**
	 * Time of the last throttled send; 0 means nothing has been sent yet, so the first message
	 * goes out at once.
	 */
	private static long  mStartTime = 0;
	/**
	 * Remaining wait before the next send, recomputed by onTime.
	 */
	private static long  mDelayTime = mMilliSec;
	
	private static boolean  mIsHighLightFromCandidate = false;
	
	private static String  mHWPrevious = "";
	
	private static boolean mSymbolsLock = false;

	private static KeyboardView getInputKeyboardView() {
		return IMEServiceInfo.getKeyboardView();
	}
	
	private static CandidateViewContainerFramework getCandidateViewContainer() {
		return IMEServiceInfo.getCandidateViewContainer();
	}
	
	private static CandidateViewFramework getCandidateView() {
		return IMEServiceInfo.getCandidateView();
	}

	public static void setComposing(StringBuilder composing) {
		IMECommonOperator.mComposing = composing;
	}
	
	public static StringBuilder getComposing() {
		return mComposing;
	}
	
	public static boolean isAutoSpace() {
		return mAutoSpace;
	}

	public static void setAutoSpace(boolean autoSpace) {
		IMECommonOperator.mAutoSpace = autoSpace;
	}

	public static boolean isCompletionOn() {
		return mCompletionOn;
	}

	public static void setCompletionOn(boolean completionOn) {
		IMECommonOperator.mCompletionOn = completionOn;
	}
	
	public static WordComposer getWord() {
		return mWord;
	}
	
	/**
	 * Lazily creates the Suggest instance; updateSuggestions reads mSuggest directly, so it shows
	 * no suggestions until this has been called once.
	 */
	public static Suggest getSuggest() {
		if (mSuggest == null) {
			mSuggest = new Suggest(IMEServiceInfo.getService());
		}
		return mSuggest;
	}
	
	public static int getCorrectionMode() {
		return mCorrectionMode;
	}
	
	public static boolean isCapsLock() {
		return mCapsLock;
	}
	
	public static void setCapsLock(boolean capsLock) {
		IMECommonOperator.mCapsLock = capsLock;
	}

	public static boolean isPredicting() {
		return mPredicting;
	}

	public static void setPredicting(boolean predicting) {
		IMECommonOperator.mPredicting = predicting;
	}

	public static boolean isPredictionOn() {
		return mPredictionOn;
	}

	public static void setPredictionOn(boolean predictionOn) {
		IMECommonOperator.mPredictionOn = predictionOn;
	}

	/**
	 * Prediction starts on and stays on for a null attribute or a non-text class; for example,
	 * TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD turns it off.
	 */
	public static void initPredicting(EditorInfo attribute) {
		mPredicting = true;
		if (attribute == null) {
			return;
		}
		// The class mask keeps only the class bits, so flags and variations don't change which
		// case matches.
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
		case InputType.TYPE_CLASS_TEXT:
			final int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
				|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
				mPredicting = false;
			break;
		default:
			mPredicting = true;
		}
	}
	
	public static int getCommittedLength() {
		return mCommittedLength;
	}

	public static void setCommittedLength(int committedLength) {
		IMECommonOperator.mCommittedLength = committedLength;
	}

	public static CharSequence getBestWord() {
		return mBestWord;
	}

	public static void setBestWord(CharSequence bestWord) {
		IMECommonOperator.mBestWord = bestWord;
	}

	public static CharSequence getJustRevertedSeparator() {
		return mJustRevertedSeparator;
	}

	public static void setJustRevertedSeparator(CharSequence justRevertedSeparator) {
		IMECommonOperator.mJustRevertedSeparator = justRevertedSeparator;
	}

	public static boolean isAutoCorrectOn() {
		return mAutoCorrectOn;
	}

	public static void setAutoCorrectOn(boolean autoCorrectOn) {
		IMECommonOperator.mAutoCorrectOn = autoCorrectOn;
	}

	public static boolean isJustAccepted() {
		return mJustAccepted;
	}

	public static void setJustAccepted(boolean justAccepted) {
		IMECommonOperator.mJustAccepted = justAccepted;
	}

	/**
	 * Reads the separator resource on every call; the code is cast to char, so only its low 16
	 * bits are matched.
	 */
	public static boolean isWordSeparator(int code) {
		mWordSeparators = IMEServiceInfo.getService().getResources().getString(R.string.iqqi_word_separators);
		return mWordSeparators.contains(String.valueOf((char)code));
	}
	
	/**
	 * Same lookup as isWordSeparator, against the sentence separator resource.
	 */
	public static boolean isSentenceSeparator(int code) {
		mSentenceSeparators = IMEServiceInfo.getService().getResources().getString(R.string.iqqi_sentence_separators);
		return mSentenceSeparators.contains(String.valueOf((char)code));
	}
	
	public static boolean getKeyDpadMotion() {
		return mKeyDpadMotion;
	}
	
	public static void setKeyDpadMotion(boolean control) {
		mKeyDpadMotion = control;
	}
	
	/**
	 * Vibrates and then plays the key sound; the keyboard attached to the view must be a
	 * KeyboardFramwork or the cast fails.
	 */
	public static void playSound(int primaryCode) {
		((KeyboardFramwork)IMEServiceInfo.getKeyboardView().getKeyboard()).vibrate();
		KeySound.playSound(primaryCode);
	}
	
	/* operate send composing text */
	public static void sendCompoTextAndClearAll() { 
		iqlog.i(TAG, "SendCompoTextAndClearAll()");
		// With nothing composed, the popup and candidate strip are left untouched.
		if (mComposing.length() > 0) {
			getComposingBuffer().close();
			commitTyped(IMEServiceInfo.getService().getCurrentInputConnection());
			getCandidateView().clearCandidateView();
		}
	}
	
	public static void clearComposing() {
		if (CommonConfig.SUPPORT_LENOVO) {
			// Drops any queued throttled send so that stale composing text isn't pushed to the
			// editor after the clear.
			mSendTextHandler.removeMessages(MSG_SEND_TEXT);
		}
		// delete and setLength(0) both leave the builder empty; clearing also resets the word and
		// closes the composing popup and, if enabled, the situation popup.
		mComposing.delete(0, mComposing.length());
		mComposing.setLength(0);
		mWord.reset();
		getComposingBuffer().close();
		if (CommonConfig.SUPPORT_SITUATION_INPUT) {
			getSituationCandidate().close();
		}
	}
	
	/**
	 * There is something being composed, commit the composing text.
	 */
	public static void commitTyped(InputConnection inputConnection) {
		iqlog.i(TAG, "commitTyped()");
		// Empty composing text skips the commit but still refreshes the suggestions below.
		if (mComposing.length() > 0) {
				if (inputConnection != null) {
					inputConnection.commitText(mComposing, 1);
				}
			// The length is recorded and reported to TextEntryState even when there is no
			// connection.
			mCommittedLength = mComposing.length();
			TextEntryState.acceptedTyped(mComposing);
			// Without a connection the composing text is kept, so a later call can still commit
			// it.
			if (inputConnection != null) {
				clearComposing();
			}
		}
		updateSuggestions();
	}

	public static void updateSuggestions() {
		iqlog.i(TAG, "updateSuggestions()");
		if (mSuggest != null && isPredictionOn()) {
			// Suggestions are fetched only after getSuggest has created mSuggest, prediction is on
			// and the field allows predicting.
			if (mPredicting) {
				// Fetch suggestions for the typed word
				List<CharSequence> stringList = mSuggest.getSuggestions(
						getInputKeyboardView(), mWord, false);
				boolean correctionAvailable = mSuggest.hasMinimalCorrection();
				final CharSequence typedWord = mWord.getTypedWord();
				// In this correction mode, a typed word found in the dictionary
				// also counts as an available correction
				boolean typedWordValid = mSuggest.isValidWord(typedWord);
				if (mCorrectionMode == 2) {
					correctionAvailable |= typedWordValid;
				}
				getCandidateView().setSuggestions(stringList, false, typedWordValid,
						correctionAvailable);
				// The best word is the first suggestion only when the typed word is valid, a
				// correction is available and there are at least two suggestions. Example: typed
				// "the", valid, with a list of three, gives the list's first entry. Otherwise the
				// typed word itself is used, and an empty list gives null.
				if (stringList.size() > 0) {
					if (correctionAvailable && typedWordValid && stringList.size() > 1) {
						mBestWord = stringList.get(0);
					} else {
						mBestWord = typedWord;
					}
				} else {
					mBestWord = null;
				}
				getCandidateViewContainer().requestLayout();
			} else {
				// A field that isn't predicting, such as a password field, gets an empty candidate
				// strip.
				getCandidateView().setSuggestions(null, false, false, false);
			}
		}
	}
	
	public static void closeSelection(){
		// Does nothing unless the text-box selection flag is set; the flag is cleared and the keys
		// redrawn before the shift release is sent.
		if(CommonConfig.TOOL_TEXT_BOX_SELECTED){
			iqlog.i(TAG,"closeSelection");
			CommonConfig.TOOL_TEXT_BOX_SELECTED = false;
			KeyboardFramwork.setSelectedKeyState(CommonConfig.TOOL_TEXT_BOX_SELECTED);
			if(IMEServiceInfo.getKeyboardView() != null){
				IMEServiceInfo.getKeyboardView().invalidateAllKeys();
			}
			if(IMEServiceInfo.getCurrentInputConnection() != null){
				// Release shift so the editor leaves selection mode
				KeyEvent shiftPressEvent = new KeyEvent(0,0,KeyEvent.ACTION_UP,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
				IMEServiceInfo.getCurrentInputConnection().sendKeyEvent(shiftPressEvent);
			}
		}
	}
	
	public static boolean isPasswordField() {
		return mPasswordField;
	}

	public static void setPasswordField(boolean passwordField) {
		IMECommonOperator.mPasswordField = passwordField;
	}
	
	/**
	 * Syncs the shift key and its icon with the caps lock state.
	 * 
	 */
	public static void updateCapsLockState() {
		// Each branch returns early when the keyboard already shows the target state, which avoids
		// a needless setShifted and redraw.
		if (isCapsLock()) {
			if (((KeyboardFramwork)(IMEServiceInfo.getKeyboardView().getKeyboard())).isShiftLocked())
				return;
			IMEServiceInfo.getKeyboardView().setShifted(true);
			((KeyboardFramwork)(IMEServiceInfo.getKeyboardView().getKeyboard())).setShiftIconState(IMECommonOperator.ShiftLock);
		} else {
			if (((KeyboardFramwork)(IMEServiceInfo.getKeyboardView().getKeyboard())).isShiftOff())
				return;
			IMEServiceInfo.getKeyboardView().setShifted(false);
			((KeyboardFramwork)(IMEServiceInfo.getKeyboardView().getKeyboard())).setShiftIconState(IMECommonOperator.ShiftNotUse);
		}
		IMEServiceInfo.getKeyboardView().invalidateAllKeys();
	}
	
	/**
	 * Updates the shift key from the cursor caps mode while nothing is being composed.
	 * 
	 * @param attr the current editor info
	 */
	 public static void updateShiftKeyState(EditorInfo attr) {
		if (IMECommonOperator.getComposing().length() > 0) {
			return;
		}
		InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
		KeyboardViewFramework keyboard = IMEServiceInfo.getKeyboardView();
		if (attr != null && keyboard != null 
				&& BaseKeyboardSwitcher.isAlphabetMode() && ic != null) {
			if (((KeyboardFramwork)(keyboard.getKeyboard())).isShiftLocked()) {
				keyboard.setShifted(true);
				((KeyboardFramwork)(keyboard.getKeyboard())).setShiftIconState(IMECommonOperator.ShiftLock);
			} else {
				int caps = 0;
				EditorInfo ei = IMEServiceInfo.getService().getCurrentInputEditorInfo();
				if (CommonConfig.AUTO_CAPS_ON_FIRST_LETTER && ei != null && ei.inputType != EditorInfo.TYPE_NULL) {
					caps = ic.getCursorCapsMode(attr.inputType);
				}
				// Caps 0 turns the shift off with the ShiftNotUse icon; any nonzero caps gives a
				// single shift.
				keyboard.setShifted(caps != 0);
				((KeyboardFramwork)(keyboard.getKeyboard())).setShiftIconState((caps != 0) ? IMECommonOperator.ShiftOnce : 0);
			}
		}
	}
	 
	/**
	 * Same rules as updateShiftKeyState, but the shift is shown by switching keyboard pages rather
	 * than calling setShifted. With caps, page 0 moves to page 1 with ShiftOnce. Without caps,
	 * page 1 returns to page 0 with ShiftNotUse. Other pages and a locked shift are left
	 * unchanged.
	 */
	public static void updateShiftKeyState2page(EditorInfo attr, BaseKeyboardSwitcher kbdSwitcher) {
		if (IMECommonOperator.getComposing().length() > 0) {
			return;
		}
		InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
		KeyboardViewFramework keyboard = IMEServiceInfo.getKeyboardView();
		if (attr != null && keyboard != null 
				&& BaseKeyboardSwitcher.isAlphabetMode() && ic != null) {
			if (!((KeyboardFramwork)(keyboard.getKeyboard())).isShiftLocked()) {
				int caps = 0;
				EditorInfo ei = IMEServiceInfo.getService().getCurrentInputEditorInfo();
				if (CommonConfig.AUTO_CAPS_ON_FIRST_LETTER && ei != null && ei.inputType != EditorInfo.TYPE_NULL) {
					caps = ic.getCursorCapsMode(attr.inputType);
				} 
				if (kbdSwitcher.getKBDPage() == 0) {	//	One
					if (caps != 0) {
						kbdSwitcher.setKBDPage(1);
						((KeyboardFramwork)(keyboard.getKeyboard())).setShiftIconState(IMECommonOperator.ShiftOnce);
					}
				} else if (kbdSwitcher.getKBDPage() == 1) {	//	Two
					if (caps == 0) {
						kbdSwitcher.setKBDPage(0);
						((KeyboardFramwork)(keyboard.getKeyboard())).setShiftIconState(IMECommonOperator.ShiftNotUse);
					} else {
						((KeyboardFramwork)(keyboard.getKeyboard())).setShiftIconState(IMECommonOperator.ShiftOnce);
					}
				}
			}
		}
	}
	
	 /**
	  * Lazily built from the current service and keyboard view; its close listener nulls the
	  * field, so the next call builds a fresh popup.
	  */
	 public static SituationCandidate getSituationCandidate() {
		 if (mSituationCandidate == null) {
			mSituationCandidate = new SituationCandidate(IMEServiceInfo.getService(),IMEServiceInfo.getKeyboardView());
			mSituationCandidate.setCloseListener(new SituationCandidate.OnCloseListener() {				
				@Override
				public void onClick() {
					mSituationCandidate=null;
				}
			});
		 }
		 return mSituationCandidate;
	 }
	 
	/**
	 * Built lazily in the same way as the situation popup; closing it nulls the field so a new
	 * buffer is created on the next call.
	 */
	public static ComposingBuffer getComposingBuffer() {
		if (mComposingBuffer == null) {
			mComposingBuffer = new ComposingBuffer(IMEServiceInfo.getService(),IMEServiceInfo.getKeyboardView());
			mComposingBuffer.setCloseListener(new ComposingBuffer.OnCloseListener() {				
				@Override
				public void onClick() {
					mComposingBuffer=null;
				}
			});
		}
		return mComposingBuffer;
	}
	
	public static void setComposingText(String text, boolean aFlag) {
		// Mode 0 sends the text to the editor, and any other mode shows it in the ComposingBuffer
		// popup, where empty text closes the popup.
		if (CommonConfig.COMPOSING_BUFFER_MODE == 0) {
			if (CommonConfig.SUPPORT_LENOVO) {
				// Replaces any queued send with the latest text, so a fast run of keystrokes sends
				// only its newest composing text.
				mSendTextHandler.removeMessages(MSG_SEND_TEXT);
				mSendTextHandler.sendMessage(Message.obtain(
						mSendTextHandler, MSG_SEND_TEXT, text));
			} else {
				InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
				if (ic != null)
					ic.setComposingText(text, 1);
			}
			text.length();
		} 
		else {
			if (text.length() > 0)
				getComposingBuffer().show(text, aFlag);
			else
				getComposingBuffer().close();
		}
	}
	
	
	public static void showSituationInfo(String[] info) {
		// A null array closes the situation popup instead of showing it.
		if (info != null) {
			getSituationCandidate().showSituationInfo(info, false);
		} else {
			getSituationCandidate().close();
		}
	}

	/* Sends composing text at most once per mMilliSec, delaying updates that arrive sooner */
	private static Handler mSendTextHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_SEND_TEXT:
					// Re-posts the message while the last send is less than mMilliSec old.
					// Example: a send 100 ms ago makes onTime set mDelayTime to 200, and the text
					// is retried in 200 ms. Otherwise the text is sent now and the send time is
					// recorded.
					if (onTime() && mStartTime != 0) {
						mSendTextHandler.sendMessageDelayed(Message.obtain(
								mSendTextHandler, MSG_SEND_TEXT, (String)msg.obj),
								mDelayTime);
					} else {
						InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
						if (ic != null) {
							String msgObj = (String)msg.obj;
							ic.setComposingText(msgObj, 1);
						}
						setStartTime(System.currentTimeMillis());
						// Removes any other queued sends, so a re-posted message can't send the
						// same text again.
						mSendTextHandler.removeMessages(MSG_SEND_TEXT);
					}
					break;
			}
		}
	};

	private static void setStartTime(long time) {
		mStartTime = time;
	}

	/**
	 * Returns false once mMilliSec have passed since the last send; while less time has passed, it
	 * stores the remaining wait in mDelayTime and returns true. It also returns true when nothing
	 * has been sent yet, which is why the handler also checks mStartTime.
	 */
	private static boolean onTime() {
		iqlog.i(TAG, "onTime()");
		boolean ReactionTime = true;
		if (mStartTime != 0) {
			Long spend_time = System.currentTimeMillis() - mStartTime;
			iqlog.i(TAG, ""+spend_time + "MilliSec");
			if (spend_time >= mMilliSec) {
				ReactionTime = false;
			} else {
				mDelayTime = mMilliSec - spend_time;
			}
		}
		return ReactionTime;
	}
	
	public static void setIsHighLightFromCandidate(boolean mode) {
		mIsHighLightFromCandidate = mode;
	}
	
	public static boolean getIsHighLightFromCandidate() {
		return mIsHighLightFromCandidate;
	}
	
	public static String getHWPrevious() {
		return mHWPrevious;
	}
	
	public static void setHWPrevious(String ime) {
		mHWPrevious = ime;
	}
	
	/**
	 * Stores the flag, passes it to the keyboard and redraws only the key at index 5 rather than
	 * the whole keyboard.
	 */
	public static void setSymbolsLock(boolean state){
		mSymbolsLock = state;
		((KeyboardFramwork)(IMEServiceInfo.getKeyboardView().getKeyboard())).setSymbolLockState(state);
		IMEServiceInfo.getKeyboardView().invalidateKey(5);
	}
	
	public static boolean isSymbolsLock(){
		return mSymbolsLock;
	}
}
