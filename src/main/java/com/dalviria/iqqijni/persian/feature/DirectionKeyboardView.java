/*
 * Drives an editing pad inside the input method: arrow, tab, space and delete keys, a select
 * toggle, and select-all, copy, cut and paste. The constructor fetches the service and the current
 * InputConnection once, and initLayout wires the buttons. The click listener then sends key events
 * or context-menu actions through them. Selection mode lives in IMEController's shared state:
 * entering it sends a left-shift down and closeSelection sends the matching shift up, so arrow
 * moves in between can extend the selection. A long press starts mRepeat, which resends the chosen
 * key every 100 ms until a click or another long press removes it.
 */
package com.dalviria.iqqijni.persian.feature;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

public class DirectionKeyboardView{
	private View mView;
	private Context mContext;
	private InputMethodService mService;
	/**
	 * Fetched only in the constructor; every action below goes through this connection.
	 */
	private InputConnection mIC;
	private final int PRESS_DELAY_TIME = 100;
	/**
	 * Key that mRepeat resends; the long-click listener sets it.
	 */
	private int mKeyCode;
	private Handler mHandler = new Handler();

	private Button mSelect;
	
	/**
	 * One default request, reused for every read of the editor's extracted text and selection.
	 */
	private ExtractedTextRequest mEtreq = new ExtractedTextRequest();
	
	public DirectionKeyboardView(Context context, View view){
		mView = view;
		mContext = context;
		mService = IMEServiceInfo.getService();
		mIC = IMEServiceInfo.getCurrentInputConnection();
		// Starts outside selection mode, so the shared state matches the select label set in
		// initLayout.
		IMEController.setSelectedState(false);
		
		mHandler.removeCallbacks(mRepeat);
		initLayout();
	}

	private void initLayout(){
		SettingProvider setting = SettingProvider.getInstance(mContext);
		// Button height from the settings, applied to every image button below.
		final int height = setting.getImageButton();

		ImageButton SelectAll = ((ImageButton)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_select_all));
		// One LayoutParams object, taken from the select-all button and given the new height, is
		// set on each following image button, so they all share it. The text select button keeps
		// its own.
		TableRow.LayoutParams tableParams = (TableRow.LayoutParams)SelectAll.getLayoutParams();
		tableParams.height = height;
		SelectAll.setLayoutParams(tableParams);
		SelectAll.setOnClickListener(mButtonListener);
		
