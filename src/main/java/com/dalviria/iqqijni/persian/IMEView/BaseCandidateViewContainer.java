/*
 * Builds and manages the candidate bar above the keyboard: arrow buttons that scroll the
 * suggestion strip, a logo, a trans toggle, a horizontally scrolling row of function buttons, and
 * an optional expandable 2D grid of suggestions. initViews looks up the layout's views once and
 * creates the function buttons through initExtraButton and orderFunctionButton. Those two also
 * fill mFunctionButtonArray, the list shared by D-pad highlighting, symbol tabs and the getters.
 * Each requestLayout pass recomputes which controls show from the candidate view's scroll position
 * and content size, reapplies sizes, theme and skin background, and only then calls the
 * superclass. A single click listener sends every button to controller, dialog or service calls,
 * and opening or closing the grid swaps it with the keyboard and candidate strip.
 */
package com.dalviria.iqqijni.persian.IMEView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalviria.iqqijni.persian.DialogController;
import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.feature.CandidateTextAdapter;
import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig.SkinStyle;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.UserLog;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Overrides initViews, requestLayout, switchDicButton and switchTradSimpButton from the framework
 * base class; the grid view and its adapter are static fields, so they are shared by every
 * instance.
 */
public class BaseCandidateViewContainer extends CandidateViewContainerFramework {

	private String TAG = "[S]CandidateViewContainer";

	/**
	 * Context from the constructor, used to create buttons, read preferences and show toasts.
	 */
	private Context mContext;

	/**
	 * Identifier of the active input method, refreshed by requestLayout and showSymbolButton;
	 * show2DCandidateText reads it without refreshing, so a layout pass must have set it first.
	 */
	private String mCurrentIme;

	/**
	 * Views looked up by id in initViews; a layout without a given id leaves that field null,
	 * which is why most uses are null-guarded.
	 */
	private View mCandidateParentLayout, mADLayout, mGridViewCandadateTextLayout,
			mButtonLeftLayout, mButtonRightLayout,
			mButtonSwitchDicLayout, mButtonTransLayout, mButtonLogoLayout,
			mButtonLeft, mButtonRight,
			mButtonLogo, mButtonGeneralDic, mButtonProgramDic,
			mButtonInsertCode;
	private LinearLayout mButtonExtraFunctionLayout;
	private ImageButton mButtonTrans;
	private View mButton2DCandadate;
	private HorizontalScrollView mButtonExtraFunctionParentLayout;

	/**
	 * Function buttons created in code; initExtraButton creates only the microphone, clipboard,
	 * symbol, phrase and settings buttons, and orderFunctionButton skips whichever of these fields
	 * are still null.
	 */
	private ImageButton mButtonHackathon, mButtonClipboard, mButtonSymbolTab, mButtonVoiceRecognition,
			mButtonCHTradSimpToggle, mButtonFIFAWebView,
			mButtonZoom, mButtonSimpleZoom, mButtonSkinChange, mButtonSparate,
			mButtonPrograms, mButtonPhrase, mButtonImeSettings, mButton2ImeToggle,
			mButtonHandwriting, mButtonImeSwitch;
	private View mButtonCloseIdiom;
	private View mDividerLeft, mDividerRight, mDividerCloseIdiom;
	/**
	 * Width factor for the bar's square-ish buttons: with a candidate height of 100 px they are 80
	 * px wide.
	 */
	private static final double BUTTON_WIDTH_PARA = 0.8;

	private BaseCandidateView mCandidates;
	/**
	 * Static, so the grid and its adapter outlive a single container instance;
	 * close2DCandidateView nulls the adapter to mark the grid as closed.
	 */
	private static GridView mGridViewCandadateText;
	/**
	 * True while the 2D grid is open; the 2D button toggles it and close2DCandidateView resets it.
	 */
	private boolean mShow2DCandidateTextState = false;
	private static CandidateTextAdapter mCandidateTextAdapter;
	/**
	 * Replaced with the resources' metrics in initViews; its widthPixels serves as the visible
	 * strip width and sets the grid column width.
	 */
	private DisplayMetrics device = new DisplayMetrics();

	/**
	 * Function buttons in their left-to-right order in the scrolling row; positions in this list
	 * are the index space used by D-pad highlighting and getAppButtonIndex.
	 */
	private ArrayList<View> mFunctionButtonArray = new ArrayList<View>();

	/**
	 * True while D-pad focus sits on the function row rather than on the candidates or the
	 * keyboard.
	 */
	private boolean mHighlightEnable = false;
	/**
	 * Position in mFunctionButtonArray of the highlighted button.
	 */
	private int mHighlightIndex;
	/**
	 * Width factor for created function and symbol buttons: a candidate height of 100 px gives 90
	 * px wide buttons.
	 */
	private float mImageSizePara = 0.9f;

	/**
	 * Views are not looked up here; initViews does that once the layout has been inflated.
	 */
	public BaseCandidateViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * One listener serves every button: the first chain is if/else-if, so at most one of those
	 * branches runs, while the grid, close-idiom, insert-code and logo checks below are
	 * independent ifs.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// For an input method with reversed candidates the right arrow scrolls backward; after
			// a forward scroll the left arrow is shown at once instead of waiting for the next
			// requestLayout.
			if (v == mButtonRight) {
				if(IMEController.needReverseCandidateOnThisIME()){
					mCandidates.scrollPrev();
				} else {
					mCandidates.scrollNext();
					mButtonLeftLayout.setVisibility(View.VISIBLE);
				}
			} else if (v == mButtonLeft) {
				// Mirror of the right-arrow case: in reversed mode the left arrow scrolls forward
				// and reveals the right arrow.
				if(IMEController.needReverseCandidateOnThisIME()){
					mCandidates.scrollNext();
					mButtonRightLayout.setVisibility(View.VISIBLE);
				} else {
					mCandidates.scrollPrev();
				}
			} else if (v == mButtonTrans) {
				// After the controller changes the trans state, an open grid is reloaded from the
				// candidate view so it matches the strip.
				IMEController.ButtonTransEvent(mButtonTransLayout, mButtonTrans);
				if (CommonConfig.SUPPORT_2D_CANDIDATE_TEXT && mShow2DCandidateTextState)
					refreshGridView();
				if(CommonConfig.SUPPORT_LOG_RECORD)
					UserLog.increasesInfoTableField("ZhuyinShowingTrans");
			}
			
			else if (v == mButtonClipboard)
				IMEController.toggleTextToolbox();
			else if (v == mButtonPhrase)
				DialogController.showEditEssayView();
			else if (v == mButtonImeSettings)
				DialogController.showSettingsActivity();
			else if (v == mButtonFIFAWebView)
				DialogController.showWebViewActivity();
			else if (v == mButtonPrograms) {
				// Toggles the programs popup, anchoring it to the clicked button when it opens.
				if (IMEController.getProgramsController().isShowing())					IMEController.getProgramsController().dismiss();
				else
					IMEController.getProgramsController().show(v);
			} else if (v == mButtonSymbolTab)
				DialogController.showMultiSymbol();
			else if (v == mButtonVoiceRecognition)
				IMEController.startVoiceRecognizer();
			else if (v == mButtonHackathon)
				IMEController.startHackathon();
			
