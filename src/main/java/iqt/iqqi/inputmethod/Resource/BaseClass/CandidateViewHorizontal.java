/*
 * Builds the horizontal candidate bar of the input method, a strip that shows either a row of
 * tappable candidate words or a row of optional function buttons, never both. The one-argument
 * constructor inflates the container layout, then runs init(), resetCandidateViewHeight() and
 * skin() in that order, because sizing and skinning read the buttons and list that init() creates.
 * Callers push words through updateSuggests(), which hides the function row and lays out one
 * button per word. Tapping a word commits it to the current InputConnection and, when the idiom
 * setting is on, refills the row with next-word candidates from the native library. Function
 * buttons post message codes to the service handler or call the static listeners the owner
 * registers.
 */
package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.ArrayList;

public class CandidateViewHorizontal extends LinearLayout {

	private String TAG = "CandidateViewHorizontal";

	private Context mContext;
	private ViewGroup mCandidateViewHorizontal;
	private ViewGroup mCandidateViewParent;
	private ViewGroup mCandidateViewFunctionParent;
	private ViewGroup mCandidateViewFunctionGroup;
	private ViewGroup mCandidateView;
	private LinearLayout mCandidateFunctionLinearLayoutParent;
	/**
	 * Holds the list last passed to updateSuggests(), not a copy, so clearing it in the word click
	 * listener also empties the caller's list.
	 */
	private ArrayList<CharSequence> mWords;

	private ImageButton mButtonPageLift;
	private ImageButton mButton2DB;
	private ImageButton mButtonPageRight;

	private ImageButton mButtonTip;
	private ImageButton mButtonClipboard;
	private ImageButton mButtomHandWritingBack;
	private ImageButton mButtonPhrase;
	private ImageButton mButtonImeSettings;
	private ImageButton mButtonVoiceRecognition;
	private ImageButton mButtonHandwriting;
	private ImageButton mButtonZoom;
	private ImageButton mButtonSimpleZoom;
	private ImageButton mButtonSymbolTab;
	private ImageButton mButtonSparate;
	private ImageButton mButtonCHTradSimpToggle;
	/**
	 * Only the buttons whose feature flag is on in CommonConfig, kept in the order init() checks
	 * the flags; the on-screen order comes from initOder() instead. Later loops in skin() and
	 * resetCandidateViewHeight() touch only these buttons.
	 */
	private ArrayList<ImageButton> mFunctionButton;

	/**
	 * Applied to the word at index 0 after the skin colour, so the first candidate always gets
	 * this colour.
	 */
	private int mFirstWordsColor = Color.BLACK;

	private Handler mHandler;

	private ViewGroup m2DCandidateView;
	private GridView m2DCandidateViewGridview;
	private HorizontalScrollView mPhraseScrollView;
	private int mTextSize;
	/**
	 * Horizontal padding added on each side of every word; recomputed in createWords() for each
	 * word and shared by all instances because it is static.
	 */
	public static int X_GAP; // separation between two words

	/* add new candidate solution for idiom */
	private View mButtonCloseIdiom;
	/**
	 * Size of the buffer passed to the native next-word call and the most entries that call is
	 * asked for.
	 */
	private final int NUMBER_IDIOM = 50;
	/**
	 * Reused buffer the native call writes into; entries past the count it returns may still hold
	 * words from an earlier call, so only the first count are read.
	 */
	String mCandidates[] = new String[NUMBER_IDIOM];
	/**
	 * Passed unchanged as the first argument of the native next-word call; setLanguageOfIdiom()
	 * replaces it.
	 */
	private int mLanguageOfIdiom = 2;
	/**
	 * When false, tapping a word only commits it and clears the row, with no follow-up idiom
	 * candidates.
	 */
	private boolean mUpdateCandidate = true;

	public interface WordsOnClick {
		void onClick();
	}

	static public interface FuncImeSwitchListener {
		void switchIME();
	}