		ImageButton Copy = ((ImageButton)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_copy));
		Copy.setLayoutParams(tableParams);
		Copy.setOnClickListener(mButtonListener);
		
		ImageButton Cut = ((ImageButton)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_cut));
		Cut.setLayoutParams(tableParams);
		Cut.setOnClickListener(mButtonListener);
		
		ImageButton Paste = ((ImageButton)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_paste));
		Paste.setLayoutParams(tableParams);
		Paste.setOnClickListener(mButtonListener);
		
		mSelect = ((Button)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_select));
		// Starts with the select label; it shows the finish label while selection mode is on.
		mSelect.setText(mContext.getString(R.string.iqqi_text_toolbox_key_select));
		mSelect.setOnClickListener(mButtonListener);
		
		ImageButton Top = ((ImageButton)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_up));
		Top.setLayoutParams(tableParams);
		Top.setOnClickListener(mButtonListener);
		Top.setOnLongClickListener(mLongClickListener);
		
		ImageButton Left = ((ImageButton)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_left));
		Left.setLayoutParams(tableParams);
		Left.setOnClickListener(mButtonListener);
		Left.setOnLongClickListener(mLongClickListener);
		
		ImageButton Right = ((ImageButton)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_right));
		Right.setLayoutParams(tableParams);
		Right.setOnClickListener(mButtonListener);
		Right.setOnLongClickListener(mLongClickListener);
		
		ImageButton Bottom = ((ImageButton)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_down));
		Bottom.setLayoutParams(tableParams);
		Bottom.setOnClickListener(mButtonListener);
		Bottom.setOnLongClickListener(mLongClickListener);
		
		ImageButton Tab = ((ImageButton)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_tab));
		Tab.setLayoutParams(tableParams);
		Tab.setOnClickListener(mButtonListener);
		Tab.setOnLongClickListener(mLongClickListener);
		
		ImageButton Delete = ((ImageButton)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_delete));
		Delete.setLayoutParams(tableParams);
		Delete.setOnClickListener(mButtonListener);
		Delete.setOnLongClickListener(mLongClickListener);
		
		ImageButton Space = ((ImageButton)mView.findViewById(R.id.com_dalviria_iqqijni_direction_keyboard_space));
		Space.setLayoutParams(tableParams);
		Space.setOnClickListener(mButtonListener);
		Space.setOnLongClickListener(mLongClickListener);
	}

	private View.OnClickListener mButtonListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any click ends a running long-press repeat, including the click that fires when a
			// long-pressed button is released.
			mHandler.removeCallbacks(mRepeat);
			final int selectionStart;
			final int selectionEnd;
			int position = 0;
			// The selection bounds are read before the key is handled. With no extracted text they
			// fall back to 0 and 0, and copy and cut then do nothing.
			if(mIC.getExtractedText(mEtreq, position) != null) {
				selectionStart = mIC.getExtractedText(mEtreq, position).selectionStart;
				selectionEnd = mIC.getExtractedText(mEtreq, position).selectionEnd;
			} else {
				selectionStart = selectionEnd = 0;
			}
			
			switch(v.getId()){
			case R.id.com_dalviria_iqqijni_direction_keyboard_up:   mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP); break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_left: mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT); break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_right:mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_down: mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN); break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_tab:  mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_TAB); 	
				// Tab, space, delete, cut and paste leave selection mode after acting, so the
				// shift release from closeSelection follows the key.
				if(IMEController.getSelectedState())  closeSelection();
				break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_comma:mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_COMMA); break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_period:mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_PERIOD); break;	
			case R.id.com_dalviria_iqqijni_direction_keyboard_space:mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE); 
				if(IMEController.getSelectedState())  closeSelection();
				break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_delete:
			case R.id.com_dalviria_iqqijni_direction_keyboard_delete1:
				mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL); 
				if(IMEController.getSelectedState())  closeSelection();
				break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_select:
				if(IMEController.getSelectedState())  closeSelection();
				else{
					IMEController.setSelectedState(true);
					mSelect.setText(mContext.getString(R.string.iqqi_text_toolbox_key_finish));
					
					// Shift is held down rather than tapped, so later arrow keys can extend the
					// selection in editors that honor the shift state. It stays down until
					// closeSelection.
					KeyEvent shiftPressEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0); 
					mIC.sendKeyEvent(shiftPressEvent); 
				}
				break;
				
			case R.id.com_dalviria_iqqijni_direction_keyboard_copy:
				// Copy keeps selection mode on, unlike cut and paste.
				if(selectionEnd != selectionStart) {
					mIC.performContextMenuAction(android.R.id.copy);
				}
				break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_cut:
				if(selectionEnd != selectionStart) {
					mIC.performContextMenuAction(android.R.id.cut);
				}
				if(IMEController.getSelectedState()) closeSelection();
				break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_paste:
				mIC.performContextMenuAction(android.R.id.paste);
				if(IMEController.getSelectedState())  closeSelection();
				break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_select_all:
				// Select-all neither enters selection mode nor changes the button label.
				mIC.performContextMenuAction(android.R.id.selectAll);
				break;
			default: break;
			}
		}
	};
	
	/**
	 * Counterpart of the shift down sent when selection starts; it resets the shared state and the
	 * label, then releases shift.
	 */
	private void closeSelection() {
		IMEController.setSelectedState(false);
		mSelect.setText(mContext.getString(R.string.iqqi_text_toolbox_key_select));
		KeyEvent shiftPressEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0); 
		mIC.sendKeyEvent(shiftPressEvent); 
	}
	
	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Only navigation and editing keys repeat. Tab, space and delete also end selection
			// mode at the start of the press.
			switch(v.getId()) {
			case R.id.com_dalviria_iqqijni_direction_keyboard_up: mKeyCode = KeyEvent.KEYCODE_DPAD_UP; break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_left: mKeyCode = KeyEvent.KEYCODE_DPAD_LEFT; break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_right: mKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT; break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_down: mKeyCode = KeyEvent.KEYCODE_DPAD_DOWN; break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_tab:  mKeyCode = KeyEvent.KEYCODE_TAB; 
				if(IMEController.getSelectedState())  closeSelection();
				break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_space: mKeyCode = KeyEvent.KEYCODE_SPACE; 
				if(IMEController.getSelectedState())  closeSelection();
				break;
			case R.id.com_dalviria_iqqijni_direction_keyboard_delete:
			case R.id.com_dalviria_iqqijni_direction_keyboard_delete1:
				mKeyCode = KeyEvent.KEYCODE_DEL; 
				if(IMEController.getSelectedState())  closeSelection();
				break;
			default: break;
			}
			// Removing first keeps at most one repeat chain on the Handler.
			mHandler.removeCallbacks(mRepeat);
			mHandler.postDelayed(mRepeat, PRESS_DELAY_TIME);
			// Returning false leaves the long press unconsumed, so the view still fires its click
			// on release. onClick then removes mRepeat, which stops the repeat, and sends the key
			// one more time.
			return false;
		}
		
	};
	
	private Runnable mRepeat = new Runnable() {

		@Override
		public void run() {
			// Sends a down and up for mKeyCode, then reposts itself.
			mService.sendDownUpKeyEvents(mKeyCode);
			mHandler.postDelayed(this, PRESS_DELAY_TIME);
		}
		
	};
	
	public interface OnFinishListener {
		void onClick();
	}
}
