/*
 * Shows the text being composed in a dark, half-transparent popup anchored above the top-left or
 * top-right of a parent view. show sets the text size, sizes the popup to the measured text and
 * either opens or resizes it, while close clears the stored text, dismisses the popup and notifies
 * any close listener. The context must be an InputMethodService because show casts it to look for
 * the extract editor.
 */
package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
 * 定義TextView與PopupWindow，包裝PopupWindow的各作業。
 * 此物件為方便控制底線選詞的動作
 * 
 */
public class ComposingBuffer {
	
	  private static final String TAG = ComposingBuffer.class.getSimpleName();

	  /** Context */
	  private Context mContext;
	    
	  /** TextView */
	  private TextView mTextView;
	    
	  /** PopupWindow */
	  private PopupWindow mPopupwindow;
	    
	  /** 字串大小比例 */
	  private final float TEXT_SIZE_PARA = 0.6f;
	    
	  /** 字串大小 */
	  private float mSize = 0; 
	    
	  /** 父佈景 */
	  private View mParentView;
	
	  /** 儲存位置 */
	  private boolean mIsRight = false;
	    
	  /** (選字時呈暫存)儲存的內容 */
	  private String mTmp;
	    
	  /**
	   * @param mContext
	   * @param clz
	   */
	  public ComposingBuffer(Context mContext, View clz) {
	      super();
	
	      this.mContext = mContext;
	      mTmp = "";
	      mParentView = clz;
	      init();
	  }
	
	  /** CloseListener */
	  private OnCloseListener mCloseListener;
	  public interface OnCloseListener{
	  	public void onClick();
	  }
	
	  /**
	   * init TextView and PopupWindow
	   */
	  private void init() {
	      mTextView = new TextView(mContext);
	      mTextView.setSingleLine(true);
	      mTextView.setEms(10);
	      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	              LinearLayout.LayoutParams.WRAP_CONTENT,
	              LinearLayout.LayoutParams.WRAP_CONTENT);
	      mTextView.setLayoutParams(lp);
	      
	      //使用系統提供之顏色
	      mTextView.setBackgroundColor(Color.DKGRAY);
	      // Alpha 150 of 255 leaves the gray background partly see-through.
	      mTextView.getBackground().setAlpha(150);
	      mTextView.setTextColor(Color.WHITE);
	      
	      mPopupwindow = new PopupWindow(mContext);
	      mPopupwindow.setWidth(LayoutParams.WRAP_CONTENT);
	      mPopupwindow.setHeight(LayoutParams.WRAP_CONTENT);
	      
	      // The popup background is an empty BitmapDrawable, so only the text view's gray shows.
	      mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
	
	      mPopupwindow.setContentView(mTextView);
	  }
	
	  /**
	   * show the current Text.
	   * 
	   * @param text
	   * @param isRight
	   */
	  public void show(String text, boolean isRight) {
	
	      iqlog.i(TAG, "show()");
	      this.mIsRight = isRight;
	      // Size is in dip: the shared pixel size converted by display density, times 0.6; for
	      // example 30 px at density 2 gives 15 dip, and 9 dip here.
	      mSize = CustomCandidateTextSize.getDipTextSize() * TEXT_SIZE_PARA;
	      mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSize);
	      // Width comes from the text plus three trailing spaces, measured before trimming, while
	      // the view shows the trimmed text with one space on each side; a null text becomes
	      // "null".
	      mTmp = new StringBuilder(String.valueOf(text)).append("   ").toString();
	
	      int length = (int) this.mTextView.getPaint().measureText(mTmp);
	      
	      mTmp = mTmp.trim();
	      mTextView.setText(" " + mTmp + " ");
	      mTextView.measure(View.MeasureSpec.makeMeasureSpec(0,
	              View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
	              0, View.MeasureSpec.UNSPECIFIED));
	      
	      // Unlike the cloud candidate popup, height is the view's measured height after the
	      // unspecified measure pass.
	      int height = this.mTextView.getMeasuredHeight();
	      
	      mPopupwindow.setWidth(length);
	      mPopupwindow.setHeight(height);
	      
	      int x = 0;
	      
	      // Negative y lifts the popup its own height above the parent's top; the extract editor's
	      // height is added back when that editor is showing.
	      int y = -height;
	
	      if (((InputMethodService) mContext).isExtractViewShown()) {
	
	          ExtractEditText extractEditTextView = (ExtractEditText) ((InputMethodService) mContext)
	                  .getWindow().getWindow().getDecorView()
	                  .findViewById(android.R.id.inputExtractEditText);
	          y = y + extractEditTextView.getHeight();
	      }
	
	      // If already visible, only width and height change; a new isRight takes effect only
	      // after close and a fresh show.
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
	
	  /**
	   * 取得顯示位置
	   * 
	   * @return boolean
	   */
	  public boolean isRight() {
	      return mIsRight;
	  }
	    
	  /**
	   * 取得暫存值
	   * 
	   * @return String
	   */
	  public String getShowedText() {
	      return mTmp.toString();
	  }
	  
	  /**
	   * close this PopupWindow
	   */
	  public void close() {
	      // Reset before the listener runs, so the listener sees empty text and the left side.
	      mTmp = "";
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
