/*
 * Draws and drives a horizontally scrolling bar of input-method candidates and turns taps, long
 * presses and D-pad moves into candidate choices. setSuggestions and appendSuggestions fill the
 * list, and onDraw measures each word into the mWordWidth cache. onDraw is also called with a null
 * canvas to measure and hit-test without painting, so the paging and D-pad methods, which read
 * that cache, only work after such a pass. Paging keeps the first index of each earlier page on
 * mPageStack and moves mScrollX toward mTargetScrollX, one view width per frame. Touches and
 * synthetic D-pad events both go through onTouchEvent, which hands the chosen candidate to
 * IMEController.
 */
package com.dalviria.iqqijni.persian.IMEView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.dalviria.iqqijni.persian.DialogController;
import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;
import com.dalviria.iqqijni.persian.globalconfig.RegisterItems;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig.SkinStyle;
import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class BaseCandidateView extends CandidateViewFramework{
	private static final String TAG = "[S]BaseCandidateView";

	public interface OnAppendFinishListener {
		void refresh();
	}
	
	private OnAppendFinishListener mAppendFinishListener;
	private static final List<CharSequence> EMPTY_LIST = new ArrayList<CharSequence>();

	private Context mContext;
	/**
	 * Recomputed for every candidate onDraw measures: half the width of one CJK character in
	 * landscape, a quarter in portrait; it pads each cell on both sides.
	 */
	public static int X_GAP = 0;
	private int TextSize;
	private static final int OUT_OF_BOUNDS = -1;
	
	/**
	 * Static, so the D-pad flag and index are shared by every instance of this view.
	 */
	private static boolean mKeyDpadMotionEnable = false;
	private static int mKeyDpadIndex = 0;

	private int mColorNormal;

	private Drawable mDivider;
	private Rect mBgPadding;

	private Paint mP;
	private Rect mRect;
	private Paint mPaint;
	private boolean mShowingCompletions;

	/**
	 * Touch position in view pixels, mirrored from the right edge for reversed IMEs; OUT_OF_BOUNDS
	 * turns off highlighting and hit-testing in onDraw.
	 */
	private int mTouchX = OUT_OF_BOUNDS;
	private float mCandidateBaseLine,mCandidateBaseLine_low;

	private boolean mScrolled;
	/**
	 * Where scrolling should end; onDraw calls scrollToTarget until mScrollX equals it.
	 */
	private int mTargetScrollX;

	private int mTotalWidth;

	/**
	 * Cell width per candidate index, text plus 2*X_GAP; 0 means not yet measured. The 500
	 * capacity matches the 500 caps in onDraw and appendSuggestions.
	 */
	private int[] mWordWidth = new int[500];
	private int[] mWordX = new int[500];
	private List<CharSequence> mSuggestions = EMPTY_LIST;
	private CharSequence mSelectedString;
	/**
	 * -1 while nothing is hit; set together with mSelectedString by the hit test in onDraw.
	 */
	private int mSelectedIndex;
	private int mScrollX;
	/**
	 * Right edge, in view pixels, of the last cell drawn; in left-to-right mode, taps and long
	 * presses beyond it are ignored.
	 */
	private int mEndCandidateX;
	/**
	 * For SearchTyping, one array per candidate index holding the positions of the typed
	 * characters inside that candidate.
	 */
	private ArrayList<int[]> mHightLightList = new ArrayList<int[]>();
	private int mCurrentPageFirstCandidateIndex = 0;
	/**
	 * First indexes of earlier pages, pushed by toNextPage and keyDpadMotion and popped by
	 * toPrePage.
	 */
	private Stack<Integer> mPageStack = new  Stack<Integer>();
	private int mCurrentImeNumber;
	private boolean mIsLongPressed;
	private boolean mIsKeyDpadMotionDown;
	/**
	 * Down time of the last synthetic D-pad press; onTouchEvent compares it with each event's down
	 * time to tell D-pad presses from real touches.
	 */
	private long mKeyDpadMotion_downTime;

	public BaseCandidateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mColorNormal = context.getResources().getColor(
				R.color.iqqi_candidate_normal);
		mDivider = context.getResources().getDrawable(
				R.drawable.iqqi_candidate_bar_divider);
		mContext = context;
		mRect = new Rect();
		mP = new Paint();
		mPaint = new Paint();
		mPaint.setColor(mColorNormal);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(0);
		this.setHorizontalFadingEdgeEnabled(true);
		this.setWillNotDraw(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		mScrollX = 0;
		this.setLongClickable(false);
		// A long press opens the database menu through mDBExtendService, unless it comes from the
		// D-pad or lands past the last candidate.
		this.setOnLongClickListener(mDBExtendService);
		mIsLongPressed = false;
		mIsKeyDpadMotionDown = false;
		CustomCandidateTextSize.setContext(context);
	}
	@Override
	public void initial() {
	}

	@Override
	public String getFirstCandidate() {
		// Returns the empty string when there are no suggestions.
		return (mSuggestions != null && mSuggestions.size() > 0) ? mSuggestions.get(0).toString() : "";
	}


	@Override
	public void clearCandidateView() {
		List<CharSequence> stringList = new ArrayList<CharSequence>();
		setSuggestions(stringList, true, true, false);
	}

	@Override
	public int computeHorizontalScrollRange() {
		return mTotalWidth;
	}

	/**
	 * Returns a text size in pixels for the user's size ratio. It starts at height*ratio and grows
	 * by 1 until the font's line height (bottom-top) reaches that target. Example: height 120,
	 * ratio 0.4 gives target 48; if size 48 already has line height 56, the loop stops at factor
	 * 0. It also sets both baselines as a side effect. parseFloat throws if the setting is missing
	 * or not a number.
	 */
	private int computeCandidateTextSize() {
		float candidateWordSize;
		HashMap<String, String> setting = SettingProvider.getInstance(mContext)
				.getHashMap();
		candidateWordSize = Float
				.parseFloat(setting
						.get(mContext
								.getString(R.string.com_dalviria_iqqijni_key_candidateview_word_size)));
		Paint textPaint = new Paint();
		int viewHeight = getCandidateViewHeight();
		int candidateViewRectSize = (int) (viewHeight * candidateWordSize);
		int factor = 0;
		while (true) {
			textPaint.setTextSize(candidateViewRectSize + factor);
			FontMetrics fm = textPaint.getFontMetrics();
			if ((fm.bottom - fm.top) >= candidateViewRectSize) {
				// Centres the line box: with leftover space L = viewHeight - lineHeight, the box
				// bottom sits at viewHeight - L/2. The low baseline keeps only L/4 below, shifting
				// the text down to make room for the number labels.
				mCandidateBaseLine = viewHeight - (viewHeight- (fm.bottom - fm.top)) / 2 - fm.bottom;
				mCandidateBaseLine_low = viewHeight - (viewHeight- (fm.bottom - fm.top)) / 4 - fm.bottom;
				break;
			}
			factor++;
		}
		return (candidateViewRectSize + factor);
	}

	/**
	 * Same search as computeCandidateTextSize but with a given ratio. onDraw calls it second, so
	 * the baselines used for drawing are the ones computed for its 0.5 ratio.
	 */
	private int computeSpecifyCandidateTextSize(float candidateWordSize) {
		Paint textPaint = new Paint();
		int viewHeight = getCandidateViewHeight();
		int candidateViewRectSize = (int) (viewHeight * candidateWordSize);
		int factor = 0;
		while (true) {
			textPaint.setTextSize(candidateViewRectSize + factor);
			FontMetrics fm = textPaint.getFontMetrics();
			if ((fm.bottom - fm.top) >= candidateViewRectSize) {
				mCandidateBaseLine = viewHeight - (viewHeight- (fm.bottom - fm.top)) / 2 - fm.bottom;
				mCandidateBaseLine_low = viewHeight - (viewHeight- (fm.bottom - fm.top)) / 4 - fm.bottom;
				break;
			}
			factor++;
		}
		return (candidateViewRectSize + factor);
	}

	/**
	 * Takes the height from the stored setting rather than from getHeight(), so sizes can be
	 * computed before layout.
	 */
	private int getCandidateViewHeight() {
		HashMap<String, String> setting = SettingProvider.getInstance(mContext)
				.getHashMap();
		return Integer
				.parseInt(setting
						.get(mContext
								.getResources()
								.getString(
										R.string.com_dalviria_iqqijni_para_candidateview_height)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		iqlog.i(TAG, "onDraw()");
		if (canvas != null) {
			super.onDraw(canvas);
		}
		mTotalWidth = 0;
		if (mSuggestions == null)
			return;

		int x = 0, start_of_suggestion = 0, draw_x = 0, real_draw_x = 0;
		final int count = mSuggestions.size();
		final Paint paint = mPaint;
		final int touchX = mTouchX;
		final int scrollX = mScrollX;
		final boolean scrolled = mScrolled;
		boolean start_to_draw = false;
		int margin = 0, candidateNum = 0;
		int height = getHeight();

		TextSize = computeCandidateTextSize();
		CustomCandidateTextSize.setTextSize(TextSize);
		CustomCandidateTextSize
		.setSpecifyTextSize(computeSpecifyCandidateTextSize(0.5f));
		// Background padding is read once and cached for the life of the view.
		if (mBgPadding == null) {
			mBgPadding = new Rect(0, 0, 0, 0);
			if (getBackground() != null) {
				getBackground().getPadding(mBgPadding);
			}
		}

		int h = getCandidateViewHeight();
		// XIAOMI uses a full-height divider; other skins use a band from h/3 to 0.68h, e.g. rows
		// 40 to 81 below the top padding for h = 120.
		if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI) {
			mDivider = mContext.getResources().getDrawable(
					R.drawable.iqqi_candidate_bar_divider_xiaomi);
			mDivider.setBounds(0, mBgPadding.top, mDivider
					.getIntrinsicWidth(), h);
		}else {
			mDivider.setBounds(0, mBgPadding.top + h / 3, mDivider
					.getIntrinsicWidth(), (int) (h * 0.68));
		}

		String UserDataSymbol;
		int yPosSymbol;
		String IME;
		String s;
		int yPosNum;
		float yPosWord;

		// Also bounded by 500 so indexes stay inside mWordWidth and mWordX.
		for (int i = 0; i < count && i < 500; ++i) {
			CharSequence suggestion = mSuggestions.get(i);
			if (suggestion == null) {
				continue;
			}

			// Colour and size are reset for each candidate because the label and marker drawing
			// below change them.
			paint.setARGB(255, 0, 0, 0);
			paint.setTextSize(TextSize);

			final Configuration cf = mContext.getResources().getConfiguration(); // 獲取設置的配置信息
			if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE)
				X_GAP = (int) (paint.measureText("一", 0, 1) / 2.0f);
			else
				X_GAP = (int) (paint.measureText("一", 0, 1) / 4.0f);

			// 一個碼表的字寬
			int wordWidth;
			// Cached widths are reused; clear() and appendSuggestions zero the cache so new text
			// is measured again. Example: text 60 px with X_GAP 10 gives a cell of 80.
			if (mWordWidth[i] != 0) {
				wordWidth = mWordWidth[i];
			} else {
				float textWidth = paint
						.measureText(suggestion, 0, suggestion.length());
				// update 左右範圍, 增加X_GAP 寬度
				wordWidth = (int) textWidth + X_GAP * 2;
				mWordWidth[i] = wordWidth;
			}
			mWordX[i] = x;
			// Hit test in whole-strip coordinates. Example: scrollX 300 and touch 20 give 320,
			// which falls in a cell starting at x=300 with width 80. It is skipped after a
			// programmatic scroll (mScrolled) until the next ACTION_DOWN.
			if (touchX + scrollX >= x && touchX + scrollX < x + wordWidth
					&& !scrolled && touchX != OUT_OF_BOUNDS) {
				if (canvas != null) {
					// Reversed IMEs draw cells from the right edge, so the highlight rectangle is
					// mirrored.
					if(IMEController.needReverseCandidateOnThisIME ()){
						mRect.set(getWidth() - (x - mScrollX) - wordWidth,
								1, getWidth() - (x - mScrollX),
								height - 2);
					}else{
						mRect.set(x - mScrollX + mDivider.getIntrinsicWidth()
								- 2, 1, x - mScrollX + wordWidth
								+ mDivider.getIntrinsicWidth() - 2, height - 2);
					}
					if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI) {
						mP.setARGB(255, 70, 71, 76);
					} else {
						mP.setARGB(255, 255, 128, 64);
					}
					mP.setAntiAlias(true);
					mP.setStyle(Paint.Style.FILL);
					mP.setStrokeWidth(0);
					canvas.drawRect(mRect, mP);
					paint.setARGB(255, 0, 0, 0);
				}
				// The selection is recorded even without a canvas, which is how takeSuggestionAt
				// resolves a position to a candidate.
				mSelectedString = suggestion;
				mSelectedIndex = i;
			}

			if (canvas != null) {
				draw_x = x - scrollX - margin;

				// The first cell at or right of the scroll position becomes the origin: its offset
				// is stored as margin, so it draws at 0 and later cells shift left by the same
				// amount.
				if (draw_x >= 0 && !start_to_draw) {
					start_to_draw = true;
					margin = draw_x + 0;
					draw_x = 0;
				}

				// start_of_suggestion stays 0, so only cells whose left edge lies past -X_GAP are
				// drawn.
				if (X_GAP + draw_x > start_of_suggestion) {
					// While a scroll is pending the label counter restarts for each cell. Once
					// settled, the cell whose x equals the target becomes the page's first index,
					// and reaching index 0 empties the page stack.
					if (mScrollX != mTargetScrollX)
						candidateNum = 0;
					else {
						if (x == mTargetScrollX) {
							// save the first candidate index on current page
							mCurrentPageFirstCandidateIndex = i;
							if(mCurrentPageFirstCandidateIndex ==0 && !mPageStack.empty()){
								mPageStack.clear();
							}
						}
					}
					if(IMEController.needReverseCandidateOnThisIME ()){
						real_draw_x = getWidth() - draw_x - wordWidth +X_GAP;
					}else{
						// Centres the text inside its padded cell.
						real_draw_x = (int) (draw_x + (wordWidth - paint
							.measureText(suggestion, 0, suggestion.length())) / 2.0f);
					}
					/************************************************************************
					 * 繪輸入法碼表Dictionary資訊
					 * 
					 ************************************************************************/
					UserDataSymbol = String.valueOf('\u2297');
					paint.setARGB(255, 153, 153, 153);
					paint.setTextSize(height / 6);
					yPosSymbol = (int) (height * 0.87);

					// Cells the native engine reports as user data get a small grey marker near
					// the bottom corner.
					if (iqqijni.getWordData_isUserData(i)) {
						if(IMEController.needReverseCandidateOnThisIME ()){
							// Draws are skipped for cells more than one view width off screen
							// (reversed) or beyond two widths (normal).
							if(real_draw_x > - getWidth()){
								canvas.drawText(UserDataSymbol,
										real_draw_x - X_GAP, yPosSymbol,
										paint);
							}
						}else{
							if(real_draw_x < getWidth() *2){
								canvas.drawText(
										UserDataSymbol,
										(float) (real_draw_x + wordWidth - X_GAP * 2.3),
										yPosSymbol, paint);
							}
						}
					}

					/***********************************************************************
					 * 繪輸入法碼表序號資訊
					 * 
					 ***********************************************************************/
					IME = GlobalConfig.imeList[IMEController.getCurrentIMEIndex()].getIMEID();
					// Labels use base 35, so 1 to 9 print as digits and 10 prints as "a.", 11 as
					// "b.", and so on.
					s = new StringBuilder().append(
							Integer.toString(++candidateNum, 35)).append(".")
							.toString();

					paint.setARGB(255, 255, 0, 0);
					paint.setTextSize(height / 5);
					yPosNum = height / 4;
					// Labels appear only with a hardware keyboard; for the En IME only 1 to 9 are
					// shown.
					if(RegisterItems.ENABLE_HARDKEYBOARD ){
						if(IMEController.needReverseCandidateOnThisIME ()){
							if(real_draw_x > - getWidth()){
								canvas.drawText(s, (float)real_draw_x + wordWidth / 3,
										yPosNum, paint);
							}
						}else if(!IME.equals("En")){
							if(real_draw_x < getWidth() *2){
								canvas.drawText(s, (float)real_draw_x + wordWidth / 3,
										yPosNum, paint);
							}
						}else {
							if(candidateNum < 10 && real_draw_x < getWidth() *2){
								canvas.drawText(s, (float)real_draw_x + wordWidth / 3,
										yPosNum, paint);
							}
						}
					}
					/************************************************************************
					 * 繪Candidates
					 * 
					 ***********************************************************************/
					
					paint.setTextSize(TextSize);
					
					// When the first candidate is the user's own typing it gets a skin-specific
					// accent colour; SearchTyping or the BLACK skin use orange instead.
					if (i == 0 &&
							IMEController.FirstCandidateIsUserTyping())
					{
						if (!IME.equals("SearchTyping")
								&&
								SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) != SkinStyle.BLACK) 
						{
							if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.LENOVO)
							{
								paint.setARGB(255, 255, 255, 255);
							}
							else if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.COWBOY)
							{
								paint.setARGB(255, 255, 255, 0);
							}
							else if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.ANDROID_L)
							{
								paint.setARGB(255, 128, 203, 196);
							}
							else if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI)
							{
								paint.setARGB(255, 181,183,188);
							}
							else
							{
								paint.setARGB(255, 0, 0, 155);
							}
						} 
						else 
						{
							// SearchTyping 或黑色主題著橘色
							paint.setARGB(255, 227, 89, 0);
						}
					} 
					else 
					{
						// Other candidates: black on light skins, near-white on XIAOMI, white on
						// the dark skins listed.
						if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) != SkinStyle.BLACK 
								&& SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) != SkinStyle.COWBOY
								&& SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) != SkinStyle.ANDROID_L
								&& SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) != SkinStyle.LENOVO) 
						{
							if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI)
							{
								paint.setARGB(255, 231,231,231);
							}
							else
							{
								paint.setARGB(255, 0, 0, 0);
							}
						}
						else
						{
							paint.setARGB(255, 255, 255, 255);
						}
					}

					// With hardware-keyboard labels in the top quarter, text sits on the lower
					// baseline.
					if(RegisterItems.ENABLE_HARDKEYBOARD ){
						yPosWord = mCandidateBaseLine_low;
					}else {
						yPosWord = mCandidateBaseLine;
					}
					
					if(IMEController.needReverseCandidateOnThisIME ()){
						if(real_draw_x > - getWidth()){
							canvas.drawText(suggestion.toString(), real_draw_x, yPosWord,
									paint);
						}
					}else{
						if(real_draw_x < getWidth() *2){
							if (IME.equals("SearchTyping")) {
								// mHightLightList needs an entry for every candidate index; an
								// empty array draws no text for this candidate.
								int []HightLightLoc = mHightLightList.get(i);
								if(HightLightLoc.length  != 0)
								{
									drawSearchTypingStyle(canvas,
										suggestion.toString(), real_draw_x, yPosWord,
										paint, HightLightLoc);
								}
							} 
							else {
								canvas.drawText(suggestion.toString(), real_draw_x, yPosWord,
										paint);
							}
						}
					}
					
					// Dividers are drawn at each drawn cell's right edge, only in left-to-right
					// mode; the translate is undone so later cells keep their coordinates.
					if (draw_x + wordWidth > start_of_suggestion
							&& !IMEController.needReverseCandidateOnThisIME ()) {
						canvas.translate(draw_x + wordWidth, 0);
						mDivider.draw(canvas);
						canvas.translate(-(draw_x + wordWidth), 0);
					}
					// After the loop this holds the right edge of the last drawn cell.
					mEndCandidateX = draw_x + wordWidth;
				}
			}
			paint.setTypeface(Typeface.DEFAULT);
			x += wordWidth;
		}
		// Full strip width, returned as the horizontal scroll range.
		mTotalWidth = x;

		if (mTargetScrollX != mScrollX) {
			scrollToTarget();
		}
	}

	/**
	 * Draws alternating red (typed) and normal runs side by side, advancing by measured width.
	 * Start begins at 0, so the first red run reaches from the string start to the end of the
	 * first consecutive run. Example: "abcdef" with [0,1,3] draws "ab" red, "c" normal, "d" red,
	 * then "ef" normal.
	 */
	private void drawSearchTypingStyle(Canvas canvas, String Suggestion,
			float x, float y, Paint paint, int[] HightLightLoc) {
		// HightLightLoc:輸入的字在Suggestion的位置
		int OrigColor = paint.getColor();
		int index = 0;
		int Start = 0;
		int End = 0;
		float Offset = 0;
		boolean ColorChange = true;    // true:要改變字體顏色 , false:不需改變字體顏色
		
		do
		{	
			if(ColorChange)
			{
				 // 找出連續的序列範圍
				for(;(index < HightLightLoc.length - 1) && ((HightLightLoc[index+1] - HightLightLoc[index]) == 1); index++);
				End = HightLightLoc[index] + 1;
				paint.setColor(Color.RED);
				ColorChange = false;  // 下次不改變字體顏色
			}
			else
			{
				index++;
				if(index >= HightLightLoc.length)
				{
					// Past the last highlight, the normal run takes the rest of the string.
					End = Suggestion.length();
				}
				else
				{
					End = HightLightLoc[index];
				}
				
				paint.setColor(OrigColor);  
				ColorChange = true; // 下次要改變字體顏色
			}
			
			String subStr = Suggestion.substring(Start, End);
			canvas.drawText(subStr, x + Offset, y, paint);
			Offset += paint.measureText(subStr);
			
			Start = End;
			End += 1;
			
		}while(End <= Suggestion.length());
		
	}

	/**
	 * Moves one view width per call toward the target and clamps at it. Example: width 720, from 0
	 * to 1000 goes 720 and then 1000; each invalidate reaches onDraw, which calls this again until
	 * they match.
	 */
	private void scrollToTarget() {
		iqlog.i(TAG, "scrollToTarget()");
		if (mTargetScrollX > mScrollX) {
			mScrollX += getWidth();
			if (mScrollX >= mTargetScrollX) {
				mScrollX = mTargetScrollX;
				requestLayout();
			}
		} else {
			mScrollX -= getWidth();
			if (mScrollX <= mTargetScrollX) {
				mScrollX = mTargetScrollX;
				requestLayout();
			}
		}
		invalidate();
	}

	@Override
	public int getmScrollX() {
		// Returns the target rather than the current, possibly mid-scroll, position.
		return mTargetScrollX;
	}

	@SuppressLint("WrongCall")
	@Override
	public void setSuggestions(List<CharSequence> suggestions,
			boolean completions, boolean typedWordValid,
			boolean haveMinimalSuggestion) {
		iqlog.i(TAG, "setSuggestions()");
		// clear() resets the list to EMPTY_LIST, so a null argument leaves the bar empty.
		clear();
		if (suggestions != null) {
			mSuggestions = new ArrayList<CharSequence>(suggestions);
		}
		mShowingCompletions = completions;
		mScrollX = 0;
		mTargetScrollX = 0;
		// Measures the new list at once so paging and D-pad methods have widths before the first
		// real draw.
		onDraw(null);
		requestLayout();
		invalidate();
		// 有新的 CandidateView 產生再重繪
		IMEController.getCandidateViewContainer().requestLayout();
		return;
	}

	@Override
	public void scrollPrev() {
		iqlog.i(TAG, "scrollPrev()");
		toPrePage();
	}

	@Override
	public void scrollNext() {
		iqlog.i(TAG, "scrollNext()");
		toNextPage();
	}

	@SuppressLint("WrongCall")
	private void appendSuggestions() {
		iqlog.i(TAG, "appendSuggestions()");
		if (IMECommonOperator.getComposing().length() > 0
				&& mSuggestions.size () < 500) {
			String[] candidates = new String[50];
			int count = iqqijni.IQ_GetCandidatesInBatches_SC(candidates);
			if (count > 0) {
				for (String s : candidates) {
					if (count-- > 0) {
						mSuggestions.add(s);
					}
				}
				Arrays.fill(mWordWidth, 0);
				onDraw(null);
				
				return;
			}
		}

		return;
	}
	
	/**
	 * Setting mScrolled stops onDraw from hit-testing until the next ACTION_DOWN, so a stale touch
	 * position cannot select a scrolled-in cell.
	 */
	private void updateScrollPosition(int targetX) {
		iqlog.i(TAG, "updateScrollPosition()");
		if (targetX != mScrollX) {
			mTargetScrollX = targetX;
			requestLayout();
			invalidate();
			mScrolled = true;
		}
	}

	@Override
	public void clear() {
		iqlog.i(TAG, "clear()");
		mSuggestions = EMPTY_LIST;
		mTouchX = OUT_OF_BOUNDS;
		mSelectedString = null;
		mSelectedIndex = -1;
		invalidate();
		Arrays.fill(mWordWidth, 0);
		Arrays.fill(mWordX, 0);
	}

	@Override
	public int getContentSize() {
		iqlog.i(TAG, "getContentSize()");

		return (mSuggestions == null) ? 0 : mSuggestions.size();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		iqlog.i(TAG, "onTouchEvent()");

		int action = me.getAction();
		int x = (int) me.getX();
		int y = (int) me.getY();
		
		// Synthetic D-pad presses reuse mKeyDpadMotion_downTime, so a matching down time marks the
		// event as a D-pad press, which the long-press handler ignores.
		if(mKeyDpadMotion_downTime == me.getDownTime()){
			mIsKeyDpadMotionDown = true;
		}else {
			mIsKeyDpadMotionDown = false;
		}
		
		if(IMEController.needReverseCandidateOnThisIME ()){
			mTouchX = getWidth() - x;
			
		}else{
			mTouchX = x;
		}
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			iqlog.i(TAG, "onTouchEvent():MotionEvent.ACTION_DOWN");
			mScrolled = false;
			mIsLongPressed = false;
			invalidate();
			break;
			
		case MotionEvent.ACTION_MOVE:
			// A drag at or above the top edge records the pick in TextEntryState, unless the list
			// holds application completions.
			if (y <= 0) {
				// Fling up!?
				if (mSelectedString != null) {
					// If there are completions from the application, we don't
					// change the state to STATE_PICKED_SUGGESTION
					if (!mShowingCompletions) {
						TextEntryState.acceptedSuggestion(
								mSuggestions.get(0), mSelectedString);
					}
				}
			}
			invalidate();
			break;
			
		case MotionEvent.ACTION_UP:
			// In left-to-right mode a release past the last drawn cell is ignored and the
			// selection is kept.
			if ((mTouchX > mEndCandidateX) 
					&& !IMEController.needReverseCandidateOnThisIME ()) {
				return false;
			}

			// After a long press the menu has handled the candidate, so the release does not
			// commit it.
			if(!mIsLongPressed){
				IMEController.MotionEvent_ACTION_UP(mSelectedString, mSelectedIndex, 
						mScrolled, mShowingCompletions, mSuggestions);

				removeHighlight();
			}
			mSelectedString = null;
			mSelectedIndex = -1;
			requestLayout();
			break;
			
		default:
			break;
		}

		return super.onTouchEvent(me);
	}
	
	@SuppressLint("WrongCall")
	public void takeSuggestionAt(float x) {
		iqlog.i(TAG, "takeSuggestionAt()");
		
		if(IMEController.needReverseCandidateOnThisIME ()){
			mTouchX = getWidth() - (int) x;
		}else{
			mTouchX = (int) x;
		}
		iqlog.i(TAG, "takeSuggestionAt mTouchX= " + mTouchX);
		onDraw(null);
		MotionEvent me = MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				mTouchX, 0, 0);
		onTouchEvent(me);
		invalidate();
	}

	public void removeHighlight() {
		iqlog.i(TAG, "removeHighlight()");
		mTouchX = OUT_OF_BOUNDS;
		invalidate();
	}

	@Override
	public void onDetachedFromWindow() {
		iqlog.i(TAG, "onDetachedFromWindow()");
		super.onDetachedFromWindow();

	}

	public void setFocusOnFirstCandidateCurrentPage(){
		// Sends a D-pad press on the current page's first candidate, which highlights it.
		keyDpadMotion(KeyEvent.ACTION_DOWN, mCurrentPageFirstCandidateIndex);
	}
	
	@Override
	public void toPrePage() {
		float w =0f;
		if(mCurrentPageFirstCandidateIndex != 0 ){
			Integer prePage = mPageStack.pop();
			iqlog.i(TAG, "prePage= " +prePage);
			for (int i = 0; i < prePage; i++)
				w += mWordWidth[i];
			updateScrollPosition((int)w);
			mCurrentPageFirstCandidateIndex = prePage;
		}else {
			mPageStack.clear();
		}
		
	}
	
	@Override
	public void toNextPage() {
		if (IMEController.isExeAppendSuggestions())
			appendSuggestions();

		float w =0f;
		int start_of_suggestion = 0;
		
		for (int i = 0; i < mCurrentPageFirstCandidateIndex; i++)
			w += mWordWidth[i];
		
		// The i + 1 bound keeps mWordWidth[i+1] inside the array; entries past the list are zero,
		// so the last candidate never triggers a page turn by itself.
		for (int i = mCurrentPageFirstCandidateIndex; i < mSuggestions.size() && i + 1 < mWordWidth.length; i++){
			w += mWordWidth[i];
			start_of_suggestion += mWordWidth[i];
			
			if(mWordWidth[i+1] + start_of_suggestion > getWidth()){
				updateScrollPosition((int)w);
				mPageStack.push(mCurrentPageFirstCandidateIndex);
				mCurrentPageFirstCandidateIndex = i+1;
				iqlog.i(TAG, "mCurrentPageFirstCandidateIndex= " +mCurrentPageFirstCandidateIndex);
				break;
			}
		}
	}
	@Override
	public void keyDpadMotion(int action, int index) {
		iqlog.i(TAG, "keyDpadMotion()");

		float w =0f;
		float wNext =0f;
		for (int i = 0; i < index; i++) {
			w += mWordWidth[i];
			wNext= w + mWordWidth[i+1];
		}
		
		// downTime, eventTime, action, x, y, metaState
		MotionEvent me = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, 0,0, 0);

		switch (action) {
		case KeyEvent.ACTION_DOWN:
			long downTime = SystemClock.uptimeMillis();
			long eventTime = SystemClock.uptimeMillis();
			mKeyDpadMotion_downTime = downTime;
			
			// If the candidate ends past the first screen, the touch moves from the current
			// selection; otherwise the strip scrolls to 0 and the press lands at w.
			if (wNext > getWidth()){
				
				// Moving left: step back by the candidate's width and turn back a page if that
				// goes negative, then re-place the touch at the candidate's offset from the new
				// page start.
				if(mSelectedIndex > index){			// 1.往前能選
					
					mTouchX = mTouchX -  mWordWidth[index] ;
					if(mTouchX < 0){		// 向前移動後，是否要翻頁
						toPrePage();
						float cw =0f;
						for (int i = mCurrentPageFirstCandidateIndex; i < index; i++)
							cw += mWordWidth[i];
						
						if(IMEController.needReverseCandidateOnThisIME ()){
							mTouchX = getWidth() - (int)cw;
						}else{
							mTouchX = (int)cw;
						}
						
						me = MotionEvent.obtain(downTime, eventTime, 0, mTouchX, 0, 0);
					}else {
						if(IMEController.needReverseCandidateOnThisIME ()){
							// Pre-mirrored because onTouchEvent mirrors x again for reversed IMEs.
							mTouchX = getWidth() - mTouchX;
						}
						me = MotionEvent.obtain(downTime, eventTime, 0, mTouchX , 0, 0);
					}
					
				}else if(mSelectedIndex < index) {	// 2.往後能選，往後超過一頁（取下一頁第一個字）
										
					// Moving right: step forward by the previous cell's width; if the candidate
					// would then cross the right edge, scroll so it starts the view and press at
					// the first pixel.
					mTouchX = mTouchX +   mWordWidth[index-1] ;
					
					if(mTouchX + mWordWidth[index] > getWidth()){
						updateScrollPosition((int)w);
						if(IMEController.needReverseCandidateOnThisIME ()){
							me = MotionEvent.obtain(downTime, eventTime, 0,   getWidth() - 1, 0, 0);
						}else {
							me = MotionEvent.obtain(downTime, eventTime, 0, 0	, 0, 0);
						}
						
						mPageStack.push(mCurrentPageFirstCandidateIndex);
						
						if (IMEController.isExeAppendSuggestions())
							appendSuggestions();
					}else {
						if(IMEController.needReverseCandidateOnThisIME ()){
							mTouchX = getWidth() - mTouchX;
						}
						me = MotionEvent.obtain(downTime, eventTime, 0, mTouchX , 0, 0);
					}

				}else {
					// Same index as the current selection: no event is sent.
					break;
				}
				
			}else {
				if(IMEController.needReverseCandidateOnThisIME ()){
					w = getWidth() - (int)w;
				}
				updateScrollPosition(0);
				me = MotionEvent.obtain(downTime, eventTime, 0, w, 0, 0);
			}
			onTouchEvent(me);
			break;
		case KeyEvent.ACTION_UP:
			// The release goes at the candidate's offset from the current page start, or at its
			// strip position when it lies on the first screen.
			if (wNext > getWidth()){
				if(mCurrentPageFirstCandidateIndex != index)
				{
					float cw =0f;
					for (int i = mCurrentPageFirstCandidateIndex; i < index; i++)
						cw += mWordWidth[i];
					w = cw;
				}
				else
				{
					w =0f;
				}
			}else {
				if(IMEController.needReverseCandidateOnThisIME ()){
					w = getWidth() - (int)w;
				}
			}
			me = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, w, 0, 0);
			onTouchEvent(me);
			break;
		}
		me.recycle();
	}

	@Override
	public boolean takeCandiFromIndex(int x) {
		iqlog.i(TAG, "takeCandiFromIndex()");

		float w = 0f;
		int index = x + mCurrentPageFirstCandidateIndex;

		for (int i = mCurrentPageFirstCandidateIndex; i < index; i++) {
			if (mWordWidth[i] == 0) {
				return false;
			}

			w += mWordWidth[i];
		}

		keyDpadMotion(KeyEvent.ACTION_DOWN, index);

		if (w > 0) {
			// approach to the right edge
			takeSuggestionAt(w - 1);
		}

		return true;
	}
	
	/**
	 * True when the list is empty or the current page starts at the last suggestion.
	 */
	public boolean FirstCandidateIsLastSegguest(){
		int total = getContentSize();
		boolean result = false;
		
        if(total == 0 ){
        	result = true;
        }
        else if(total == mCurrentPageFirstCandidateIndex +1){
			result = true;
		}
        
        return result;
	}

	@Override
	public boolean isDpadMotionEnable() {
		return mKeyDpadMotionEnable;
	}

	@Override
	public void setDpadMotionEnable(boolean enable) {
		mKeyDpadMotionEnable = enable;
	}

	@Override
	public int getDpadMotionIndex() {
		return mKeyDpadIndex;
	}

	@Override
	public void setDpadMotionIndex(int value) {
		mKeyDpadIndex = value;
	}

	/**
	 * Returns false, so the long press is reported as not consumed; the set mIsLongPressed stops
	 * the following ACTION_UP from committing.
	 */
	private View.OnLongClickListener mDBExtendService = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			iqlog.i(TAG, "OnLongClickListener()");

			// only a press within the drawn candidates can trigger the long press
			if ((mTouchX > mEndCandidateX) 
					&& !IMEController.needReverseCandidateOnThisIME ()) {
				return false;
			}
			
			// ignore presses generated by the D-pad
			if(mIsKeyDpadMotionDown)
			{
				return false;
			}
			
			if(mSuggestions != null 
					&& mSuggestions.size() > 0 )
			{
				mIsLongPressed = true;
				DialogController.showDBExtendServiceMenu(mSelectedString, mSelectedIndex);
			}

			return false;
		}
	};

	/**
	 * When the grid's last item comes into view, more candidates are fetched; refresh is called
	 * only if the count grew, and it requires setOnAppendFinishListener to have been called first.
	 */
	public AbsListView.OnScrollListener mGridCandadateTextOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// load more candidates when the last item becomes visible
			if (totalItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount
					&& IMEController.isExeAppendSuggestions()) {
				int tmp = getContentSize();
				appendSuggestions();
				if (tmp != getContentSize()) {
					mAppendFinishListener.refresh();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	public List<CharSequence> getSuggestions() {
		return mSuggestions;
	}

	public void setOnAppendFinishListener(OnAppendFinishListener listener) {
		mAppendFinishListener = listener;
	}

	public int getTextSize() {
		return TextSize;
	}

	public void setCurrentImeNumber(int CurrentImeNumber) {
		this.mCurrentImeNumber = CurrentImeNumber;
	}

	public int getCurrentImeNumber() {
		return mCurrentImeNumber;
	}

	@Override
	public void setSearchTypingHightLightList(ArrayList<int[]> HightLightlist) {
		mHightLightList.clear();
		mHightLightList.addAll(HightLightlist);
	}

	@Override
	public ArrayList<int[]> getSearchTypingHightLightList() {
		return mHightLightList;
	}

	@Override
	public void getDefaultDomainNameCandidate() {
		String IME = GlobalConfig.imeList[IMEController.getCurrentIMEIndex()].getIMEID();
		if ((IME.equals("ZhuYin")) || (IME.equals("PinYin")) || (IME.equals("ChangJie"))
				|| (IME.equals("WuBi")) || (IME.equals("BiHua")) || (IME.equals("WuXiaMi"))
				|| (IME.equals("SearchTyping"))
				|| IME.equals("Bosnia_And_Herzegovina")
				|| IME.equals("Croatian")
				|| IME.equals("Estonian")
				|| IME.equals("Icelandic")
				|| IME.equals("Irish")
				|| IME.equals("Latvian")
				|| IME.equals("Romania")
				|| IME.equals("Serbian_Cyrillic")
				|| IME.equals("Slovakian")
				|| IME.equals("Slovenian")
				|| IME.equals("Urdu")
				)
		{
			return;
		}
		else 
		{
			try 
			{
				// The context must be the InputMethodService; a failed cast, like any other
				// exception here, is only logged.
				InputMethodService imeService = (InputMethodService)mContext;
				if(IMECommonOperator.getComposing().length() == 0
						&& (imeService.getCurrentInputConnection() != null))
				{
					if(imeService.getCurrentInputConnection().getTextBeforeCursor(1, 0) != null)
					{
						String character;
						List<CharSequence> stringList = new ArrayList<CharSequence>();
						
						character = imeService.getCurrentInputConnection().getTextBeforeCursor(1, 0).toString();
						
						if(character.equals("@"))
						{
							clearCandidateView();
							String[] AtIdiom = { "gmail.com", "hotmail.com", "yahoo.com", "yahoo.com.tw"};
							for (String s : AtIdiom) 
							{
								stringList.add(s);
							}		
							setSuggestions(stringList, true, true, false);
							return ;

						}
						else if(character.equals("."))
						{
							clearCandidateView(); 
							String[] DotIdiom = { "com", "tw", "net", "org", "edu"};		
							for (String s : DotIdiom) 
							{
								stringList.add(s);
							}		
							setSuggestions(stringList, true, true, false);
							return ;
						}
						else
						{
							clearCandidateView(); 
							return;
						}
					}
				}
			}
			catch(Exception e)
			{
				iqlog.i(TAG, "getDefaultDomainNameCandidate Exception");

			}

		}				
	}
	
	
}