			else if (v == mButtonHandwriting)
				IMEServiceInfo.getService().switchInputMethod("IQ://switchtoHandwriting/");
			else if (v == mButtonZoom) {
				// Builds a keyboard-height helper from all current settings (third argument true)
				// and hands its key height to the zoom dialog.
				SettingProvider settingProvider = SettingProvider
						.getInstance(mContext);
				CustomKeyboardHeight customKeyboardHeight = new CustomKeyboardHeight(
						mContext, settingProvider.getHashMap(), true);
				DialogController.showKeyboardZoom(customKeyboardHeight.getKeyHeight());
			} else if (v == mButtonSimpleZoom){
				// Simple zoom cycles a stored step through 0, 1, 2 in the app's default preference
				// file and writes the same height value for portrait and landscape: stored 2 gives
				// (2+1)%3 = 0 and writes 50.
				String packageName = "com.dalviria.iqqijni.persian";
				
				SharedPreferences pre = mContext.getSharedPreferences(packageName + "_" + "preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor shareEditor = pre.edit();
				// A missing key reads as 0, so the first press yields step 1 and writes 40.
				int type = (pre.getInt(mContext.getString(R.string.iqqi_preference_input_simple_zoom), 0) + 1) % 3;
				
				switch (type) {
				case 0:
					shareEditor.putInt(mContext.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait), 50);
					shareEditor.putInt(mContext.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_landscape), 50);
					break;
					
				case 1:
					shareEditor.putInt(mContext.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait), 40);
					shareEditor.putInt(mContext.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_landscape), 40);
					break;

				case 2:
					shareEditor.putInt(mContext.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait), 30);
					shareEditor.putInt(mContext.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_landscape), 30);
					break;
					
				// Reached only when the stored step is negative, since Java's % keeps the sign;
				// the heights are then left untouched but the step is still saved.
				default:
					break;
				}
				shareEditor.putInt(mContext.getString(R.string.iqqi_preference_input_simple_zoom), type);


				// commit writes synchronously, so the new heights are stored before the input
				// restart below reads them.
				shareEditor.commit();
				// Flush cache when the zoom changes
				IMEServiceInfo.getService().onFinishInputView(true);
				//一定要重新起始 Input才能作用
				IMEServiceInfo.getService().onStartInput(IMEServiceInfo.getService().getCurrentInputEditorInfo(), false);
				// Finishing and then restarting both the input and the input view makes the
				// service rebuild the keyboard at the new height.
				IMEServiceInfo.getService().onStartInputView(IMEServiceInfo.getService().getCurrentInputEditorInfo(), false);

			} else if (v == mButtonSparate) {
				// Flips the separated-keyboard flag and rebuilds the keyboard so the split layout
				// appears at once.
				IMEController.setSeparate(!CommonConfig.KEYBOARD_SEPARATED);
				IMEController.resetKeyboard();

			} else if (v == mButtonCHTradSimpToggle) {
				// Stores the inverse of the in-memory trad-to-simplified flag, then pushes every
				// setting back through IMEController.updateSettings before switchTradSimpButton
				// chooses its icon from CommonConfig, so this order must be kept.
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				String ct2cs = mContext
						.getString(R.string.com_dalviria_iqqijni_key_candidate_ct2cs);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean(ct2cs, !CommonConfig.CANDIDATE_TC_TO_SC_OUTPUT);
				edit.commit();

				SettingProvider settingProvider = SettingProvider
						.getInstance(mContext);
				IMEController.updateSettings(settingProvider.getHashMap());
				switchTradSimpButton();

			} else if (v == mButton2ImeToggle) {
				// The button's tag holds the target input method id; switch2ImeButton then resets
				// the tag to null.
				IMEController.switchTargetIme(mButton2ImeToggle.getTag().toString());
				switch2ImeButton();
			} else if (v == mButtonSkinChange) {
				DialogController.showSkinSwitch();
			} else if (v == mButtonImeSwitch) {
				DialogController.showIQQILanguageSwitch();
			}
			// Opening the grid hides the whole keyboard and makes the strip invisible before the
			// grid is shown; a second press closes it and restores both.
			if (v == mButton2DCandadate) {				
				if (mShow2DCandidateTextState == false){
					IMEController.getInputViewContainer().setVisibility(View.GONE);
					// INVISIBLE rather than GONE keeps the strip's space in the bar while the grid
					// covers the keyboard area.
					mCandidates.setVisibility(View.INVISIBLE);
					show2DCandidateText();
				}
				else
					close2DCandidateView();
			}
			if (v == mButtonCloseIdiom) {
				mCandidates.clearCandidateView();
			}
			// Closes the grid first, then sends a TAB key-down with a null event straight to the
			// current input method.
			if (v == mButtonInsertCode) {
				close2DCandidateView();
            	GlobalConfig.imeList[IMEController.getCurrentIMEIndex()].onKeyDown(KeyEvent.KEYCODE_TAB, null);
            	if(CommonConfig.SUPPORT_LOG_RECORD)
            		UserLog.increasesInfoTableField("InsertCode");
			}
			if(v == mButtonLogo){
				DialogController.OpenIQQIInputMethodService();
			}
		}

	};

	/**
	 * All lookups run only while mCandidates is null; it is assigned near the end of the block, so
	 * it doubles as the done flag and later calls only refresh the metrics and the parent layout.
	 */
	@Override
	public void initViews() {
		iqlog.i(TAG, "initViews()");

		device = getResources().getDisplayMetrics();
		mCandidateParentLayout = findViewById(R.id.service_candidate_parent);

		if (mCandidates == null) {

			mButtonLeftLayout = findViewById(R.id.service_candidate_left_parent);
			mButtonLeft = findViewById(R.id.service_candidate_left);
			if (mButtonLeft != null) {
				mButtonLeft.setOnClickListener(mOnClickListener);
				// The arrows start with a black background; setTheme can replace it for one skin
				// style.
				mButtonLeft.setBackgroundColor(Color.BLACK);
			}
			mDividerLeft = findViewById(R.id.service_candidate_left_divider);
			if (mDividerLeft != null) {
				mDividerLeft.setBackgroundColor(Color.BLACK);
			}

			mButtonRightLayout = findViewById(R.id.service_candidate_right_parent);
			mButtonRight = findViewById(R.id.service_candidate_right);
			if (mButtonRight != null) {
				mButtonRight.setOnClickListener(mOnClickListener);
				mButtonRight.setBackgroundColor(Color.BLACK);
			}
			mDividerRight = findViewById(R.id.service_candidate_right_divider);
			if (mDividerRight != null) {
				mDividerRight.setBackgroundColor(Color.BLACK);
			}
			
			mButtonCloseIdiom = findViewById(R.id.service_candidate_idiom_close_button);
			if (mButtonCloseIdiom != null) {
				mButtonCloseIdiom.setOnClickListener(mOnClickListener);
			}
			mDividerCloseIdiom = findViewById(R.id.service_candidate_idiom_close_divider);
			if(mDividerCloseIdiom != null){
				// The close-idiom divider starts hidden; setTheme shows it only for one skin style
				// while the close button is visible.
				mDividerCloseIdiom.setVisibility(View.GONE);
			}
			// 2D Candidate編碼想法按鈕
			mButtonInsertCode = findViewById(R.id.service_candidate_2d_insert_code_button);
    		if (mButtonInsertCode != null) {
    			mButtonInsertCode.setOnClickListener(mOnClickListener);
    			// Hidden until show2DCandidateText shows it for the ZhuYin input method.
    			mButtonInsertCode.setVisibility(View.GONE);
    		}
			mButtonLogoLayout = findViewById(R.id.service_candidate_logo_parent);
			mButtonLogo = findViewById(R.id.service_candidate_logo);
			if(mButtonLogo != null){
				mButtonLogo.setOnClickListener(mOnClickListener);
				mButtonLogo.setClickable(true);
			}

			mButtonTransLayout = findViewById(R.id.service_candidate_trans_parent);
			mButtonTrans = (ImageButton) findViewById(R.id.service_candidate_trans);
			if (mButtonTrans != null) {
				mButtonTrans.setOnClickListener(mOnClickListener);
				// Trans button width is 0.8 of the candidate height, the same rule
				// resetCandidateViewHeight applies later.
				mButtonTrans.getLayoutParams().width = (int) (CommonConfig.CANDIDATE_HEIGHT * BUTTON_WIDTH_PARA);
			}

			mButtonSwitchDicLayout = findViewById(R.id.service_candidate_switch_dictionary_parent);
			// Hands the display metrics to the controller to choose the tip image, then hides the
			// dictionary switch.
			ChangeTipImage();
			setDictionaryButtonShown(false);

			mButtonExtraFunctionParentLayout = (HorizontalScrollView) findViewById(R.id.service_candidate_extra_function_parent);
			mButtonExtraFunctionLayout = (LinearLayout) findViewById(R.id.service_candidate_extra_function);
			// Any children from the layout are dropped so the row holds only the buttons created
			// below.
			mButtonExtraFunctionLayout.removeAllViews();

			// initExtraButton must run before orderFunctionButton, which adds only the fields that
			// are already non-null.
			initExtraButton();

			orderFunctionButton();

			// The candidate view must be found before its scroll listener is attached to the grid
			// two steps later.
			mCandidates = (BaseCandidateView) findViewById(R.id.service_candidates_view);
			mGridViewCandadateTextLayout = (LinearLayout) findViewById(R.id.service_2d_candidate_view);
			mButton2DCandadate = findViewById(R.id.service_candidate_2d_candidate_button);
			mButton2DCandadate.setOnClickListener(mOnClickListener);
			mGridViewCandadateText = (GridView) findViewById(R.id.service_2d_candidate_view_gridview);
			mGridViewCandadateText
					.setOnScrollListener(mCandidates.mGridCandadateTextOnScrollListener);
		
			mADLayout = findViewById(R.id.service_candidates_ad);
			
			// Grid, right arrow and ad area start hidden; requestLayout decides their visibility
			// from then on.
			mGridViewCandadateTextLayout.setVisibility(View.GONE);
			mButtonRight.setVisibility(View.GONE);
			mADLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Creates five new buttons on each call, so toggleFunctionButton replaces the earlier
	 * instances, then resizes the bar's fixed controls.
	 */
	private void initExtraButton() {
		mButtonVoiceRecognition = creatFunctionButton(
				R.drawable.iqqi_btn_candidateview_mic,
				R.string.iqqi_btn_candidateview_mic);
		mButtonClipboard = creatFunctionButton(
				R.drawable.iqqi_btn_candidateview_clipboard,
				R.string.iqqi_btn_candidateview_clipboard);
		mButtonSymbolTab = creatFunctionButton(
				R.drawable.iqqi_btn_candidateview_symbol,
				R.string.iqqi_btn_candidateview_symbol);
		mButtonPhrase = creatFunctionButton(
				R.drawable.iqqi_btn_candidateview_phrase,
				R.string.iqqi_btn_candidateview_phrase);
		mButtonImeSettings = creatFunctionButton(
				R.drawable.iqqi_btn_candidateview_setting,
				R.string.iqqi_btn_candidateview_setting);
		setCustomizeIcom();
		resetCandidateViewHeight();
	}
	
	private void setCustomizeIcom(){
	}

	/**
	 * Makes a row button whose width is CANDIDATE_HEIGHT times 0.9 with wrap-content height; its
	 * view id is the label's string resource id, and clicks go to the shared listener.
	 */
	private ImageButton creatFunctionButton(int icon, int id) {
		ImageButton imeButton = new ImageButton(mContext);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (CommonConfig.CANDIDATE_HEIGHT * mImageSizePara),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imeButton.setLayoutParams(lp);

		imeButton.setId(id);
		imeButton.setImageResource(icon);
		imeButton.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background);
		imeButton.setClickable(true);
		imeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imeButton.setOnClickListener(mOnClickListener);
		return imeButton;
	}

	/**
	 * Makes a text button sized CANDIDATE_HEIGHT times 0.9 by CANDIDATE_HEIGHT, with text at half
	 * the height in pixels: height 100 gives a 90 by 100 button with 50 px text.
	 */
	private Button creatSymbolsButton(String word,
			final View.OnClickListener onClickListener) {
		Button Button1 = new Button(mContext);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (CommonConfig.CANDIDATE_HEIGHT * mImageSizePara),
				CommonConfig.CANDIDATE_HEIGHT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		Button1.setLayoutParams(lp);

		Button1.setText(word);
		Button1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (CommonConfig.CANDIDATE_HEIGHT * 0.5));
		Button1.setTextColor(Color.WHITE);
		Button1.setBackgroundResource(R.xml.iqqi_symbol_tab_textview);
		Button1.setClickable(true);
		Button1.setOnClickListener(onClickListener);

		return Button1;
	}

	/**
	 * The array fixes left-to-right order, and skipped nulls shift the indexes: with only the five
	 * created buttons the list is microphone 0, clipboard 1, phrase 2, symbol 3, settings 4.
	 */
	private void orderFunctionButton() {
		ImageButton[] mFunctionButtons= { mButton2ImeToggle, mButtonHandwriting, mButtonHackathon,
				mButtonVoiceRecognition, mButtonClipboard, mButtonPhrase,
				mButtonSymbolTab, mButtonCHTradSimpToggle, mButtonZoom,
				mButtonSimpleZoom, mButtonSparate, mButtonImeSettings, mButtonFIFAWebView, 
				mButtonPrograms, mButtonSkinChange, mButtonImeSwitch};
		for (View exBtn : mFunctionButtons) {
			if (exBtn != null) {
				mButtonExtraFunctionLayout.addView(exBtn);
				mFunctionButtonArray.add(exBtn);
			}
		}
	}

	/**
	 * Restores the function row after toggleSymbols; the same list object is cleared and refilled,
	 * so anyone holding it from getFunctionButton sees the new buttons.
	 */
	public void toggleFunctionButton() {
		mButtonExtraFunctionLayout.removeAllViews();
		mFunctionButtonArray.clear();
		initExtraButton();
		orderFunctionButton();
	}

	/**
	 * Replaces the row with one text button per non-null tab, all sharing the caller's listener,
	 * and returns the internal list itself, not a copy.
	 */
	public ArrayList<View> toggleSymbols(ArrayList<String> list,
			View.OnClickListener onClickListener) {
		mButtonExtraFunctionLayout.removeAllViews();
		mFunctionButtonArray.clear();

		for (String tab : list) {
			if (tab != null) {
				Button symbols = creatSymbolsButton(tab, onClickListener);
				mButtonExtraFunctionLayout.addView(symbols);
				mFunctionButtonArray.add(symbols);
			}
		}
		return mFunctionButtonArray;
	}

	/**
	 * Delegates to the controller, passing the display metrics from initViews.
	 */
	private void ChangeTipImage() {
		IMEController.CandidateViewTipChangeEvent(device);
	}

	public boolean isFunctionButtonHighlighted() {
		return mHighlightEnable;
	}

	/**
	 * Deselects every button in the row and switches D-pad highlighting off.
	 */
	public void clearFunctionButtonArrayState() {
		for (View v : mFunctionButtonArray) {
			if (v.isSelected())
				v.setSelected(false);
		}
		mHighlightEnable = false;
	}

	/**
	 * The index must be within mFunctionButtonArray, otherwise get throws
	 * IndexOutOfBoundsException after the old selection has already been cleared.
	 */
	public void setExtraFunctionButtonPressed(int index) {
		clearFunctionButtonArrayState();
		mHighlightEnable = true;
		mHighlightIndex = index;
		mFunctionButtonArray.get(mHighlightIndex).setSelected(true);
	}

	/**
	 * D-pad handling for the function row; it returns true when the key is consumed, and the
	 * highlighted button is kept as the view's selected state rather than only in mHighlightIndex.
	 */
	@SuppressLint("NewApi")
	public boolean operatorExtraFunctionButton(final int keyCode,
			boolean keyupEvent, int highlight) {
		iqlog.i(TAG, "highlightExtraFunctionButton()");
		// While the container is not on screen, no key is consumed.
		if (!isShown())
			return false;

		// A key-up is consumed only while highlighting is on, matching how its key-down was
		// handled.
		if (keyupEvent)
			return mHighlightEnable;

		// Moves forward from the requested index to the first shown button; if none is shown at or
		// after it, the index stays as passed.
		mHighlightIndex = highlight;
		for (int i = mHighlightIndex; i < mFunctionButtonArray.size(); i++) { //will choose the first button that is shown
			if (mFunctionButtonArray.get(i).isShown()) {
				mHighlightIndex = i;
				break;
			}
		}		
		// Deselects every button from the index onward and adopts the last one that was selected,
		// which recovers the position set by the walk below: start 0 with button 3 selected gives
		// index 3.
		for (int i = mHighlightIndex; i < mFunctionButtonArray.size(); i++) { //in case that some buttons were changed to selected.
			if (mFunctionButtonArray.get(i).isSelected()) 
				mHighlightIndex = i;
			mFunctionButtonArray.get(i).setSelected(false);
		}
		
		// While candidates are present the strip owns the D-pad, so highlighting ends and the key
		// is not consumed.
		if (mCandidates.getContentSize() > 0){
			mHighlightEnable = false;
			return false;
		}
		int j = mHighlightIndex;
		switch (keyCode) {
		// Down leaves the row.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			mHighlightEnable = false;
			return false;

		// Up enters the row only when it has buttons and is not yet highlighted; pressing up again
		// while highlighted leaves it.
		case KeyEvent.KEYCODE_DPAD_UP:
			if (mFunctionButtonArray.size() == 0 || mHighlightEnable){
				mHighlightEnable = false;
				return false;
			}
			if (!IMEController.getInputViewContainer().isShown() && mHighlightEnable) {
				mHighlightEnable = false;
				IMEServiceInfo.getService().hideWindow();
				return false;
			}
			mHighlightEnable = true; 
			break;

		// Left and right first take one step, but not past either end; the loop below skips hidden
		// buttons.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!mHighlightEnable)
				return false;
			if (mHighlightIndex > 0)
				j--;									//judge the button is shown or not.  find a potential one
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!mHighlightEnable)
				return false;
			if (mHighlightIndex < (mFunctionButtonArray.size() - 1))
				j++;
			break;

		// performClick goes through mOnClickListener; for the settings button the highlight is
		// dropped because a settings screen opens.
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (!mHighlightEnable)
				return false;
			mFunctionButtonArray.get(mHighlightIndex).setSelected(true);
			mFunctionButtonArray.get(mHighlightIndex).performClick();
			if(mFunctionButtonArray.get(mHighlightIndex) == mButtonImeSettings){
				mFunctionButtonArray.get(mHighlightIndex).setSelected(false);
				mHighlightEnable =false;
			}
			return true;

		// Any other key ends highlighting and is not consumed.
		default:
			mHighlightEnable = false;
			return false;
		}

		// Walks in the key's direction until a shown button is found and selects it: from index 2,
		// pressing right with button 3 hidden and 4 shown selects 4.
		while (j >= 0 && j<mFunctionButtonArray.size()) {
			if (mFunctionButtonArray.get(j).isShown()) {
				mFunctionButtonArray.get(j).setSelected(true);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				j--;
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				j++;
		}
		// If the walk ran off either end, the current button is selected again and the key still
		// counts as consumed.
		if (mFunctionButtonArray.get(mHighlightIndex).isShown())
			mFunctionButtonArray.get(mHighlightIndex).setSelected(true);
		return true;
	}

	/**
	 * Each layout pass first decides what the bar shows, then resizes and themes it, and only then
	 * asks the framework to lay it out.
	 */
	@Override
	public void requestLayout() {
		iqlog.i(TAG, "requestLayout()");
		if (mCandidates != null) {
			// The whole screen width stands in for the strip's visible width.
			int availableWidth = device.widthPixels;
			iqlog.i(TAG, "availableWidth:" + availableWidth);
			mCurrentIme = GlobalConfig.imeList[IMEController.getCurrentIMEIndex()].getIMEID();

			int neededWidth = mCandidates.computeHorizontalScrollRange();
			int x = mCandidates.getmScrollX();
			iqlog.i(TAG, "availableWidth:" + availableWidth + " neededWidth:"
					+ neededWidth + " x:" + x);
			boolean rightVisible;
			boolean leftVisible;
			// Normal order: left shows once scrolled past the start, right while content runs past
			// the visible width, unless the first candidate is the last suggestion; x = 0, width
			// 1080, range 1500 gives left hidden and right shown. Reversed order swaps the two
			// roles.
			if (!IMEController.needReverseCandidateOnThisIME()) {
				leftVisible = x > 0;
				rightVisible = x + availableWidth < neededWidth
						&& !mCandidates.FirstCandidateIsLastSegguest();				// in case of the very long segguest
			} else {
				rightVisible = x > 0;
				leftVisible = x + availableWidth < neededWidth;
			}
			// With no candidates the bar shows the logo and the function row instead of the strip
			// controls.
			boolean logoVisible = mCandidates.getContentSize() == 0;

			if (mButtonLeftLayout != null) {
				if (mCandidates.getContentSize() == 0)
					mButtonLeftLayout.setVisibility(View.GONE);
				else
					mButtonLeftLayout.setVisibility(leftVisible ? View.VISIBLE
							: View.GONE);

				if (mDividerLeft != null) {
					mDividerLeft.setBackgroundColor(Color.BLACK);
					mDividerLeft.setVisibility(View.GONE);
				}
			}

			if (mButtonRightLayout != null) {
				mButtonRightLayout.setVisibility(rightVisible ? View.VISIBLE
						: View.GONE);
				// The close-idiom button shows only for ZhuYin, ChangJie and PinYin, when the
				// right arrow is visible and nothing is being composed.
				if (rightVisible
						&& (mCurrentIme.equals("ZhuYin")
								|| mCurrentIme.equals("ChangJie")
								|| mCurrentIme.equals("PinYin"))){
					if(IMECommonOperator.getComposing().length() == 0)
						mButtonCloseIdiom.setVisibility(View.VISIBLE);
					else
						mButtonCloseIdiom.setVisibility(View.GONE);
				}
				else
					mButtonCloseIdiom.setVisibility(View.GONE);
				if (mDividerRight != null) {
					mDividerRight.setBackgroundColor(Color.BLACK);
					mDividerRight.setVisibility(View.GONE);
				}
			}

			if (mButtonLogoLayout != null)
				mButtonLogoLayout.setVisibility(logoVisible ? View.VISIBLE
						: View.GONE);

			// The function row follows the logo's visibility; of the per-button hooks called next,
			// only showSymbolButton has a body.
			if (mButtonExtraFunctionParentLayout != null) {
				mButtonExtraFunctionParentLayout
						.setVisibility(logoVisible ? View.VISIBLE : View.GONE);
				if (mButtonExtraFunctionParentLayout != null) {
					showTradSimpButton();
					showHandwritingButton();
					show2ImeToggleButton();
					showSymbolButton();
				}
			}

			// The dictionary switch is hidden on every pass.
			setDictionaryButtonShown(false);

			// The controller decides whether the trans button may show, but it is hidden whenever
			// the left arrow shows.
			boolean oneWordVisible = IMEController.ButtonTransViewState(mButtonTransLayout,mButtonTrans);

			if (mButtonTransLayout != null)
				mButtonTransLayout
						.setVisibility(oneWordVisible && !leftVisible ? View.VISIBLE
								: View.GONE);

			// An empty candidate list always closes an open grid.
			if (mGridViewCandadateTextLayout != null && logoVisible)
				close2DCandidateView();

			// This overrides the right-arrow state chosen above, so after this pass the 2D button
			// and the right arrow are never visible together.
			if (CommonConfig.SUPPORT_2D_CANDIDATE_TEXT) {
				mButton2DCandadate.setBackgroundResource(R.xml.iqqi_candidate_directionl_background);
				mButton2DCandadate.setVisibility(View.VISIBLE);
				mButtonRight.setVisibility(View.GONE);
			} // 如果打開Config.SUPPORT_2D_CANDIDATE_TEXT就顯示2D Candidate的Button
			else {
				mButton2DCandadate.setVisibility(View.GONE);
				mButtonRight.setVisibility(View.VISIBLE);
			} // 如果沒打開Config.SUPPORT_2D_CANDIDATE_TEXT就顯示>

			// Resets the settings icon; the skin background step and setTheme, which run
			// afterwards, may replace it again.
			if (mButtonImeSettings != null) {
				mButtonImeSettings
						.setImageResource(R.drawable.iqqi_btn_candidateview_setting);
			}

			setCandidateViewContainerBackground();

		}

		// Runs even when initViews has not set up the views yet; resetCandidateViewHeight and
		// setTheme null-check the fields they use.
		resetCandidateViewHeight();

		setTheme();

		// The superclass call comes last so the framework lays out with the visibilities and sizes
		// set above.
		super.requestLayout();
	}

	/**
	 * Edits layout params in place from CANDIDATE_HEIGHT, which take effect on the next layout:
	 * height 120 gives 120 px tall controls and 96 px wide buttons.
	 */
	private void resetCandidateViewHeight() {
		double candidateHeight = CommonConfig.CANDIDATE_HEIGHT;
		int width = (int) (candidateHeight * BUTTON_WIDTH_PARA);
		int height = (int) candidateHeight;

		// The function-row scroll view is looked up by id on each call instead of read from its
		// field.
		HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.service_candidate_extra_function_parent);
		if ((horizontalScrollView != null)
				&& (horizontalScrollView.getLayoutParams().height != height))
			horizontalScrollView.getLayoutParams().height = height;

		if (mCandidates != null
				&& (mCandidates.getLayoutParams().height != height))
			mCandidates.getLayoutParams().height = height;

		View logo = findViewById(R.id.service_candidate_logo);
		if (logo != null)
			logo.getLayoutParams().width = width;

		if (mButtonCloseIdiom != null)
			mButtonCloseIdiom.getLayoutParams().width = width;
		
		if (mButtonLeft != null) {
			mButtonLeft.getLayoutParams().width = width;
			mButtonLeft.getLayoutParams().height = height;
		}
		if (mButtonRight != null) {
			mButtonRight.getLayoutParams().width = width;
			mButtonRight.getLayoutParams().height = height;
		}
		if (mButtonTrans != null)
			mButtonTrans.getLayoutParams().width = width;

		if (CommonConfig.SUPPORT_2D_CANDIDATE_TEXT) {
			if (mButton2DCandadate != null) {
				mButton2DCandadate.getLayoutParams().width = width;
				mButton2DCandadate.getLayoutParams().height = (int) candidateHeight;
			}
		}
		// The insert-code button is resized only while it is visible.
		if(mButtonInsertCode != null && mButtonInsertCode.getVisibility() == View.VISIBLE)
			mButtonInsertCode.getLayoutParams().width = width;
			
	}
	
	/**
	 * For one skin style, swaps arrow, 2D, settings, close and trans drawables, hides the logo and
	 * shows 2 dp dividers that requestLayout hid earlier in the same pass; other skins only get
	 * the close icon and trans background restored.
	 */
	private void setTheme() {
		// Xiaomi訂製
		if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI) {
			if (mButtonLogoLayout != null)
				mButtonLogoLayout.setVisibility(View.GONE);
			if (mButtonLeft != null) {
				((ImageButton) mButtonLeft).setImageResource(R.drawable.iqqi_btn_left_xiaomi);
				((ImageButton) mButtonLeft).setBackgroundResource(R.xml.iqqi_candidate_button_background_xiaomi);
			}
			if (mButtonRight != null) {
				((ImageButton) mButtonRight).setImageResource(R.drawable.iqqi_btn_right_xiaomi);
				((ImageButton) mButtonRight).setBackgroundResource(R.xml.iqqi_candidate_button_background_xiaomi);
			}
			if (mDividerLeft != null){
				mDividerLeft.setBackgroundResource(R.drawable.iqqi_candidate_bar_divider_xiaomi);
				// 2 dp converted to pixels with the display density: at density 3.0 the divider is
				// 6 px wide.
				mDividerLeft.getLayoutParams().width =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
				mDividerLeft.setVisibility(View.VISIBLE);
			}
			if (mDividerRight != null){
				mDividerRight.setBackgroundResource(R.drawable.iqqi_candidate_bar_divider_xiaomi);
				mDividerRight.getLayoutParams().width =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
				mDividerRight.setVisibility(View.VISIBLE);
			}if(CommonConfig.SUPPORT_2D_CANDIDATE_TEXT){
				if(mButton2DCandadate != null)
					mButton2DCandadate.setBackgroundResource(R.xml.iqqi_candidate_button_background_xiaomi);
			}
			if (mButtonImeSettings != null) {
				mButtonImeSettings.setImageResource(R.drawable.iqqi_icon_setting_white);
			}
			if (mButtonCloseIdiom != null){
				((ImageButton)mButtonCloseIdiom).setImageResource(R.drawable.iqqi_icon_candidate_close_white);
				((ImageButton)mButtonCloseIdiom).setBackgroundResource(R.xml.iqqi_candidate_button_background_xiaomi);
				// The divider next to the close button follows the visibility requestLayout gave
				// that button earlier in this pass.
				if(mDividerCloseIdiom != null)
					if(mButtonCloseIdiom.getVisibility() == View.VISIBLE) {
						mDividerCloseIdiom.setBackgroundResource(R.drawable.iqqi_candidate_bar_divider_xiaomi);
						mDividerCloseIdiom.getLayoutParams().width =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
						mDividerCloseIdiom.setVisibility(View.VISIBLE);
					} else 
						mDividerCloseIdiom.setVisibility(View.GONE);
					
			}
			if (mButtonTrans != null){
				mButtonTrans.setBackgroundResource(R.xml.iqqi_candidate_button_background_xiaomi);
			}
			
		} else { // Other skins 還原
			// The close icon is restored only when the button is visible, and its divider is
			// hidden again.
			if(mButtonCloseIdiom != null && mButtonCloseIdiom.getVisibility() == View.VISIBLE){
				((ImageButton)mButtonCloseIdiom).setImageResource(R.drawable.iqqi_icon_candidate_close);
				if(mDividerCloseIdiom != null)
					mDividerCloseIdiom.setVisibility(View.GONE);
			}
			if (mButtonTrans != null){
				mButtonTrans.setBackgroundResource(R.xml.iqqi_candidate_directionl_background);
			}
		}
	}

	/**
	 * Only logs; the dictionary switch stays hidden by setDictionaryButtonShown(false).
	 */
	@Override
	public void switchDicButton() {
		iqlog.i(TAG, "switchDicButton()");
	}

	/**
	 * Points the native engine's custom database for the current input method at "Default", marks
	 * the general button as highlighted when that button exists, and can show a centered toast.
	 */
	private void settoGeneralDic(boolean shownToast) {
		iqlog.i(TAG, "settoGeneralDic()");
		iqqijni.IQ_SwitchToCustomDB_SC(mCandidates.getCurrentImeNumber(),
				"Default");
		if (mButtonGeneralDic != null) {
			mButtonGeneralDic.setSelected(true);
			mButtonProgramDic.setSelected(false);

			mButtonGeneralDic
					.setBackgroundResource(R.drawable.iqqi_btn_dic_highlight_pressed);
			mButtonProgramDic.setBackgroundColor(Color.TRANSPARENT);

		}
		if (shownToast) {
			Toast toast = Toast.makeText(mContext,
					R.string.com_dalviria_iqqijni_general_dictionary_toast,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Same as settoGeneralDic, but selects "Life" and highlights the program dictionary button
	 * instead.
	 */
	private void settoProgramDic(boolean shownToast) {
		iqlog.i(TAG, "settoProgramDic()");
		iqqijni.IQ_SwitchToCustomDB_SC(mCandidates.getCurrentImeNumber(),
				"Life");
		if (mButtonProgramDic != null) {
			mButtonProgramDic.setSelected(true);
			mButtonGeneralDic.setSelected(false);

			mButtonProgramDic
					.setBackgroundResource(R.drawable.iqqi_btn_dic_highlight_pressed);
			mButtonGeneralDic.setBackgroundColor(Color.TRANSPARENT);
		}
		if (shownToast) {
			Toast toast = Toast.makeText(mContext,
					R.string.com_dalviria_iqqijni_program_dictionary_toast,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Null-safe; requestLayout and initViews always pass false, which hides the switch.
	 */
	private void setDictionaryButtonShown(boolean shown) {
		iqlog.i(TAG, "setDictionaryButtonShown()");
		if (mButtonSwitchDicLayout != null)
			mButtonSwitchDicLayout
					.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	/**
	 * Wraps each suggestion in a map under "ItemText", the key show2DCandidateText passes to the
	 * adapter as its from-field; an empty list gives an empty result.
	 */
	private ArrayList<HashMap<String, Object>> get2DCandidateTextItem(
			List<CharSequence> suggestions) {
		ArrayList<HashMap<String, Object>> Item = new ArrayList<HashMap<String, Object>>();
		for (CharSequence suggestion : suggestions) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", suggestion.toString());
			Item.add(map);
		}
		return Item;
	}

	/**
	 * The grid stays open after the adapter finishes only while suggestions remain and composing
	 * text is not empty.
	 */
	private boolean checkRefresh() {
		List<CharSequence> suggestions = mCandidates.getSuggestions();
		if (suggestions.size() > 0 && IMECommonOperator.getComposing().length() != 0)
			return true;
		else
			return false;
	}

	/**
	 * Reloads the adapter from the candidate view's current list; the adapter must be non-null,
	 * which the append listener checks and the trans click implies through
	 * mShow2DCandidateTextState.
	 */
	private void refreshGridView() {
		iqlog.i(TAG, "refresh");
		List<CharSequence> suggestions = mCandidates.getSuggestions();
		mCandidateTextAdapter.setSuggestions(suggestions);
		mCandidateTextAdapter.resetTextList(get2DCandidateTextItem(suggestions));
		mCandidateTextAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing unless 2D candidates are enabled; otherwise it resets the icon, restores the
	 * strip and the keyboard, hides the grid, ad area and insert-code button, and releases the
	 * adapter.
	 */
	public void close2DCandidateView() {
		if (CommonConfig.SUPPORT_2D_CANDIDATE_TEXT) {
			if (mButton2DCandadate != null){
				if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI)
					((ImageButton) mButton2DCandadate).setImageResource(R.drawable.iqqi_btn_down_xiaomi);
				else
					((ImageButton) mButton2DCandadate).setImageResource(R.drawable.iqqi_icon_candidate_direction_down);
			}
			if (mCandidates != null) 
				mCandidates.setVisibility(View.VISIBLE);
			if (mGridViewCandadateTextLayout != null)
				mGridViewCandadateTextLayout.setVisibility(View.GONE);
			if (IMEController.getInputViewContainer() != null)
				IMEController.getInputViewContainer().setVisibility(View.VISIBLE);
			// The adapter is detached before it is cleaned and dropped, and the null reference
			// makes the append listener stop refreshing.
			if (mGridViewCandadateText != null)
				mGridViewCandadateText.setAdapter(null);
			if (mCandidateTextAdapter != null) {
				mCandidateTextAdapter.clean();
				mCandidateTextAdapter = null;
			}
			mShow2DCandidateTextState = false;
			if (mADLayout != null)
				mADLayout.setVisibility(View.GONE);
			
			// 收合2D Candidate時收合編碼想法
			if (mButtonInsertCode != null)
				mButtonInsertCode.setVisibility(View.GONE);
		}
		
	}


	/**
	 * Called by the adapter when it finishes; with check true and content still present, the grid
	 * is rebuilt with a fresh adapter, otherwise it closes.
	 */
	private CandidateTextAdapter.OnFinishListener mFinishListener = new CandidateTextAdapter.OnFinishListener() {
		@Override
		public void finish(boolean check) {
			if (check && checkRefresh())
				show2DCandidateText();
			else
				close2DCandidateView();
		}
	};

	/**
	 * Builds a new adapter on every call from the candidate view's current suggestions, flips the
	 * 2D icon to its up form and sizes the grid to the keyboard's key height.
	 */
	private void show2DCandidateText() {
		iqlog.i(TAG, "show2DCandidateText");
		if (mButton2DCandadate != null) {
			if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI)
				((ImageButton) mButton2DCandadate).setImageResource(R.drawable.iqqi_btn_up_xiaomi);
			else
				((ImageButton) mButton2DCandadate).setImageResource(R.drawable.iqqi_icon_candidate_direction_up);
		}
		// mCurrentIme must already be set by requestLayout, since it is read without a null check.
		if(mCurrentIme.equals("ZhuYin")){
			mButtonInsertCode.setVisibility(View.VISIBLE);
		}
		mButtonCloseIdiom.setVisibility(View.GONE);
	
		

		List<CharSequence> suggestions = mCandidates.getSuggestions();

		SettingProvider settingProvider = SettingProvider
				.getInstance(mContext);
		// The false third argument here, unlike the zoom button's true, is passed to the helper
		// that supplies the grid height.
		CustomKeyboardHeight customKeyboardHeight = new CustomKeyboardHeight(
				mContext, settingProvider.getHashMap(), false);
		
		LinearLayout.LayoutParams GridViewLayoutParams = (LinearLayout.LayoutParams) mGridViewCandadateText.getLayoutParams();
		GridViewLayoutParams.height = customKeyboardHeight.getKeyHeight();
		mGridViewCandadateText.setLayoutParams(GridViewLayoutParams);
		
		mCandidateTextAdapter = new CandidateTextAdapter(
				mContext,
				get2DCandidateTextItem(suggestions),
				R.layout.com_dalviria_iqqijni_dialog_2d_candidate_view_grid_item,
				new String[] { "ItemText" },
				new int[] { R.id.com_dalviria_iqqijbi_dialog_2d_candidate_view_textview });
		mCandidateTextAdapter.setSuggestions(suggestions);
		mCandidateTextAdapter.setFinishListener(mFinishListener);
		mCandidateTextAdapter
				.setBackground(R.xml.iqqi_btn_2d_candidate_white);
		mGridViewCandadateText.setAdapter(mCandidateTextAdapter);

		// Landscape uses four columns and portrait three: a 1080 px wide portrait screen gives 360
		// px columns.
		if (device.widthPixels > device.heightPixels)
			mGridViewCandadateText
					.setColumnWidth((int) (device.widthPixels / 4.0));
		else
			mGridViewCandadateText
					.setColumnWidth((int) (device.widthPixels / 3.0));
		mGridViewCandadateText.setFocusable(true);
		// The candidate view calls refresh when it adds suggestions; the null check stops updates
		// once the grid has been closed.
		mCandidates
				.setOnAppendFinishListener(new BaseCandidateView.OnAppendFinishListener() {

					@Override
					public void refresh() {
						if (mCandidateTextAdapter != null)
							refreshGridView();
					}
				});

		mGridViewCandadateTextLayout.setVisibility(View.VISIBLE);
		mShow2DCandidateTextState = true;
	}

	/**
	 * Sets the bar background from the configured skin; four styles get white icons and the rest,
	 * including the default branch, get black ones.
	 */
	private void setCandidateViewContainerBackground() {
		// Enum valueOf throws IllegalArgumentException for a config string that names no constant;
		// the default branch covers only constants not listed here.
		switch (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE)) {
		case BLACK:
			mCandidateParentLayout.setBackgroundResource(R.color.iqqi_skin_background_black_nomal);
			changeToWhiteIcon();
			break;

		case GRAY:
			mCandidateParentLayout.setBackgroundResource(R.drawable.iqqi_candidate_bar_background_gray);
			changeToBlackIcon();
			break;

		case PINK:
			mCandidateParentLayout.setBackgroundResource(R.drawable.iqqi_candidate_bar_background_pink);
			changeToBlackIcon();
			break;

		case BLUE:
			mCandidateParentLayout.setBackgroundResource(R.drawable.iqqi_candidate_bar_background_blue);
			changeToBlackIcon();
			break;

		case YELLOW:
			mCandidateParentLayout.setBackgroundResource(R.drawable.iqqi_candidate_bar_background_yellow);
			changeToBlackIcon();
			break;
			
		case AWFUL:
			mCandidateParentLayout.setBackgroundResource(R.drawable.iqqi_candidate_bar_background_black);
			changeToBlackIcon();
			break;
			
		case XIAOMI:
			mCandidateParentLayout.setBackgroundResource(R.drawable.iqqi_candidate_bar_background_xiaomi);
			changeToBlackIcon();
			break;
			
		case COWBOY:
			mCandidateParentLayout.setBackgroundResource(R.drawable.iqqi_candidate_bar_background_cowboy);
			changeToWhiteIcon();
			break;
			
			
		case MIDDLE_EASTERN:
			mCandidateParentLayout.setBackgroundResource(R.drawable.iqqi_candidate_bar_background_black);
			changeToBlackIcon();
			break;
		case ANDROID_L:
			mCandidateParentLayout.setBackgroundResource(R.drawable.iqqi_candidate_bar_background_android_l);
			changeToWhiteIcon();
			break;	
		case HONEY_PINK:
			mCandidateParentLayout.setBackgroundResource(R.drawable.iqqi_candidate_bar_background_pink);
			changeToBlackIcon();
			break;	
		case LENOVO:
			mCandidateParentLayout.setBackgroundColor(0xFF434343);
			changeToWhiteIcon();
			break;
		default:		//在無法讀取Skin動態取得背景時使用的Style
			mCandidateParentLayout.setBackgroundResource(R.drawable.iqqi_candidate_bar_background_black);
			changeToBlackIcon();
			break;
		}
	}

	/**
	 * Sets the white icon set on each created button; the handwriting icon is skipped when one
	 * config flag is on.
	 */
	private void changeToWhiteIcon() {
		if (!CommonConfig.SUPPORT_PANASONIC_AIR){
			if(mButtonHandwriting != null)
				mButtonHandwriting.setImageResource(R.drawable.iqqi_btn_candidateview_handwriting_white);
		}
		if (mButtonHackathon != null) {
			mButtonHackathon
					.setImageResource(R.drawable.iqqi_btn_hackathon_candidateview_wh);
		}
		if (mButtonVoiceRecognition != null) {
			mButtonVoiceRecognition
					.setImageResource(R.drawable.iqqi_btn_candidateview_mic_white);
		}
		if (mButtonClipboard != null) {
			mButtonClipboard
					.setImageResource(R.drawable.iqqi_btn_candidateview_clipboard_white);
		}
		if (mButtonPhrase != null) {
			mButtonPhrase
					.setImageResource(R.drawable.iqqi_btn_candidateview_phrase_white);
		}
		if (mButtonSymbolTab != null) {
			mButtonSymbolTab
					.setImageResource(R.drawable.iqqi_btn_candidateview_symbol_white);
		}
		if (mButtonZoom != null) {
			mButtonZoom
					.setImageResource(R.drawable.iqqi_btn_candidateview_keyboard_zoom_white);
		}
		if (mButtonSimpleZoom != null) {
			mButtonSimpleZoom
					.setImageResource(R.drawable.iqqi_btn_candidateview_keyboard_simple_zoom_white);
		}
		if (mButtonImeSettings != null) {
			mButtonImeSettings
					.setImageResource(R.drawable.iqqi_btn_candidateview_setting_white);
		}
		if(mButtonFIFAWebView != null) {
			mButtonFIFAWebView
					.setImageResource(R.drawable.iqqi_btn_candidateview_football_white);
		}
		if(mButtonSkinChange != null) {
			mButtonSkinChange
					.setImageResource(R.drawable.iqqi_btn_candidateview_skin_white);
		} if(mButtonImeSwitch != null){
			mButtonImeSwitch
			.setImageResource(R.drawable.iqqi_btn_candidateview_ime_change_white);
		}
	}

	/**
	 * Black counterpart of changeToWhiteIcon, with the same null checks and the same flag on the
	 * handwriting icon.
	 */
	private void changeToBlackIcon() {
		if (!CommonConfig.SUPPORT_PANASONIC_AIR){
			if (mButtonHandwriting != null) 
				mButtonHandwriting
					.setImageResource(R.drawable.iqqi_btn_candidateview_handwriting_black);
		}
		if (mButtonHackathon != null) {
			mButtonHackathon
					.setImageResource(R.drawable.iqqi_btn_hackathon_candidateview_bk);
		}
		if (mButtonVoiceRecognition != null) {
			mButtonVoiceRecognition
					.setImageResource(R.drawable.iqqi_btn_candidateview_mic);
		}
		if (mButtonClipboard != null) {
			mButtonClipboard
					.setImageResource(R.drawable.iqqi_btn_candidateview_clipboard);
		}
		if (mButtonPhrase != null) {
			mButtonPhrase
					.setImageResource(R.drawable.iqqi_btn_candidateview_phrase);
		}
		if (mButtonSymbolTab != null) {
			mButtonSymbolTab
					.setImageResource(R.drawable.iqqi_btn_candidateview_symbol);
		}
		if (mButtonZoom != null) {
			mButtonZoom
					.setImageResource(R.drawable.iqqi_btn_candidateview_keyboard_zoom);
		}
		if (mButtonSimpleZoom != null) {
			mButtonSimpleZoom
					.setImageResource(R.drawable.iqqi_btn_candidateview_keyboard_simple_zoom);
		}
		if (mButtonImeSettings != null) {
			mButtonImeSettings
					.setImageResource(R.drawable.iqqi_btn_candidateview_setting);
		}
		if(mButtonFIFAWebView != null) {
			mButtonFIFAWebView
					.setImageResource(R.drawable.iqqi_btn_candidateview_football);
		}
		if(mButtonSkinChange != null) {
			mButtonSkinChange
					.setImageResource(R.drawable.iqqi_btn_candidateview_skin);
		}
		if(mButtonImeSwitch != null){
			mButtonImeSwitch
			.setImageResource(R.drawable.iqqi_btn_candidateview_ime_change);
		}
	}

	/**
	 * Shows the simplified icon while trad-to-simplified output is on and the traditional icon
	 * otherwise, using one config flag's own icons or white variants for the same four skins that
	 * get white icons.
	 */
	@Override
	public void switchTradSimpButton() {
		if (CommonConfig.CANDIDATE_TC_TO_SC_OUTPUT) {
			if (CommonConfig.SUPPORT_LENOVO)
				mButtonCHTradSimpToggle
						.setImageResource(R.drawable.iqqi_btn_lenovo_candidateview_simple);
			else
				if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.COWBOY ||
						SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.ANDROID_L ||
						SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.LENOVO||
						SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.BLACK) {
					mButtonCHTradSimpToggle
							.setImageResource(R.drawable.iqqi_btn_candidateview_simple_white);
				} else 
					mButtonCHTradSimpToggle
							.setImageResource(R.drawable.iqqi_btn_candidateview_simple);

		} else {
			if (CommonConfig.SUPPORT_LENOVO)
				mButtonCHTradSimpToggle
						.setImageResource(R.drawable.iqqi_btn_lenovo_candidateview_trad);
			else
				if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.COWBOY ||
						SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.ANDROID_L ||
						SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.LENOVO||
						SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.BLACK) {
					mButtonCHTradSimpToggle
							.setImageResource(R.drawable.iqqi_btn_candidateview_trad_white);
				} else 
					mButtonCHTradSimpToggle
							.setImageResource(R.drawable.iqqi_btn_candidateview_trad);
		}
	}

	/**
	 * Clears the toggle button's tag to null after a switch; the tag is what the click handler
	 * reads as the target.
	 */
	public void switch2ImeButton() {

		String target = null;

		mButton2ImeToggle.setTag(target);
	}

	/**
	 * Empty hook called on each requestLayout pass while the function row exists.
	 */
	private void showTradSimpButton() {
	}

	/**
	 * Refreshes mCurrentIme and hides the symbol button only for ZhuYin.
	 */
	private void showSymbolButton() {
		mCurrentIme = GlobalConfig.imeList[IMEController.getCurrentIMEIndex()].getIMEID();

		if (!mCurrentIme.equals("ZhuYin"))
			mButtonSymbolTab.setVisibility(View.VISIBLE);
		else
			mButtonSymbolTab.setVisibility(View.GONE);
	}

	/**
	 * Empty hooks, also called from requestLayout.
	 */
	private void showHandwritingButton() {
	}

	private void show2ImeToggleButton() {
	}

	/**
	 * Returns the live list, which toggleFunctionButton and toggleSymbols later clear and refill.
	 */
	public ArrayList<View> getFunctionButton() {
		return mFunctionButtonArray;
	}
	
	/**
	 * Fixed list of thirteen buttons in an order unlike the row's; fields that were never created
	 * appear as null entries.
	 */
	public ArrayList<ImageButton> getAppsButton(){
		ArrayList<ImageButton> arrayImgBtn = new ArrayList<ImageButton>() ;
		arrayImgBtn.add(mButtonClipboard);
		arrayImgBtn.add(mButtonPhrase);
		arrayImgBtn.add(mButtonImeSettings);
		arrayImgBtn.add(mButtonSymbolTab);
		arrayImgBtn.add(mButtonVoiceRecognition);
		arrayImgBtn.add(mButtonHandwriting);
		arrayImgBtn.add(mButtonZoom);
		arrayImgBtn.add(mButtonSimpleZoom);
		arrayImgBtn.add(mButtonSparate);
		arrayImgBtn.add(mButtonCHTradSimpToggle);
		arrayImgBtn.add(mButtonFIFAWebView);
		arrayImgBtn.add(mButton2ImeToggle);
		arrayImgBtn.add(mButtonSkinChange);
		return arrayImgBtn;
	}
	
	/**
	 * Row index of the programs button, or 0 when it is absent, which callers cannot tell apart
	 * from the first button.
	 */
	public int getAppButtonIndex(){
		return mFunctionButtonArray.contains(mButtonPrograms) ?
				mFunctionButtonArray.indexOf(mButtonPrograms) : 0;
	}
	
	/**
	 * Returns the field directly; it is null until initViews has run.
	 */
	public ImageButton getButtonClipboard(){
		return mButtonClipboard;
	}
}
