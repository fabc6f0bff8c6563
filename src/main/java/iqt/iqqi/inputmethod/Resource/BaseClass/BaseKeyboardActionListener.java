/*
 * Turns soft-keyboard events into editing actions for the input method. onKey sends each key code
 * to one of three places: a function-key action, the shared symbol path in doSymbolsOperator, or,
 * for any other code, the subclass's wordsOperator. Composing text, prediction state, suggestions
 * and caps lock live in IMECommonOperator, and many actions commit or flush that composing text
 * before they touch the editor through the current InputConnection. Shift and page state are
 * pushed to the current KeyboardFramwork keyboard and redrawn, while shift recomputation, the
 * keyboard switcher and word handling are left to subclasses. Key sounds play either in onPress or
 * after onKey, depending on the layout style.
 */
package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

public abstract class BaseKeyboardActionListener implements
		KeyboardView.OnKeyboardActionListener {
	private static final String TAG = BaseKeyboardActionListener.class
			.getSimpleName();

	/**
	 * Static, so every listener instance shares it. It is set when space commits a composing word,
	 * and the next symbol reads it to decide whether to replace the character before the cursor. A
	 * word key or a backspace clears it.
	 */
	private static boolean mSelectedEnCandi = false;
	private static final int KEYCODE_ENTER = 10;
	private static final int KEYCODE_SPACE = 32;

	/**
	 * Time in milliseconds within which a delete must follow the previous key to keep mDeleteCount
	 * growing.
	 */
	protected static final int QUICK_PRESS = 200;
	/**
	 * Counts back-to-back quick deletes. onKey resets it and increments it after handleBackspace,
	 * so handleBackspace sees the count from before the current press.
	 */
	protected int mDeleteCount;
	private long mLastKeyTime;
	/**
	 * True between onPress and onRelease.
	 */
	protected boolean mVirtualKeyboardPress;

	protected Handler mHandler;
	protected InputMethodService mService;
	private InputConnection mIC;
	protected final static int DELETE_ACCELERATE_AT = 20;

	/**
	 * Service and handler are read once here and never refreshed, so IMEServiceInfo must already
	 * hold them when the listener is created. The connection is re-read on every onKey.
	 */
	public BaseKeyboardActionListener() {
		mVirtualKeyboardPress = false;
		mService = IMEServiceInfo.getService();
		mHandler = IMEServiceInfo.getHandler();
		mIC = IMEServiceInfo.getCurrentInputConnection();
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG, "onKey() code= " + primaryCode);
		boolean wordCall=false;
		try {
			// If the lookup throws, the connection from the previous key is kept.
			mIC = IMEServiceInfo.getCurrentInputConnection();
		} catch (Exception e) {
		}

		// a delete that follows quickly keeps counting towards accelerated delete
		long when = SystemClock.uptimeMillis();
		// Example: deletes 150 ms apart keep counting up. Any other key, or a delete arriving 250
		// ms after the last key, starts the count again from zero.
		if (primaryCode != -5
				|| when > mLastKeyTime + QUICK_PRESS) {
			mDeleteCount = 0;
		}
		mLastKeyTime = when;

		switch (primaryCode) {
		case -1112:
			sendCompoTextAndClearAll();
			mHandler.sendMessage(Message.obtain(mHandler, 1));
			break;

		// Backspace edits either the composing text or the field, then counts toward accelerated
		// delete and ends any text selection.
		case -5:
			handleBackspace();
			mDeleteCount++;
			closeSelection();
			break;

		case -1:
			handleShift();
			break;

		case OnKeyFunctionCode.Func_ImeSwitch:
		case OnKeyFunctionCode.Func_12Key_Earth:
			sendCompoTextAndClearAll();
			switchInputMethod();
			break;

		case -2:
			sendCompoTextAndClearAll();
			changeKeyboardMode();
			break;

		case OnKeyFunctionCode.Func_ImeMic:
			sendCompoTextAndClearAll();
			mHandler.sendMessage(Message.obtain(mHandler, 6));
			break;

		// Toggles selection mode. The first press sets the flag and sends a shift key-down event,
		// and a second press ends the selection. Either way, the select key's state is synced and
		// the whole keyboard redrawn.
		case OnKeyFunctionCode.Func_Text_ToolBox_Select:
			if (CommonConfig.TOOL_TEXT_BOX_SELECTED) {
				closeSelection();
			} else {
				CommonConfig.TOOL_TEXT_BOX_SELECTED = true;
				// start a selection by pressing the left shift key
				KeyEvent shiftPressEvent = new KeyEvent(0, 0, 0, 59, 0, 0);
				if (mIC != null) {
					mIC.sendKeyEvent(shiftPressEvent);
				}

			}
			KeyboardFramwork.setSelectedKeyState(CommonConfig.TOOL_TEXT_BOX_SELECTED);
			BaseKeyboardSwitcher.getInputView().invalidateAllKeys();
			break;

		case OnKeyFunctionCode.Func_ImeBack:
			BaseKeyboardSwitcher.getInputView().cleanPressedKeyState();
			closeSelection();
			// In a multi-symbol layout the handler is asked to leave it; otherwise the
			// letters/symbols mode is toggled.
			if (getKeyboardSwitcher().isMultiSymbols()) {
				mHandler.sendMessage(Message.obtain(mHandler, -999));
			} else {
				changeKeyboardMode();
			}
			break;

		case OnKeyFunctionCode.Func_SoftKeyboardHide:
		case -3:
			handleClose();
			break;

		case OnKeyFunctionCode.Func_Text_ToolBox_All:
			if (mIC != null) {
				mIC.performContextMenuAction(android.R.id.selectAll);
			}
			break;

		case OnKeyFunctionCode.Func_Text_ToolBox_Copy:
			if (mIC != null) {
				mIC.performContextMenuAction(android.R.id.copy);
			}
			break;

		case OnKeyFunctionCode.Func_Text_ToolBox_Paste:
			if (mIC != null) {
				mIC.performContextMenuAction(android.R.id.paste);
				closeSelection();
			}
			break;

		case OnKeyFunctionCode.Func_Text_ToolBox_Cut:
			if (mIC != null) {
				mIC.performContextMenuAction(android.R.id.cut);
				closeSelection();
			}
			break;

		case OnKeyFunctionCode.Func_Text_ToolBox_Home:
			mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_HOME);
			break;

		case OnKeyFunctionCode.Func_Text_ToolBox_End:
			mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_END);
			break;

		case OnKeyFunctionCode.Func_12Key_Symbols:
			sendCompoTextAndClearAll();
			switchTo12KeySymbolsKBD();
			break;

		// Locks shift unless it is already locked, in which case handleShift unlocks it. This key
		// checks the keyboard's own lock flag, whereas the -101 key checks caps lock in
		// IMECommonOperator.
		case OnKeyFunctionCode.Func_12Key_ShiftLock:
			iqlog.i(TAG,"OnKeyFunctionCode.Func_12Key_ShiftLock:");
			if (isShiftLocked()) {
				handleShift();
			} else {
				lockShiftKey();
			}
			break;

		// Commits a composing word that is being predicted, learning it first when the first
		// candidate is not the typed word. It then passes 44, the comma code, to
		// refreshSymbol_12KEY, which does nothing in this class.
		case OnKeyFunctionCode.Func_12Key_FrontSymbol:
			if (IMECommonOperator.getComposing().length() > 0
					&& IMECommonOperator.isPredicting()) {
				if (!CommonConfig.SUPPORT_FIRST_CANDIDATE_IS_TYPING) {
					iqqijni.IQ_LearnWord_SC(getCurrentIMENumber(),
							IMECommonOperator.getComposing().toString(),
							IMECommonOperator.getComposing().toString());
				}
				commitTyped(mService.getCurrentInputConnection());
			}
			refreshSymbol_12KEY(44);
			break;

		case OnKeyFunctionCode.Func_SymbolTable:
			sendCompoTextAndClearAll();
			mHandler.sendMessage(Message.obtain(mHandler, -999));
			break;
		// The page number returned by the switcher is reused as the shift icon state.
		case OnKeyFunctionCode.Func_KBDPageKey:
			getKeyboardSwitcher().switchKBDPage();
			setShiftIconState(getKeyboardSwitcher().getKBDPage());
			break;
		// Forces page 2 before toggling, then shows that page on the shift icon.
		case -102:
			getKeyboardSwitcher().setKBDPage(2);
			getKeyboardSwitcher().toggleIME();
			setShiftIconState(getKeyboardSwitcher().getKBDPage());
			break;
		case -101:
			if (IMECommonOperator.isCapsLock()) {
				handleShift();
			} else {
				lockShiftKey();
			}
			break;

		case OnKeyFunctionCode.Func_Text_ToolBox_Up:
			mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
			break;

		case OnKeyFunctionCode.Func_Text_ToolBox_Down:
			mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
			break;

		case OnKeyFunctionCode.Func_Text_ToolBox_Left:
			mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
			break;

		case OnKeyFunctionCode.Func_Text_ToolBox_Right:
			mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
			break;
		case OnKeyFunctionCode.Func_Layout_Switch:
			keyboardStyleSwitch();
			break;
		case -100:
			mHandler.sendMessage(Message.obtain(mHandler, 0));
			break;
		// Flips the symbols lock flag.
		case OnKeyFunctionCode.Func_Symbols_Lock:
			boolean temp = IMECommonOperator.isSymbolsLock();
			temp = temp ? false : true;
			IMECommonOperator.setSymbolsLock(temp);
			break;
		case OnKeyFunctionCode.Func_Symbols_UP:
			mHandler.sendMessage(Message.obtain(mHandler, -995));
			break;
		case OnKeyFunctionCode.Func_Symbols_Down:
			mHandler.sendMessage(Message.obtain(mHandler, -996));
			break;
		case OnKeyFunctionCode.Func_Symbol_Keyboard_Toggle:
			handleSymbolKeyboard();
			break;

		// separator, punctuation and symbol keys
		case KEYCODE_ENTER: case KEYCODE_SPACE:
		// Enter, space and every code listed here take the symbol path, which commits composing
		// text instead of adding to it. Codes not listed, such as letters, fall to the default
		// branch.
		case 33: case 34: case 35: case 36: case 37: case 38: case 39: case 40:
		case 41: case 42: case 43: case 44: case 45: case 46: case 47: case 48:
		case 49: case 50: case 51: case 52: case 53: case 54: case 55: case 56:
		case 57: case 58: case 59: case 60: case 61: case 62: case 63: case 64:
		case 91: case 92: case 93: case 94: case 95: case 96:
		case 123: case 124: case 125: case 126:
		case 161: case 162: case 163: case 164: case 166: case 167:
		case 170: case 171: case 172: case 176: case 177: case 178: case 179:
		case 181: case 182: case 183: case 185: case 186: case 187: case 188:
		case 189: case 190: case 191: case 215: case 247:
		case 8216: case 8217: case 8221: case 8230: case 8319: case 8354:
		case 8364: case 8730: case 9400: case 9415:
		case 12289: case 12290: case 12300: case 12301: case 12539:
		case 65281: case 65283: case 65284: case 65285: case 65286:
		case 65288: case 65289: case 65290: case 65291: case 65292: case 65294:
		case 65296: case 65297: case 65298: case 65299: case 65300: case 65301:
		case 65302: case 65303: case 65304: case 65305: case 65306: case 65307:
		case 65308: case 65309: case 65310: case 65311: case 65312:
		case 65342: case 65343: case 65371: case 65372: case 65373: case 65374:
		case 65509: case 68281:
			doSymbolsOperator(primaryCode);
			break;

		default:
			// A word key clears the space-confirmed flag, so a later symbol is sent plainly.
			setSelectedEnCandi(false);

			wordsOperator(primaryCode, keyCodes);
			wordCall=true;
			// On layout 1 the sound comes after handling: for word keys it is the last composing
			// character, and for other keys it is the key code itself. On other layouts onPress
			// plays it instead.
			if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==1&&IMECommonOperator.getComposing().length()>0) {
				// play the sound of the last composing character
				IMECommonOperator.playSound(IMECommonOperator.getComposing().charAt(IMECommonOperator.getComposing().length()-1));
			}

			break;
		}

		if(!wordCall){
			if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==1) {
				// 点击非候选词的按键，直接播放本身的音效
				IMECommonOperator.playSound(primaryCode);
			}
		}
	}

	/**
	 * Composing text is committed before the service hides the window and the keyboard view is
	 * closed.
	 */
	private void handleClose() {
		iqlog.i(TAG, "handleClose()");
		sendCompoTextAndClearAll();
		mService.requestHideSelf(0);
//关闭键盘
		IMEServiceInfo.getKeyboardView().closing();
	}

	/**
	 * Each call moves one step. Unshifted becomes shifted (icon 1). Shifted but not locked becomes
	 * locked through lockShiftKey (icon 2). Shifted and locked becomes unshifted (icon 0).
	 */
	protected void handleShift() {
		iqlog.i(TAG, "handleShift()");
		if (IMEServiceInfo.getKeyboardView().isShifted()) {
			if (isShiftLocked()) {
				IMEServiceInfo.getKeyboardView().setShifted(false);
				setShiftIconState(0);
			} else {
				lockShiftKey();
			}

		} else {
			IMEServiceInfo.getKeyboardView().setShifted(true);
			setShiftIconState(1);
		}
	}

	/**
	 * Reads the lock flag from the current keyboard, which must be a KeyboardFramwork or the cast
	 * throws.
	 */
	private boolean isShiftLocked() {
		Keyboard currentKeyboard = IMEServiceInfo.getKeyboardView()
				.getKeyboard();
		return ((KeyboardFramwork) currentKeyboard).isShiftLocked();

	}

	private void handleSymbolKeyboard() {
		getKeyboardSwitcher().toggleSymbolKeyboard();
	}

	/**
	 * Replaces the character before the cursor with the given code, optionally followed by a
	 * space. Example: 'word ' plus ',' gives 'word, ' with addSpace and 'word,' without it.
	 */
	private void sendCharBehavior(int type, boolean addSpace) {
		iqlog.i(TAG, "sendCharBehavior()");

		InputConnection ic = mService.getCurrentInputConnection();
		if (ic != null) {
			ic.deleteSurroundingText(1, 0);
			String output = String.valueOf((char) type);
			ic.commitText(output, 1);
			if (addSpace)
				ic.commitText(" ", 1);
		}
	}

	/**
	 * Once symbolsOperator leaves no composing text, Enter may close the keyboard, and any symbol
	 * other than space drops a single shift unless shift is locked.
	 */
	protected void doSymbolsOperator(int primaryCode) {
		if (getKeyboardSwitcher().isTextToolBox()) {
			closeSelection();
		}

		symbolsOperator(primaryCode);
		if (IMECommonOperator.getComposing().length() == 0) {
			// optionally close the keyboard when Enter is pressed in a "done" field
			if (CommonConfig.SUPPORT_HISENSE
					&& primaryCode == KEYCODE_ENTER
					&& mService.getCurrentInputEditorInfo().imeOptions == EditorInfo.IME_ACTION_DONE) {
				handleClose();
			}
			// Space keeps a single shift active; every other symbol clears it and lets the
			// subclass recompute shift from the editor.
			if (!isShiftLocked()&&primaryCode!=KEYCODE_SPACE) {
				IMEServiceInfo.getKeyboardView().setShifted(false);
				setShiftIconState(0);
				updateShiftKeyState(mService.getCurrentInputEditorInfo());
			}
		}
	}

	/**
	 * With composing text, the word is committed and the symbol sent after it. With none, the
	 * symbol either replaces the space left by a space-confirmed word or is typed as is.
	 */
	protected void symbolsOperator(int primaryCode) {
		if (IMECommonOperator.getComposing().length() > 0) {

			// Remembers that space confirmed this word, for the next symbol.
			if (primaryCode == KEYCODE_SPACE) {
				setSelectedEnCandi(true);
			}

			if (!CommonConfig.SUPPORT_FIRST_CANDIDATE_IS_TYPING
					|| CommonConfig.SUPPORT_LEARN_NEW_WORDS_BY_SPACE_AND_ENTER) {
				// learn the composing word when it is confirmed by Enter or space
				if ((primaryCode == KEYCODE_ENTER || primaryCode == KEYCODE_SPACE)
						&& IMEServiceInfo.getCandidateViewContainer()
								.isShown()) {
					iqqijni.IQ_LearnWord_SC(getCurrentIMENumber(),
							IMECommonOperator.getComposing().toString(),
							IMECommonOperator.getComposing().toString());
				}
			}

			commitTyped(mService.getCurrentInputConnection());

			// Enter only commits the word here; no newline is sent for it.
			if (primaryCode != KEYCODE_ENTER) {
				mService.sendKeyChar((char) primaryCode);
			}

			// A space after closing punctuation is added only in keyboard modes 1 and 6, and never
			// in a search field.
			if (IMEServiceInfo.getCandidateViewContainer().isShown()) {
				int kbMode = getKeyboardSwitcher().getKeyboardMode();
				boolean ctls = (getKeyboardSwitcher().getImeOptions() != EditorInfo.IME_ACTION_SEARCH)
						&& (kbMode == 1 || kbMode == 6);

				if (ctls
						&& (primaryCode == ','
								|| primaryCode == '?'
								|| primaryCode == '!'
								|| primaryCode == ';'
								|| primaryCode == ':'
								|| primaryCode == ')'
								|| primaryCode == ']'
								|| primaryCode == '}'
							)) {
					// add a space after closing punctuation
					mService.sendKeyChar(' ');
				}
			}
		} else {
			int kbMode = getKeyboardSwitcher().getKeyboardMode();
			boolean ctls = (getKeyboardSwitcher().getImeOptions() != EditorInfo.IME_ACTION_SEARCH)
					&& (kbMode == 1
							|| kbMode == 6);

			// Example: space confirmed 'hello', leaving 'hello '. A following ',' with auto space
			// deletes that space and writes ', ', giving 'hello, '.
			if (ctls && CommonConfig.AUTO_SPACE
					&& ismSelectedEnCandi()
					&& (primaryCode == ','
							|| primaryCode == '?'
							|| primaryCode == '!'
							|| primaryCode == ';'
							|| primaryCode == ':'
							|| primaryCode == ')'
							|| primaryCode == ']'
							|| primaryCode == '}'
							)) {
				setSelectedEnCandi(false);
				sendCharBehavior(primaryCode, true);
			} else {

				// Any other symbol after a space-confirmed word still replaces the space, so '-'
				// turns 'hello ' into 'hello-'.
				if (ismSelectedEnCandi() && CommonConfig.AUTO_SPACE) {
					setSelectedEnCandi(false);
					sendCharBehavior(primaryCode, false);
				} else {
					// Plain path: the symbol is typed and the candidate bar cleared.
					setSelectedEnCandi(false);
					mService.sendKeyChar((char) primaryCode);

					IMEServiceInfo.getCandidateView().clearCandidateView();
				}
			}
		}

	}

	/**
	 * With composing text, only its last character and the last word entry are removed and
	 * suggestions refreshed; e.g. 'ab' becomes 'a' and nothing reaches the editor. With no
	 * composing text, a DEL key event deletes from the field.
	 */
	protected void handleBackspace() {
		iqlog.i(TAG, "handleBackspace()");

		boolean deleteChar = false;
		
//记录按键前是否有COMPO文本
		boolean haveCompos=false;
		InputConnection ic = mService.getCurrentInputConnection();
		if (ic != null) {
			setSelectedEnCandi(false);
			
			if(IMECommonOperator.getComposing().length()>0)haveCompos=true;
//获取COMPO文本长度
			final int length = IMECommonOperator.getComposing().length();
			//保留COMPOTEXT中最后一个字符前的字符串
			if (length > 0) {
				if (IMECommonOperator.getWord().size() > 0) {
					IMECommonOperator.getWord().deleteLast();
				}
				IMECommonOperator.getComposing().delete(
						length - 1,
						length);
//替换SHOWCOMPO里的字符
				String csShowstring = IMECommonOperator.getComposing().toString();
				IMECommonOperator.setComposingText(
						csShowstring, IMECommonOperator.getComposingBuffer().isRight());
//如果COMPO为空，则取消"正等待补充"的状态
				if (IMECommonOperator.getComposing().length() == 0) {
					IMECommonOperator.setPredicting(false);
				}
//更新候选词栏
				IMECommonOperator.updateSuggestions();
			} else if (IMECommonOperator.getComposing().length() == 0) {
				IMECommonOperator.setPredicting(false);
			}

			TextEntryState.backspace();
//如果最终得到的COMPOSING文字为空，并且原文字框中没有文字，则向原文字框中删除一个字符
			if (IMECommonOperator.getComposing().length() > 0 || haveCompos) {
				if (TextEntryState.getState() == 9) {
					revertLastWord(deleteChar);
					return;
				} else {
					if (deleteChar) {
						mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
						if (mDeleteCount > DELETE_ACCELERATE_AT) {
							mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
						}
					}
				}
			} else {
				mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
			}
			// Clears the reverted separator so the next separator is not treated as a repeat.
			IMECommonOperator.setJustRevertedSeparator(null);
		}
	}

	/**
	 * Acts only when not predicting and composing text exists. Inside one batch edit it pulls the
	 * committed word back into composing text and records the character before the cursor as the
	 * reverted separator. Otherwise it sends a single DEL.
	 */
	protected void revertLastWord(boolean deleteChar) {
		iqlog.i(TAG, "revertLastWord()");

		final int length = IMECommonOperator.getComposing().length();
		if (!IMECommonOperator.isPredicting()&& length > 0) {
			final InputConnection ic = mService.getCurrentInputConnection();
			IMECommonOperator.setPredicting(true);
			ic.beginBatchEdit();
			IMECommonOperator.setJustRevertedSeparator(ic.getTextBeforeCursor(1, 0));
			if (deleteChar)
				ic.deleteSurroundingText(1, 0);
			int toDelete = IMECommonOperator.getCommittedLength();
			final CharSequence toTheLeft = ic.getTextBeforeCursor(
					IMECommonOperator.getCommittedLength(), 0);
			// Example: with a committed length of 5 and ' word' before the cursor, the leading
			// separator is kept, so only 4 characters are deleted.
			if (toTheLeft != null && toTheLeft.length() > 0
					&& IMECommonOperator.isWordSeparator(toTheLeft.charAt(0))) {
				toDelete--;
			}
			ic.deleteSurroundingText(toDelete, 0);
			ic.setComposingText(IMECommonOperator.getComposing(), 1);
			TextEntryState.backspace();
			ic.endBatchEdit();
			
			IMECommonOperator.updateSuggestions();
		} else {
			mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
			IMECommonOperator.setJustRevertedSeparator(null);
		}
	}

	/**
	 * Example: 'end .' becomes 'end.'. The space and the sentence separator are deleted, only the
	 * separator is recommitted, and shift is then recomputed.
	 */
	protected void swapPunctuationAndSpace() {
		iqlog.i(TAG, "swapPunctuationAndSpace()");
		final InputConnection ic = mService.getCurrentInputConnection();
		if (ic != null) {
			final CharSequence lastTwo = ic.getTextBeforeCursor(2, 0);
			if (lastTwo != null
					&& lastTwo.length() == 2
					&& lastTwo.charAt(0) == ' '
					&& IMECommonOperator.isSentenceSeparator(lastTwo.charAt(1))) {
				ic.beginBatchEdit();
				ic.deleteSurroundingText(2, 0);
				ic.commitText(lastTwo.charAt(1) + "", 1);
				ic.endBatchEdit();
				updateShiftKeyState(mService.getCurrentInputEditorInfo());
			}
		}
	}

	/**
	 * Icon state 2 marks a locked shift, as opposed to 1 for a single shift.
	 */
	protected void lockShiftKey() {
		iqlog.i(TAG, "lockShiftKey()");
		IMEServiceInfo.getKeyboardView().setShifted(true);
		setShiftIconState(2);
		
	}
	protected abstract void updateShiftKeyState(EditorInfo attr);

	/**
	 * Uses Character.isLetter on the code point, so letters of any script count.
	 */
	protected static boolean isAlphabet(int code) {
		iqlog.i(TAG, "isAlphabet()");
		return Character.isLetter(code);
	}

	/**
	 * Function keys use negative codes so they cannot clash with character codes. The four toolbox
	 * arrows instead reuse KeyEvent's DPAD codes 19 to 22, which are also the codes they send.
	 */
	protected static class OnKeyFunctionCode {
		public static final int Func_SoftKeyboardHide = -1003;
		public static final int Func_ImeBack = -554;
		public static final int Func_ImeSwitch = -555;
		public static final int Func_ImeMic = -556;
		public static final int Func_ImeLayoutSwitch = -557;

		public static final int Func_Layout_Switch = -130;
		public static final int Func_Text_ToolBox_Select = -201;
		public static final int Func_Text_ToolBox_Cut = -202;
		public static final int Func_Text_ToolBox_Copy = -203;
		public static final int Func_Text_ToolBox_Down = 20;
		public static final int Func_Text_ToolBox_Paste = -204;
		public static final int Func_Text_ToolBox_Right = 22;
		public static final int Func_Text_ToolBox_All = -200;
		public static final int Func_Text_ToolBox_Up = 19;
		public static final int Func_Text_ToolBox_End = -206;
		public static final int Func_Text_ToolBox_Home = -205;
		public static final int Func_Text_ToolBox_Left = 21;

		// 12 key symbols tab keys
		public static final int Func_12Key_Symbols = -121;
		public static final int Func_12Key_ShiftLock = -123;
		public static final int Func_12Key_Earth = -122;
		public static final int Func_12Key_FrontSymbol = -120;

		public static final int Func_SymbolTable = -999;
		public static final int Func_Symbols_Down = -996;
		public static final int Func_Symbols_UP = -995;
		public static final int Func_Symbols_Lock = -994;
		public static final int Func_KBDPageKey = -111;
		public static final int Func_Symbol_Keyboard_Toggle = -207;

		public static final int SPECIAL_COMBINATION_SYMBOLS_1 = 94; // '^'
		public static final int SPECIAL_COMBINATION_SYMBOLS_2 = 96; // '`'
		public static final int SPECIAL_COMBINATION_SYMBOLS_3 = 126; // '~'
		public static final int SPECIAL_COMBINATION_SYMBOLS_4 = 168; // '\u00a8'
		public static final int SPECIAL_COMBINATION_SYMBOLS_5 = 180; // '\u00b4'
		public static final int SPECIAL_COMBINATION_SYMBOLS_6 = 176; // '\u00b0'
	}

	/**
	 * When the config flag disables the listener, an error message string is typed into the field
	 * through onText and false is returned.
	 */
	protected boolean isListenerEnable() {
		if (!CommonConfig.KEYBOARD_LISTENER_ENABLE) {
			// 设备型号参数错误
			onText(mService
					.getApplicationContext()
					.getResources()
					.getString(
							R.string.com_dalviria_iqqijni_ERROR_DEVICE_MODEL_Fields));
			return false;
		} 
		return true;

	}

	protected abstract void wordsOperator(int primaryCode, int[] keyCodes);

	protected abstract void handleCharacter(int primaryCode, int[] keyCodes);

	private void closeSelection() {
		IMECommonOperator.closeSelection();
	}

	protected boolean ismSelectedEnCandi() {
		return mSelectedEnCandi;
	}

	private void setSelectedEnCandi(boolean mSelectedEnCandi) {
		BaseKeyboardActionListener.mSelectedEnCandi = mSelectedEnCandi;
	}
	protected abstract int getCurrentIMENumber();

	protected void sendCompoTextAndClearAll() {
		IMECommonOperator.sendCompoTextAndClearAll();
	}

	protected void commitTyped(InputConnection inputConnection) {
		IMECommonOperator.commitTyped(inputConnection);
	}

	protected abstract void pickSuggestion(CharSequence suggestion);

	/**
	 * Suggestions are refreshed first so the best word is current, and with no best word nothing
	 * is committed. Otherwise the acceptance is recorded, pickSuggestion commits the word and a
	 * space is logged as typed.
	 */
	protected void pickDefaultSuggestion() {
		IMECommonOperator.updateSuggestions();
		if (IMECommonOperator.getBestWord() != null) {
			TextEntryState.acceptedDefault(IMECommonOperator.getWord().getTypedWord(),
					IMECommonOperator.getBestWord());
			IMECommonOperator.setJustAccepted(true);
			pickSuggestion(IMECommonOperator.getBestWord());
			TextEntryState.typedCharacter(' ', true);
		}
	}

	/**
	 * Runs inside one batch edit when a connection exists. While predicting, the best suggestion
	 * replaces the word unless autocorrect is off, the key is a quote, or the same separator was
	 * just reverted. In that last case the typed word is kept, so repeating the reverted separator
	 * keeps the original word.
	 */
	protected void handleSeparator(int primaryCode) {
		iqlog.i(TAG, "handleSeparator()");
		boolean pickedDefault = false;
		InputConnection ic = mService.getCurrentInputConnection();
		if (ic != null) {
			ic.beginBatchEdit();
		}
		if (IMECommonOperator.isPredicting()) {
			// no auto-correction when the separator is a single quote
			if (IMECommonOperator.isAutoCorrectOn()
					&& primaryCode != '\''
					&& (IMECommonOperator.getJustRevertedSeparator() == null
							|| IMECommonOperator.getJustRevertedSeparator().length() == 0 ||
					IMECommonOperator.getJustRevertedSeparator().charAt(0) != primaryCode)) {

				pickDefaultSuggestion();
				pickedDefault = true;
			} else {
				commitTyped(ic);

			}

		}
		// The separator is sent here only when no default suggestion was picked.
		if (!pickedDefault) {
			mService.sendKeyChar((char) primaryCode);
			TextEntryState.typedCharacter((char) primaryCode, true);
		}
		// TextEntryState state 6 triggers swapPunctuationAndSpace for every separator except
		// Enter.
		if (TextEntryState.getState() == 6
				&& primaryCode != KEYCODE_ENTER) {
			swapPunctuationAndSpace();
		}
		// When composing text is empty, the best word is reset to empty before the acceptance is
		// recorded.
		if (pickedDefault && IMECommonOperator.getBestWord() != null) {
			if (IMECommonOperator.getComposing().length() == 0) {
				IMECommonOperator.setBestWord("");
			}
			TextEntryState.acceptedDefault(IMECommonOperator.getWord().getTypedWord(),
					IMECommonOperator.getBestWord());
		}
		updateShiftKeyState(mService.getCurrentInputEditorInfo());
		if (ic != null) {
			ic.endBatchEdit();
		}
	}

	@Override
	public void onPress(int primaryCode) {
		iqlog.i(TAG, "onPress()"+primaryCode);

		// Preview is off for function keys (all negative), Enter and space, and on for every other
		// key.
		if (CommonConfig.KEYBOARD_PREVIEW) {
			// no key preview for function keys, Enter and space
			if (primaryCode < 0 || primaryCode == KEYCODE_ENTER
					|| primaryCode == KEYCODE_SPACE) {
				BaseKeyboardSwitcher.getInputView().setPreviewEnabled(false);
			} else {
				BaseKeyboardSwitcher.getInputView().setPreviewEnabled(true);
			}

		}
		mVirtualKeyboardPress = true;
		// On layouts other than 1 the sound plays on press; layout 1 plays it after onKey instead.
		if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()!=1) {
				IMECommonOperator.playSound(primaryCode);
			}
	}

	@Override
	public void onRelease(int primaryCode) {
		iqlog.i(TAG, "onRelease()"+primaryCode);
		mVirtualKeyboardPress = false;
	}

	/**
	 * Pushes the state to the current KeyboardFramwork and redraws every key. The values 0, 1 and
	 * 2 are the unshifted, shifted and locked states used here, and page numbers are passed as
	 * well.
	 */
	protected void setShiftIconState(int state) {
		iqlog.i(TAG, "setShiftIconState:"+state);
		((KeyboardFramwork) IMEServiceInfo.getKeyboardView().getKeyboard())
				.setShiftIconState(state);
		IMEServiceInfo.getKeyboardView().invalidateAllKeys();
	}

	/**
	 * Toggles letters and symbols, then recomputes shift for the new layout from the editor.
	 */
	protected void changeKeyboardMode() {
		iqlog.i(TAG, "changeKeyboardMode");
		getKeyboardSwitcher().toggleSymbols();
		updateShiftKeyState(mService.getCurrentInputEditorInfo());
	}

	protected abstract BaseKeyboardSwitcher getKeyboardSwitcher();

	protected abstract void switchInputMethod();

	protected void switchTo12KeySymbolsKBD() {
		iqlog.i(TAG, "switchTo12KeySymbolsKBD()");
		getKeyboardSwitcher().toggle12KeySymbolsKBD();

		// Back in the alphabet layout, the keyboard's shift lock is restored from the caps lock
		// flag.
		if (BaseKeyboardSwitcher.isAlphabetMode()) {
			((KeyboardFramwork) IMEServiceInfo.getKeyboardView().getKeyboard())
					.setShiftLocked(IMECommonOperator.isCapsLock());
		}

		updateShiftKeyState(mService.getCurrentInputEditorInfo());
	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	protected void refreshSymbol_12KEY(int newprimaryCode) {
	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	protected void keyboardStyleSwitch() {

	}

	/**
	 * Commits any composing word first, so the text lands after it, all in one batch edit. Without
	 * a connection it returns silently. The reverted separator is cleared afterwards.
	 */
	@Override
	public void onText(CharSequence text) {
		iqlog.i(TAG, "onText()");
		InputConnection ic = IMEServiceInfo.getService()
				.getCurrentInputConnection();
		if (ic == null)
			return;
		ic.beginBatchEdit();
		if (IMECommonOperator.isPredicting()) {
			commitTyped(ic);
		}
		ic.commitText(text, 1);
		ic.endBatchEdit();
		updateShiftKeyState(IMEServiceInfo.getService()
				.getCurrentInputEditorInfo());
		IMECommonOperator.setJustRevertedSeparator(null);
	}

	/**
	 * Swipe gestures are ignored.
	 */
	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeLeft() {

	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}

}
