/*
 * Shows one line of candidate text in a popup anchored at the top-left or top-right of a parent
 * view, sized to the measured text. The context must be an InputMethodService, since show casts it
 * to check for the extract view. Tapping the text sends the composing text, then close clears the
 * stored text and side, dismisses the popup and notifies any close listener.
 */
package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.ExtractEditText;
import android.inputmethodservice.InputMethodService;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 以PopupWindow顯示雲端候選字
 * 
 */
public class CloundCandidate {
	private static final String TAG = CloundCandidate.class.getSimpleName();
	private Context mContext;
    private TextView mTextView;
    private PopupWindow mPopupwindow;
    /**
     * Multiplier on the pixel text size; 1 keeps the size unchanged.
     */
    private final float TEXT_SIZE_PARA = 1;
    private float mSize = 0; 
    private View mParentView;
    /**
     * Trimmed text last shown, empty after close.
     */
    private String mContent;
    private boolean mIsRight = false;
    public CloundCandidate(Context mContext, View clz) {
        super();

        this.mContext = mContext;
        mContent= "";
        mParentView = clz;
        init();
    }

    /**
     * Callback run at the end of close, whether close came from a tap or from a caller.
     */
    private OnCloseListener mCloseListener;
    public interface OnCloseListener{
    	public void onClick();
    }

    /**
     * init TextView and PopupWindow
     */
    private void init() {
    	iqlog.i(TAG, "init()");
    	
        mTextView = new TextView(mContext);
        mTextView.setSingleLine(true);
        mTextView.setEms(10);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mTextView.setLayoutParams(lp);
        mTextView.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.xml.iqqi_clound_candidate_bakcground));
        mTextView.getBackground().setAlpha(150);
        mTextView.setTextColor(Color.WHITE);
        
        mPopupwindow = new PopupWindow(mContext);
        mPopupwindow.setWidth(LayoutParams.WRAP_CONTENT);
        mPopupwindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupwindow.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.clound));

        mPopupwindow.setContentView(mTextView);
    }

    /**
     * show the current Text.
     * 
     * @param text 要顯示的字串內容
     * @param isRight 設定更正候選字於畫面左上方 或 右上方[false:左/true:右]
     */
    public void show(String text, boolean isRight) {
    	iqlog.i(TAG, "show()");
    	
        this.mIsRight = isRight;
        // Size comes from the shared pixel text size, so that size must be set before show.
        mSize = CustomCandidateTextSize.getPixelTextSize() * TEXT_SIZE_PARA;
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
        // Width is measured on the text plus three trailing spaces, before trimming; for "ab" the
        // measured string is "ab   " while the view shows " ab ". String.valueOf turns a null text
        // into "null".
        mContent = new StringBuilder(String.valueOf(text)).append("   ").toString();

        int length = (int) this.mTextView.getPaint().measureText(mContent);
        
        mContent = mContent.trim();
        mTextView.setText(" " + mContent + " ");
        mTextView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        // Popup height is 1.18 line heights, slightly taller than the single line itself.
        int height = (int) (mTextView.getLineHeight() * 1.18);
        iqlog.i(TAG, "show() height= " + height);
        
        // The listener is reassigned on every show; a tap commits the composing text and then
        // closes.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	IMECommonOperator.sendCompoTextAndClearAll();
                close();
            }
        });

        mPopupwindow.setWidth(length);
        mPopupwindow.setHeight(height);

        int x = 0;
        // A negative y places the popup its own height above the parent's top edge.
        int y = -height;

        // In fullscreen extract mode the offset is pushed down by the extract editor's height.
        if (((InputMethodService) mContext).isExtractViewShown()) {

            ExtractEditText extractEditTextView = (ExtractEditText) ((InputMethodService) mContext)
                    .getWindow().getWindow().getDecorView()
                    .findViewById(android.R.id.inputExtractEditText);
            y = y + extractEditTextView.getHeight();
        }

        // An already visible popup is only resized; its side stays as first shown even if isRight
        // changed.
        if (mPopupwindow.isShowing()) {
            mPopupwindow.update(length, height);
        } else if (isRight) {
            mPopupwindow.showAtLocation(mParentView,
                    Gravity.RIGHT | Gravity.TOP, x, y);
        } else {
            mPopupwindow.showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP,
                    x, y);
        }
    }

    public boolean isRight() {
        return mIsRight;
    }
    
    public String getShowedText() {
        return mContent.toString();
    }
    
    /**
     * close this PopupWindow
     */
    public void close() {
        mContent = "";
        this.mIsRight = false;
        mPopupwindow.dismiss();
        if (this.mCloseListener != null) {
            mCloseListener.onClick();
        }
    }

    /**
     * set close Listener.
     * @param _closeListener
     */
    public void setCloseListener(OnCloseListener _closeListener) {
        this.mCloseListener = _closeListener;
    }
}
