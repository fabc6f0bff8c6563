/*
 * Builds a popup of shortcut items from the candidate view's app buttons, and handles clicks and
 * D-pad navigation on that popup. The constructor collects items in the fixed order of the ID
 * array, one for each matching non-null button, copying the button's drawable and tagging the item
 * with its ID as a string. Each show call creates a new ArrowPopupWindow in a static field, so the
 * static dismiss and isShowing act on the latest popup. Key handling reads the pressed item,
 * clears every pressed state, then either presses a neighbour or clicks the current item.
 */
package com.dalviria.iqqijni.persian.feature.programs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalviria.iqqijni.persian.DialogController;
import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

public class ProgramsController {
	private final String TAG = "ProgramsController";
	private int mItemSize;
	private static ArrowPopupWindow mArrowPopupWindow;
	private ArrayList<ProgramsItem> mItem = new ArrayList<ProgramsItem>();
	private final int ID_SETTING = R.string.iqqi_btn_candidateview_setting;
	private final int ID_MIC = R.string.iqqi_btn_candidateview_mic;
	private final int ID_ChTrSimp = R.string.iqqi_btn_candidateview_trad;
	private final int ID_EVENT = R.string.iqqi_btn_candidateview_fifa_webview;
	private Context mContext;
	private final int[] mIDs = new int[] { ID_SETTING, ID_MIC, ID_ChTrSimp,
			ID_EVENT };
	private ArrayList<ImageButton> mAppsButton;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the string form of the resource ID set in init; parsing it back gives an
			// int the case labels can match.
			int id = Integer.parseInt(String.valueOf(v.getTag()));

			switch (id) {
			case ID_SETTING:
				DialogController.showSettingsActivity();
				break;
			case ID_MIC:
				IMEController.startVoiceRecognizer();
				break;
			case ID_EVENT:
				DialogController.showWebViewActivity();
				break;
			case ID_ChTrSimp:
				iqlog.i(TAG, "ID_ChTrSimp");
				toggleCHTradSimp();
				// After the toggle, the icon is recopied from the app button with this ID, and
				// update redraws the popup. Returning here skips the dismiss below, so the popup
				// stays open.
				ImageView icon = (ImageView)v.findViewById(R.id.com_dalviria_iqqijni_program_icon);
				for(ImageButton button: mAppsButton) {
						if(button.getId() == ID_ChTrSimp) {
							icon.setImageDrawable(button.getDrawable());
					}
				}
				mArrowPopupWindow.update();
				return;
			}
			// Settings, mic, event and any unknown ID all end here and close the popup.
			mArrowPopupWindow.dismiss();
		}

	};
	
	public ProgramsController(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		mAppsButton = ((BaseCandidateViewContainer)IMEController.getCandidateViewContainer()).getAppsButton();
		// For example, a candidate height of 55 gives 49.5, truncated to 49.
		mItemSize = (int) (CommonConfig.CANDIDATE_HEIGHT * 0.9);
		mItem.clear();
		// The outer loop over mIDs fixes the item order regardless of button order. A button ID
		// that appears twice would add two items.
		for (int id : mIDs) {
			for (ImageButton appBtn : mAppsButton) {
				if(appBtn == null) {
					continue;
				}
				if (appBtn.getId() == id) {
					ProgramsItem item = new ProgramsItem();
					item.setIcon(appBtn.getDrawable());
					item.setOnClickListener(mOnClickListener);
					item.setTag(String.valueOf(id));
					mItem.add(item);
				}
			}
		}
	}

	public void show(View anchor) {
		mArrowPopupWindow = new ArrowPopupWindow(anchor);
		mArrowPopupWindow.setItemSize(mItemSize);
		for(ProgramsItem item: mItem) {
			mArrowPopupWindow.addProgramsItem(item);
		}
		mArrowPopupWindow.show();
	}

	public static void dismiss() {
		if (mArrowPopupWindow != null) {
			mArrowPopupWindow.dismiss();
		}
	}
	
	public static boolean isShowing() {
		return mArrowPopupWindow != null ? mArrowPopupWindow.isShowing() : false; 
	}
	
	public boolean onKey(int keyCode, KeyEvent event) {

		// Read before clearFocus resets the pressed states; -1 means nothing is pressed.
		int index = getCurrentPressedButtonIndex();
		clearFocus();
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (index >= 0) {
				mArrowPopupWindow.getItemsGroup().getChildAt(index).performClick();
			}
			// Enter clicks the pressed item but still returns false. Up and down also leave every
			// item unpressed. Other keys fall through and re-press the same index.
			return false;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:	
			return false;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			index--;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			index++;
			break;
		}
		
		setButtonPressed(index);
		return true;
	}
	
	public void setButtonPressed(int index) {
		ViewGroup group = mArrowPopupWindow.getItemsGroup();
		// Wraps the index in both directions: with 4 items, -1 becomes 3 and -2 becomes 2, while 4
		// wraps to 0 by modulo.
		if (index < 0) {
			index += group.getChildCount();
		} else {
			index = index % group.getChildCount();
		}
		if(group.getChildCount() > 0) {
			group.getChildAt(index).setPressed(true);
		}
	}
	
	private int getCurrentPressedButtonIndex() {
		ViewGroup group = mArrowPopupWindow.getItemsGroup();
		
		for (int i = 0; i < group.getChildCount(); i ++) {
			if (group.getChildAt(i).isPressed()) {
				return i;
			}
		}
		return -1;
	}
	
	private void clearFocus() {
		ViewGroup group = mArrowPopupWindow.getItemsGroup();
		
		for (int i = 0; i < group.getChildCount(); i ++) {
			group.getChildAt(i).setPressed(false);
		}
	}

	/**
	 * True while keyboard navigation has an item marked pressed.
	 */
	public boolean isPressed() {
		return getCurrentPressedButtonIndex() >= 0;
	}

	/**
	 * Stores the negation of the current CommonConfig flag under the ct2cs key and commits it
	 * synchronously. It then passes the reloaded settings map to IMEController and switches the
	 * candidate bar button.
	 */
	private void toggleCHTradSimp() {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		String ct2csKey = mContext
				.getString(R.string.com_dalviria_iqqijni_key_candidate_ct2cs);
		SharedPreferences.Editor preferences = settings.edit();
		preferences.putBoolean(ct2csKey, !CommonConfig.CANDIDATE_TC_TO_SC_OUTPUT);
		preferences.commit();

		SettingProvider setting = SettingProvider.getInstance(mContext);
		IMEController.updateSettings(setting.getHashMap());
		IMEController.getCandidateViewContainer().switchTradSimpButton();
	}

}