	/**
	 * Static, so one listener is shared by all instances and the last setFuncImeSwitchListener()
	 * call wins; it must be set before the back button is tapped.
	 */
	private static FuncImeSwitchListener mFuncImeSwitchListener;

	/**
	 * Static and shared like the switch listener; it is called after every idiom refill, so it
	 * must be set whenever the idiom preference can be on.
	 */
	private static WordsOnClick mWordsOnClick;

	/**
	 * Sets up only the button list; mContext, mHandler and the inflated children stay null on this
	 * path, and the other methods read them.
	 */
	public CandidateViewHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFunctionButton = new ArrayList<ImageButton>();
	}

	public CandidateViewHorizontal(Context context) {
		super(context);
		mFunctionButton = new ArrayList<ImageButton>();
		mContext = context;
		// Every function-button message goes to this handler, taken once from the service info at
		// construction.
		mHandler = IMEServiceInfo.getHandler();
		// Fills the parent's width at the configured candidate height, anchored top-left; the same
		// params object is also given to the inflated container below.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				CommonConfig.CANDIDATE_HEIGHT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		setLayoutParams(lp);

		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCandidateViewHorizontal = (ViewGroup) li.inflate(
				R.layout.iqqi_candidiateview_container, null);
		mCandidateViewHorizontal.setLayoutParams(lp);
		// Clears the container's own background so the background that skin() sets on this view
		// shows through.
		mCandidateViewHorizontal.setBackgroundDrawable(null);
		addView(mCandidateViewHorizontal);

		init();
		// Must follow init(): it reads the first entry of mFunctionButton and the page buttons
		// that init() looks up.
		resetCandidateViewHeight();
		// Must follow init() as well, since it swaps icons on buttons created there.
		skin();

		// for Panasonic Air
		if (CommonConfig.SUPPORT_PANASONIC_AIR) {
			mButtonTip.setVisibility(View.GONE);
		}
	}

	public View getView() {
		return mCandidateViewHorizontal;
	}
	private OnClickListener mCandidateButtonOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tapped view's id is used as the position in mWords, so each word button's id
			// must match the index it was created with in createWords().
			String tempWords = mWords.get(v.getId()).toString();
			InputConnection ic = IMEServiceInfo.getService()
					.getCurrentInputConnection();
			if (ic != null) {
				ic.commitText(tempWords, 1);
			}
			// Clears the shared list before any refill, so the row is rebuilt either empty or from
			// idiom candidates only.
			mWords.clear();

			/* add new candidate solution for idiom */
			if (mUpdateCandidate
					&& Boolean.parseBoolean(CommonConfig.USER_SETTINGS
							.get(mContext
									.getString(R.string.iqqi_preference_key_idiom_input)))) {
				// Asks the native library for up to NUMBER_IDIOM words that follow the committed
				// text and gets back how many it wrote into mCandidates.
				int num = iqqijni.IQ_GetNextWordCandidates_SC(
						mLanguageOfIdiom, tempWords, 0, NUMBER_IDIOM,
						mCandidates);
				if (num > 0) {
					// The counter is decremented once per array slot, so only the first num slots
					// are added; with num 3, slots 0 to 2 go in and the rest are skipped.
					for (String word : mCandidates) {
						if (num-- > 0) {
							mWords.add(word);
						}
					}
				}

				// The close button lets the user leave the idiom row; it is shown even when the
				// native call returned no words.
				mButtonCloseIdiom.setVisibility(View.VISIBLE);
				mWordsOnClick.onClick();

			}

			// With an empty list this brings the function row back; otherwise it lays out the new
			// candidates.
			updateSuggests(mWords);
		}
	};

	private OnLongClickListener mCandidateButtonOnLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	};

	private OnKeyListener mCandidateButtonOnKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	};

	/**
	 * Looks up the views of the inflated layout, creates the function buttons hidden, and makes
	 * visible only those enabled by both the attach-function flag and their own feature flag.
	 */
	private void init() {

		iqlog.i("CandidateViewHorizontal", "init()");

		mCandidateViewFunctionParent = (ViewGroup) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_candidate_funciton_parent);
		mCandidateViewFunctionGroup = (ViewGroup) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_candidate_extra_function_parent);
		mButtonTip = (ImageButton) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_candidate_tip);
		mCandidateFunctionLinearLayoutParent = (LinearLayout) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_candidate_extra_function_linearlayout_parent);
		// Empties the parent before initOder() adds the newly created buttons, so it holds only
		// these buttons in the chosen order.
		mCandidateFunctionLinearLayoutParent.removeAllViews();
		mButtonClipboard = creatFunctionButton(R.drawable.iqqi_btn_candidateview_clipboard);
		mButtonPhrase = creatFunctionButton(R.drawable.iqqi_btn_candidateview_phrase);
		mButtonImeSettings = creatFunctionButton(R.drawable.iqqi_btn_candidateview_setting);
		mButtonSymbolTab = creatFunctionButton(R.drawable.iqqi_btn_candidateview_symbol);
		mButtonVoiceRecognition = creatFunctionButton(R.drawable.iqqi_btn_candidateview_mic);
		mButtonHandwriting= creatFunctionButton(R.drawable.iqqi_btn_candidateview_handwriting_black);
		mButtonZoom = creatFunctionButton(R.drawable.iqqi_btn_candidateview_keyboard_zoom);
		mButtonSimpleZoom = creatFunctionButton(R.drawable.iqqi_btn_candidateview_keyboard_simple_zoom);
		mButtonSparate = creatFunctionButton(R.drawable.iqqi_btn_lenovo_separate);
		mButtonCHTradSimpToggle = creatFunctionButton(R.drawable.iqqi_btn_candidateview_trad);
		mButtomHandWritingBack = creatFunctionButton(R.drawable.iqqi_btn_candidateview_kbdlayout_qwerty);

		// Adds the buttons to the layout; this has to run after all of them are created, since
		// each addView needs a non-null button.
		initOder();

		mButtonCloseIdiom = mCandidateViewHorizontal
				.findViewById(R.id.iqqi_candidate_idiom_close_button);
		// The close button shares the function-button listener, which tells the buttons apart by
		// identity.
		mButtonCloseIdiom.setOnClickListener(mCandidateFunctionButton);

		mCandidateViewParent = (ViewGroup) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_candidate_view_parent);
		mButtonPageLift = (ImageButton) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_candidate_view_left_btn);
		mButtonPageRight = (ImageButton) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_candidate_view_right_btn);
		mButton2DB = (ImageButton) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_candidate_view_2d_right_btn);
		// create 2d candidate or not
		m2DCandidateView = (ViewGroup) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_2d_candidate_view);
		m2DCandidateViewGridview = (GridView) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_2d_candidate_view_gridview);
		mPhraseScrollView = (HorizontalScrollView) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_candidate_view_scroll_view);
		mCandidateView = (ViewGroup) mCandidateViewHorizontal
				.findViewById(R.id.iqqi_candidate_view);

		mCandidateViewFunctionParent.setVisibility(View.VISIBLE);

		// Without this flag the tip button has no click listener and taps on it do nothing.
		if (CommonConfig.SUPPORT_CHANGE_IQQI_INPUTMETHOD) {
			mButtonTip.setOnClickListener(mCandidateFunctionButton);
			mButtonTip.setPadding(4, 0, 0, 0);
		}
		if (CommonConfig.SUPPORT_CANDIDATAVIEW_ATTACH_FUNCTION) {
			mCandidateViewFunctionGroup.setVisibility(View.VISIBLE);
		}
		if (CommonConfig.SUPPORT_KEYBOARD_TEXT_TOOLBOX) {
			mFunctionButton.add(mButtonClipboard);
		}
		if (CommonConfig.SUPPORT_KEYBOARD_EDIT_ESSAY) {// 快捷插入短语
			mFunctionButton.add(mButtonPhrase);
		}
		if (CommonConfig.SUPPORT_IME_SETTINGS_SHORTCUT) {
			mFunctionButton.add(mButtonImeSettings);
		}
		if (CommonConfig.SUPPORT_SYMBOL_TAB_SHORTCUT) {
			mFunctionButton.add(mButtonSymbolTab);
		}
		if (CommonConfig.SUPPORT_GOOGLE_VOICE_RECOGNITION) {
			mFunctionButton.add(mButtonVoiceRecognition);
		}
		if(CommonConfig.SUPPORT_SWITCH_TO_HANDWRITING) {
			mFunctionButton.add(mButtonHandwriting);
		}
		if(CommonConfig.SUPPORT_KEYBOARD_ZOOM){
			mFunctionButton.add(mButtonZoom);
		}
		if(CommonConfig.SUPPORT_KEYBOARD_SIMPLE_ZOOM) {
			mFunctionButton.add(mButtonSimpleZoom);
		}
		if(CommonConfig.SUPPORT_CHANGE_KEYBOARD_MODEL) {
			mFunctionButton.add(mButtonSparate);
		}
		if(CommonConfig.SUPPORT_CH_TRAD_SIMP_TOGGLE) {
			mFunctionButton.add(mButtonCHTradSimpToggle);
		}
		if (CommonConfig.SUPPORT_PANASONIC_AIR) {
			mFunctionButton.add(mButtomHandWritingBack);
		}
		if (CommonConfig.SUPPORT_CANDIDATAVIEW_ATTACH_FUNCTION) {
			// Only listed buttons get a listener and become visible; the rest stay GONE as
			// creatFunctionButton() left them.
			for (ImageButton ibtn : mFunctionButton) {
				ibtn.setOnClickListener(mCandidateFunctionButton);
				ibtn.setVisibility(View.VISIBLE);
			}
		}
		// Both page buttons share one listener.
		mButtonPageLift.setOnClickListener(mCandidatePageButtoon);
		mButtonPageRight.setOnClickListener(mCandidatePageButtoon);

		// The 2D button and the grid stay hidden from startup.
		mButton2DB.setVisibility(View.GONE);
		m2DCandidateView.setVisibility(View.GONE);
		m2DCandidateViewGridview.setVisibility(View.GONE);

	}

	/**
	 * Adds all eleven function buttons in both branches; the branches differ only in that the
	 * settings and voice buttons trade first and tenth place.
	 */
	private void initOder() {
		if (CommonConfig.SUPPORT_PANASONIC_AIR) {
			mCandidateFunctionLinearLayoutParent.addView(mButtonImeSettings);
			mCandidateFunctionLinearLayoutParent.addView(mButtonClipboard);
			mCandidateFunctionLinearLayoutParent.addView(mButtonPhrase);
			mCandidateFunctionLinearLayoutParent.addView(mButtonSymbolTab);
			mCandidateFunctionLinearLayoutParent.addView(mButtonCHTradSimpToggle);
			mCandidateFunctionLinearLayoutParent.addView(mButtonHandwriting);
			mCandidateFunctionLinearLayoutParent.addView(mButtonZoom);
			mCandidateFunctionLinearLayoutParent.addView(mButtonSimpleZoom);
			mCandidateFunctionLinearLayoutParent.addView(mButtonSparate);
			mCandidateFunctionLinearLayoutParent.addView(mButtonVoiceRecognition);
			mCandidateFunctionLinearLayoutParent.addView(mButtomHandWritingBack);
		}else {
			mCandidateFunctionLinearLayoutParent.addView(mButtonVoiceRecognition);
			mCandidateFunctionLinearLayoutParent.addView(mButtonClipboard);
			mCandidateFunctionLinearLayoutParent.addView(mButtonPhrase);
			mCandidateFunctionLinearLayoutParent.addView(mButtonSymbolTab);
			mCandidateFunctionLinearLayoutParent.addView(mButtonCHTradSimpToggle);
			mCandidateFunctionLinearLayoutParent.addView(mButtonHandwriting);
			mCandidateFunctionLinearLayoutParent.addView(mButtonZoom);
			mCandidateFunctionLinearLayoutParent.addView(mButtonSimpleZoom);
			mCandidateFunctionLinearLayoutParent.addView(mButtonSparate);
			mCandidateFunctionLinearLayoutParent.addView(mButtonImeSettings);
			mCandidateFunctionLinearLayoutParent.addView(mButtomHandWritingBack);
		}

	}

	/**
	 * Picks the background and icon colour from the configured skin; three styles get light icons
	 * and any other style gets dark ones. SkinStyle.valueOf throws IllegalArgumentException if the
	 * configured value names no constant.
	 */
	private void skin() {
		if (CommonConfig.SkinStyle.XIAOMI == CommonConfig.SkinStyle
				.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE)) {
			setBackgroundResource(R.drawable.iqqi_candidate_bar_background_xiaomi);
			mButtonImeSettings
					.setImageResource(R.drawable.iqqi_icon_setting_white);
			// In the first style the tip button is hidden regardless of the earlier flags.
			mButtonTip.setVisibility(View.GONE);
			changeToWhiteIcon();
		} else if (CommonConfig.SkinStyle.COWBOY == CommonConfig.SkinStyle
				.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE)) {
			setBackgroundResource(R.drawable.iqqi_candidate_bar_background_cowboy);
			changeToWhiteIcon();
		} else if (CommonConfig.SkinStyle.BLACK == CommonConfig.SkinStyle
				.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE)) {
			setBackgroundResource(R.color.iqqi_skin_background_black_nomal);
			changeToWhiteIcon();
		} else {
			setBackgroundResource(R.drawable.iqqi_candidate_bar_background_black);
			changeToBlackIcon();
		}

		// Forces full opacity on the tip button and on every enabled function button; hidden
		// buttons not in the list are left as they are.
		mButtonTip.getBackground().setAlpha(255);
		for (ImageButton ib : mFunctionButton) {
			ib.getBackground().setAlpha(255);
		}

		requestLayout();
		invalidate();
	}

	/**
	 * Swaps seven icons to their white drawables; the handwriting, separate, toggle and back
	 * buttons keep the images they were created with.
	 */
	private void changeToWhiteIcon() {
		mButtonVoiceRecognition.setImageResource(R.drawable.iqqi_btn_candidateview_mic_white);
		mButtonClipboard.setImageResource(R.drawable.iqqi_btn_candidateview_clipboard_white);
		mButtonPhrase.setImageResource(R.drawable.iqqi_btn_candidateview_phrase_white);
		mButtonSymbolTab.setImageResource(R.drawable.iqqi_btn_candidateview_symbol_white);
		mButtonZoom.setImageResource(R.drawable.iqqi_btn_candidateview_keyboard_zoom_white);
		mButtonSimpleZoom.setImageResource(R.drawable.iqqi_btn_candidateview_keyboard_simple_zoom_white);
		mButtonImeSettings.setImageResource(R.drawable.iqqi_btn_candidateview_setting_white);
	}

	private void changeToBlackIcon() {
		mButtonVoiceRecognition.setImageResource(R.drawable.iqqi_btn_candidateview_mic);
		mButtonClipboard.setImageResource(R.drawable.iqqi_btn_candidateview_clipboard);
		mButtonPhrase.setImageResource(R.drawable.iqqi_btn_candidateview_phrase);
		mButtonSymbolTab.setImageResource(R.drawable.iqqi_btn_candidateview_symbol);
		mButtonZoom.setImageResource(R.drawable.iqqi_btn_candidateview_keyboard_zoom);
		mButtonSimpleZoom.setImageResource(R.drawable.iqqi_btn_candidateview_keyboard_simple_zoom);
		mButtonImeSettings.setImageResource(R.drawable.iqqi_btn_candidateview_setting);
	}

	/**
	 * Returns to the function row without touching mWords, giving the same visible state
	 * updateSuggests() shows for an empty list.
	 */
	private void initCandidateView() {
		mCandidateView.removeAllViews();
		mCandidateViewParent.setVisibility(View.GONE);
		mCandidateViewFunctionParent.setVisibility(ViewGroup.VISIBLE);

		requestLayout();
		invalidate();
	}

	/**
	 * Scales the tip, page and function buttons from CANDIDATE_HEIGHT. With a height of 100,
	 * candidateHeight is 90, the tip button is 72 by 72, and each enabled function button is 90 by
	 * 90.
	 */
	public void resetCandidateViewHeight() {
		double imageSizePara = 0.9d;
		int candidateHeight = (int) (CommonConfig.CANDIDATE_HEIGHT * imageSizePara);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, candidateHeight);
		llp.width = (int) (candidateHeight * 0.8);
		llp.height = (int) (candidateHeight * 0.8);
		llp.gravity = Gravity.CENTER;
		mButtonTip.setLayoutParams(llp);

		// The page buttons get their own params, so the tip button stays square. With
		// CANDIDATE_HEIGHT 100, the page buttons are 90 wide and 72 high.
		llp = new LinearLayout.LayoutParams(
				(int) (candidateHeight * imageSizePara), (int) (candidateHeight * 0.8));
		llp.gravity = Gravity.CENTER;
		mButtonPageLift.setLayoutParams(llp);
		mButtonPageRight.setLayoutParams(llp);
		mButton2DB.setLayoutParams(llp);
		if (CommonConfig.SUPPORT_LENOVO) {

		}
		// Needs at least one enabled function button, since get(0) is read even when the attach
		// flag is off.
		LinearLayout.LayoutParams llpFButton = (LinearLayout.LayoutParams) mFunctionButton
				.get(0).getLayoutParams();
		if(CommonConfig.SUPPORT_CANDIDATAVIEW_ATTACH_FUNCTION) {
			// Every enabled button is given the first button's params object, so all of them share
			// one instance and a size change on one applies to all.
			for (ImageButton ibtn : mFunctionButton) {
				llpFButton.width = candidateHeight;
				llpFButton.height = candidateHeight;
				ibtn.setLayoutParams(llpFButton);
			}
		}

	}

	/**
	 * Each branch compares the view by identity, so a button added later needs its own branch here
	 * to react to taps.
	 */
	private OnClickListener mCandidateFunctionButton = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mButtonTip) {
				Message msg = Message.obtain(mHandler, 8);
				mHandler.sendMessage(msg);
			}
			if (v == mButtonPhrase) {
				Message msg = Message.obtain(mHandler, 4);
				mHandler.sendMessage(msg);
			}
			if (v == mButtonSymbolTab) {
				Message msg = Message.obtain(mHandler, -999);
				mHandler.sendMessage(msg);
			}
			if (v == mButtonImeSettings) {
				Message msg = Message.obtain(mHandler, 5);
				mHandler.sendMessage(msg);
			}
			if (v == mButtonClipboard) {
				Message msg = Message.obtain(mHandler, 3);
				mHandler.sendMessage(msg);
			}
			if(v == mButtomHandWritingBack) {
				// Relies on setFuncImeSwitchListener() having been called before this button is
				// tapped.
				mFuncImeSwitchListener.switchIME();
			}

			// Add new candidate solution to idiom
			if (v == mButtonCloseIdiom) {
				// Hides the idiom row and shows the function row again.
				initCandidateView();
				mButtonCloseIdiom.setVisibility(View.GONE);
			}
		}
	};

	private OnClickListener mCandidatePageButtoon = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Size in pixels; 0 leaves createWords() to derive the size from the candidate height.
	 */
	public void setTextSize(int pixels) {
		mTextSize = pixels;
	}

	/**
	 * Switches which layout button mButton2DB refers to, hiding both the old and the new one; the
	 * size set in resetCandidateViewHeight() stays on the button it was first applied to.
	 */
	public void set2DRightOrLeft(Boolean enable) {
		mButton2DB.setVisibility(View.GONE);
		if (enable) {
			mButton2DB = (ImageButton) mCandidateViewHorizontal
					.findViewById(R.id.iqqi_candidate_view_2d_right_btn);
		} else {
			mButton2DB = (ImageButton) mCandidateViewHorizontal
					.findViewById(R.id.iqqi_candidate_view_2d_left_btn);
		}
		mButton2DB.setVisibility(View.GONE);
	}

	/**
	 * For n words this adds n word buttons and n - 1 dividers, so 3 words give word, divider,
	 * word, divider, word. An empty list restores the function row instead.
	 */
	public void updateSuggests(ArrayList<CharSequence> words) {
		iqlog.i(TAG, "updateSuggests");

		mWords = words;

		mCandidateView.removeAllViews();

		// The word row and function row are toggled together so only one is visible at a time.
		if (mWords.size() > 0) {
			mCandidateViewFunctionParent.setVisibility(ViewGroup.GONE);
			mCandidateViewParent.setVisibility(View.VISIBLE);
			for (int i = 0; i < mWords.size(); i++) {
				CharSequence tempWords = mWords.get(i);
				// Every word but the last is followed by a divider.
				if (i != mWords.size() - 1) {
					createWords(i,
							String.valueOf(tempWords), true);
				} else {
					createWords(i,
							String.valueOf(tempWords), false);
				}

			}
		} else {
			mCandidateViewParent.setVisibility(View.GONE);
			mCandidateViewFunctionParent.setVisibility(ViewGroup.VISIBLE);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Creates one word button at position i, sizes it to its text plus gaps, and adds it to the
	 * row, followed by a divider when setSepDrawable is true.
	 */
	private void createWords(int i, String words, boolean setSepDrawable) {
		CandidateButton buttonWord;
		buttonWord = new CandidateButton(mContext);
		if (CommonConfig.SkinStyle.XIAOMI == CommonConfig.SkinStyle
				.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE)
				|| CommonConfig.SkinStyle.COWBOY == CommonConfig.SkinStyle
						.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE)
				|| CommonConfig.SkinStyle.BLACK == CommonConfig.SkinStyle
						.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE)) {
			buttonWord.setTextColor(Color.WHITE);
		}
		// Runs after the skin colour, so the first word's colour always wins over the skin colour.
		if (i == 0) {
			buttonWord.setTextColor(mFirstWordsColor);
		}

		buttonWord.setText(i, words);

		buttonWord.setOnClickListener(mCandidateButtonOnClickListener);

		// Derived once and then kept for later words; a height of 100 gives 60 px text.
		if (mTextSize == 0) {
			mTextSize = (int) (CommonConfig.CANDIDATE_HEIGHT * 0.6);
		}

		buttonWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

		// get orientation
		Configuration mConfig = mContext.getResources().getConfiguration();
		// The gap depends on the width of the one measured character: half of it in landscape, a
		// quarter otherwise. A 60 px character gives 30 in landscape and 15 in portrait.
		if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 左右gap為中文字一半
			X_GAP = (int) (buttonWord.getPaint().measureText("\u4e00", 0, 1) / 2);
		} else {
			// portrait <=中文字一半
			X_GAP = (int) (buttonWord.getPaint().measureText("\u4e00", 0, 1) / 4);
		}

		// Width is the text width plus a gap on each side; a 120 px word in portrait with a 15 px
		// gap is 150 wide and 90 high at a candidate height of 100.
		float wordWidth = buttonWord.getPaint().measureText(words);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				(int) (wordWidth + X_GAP * 2),
				(int) (CommonConfig.CANDIDATE_HEIGHT * 0.9));
		llp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		buttonWord.setLayoutParams(llp);

		buttonWord.getWidth();

		mCandidateView.addView(buttonWord);
		if (setSepDrawable) {
			View v = new View(mContext);
			LinearLayout.LayoutParams llp_ = null;
			// The first skin style gets a 2 px image divider at full word height; every other
			// style gets a 1 px gray line about a third of the bar's height, centred.
			if (CommonConfig.SkinStyle.XIAOMI == CommonConfig.SkinStyle
					.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE)) {
				llp_ = new LinearLayout.LayoutParams(2,
						(int) (CommonConfig.CANDIDATE_HEIGHT * 0.9));
				llp_.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				v.setBackgroundResource(R.drawable.iqqi_candidate_bar_divider_xiaomi);
			} else {
				llp_ = new LinearLayout.LayoutParams(1,
						(int) (CommonConfig.CANDIDATE_HEIGHT * 0.34));
				llp_.gravity = Gravity.CENTER;
				v.setBackgroundColor(Color.GRAY);
			}
			v.setLayoutParams(llp_);
			mCandidateView.addView(v);
		}
	}

	public void setFirstWordColor(int color) {
		mFirstWordsColor = color;
	}

	/**
	 * Only the exact string "FineArtHW" changes anything; any other value leaves the buttons as
	 * they are.
	 */
	public void setIMEname(String isLenovoIme) {
		removeButton(isLenovoIme);
	}

	/**
	 * Takes a drawable resource id for the icon. The button fills the bar's height and starts
	 * GONE; init() decides whether it becomes visible, and resetCandidateViewHeight() may replace
	 * its size.
	 */
	private ImageButton creatFunctionButton(int i) {
		ImageButton imageButton = new ImageButton(mContext);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		imageButton.setLayoutParams(llp);
		imageButton.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background);
		imageButton.setClickable(true);
		imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageButton.setImageResource(i);
		imageButton.setVisibility(View.GONE);
		return imageButton;
	}

	/**
	 * Hides seven buttons and drops them from mFunctionButton, so later passes over that list no
	 * longer resize, fade or show them. The tip, phrase, settings, symbol and back buttons are
	 * untouched.
	 */
	private void removeButton(String FUNCTION_MODE) {
		if (FUNCTION_MODE.equals("FineArtHW")) {
			mButtonClipboard.setVisibility(View.GONE);
			mButtonVoiceRecognition.setVisibility(View.GONE);
			mButtonHandwriting.setVisibility(View.GONE);
			mButtonZoom.setVisibility(View.GONE);
			mButtonSimpleZoom.setVisibility(View.GONE);
			mButtonSparate.setVisibility(View.GONE);
			mButtonCHTradSimpToggle.setVisibility(View.GONE);
			mFunctionButton.remove(mButtonClipboard);
			mFunctionButton.remove(mButtonVoiceRecognition);
			mFunctionButton.remove(mButtonHandwriting);
			mFunctionButton.remove(mButtonZoom);
			mFunctionButton.remove(mButtonSimpleZoom);
			mFunctionButton.remove(mButtonSparate);
			mFunctionButton.remove(mButtonCHTradSimpToggle);
		}
	}

	/**
	 * The value goes straight to the native next-word call in the word click listener.
	 */
	public void setLanguageOfIdiom(int mode) {
		mLanguageOfIdiom = mode;
	}

	/**
	 * Pass false to stop tapping a word from loading idiom candidates.
	 */
	public void setUpdateCandidate(boolean isSupport) {
		mUpdateCandidate = isSupport;
	}
	
	public void setFuncImeSwitchListener(FuncImeSwitchListener funcImeSwitchListener) {
		mFuncImeSwitchListener = funcImeSwitchListener;
	}

	public void setWordsOnClick(WordsOnClick onClick) {
		mWordsOnClick = onClick;
	}

}
