/*
 * Shows a popup strip over the keyboard view with up to three suggested words and a close mark.
 * showSituationInfo fills the slots from entries of the form text|url and opens the popup if it is
 * not already showing. Tapping a word commits it to the current input connection, and
 * long-pressing one opens its URL in WebViewActivity. Tapping the close mark goes through close,
 * which dismisses the popup and notifies the close listener. The context is cast to
 * InputMethodService throughout, so it must be one.
 */
package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.ExtractEditText;
import android.inputmethodservice.InputMethodService;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SituationCandidate {

	private static final String TAG = SituationCandidate.class.getSimpleName();
	private Context mContext;
	private View mParentView;
	/**
	 * URLs for the three slots, refreshed on each show and set to null for slots left empty.
	 */
	private String mURL1, mURL2, mURL3;
	private OnCloseListener mCloseListener;
	private PopupWindow mPopupwindow;
	private final float TEXT_SIZE_PARA = (float) 1.0;
	private float mSize = (float) 0.0;
	private boolean mIsRight = false;
	private String mContent = "";

	private TextView mChoice1, mChoice2, mChoice3, mMore;
	private View mRoot;

	public SituationCandidate(Context context, View parentView) {
		mContext = context;
		mParentView = parentView;
		init();
	}

	private void init() {
		iqlog.i(TAG, "init()");

		// The popup and its content view are created once and reused by every later show.
		mPopupwindow = new PopupWindow(mContext);
		mPopupwindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		mPopupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutInflater lf = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = (ViewGroup) lf.inflate(
				R.layout.iqqi_situation_candidate_layout, null);
		mPopupwindow.setContentView(mRoot);
	}

	public void showSituationInfo(String[] info, boolean isRight) {
		iqlog.i(TAG, "show()");

		// Text is 75% of the candidate pixel size, and the strip is 1.18 line heights tall, so a
		// 40 px line gives a 47 px popup.
		mSize = CustomCandidateTextSize.getSpecifyPixelTextSize() * (float) 0.75;

		TextView tv = new TextView(mContext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);

		int height = (int) (tv.getLineHeight() * 1.18);

		mIsRight = isRight;

		mChoice1 = (TextView) mRoot.findViewById(R.id.iqqi_situation_candidate_1);
		// Slots beyond info.length are cleared of the text, URL and listeners from an earlier call.
		if (mChoice1 != null && info.length >= 1) {

			mChoice1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
			mChoice1.setPadding(10, 0, 10, 0);
			// Each entry must contain a | separator: the text before it is shown and the text
			// after it becomes the URL. An entry without one throws
			// ArrayIndexOutOfBoundsException.
			String[] name = info[0].split("\\|");
			mChoice1.setText(name[0].trim());
			mURL1 = name[1].trim();
			mChoice1.setOnClickListener(mOnClickListener);
			mChoice1.setOnLongClickListener(mOnLongClickListener);
			// A focused slot switches to the highlight color and goes back to white when focus
			// leaves.
			mChoice1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						mChoice1.setTextColor(android.graphics.Color
								.parseColor("#FFAF60"));
					else
						mChoice1.setTextColor(android.graphics.Color.WHITE);
				}
			});
		} else if (mChoice1 != null) {
			mChoice1.setText("");
			mURL1 = null;
			mChoice1.setOnClickListener(null);
			mChoice1.setOnLongClickListener(null);
		}

		mChoice2 = (TextView) mRoot.findViewById(R.id.iqqi_situation_candidate_2);
		if (mChoice2 != null && info.length >= 2) {

			mChoice2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
			mChoice2.setPadding(10, 0, 10, 0);
			String[] name = info[1].split("\\|");
			mChoice2.setText(name[0].trim());
			mURL2 = name[1].trim();
			mChoice2.setOnClickListener(mOnClickListener);
			mChoice2.setOnLongClickListener(mOnLongClickListener);
			mChoice2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						mChoice2.setTextColor(android.graphics.Color
								.parseColor("#FFAF60"));
					else
						mChoice2.setTextColor(android.graphics.Color.WHITE);
				}
			});
		} else if (mChoice2 != null) {
			mChoice2.setText("");
			mURL2 = null;
			mChoice2.setOnClickListener(null);
			mChoice2.setOnLongClickListener(null);
		}

		mChoice3 = (TextView) mRoot
				.findViewById(R.id.iqqi_situation_candidate_3);
		if (mChoice3 != null && info.length >= 3) {

			mChoice3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
			mChoice3.setPadding(10, 0, 10, 0);
			String[] name = info[2].split("\\|");
			mChoice3.setText(name[0].trim());
			mURL3 = name[1].trim();
			mChoice3.setOnClickListener(mOnClickListener);
			mChoice3.setOnLongClickListener(mOnLongClickListener);
			mChoice3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						mChoice3.setTextColor(android.graphics.Color
								.parseColor("#FFAF60"));
					else
						mChoice3.setTextColor(android.graphics.Color.WHITE);
				}
			});
		} else if (mChoice3 != null) {
			mChoice3.setText("");
			mURL3 = null;
			mChoice3.setOnClickListener(null);
			mChoice3.setOnLongClickListener(null);
		}

		mMore = (TextView) mRoot.findViewById(R.id.iqqi_situation_candidate_more);
		if (mMore != null) {

			mMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
			mMore.setSingleLine();
			mMore.setPadding(10, 0, 10, 0);
			// The close slot shows a fixed glyph and sends taps to close through mOnClickListener.
			mMore.setText("\u2715");
			mMore.setOnClickListener(mOnClickListener);
		}

		// The computed height replaces the WRAP_CONTENT set in init.
		mPopupwindow.setHeight(height);
		int x = 0;
		// A y offset of -height places the strip one strip-height up from the parent's top edge.
		// When the extract editor is visible, its height is added, which moves the strip down by
		// that amount.
		int y = -height;

		
		if (((InputMethodService) mContext).isExtractViewShown())
		{
			ExtractEditText extractEditTextView = (ExtractEditText) ((InputMethodService) mContext)
					.getWindow().getWindow().getDecorView()
					.findViewById(android.R.id.inputExtractEditText);

			y += extractEditTextView.getHeight();
		}
		
		// When the popup is already showing, only the contents change: position and side stay as
		// they were, though mIsRight records the new side.
		if (!mPopupwindow.isShowing()) {
			if (isRight)
				mPopupwindow.showAtLocation(mParentView, Gravity.TOP
						| Gravity.RIGHT, x, y);
			else
				mPopupwindow.showAtLocation(mParentView, Gravity.TOP
						| Gravity.LEFT, x, y);
		}
	}

	public boolean isRight() {
		return mIsRight;
	}

	public String getShowedText() {
		return mContent.toString();
	}

	/**
	 * State is cleared before the listener runs, so the listener sees the reset values.
	 */
	public void close() {
		mContent = "";
		mIsRight = false;
		mPopupwindow.dismiss();
		if (mCloseListener != null)
			mCloseListener.onClick();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// A newCursorPosition of 1 puts the cursor right after the committed word.
			if (v == mChoice1)
				((InputMethodService) mContext).getCurrentInputConnection()
						.commitText(mChoice1.getText(), 1);
			else if (v == mChoice2)
				((InputMethodService) mContext).getCurrentInputConnection()
						.commitText(mChoice2.getText(), 1);
			else if (v == mChoice3)
				((InputMethodService) mContext).getCurrentInputConnection()
						.commitText(mChoice3.getText(), 1);
			else if (v == mMore) {
				IMECommonOperator.getSituationCandidate().close();
			}
		}

	};
	
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (v == mChoice1) {
				WebViewActivity.setWebViewUrl(mURL1);
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				// NEW_TASK is required because the context is a service, not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} 
			else if (v == mChoice2) {
				WebViewActivity.setWebViewUrl(mURL2);
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			else if (v == mChoice3) {
				WebViewActivity.setWebViewUrl(mURL3);
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			// Returning true consumes the long press, so the tap listener does not also commit the
			// word.
			return true;
		}
	};

	public interface OnCloseListener {
		void onClick();
	}

	public void setCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

}
