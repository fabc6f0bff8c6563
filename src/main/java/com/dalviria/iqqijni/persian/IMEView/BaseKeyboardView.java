/*
 * A keyboard view that shows a pop-up preview of a key and lets D-pad input move a highlight from
 * key to key. Its key state is held in static fields that all instances share: a 256-slot copy of
 * the current keyboard's keys, which getKeyboardKeys refreshes, the focused index mKeyTargetIndex,
 * and the preview popup and text. showPreview posts a delayed message to mPreviewHandler, which
 * hides the preview text once more than PREVIEW_STAY_TIME ms have passed since the recorded start
 * time, and otherwise posts itself again. setPressedCode either focuses a default key or moves the
 * focus through processDirectionKey, and onLongPress maps long presses to other key codes sent to
 * the action listener.
 */
package com.dalviria.iqqijni.persian.IMEView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.feature.CustomGesture;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.List;

public class BaseKeyboardView extends KeyboardViewFramework{
	private static final String TAG = "===BaseKeyboardView";
	/**
	 * Used both as the delay of the hide message and as the limit that onTime checks.
	 */
	private static final int PREVIEW_STAY_TIME = 600;
	private static final int MSG_REMOVE_PREVIEW = 1;
	private Keyboard mSymbolsKeyboard, mSymbolsShiftedKeyboard, mPhoneKeyboard;
    /**
     * getKeyboardKeys overwrites only slots 0 to mKeyCount-1, so later slots can still hold keys
     * from an earlier, larger keyboard, or null. A keyboard with more than 256 keys makes that
     * copy throw ArrayIndexOutOfBoundsException.
     */
    private static Keyboard.Key[] mAllKeys = new Keyboard.Key[256];
    private static int mKeyTargetIndex = 0;
    private static int mKeyCount;
    private static PopupWindow mPreviewPopup;
    private static TextView mPreviewText;	
    private static Handler mHandler;
    private int mPreviewHeight;
    /**
     * Set in milliseconds by showPreview. The value 0 means no start is recorded, and onTime
     * treats that as still within the preview time.
     */
    private static long mStartTime = 0;
    private boolean mShowPreview = true;
    private int[] mOffsetInWindow;

    private View mPopupParent;

    private int mPreviewOffset;
    private int mPreviewTextSizeLarge;
    private int mKeyTextSize;
	private static boolean mMutiPointer = false;
	private static CustomGesture mCustomGesture; 
    /**
     * If onTime still reports the preview as current, the message is posted again instead of
     * hiding the text. Only the text is made invisible here; the popup window itself stays open.
     */
    static Handler mPreviewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REMOVE_PREVIEW:
            	
            	// Example: a preview starts at 1000 ms and the message runs at 1600 ms. The
            	// elapsed time is 600, which is not greater than 600, so the message is posted
            	// again. At 2200 ms the elapsed time is 1200, so the text is hidden.
            	boolean m_ontime=onTime();
            	if(!m_ontime){              	            	
            		mPreviewText.setVisibility(View.INVISIBLE);	
            	}
            	else{            		
            		mPreviewHandler.sendEmptyMessageDelayed(MSG_REMOVE_PREVIEW, PREVIEW_STAY_TIME);
            	}            	            	

            	break;           
            
            }
        }
    };
	/**
	 * Reads the key text size and the preview settings from the skin attributes.
	 * @param context view context.
	 * @param attrs skin attributes.
	 */
	public BaseKeyboardView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
        int previewLayout = 0;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IQQIKeyboardView);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            // Only attribute indexes 0, 2, 3 and 4 are read; any other index is ignored.
            switch (attr)
            {
	            case 0: // key text size
	            	mKeyTextSize = a.getDimensionPixelSize(attr, 18);
	                int my40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, context.getResources().getDisplayMetrics());	                
	                // A size below half of 40sp is replaced by the full 40sp. Example: if 40sp is
	                // 80 px, a size of 30 px becomes 80 px, while 45 px stays unchanged.
	                if(mKeyTextSize < my40 / 2){
	                	mKeyTextSize = my40;
	                }
	                break;
	                
	            case 2: // preview layout
	                previewLayout = a.getResourceId(attr, 0);
	                break;
	                
	            case 3: // preview offset
	                mPreviewOffset = a.getDimensionPixelOffset(attr, 0);
	                
	                break;
	            case 4: // preview height
	                
	                // The attribute's own value is not read. When the attribute is present the
	                // height is always 80dp in pixels; when it is absent the height stays 0.
	                mPreviewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
	                break;
	           
                
            }
        }
        a.recycle();
        
        mPreviewPopup = new PopupWindow(context);
        // With no preview layout, previews are turned off. mPreviewText is static, so it keeps
        // whatever an earlier instance set, or null.
        if (previewLayout != 0) {
            mPreviewText = (TextView) inflate(context, previewLayout, null);
            mPreviewPopup.setContentView(mPreviewText);
            mPreviewPopup.setBackgroundDrawable(null);
        } else {
            mShowPreview = false;
        }
                  
        // The preview popup takes no touch events, so it cannot catch touches meant for the keys.
        mPreviewPopup.setTouchable(false);
        mPopupParent = this;
             
	}
	
	/**
	 * Reads no attributes and creates no popup. The static popup is reused from an earlier
	 * instance, or stays null.
	 */
	public BaseKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	public void showPreview(){
		iqlog.i(TAG, "showPreview()");
		if (!mShowPreview || !isPreviewEnabled()) {
			return;
		}
		
		// Removes any hide message still waiting, so only the one posted below stays queued.
		mPreviewHandler.removeMessages(MSG_REMOVE_PREVIEW);		
		// The popup is closed first, so showKey opens it again with showAtLocation instead of
		// updating it in place.
		if (IMEController.isSpeakEnable()) {
			boolean m_show = mPreviewPopup.isShowing();
			if (m_show) {
				mPreviewPopup.dismiss();
			}	
		}
			Keyboard.Key tkey = mAllKeys[mKeyTargetIndex];
			showKey(tkey);	
	    	// The start time is recorded before the message is posted, so onTime measures from
	    	// this showing.
	    	setStartTime(System.currentTimeMillis());
	    	mPreviewHandler.sendEmptyMessageDelayed(MSG_REMOVE_PREVIEW, PREVIEW_STAY_TIME);	
		    
	}
	
	@Override
	public void showPreview(int code){
		getKeyboardKeys();
		for(int index = 0 ; index < mKeyCount ; index++){
			if(mAllKeys[index].codes[0] == code){
				mKeyTargetIndex = index;
				Keyboard.Key tkey = mAllKeys[mKeyTargetIndex];
				// The key is marked pressed only for the call, because showKey draws only when
				// getPressedCode is non-zero. No hide message is posted here, and nothing happens
				// if no key has this code.
				tkey.pressed = true;
				if(mShowPreview)
					showKey(tkey);
				tkey.pressed = false;
				break;
			}
		}
	}
	
	@Override
	 public void closePreview() {
        if (mPreviewPopup.isShowing()) {
            mPreviewPopup.dismiss();
        }        
        if (mPreviewText != null)
            mPreviewText.setVisibility(INVISIBLE);        
        // The key keeps its slot but is no longer drawn as pressed.
        if(mAllKeys[mKeyTargetIndex] != null)
            mAllKeys[mKeyTargetIndex].pressed = false;
        
    }

	// Shows the preview popup above the given key while a key is pressed.
	private void showKey(Keyboard.Key key){
		// Nothing is shown unless the focused key is pressed and its code is non-zero. An icon
		// takes priority over a label, and a label is upper-cased while the keyboard is shifted.
		iqlog.i(TAG, "showKey()");
		PopupWindow previewPopup = mPreviewPopup;
		if(getPressedCode() != 0){
			iqlog.i(TAG, "showKey():yes");
			if(key != null){
				if(key.icon != null){
					Drawable drawable = key.iconPreview != null ? key.iconPreview : key.icon;
					mPreviewText.setCompoundDrawables(null, null, null, drawable);
					mPreviewText.setText(null);
				}else if(key.label != null){
					mPreviewText.setCompoundDrawables(null, null, null, null);
					String keyLabel = key.label.toString();
					if(isShifted()){
						keyLabel = keyLabel.toUpperCase();
					}
					mPreviewText.setText(keyLabel);
					mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize);
					mPreviewText.setTypeface(Typeface.DEFAULT);
				}
				// The text is measured without limits to get its natural width.
				mPreviewText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				// Example: a key 100 px wide with padding of 10 px on each side, and text
				// measuring 90 px, gives a width of 120 px.
				int previewWidth = Math.max(mPreviewText.getMeasuredWidth(),
						key.width + mPreviewText.getPaddingLeft() + mPreviewText.getPaddingRight());
				int previewHeight = mPreviewHeight;
				ViewGroup.LayoutParams lp = mPreviewText.getLayoutParams();
				if(lp != null){
					lp.width = previewWidth;
					lp.height = previewHeight;
				}
				if(mOffsetInWindow == null){
					mOffsetInWindow = new int[2];
				}
				getLocationInWindow(mOffsetInWindow);
				int popupPreviewX = key.x;
				// The x position is the key's x as it stands. The y position adds the view's
				// offset in the window, then lifts the preview by its own height and moves it down
				// by mPreviewOffset. Example: key.y 200, window offset 1500, height 160 and offset
				// 20 give 1560.
				int popupPreviewY = key.y + mOffsetInWindow[1];
				popupPreviewY = popupPreviewY - previewHeight + mPreviewOffset;
				// A popup that is already open is moved and resized in place.
				if(previewPopup.isShowing()){
					previewPopup.update(popupPreviewX, popupPreviewY, previewWidth, previewHeight);
				}else{
					previewPopup.setWidth(previewWidth);
					previewPopup.setHeight(previewHeight);
					if(mPopupParent != null){
						previewPopup.showAtLocation(mPopupParent, Gravity.NO_GRAVITY, popupPreviewX, popupPreviewY);
					}
				}
				mPreviewText.setVisibility(VISIBLE);
			}
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent me) {
		boolean result = true;
		iqlog.i(TAG, "onTouchEvent");
		
		// Touches inside the space key area are moved to the space key center
		if(KeyboardFramwork.isSpaceKeyInside(me.getX(),me.getY())==true){
			Keyboard.Key newKey = KeyboardFramwork.getSpaceKey();
				me.setLocation(newKey.x+newKey.width/2, newKey.y+newKey.height/2);
        }
		
		
		///////////////////////////////////////////////////////////////////////////////////////////////
		// BaseFingerPatterns Process(Begin)
		int actionID=me.getAction();
		      
        // Any touch drops the highlight that D-pad input set.
        cleanPressedKeyState();
		
		// Move and cancel events are used up here and never reach the base view; the result stays
		// true.
		switch(actionID) {
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:				
				break;
			default:
				result = super.onTouchEvent(me);
				break;
		}
		// BaseFingerPatterns Process(End)
		///////////////////////////////////////////////////////////////////////////////////////////////
		return result;
	}
	
	 private static boolean onTime() {
	    	iqlog.i(TAG, "onTime()");
	    	boolean reactionTime = true;
	    	if( mStartTime != 0 ){
	    		Long spend_time = System.currentTimeMillis() - mStartTime;
	    		iqlog.i(TAG,spend_time+"PreviewMilliSec");
	    		if(spend_time > PREVIEW_STAY_TIME) {
	    			reactionTime = false;
	    		}	    		
	    	}
	    	
	        return reactionTime;
	    }
	 
	 
	@Override
	protected boolean onLongPress(Keyboard.Key popupKey) {
		iqlog.i(TAG,"onLongPress keycode="+popupKey.codes[0]);
		
		boolean result = true;
		// The digit shortcuts apply only when the current keyboard is not one of the three set
		// through the setters. Before those setters run, the fields are null and never match.
		if(getKeyboard()!=mPhoneKeyboard && getKeyboard()!=mSymbolsKeyboard && getKeyboard()!=mSymbolsShiftedKeyboard){
			// Long press on a digit key sends its symbol
			switch(popupKey.codes[0]){
				case 48: // '0' -> '='
					getOnKeyboardActionListener().onKey(61, null);
					return result;
				case 49: // '1' -> '!'
					getOnKeyboardActionListener().onKey(33, null);
					return result;
				case 50: // '2' -> '?'
					getOnKeyboardActionListener().onKey(63, null);
					return result;
				case 51: // '3' -> '/'
					getOnKeyboardActionListener().onKey(47, null);
					return result;
				case 52: // '4' -> '#'
					getOnKeyboardActionListener().onKey(35, null);
					return result;
				case 53: // '5' -> '('
					getOnKeyboardActionListener().onKey(40, null);
					return result;
				case 54: // '6' -> ')'
					getOnKeyboardActionListener().onKey(41, null);
					return result;
				case 55: // '7' -> '-'
					getOnKeyboardActionListener().onKey(45, null);
					return result;
				case 56: // '8' -> '@'
					getOnKeyboardActionListener().onKey(64, null);
					return result;
				case 57: // '9' -> '%'
					getOnKeyboardActionListener().onKey(37, null);
					return result;
				default:
					// Any other key is first offered to IMEController; if it declines, the fixed
					// remaps below run.
					if(IMEController.onLongPress(popupKey)){
						return result;
					}
					break;
			}
		}
		
		if(popupKey.codes[0]==-1003){
			getOnKeyboardActionListener().onKey(-100, null);
		}else if(popupKey.codes[0]==-555){
			getOnKeyboardActionListener().onKey(-1112, null);
		}else if(popupKey.codes[0]==48 && getKeyboard()==mPhoneKeyboard){
			getOnKeyboardActionListener().onKey(43, null);
		}else if(popupKey.codes[0]==-111){
			getOnKeyboardActionListener().onKey(-102, null);
		}else if(popupKey.codes[0]==-1 && popupKey.label==null){
			getOnKeyboardActionListener().onKey(-101, null);
			invalidate();
		}else{
			result=super.onLongPress(popupKey);
		}
		
		return result;
	}
	

	/**
	 * The current keyboard must not be null.
	 */
	private void getKeyboardKeys(){
		iqlog.i(TAG, "getKeyboardKeys()");
		List<Keyboard.Key> mKeys = getKeyboard().getKeys();
    	mKeyCount = mKeys.size();
    	for(int index = 0 ; index < mKeyCount ; index++){
    		mAllKeys[index] = mKeys.get(index);    		
    	}

    } 
	@Override
	public boolean isOnFirstRowCurrentKeyIndex(){
		
		// Index 0 counts as the first row. Otherwise the method scans back for any earlier key
		// that sits higher, which assumes keys are stored row by row from the top.
		if( mKeyTargetIndex == 0 ){
			return true;
		}

		for(int i = mKeyTargetIndex ; i >= 0  ; i--){
			if(mAllKeys[i].y < mAllKeys[mKeyTargetIndex].y){
				return false;
			}			
		}
		return true;
	}
	
	/**
	 * Returns the code of the newly focused key and marks that key pressed, or 0 when the focus
	 * does not move.
	 */
	private int processDirectionKey(int currPressKeyIndex , int pressCode){
		
		iqlog.i(TAG, "processDirectionKey()");
		int ikey_code = 0;
		switch( pressCode ){
		
		case KeyEvent.KEYCODE_DPAD_UP:
			// Searches back for the nearest earlier key that is higher and starts at or left of
			// the current x. On the top row no key matches, so the result is 0.
			for(int i= currPressKeyIndex ; i >= 0 ; i--){
				if(mAllKeys[i].y < mAllKeys[currPressKeyIndex].y &&
				   mAllKeys[i].x <= mAllKeys[currPressKeyIndex].x)
				{
					ikey_code = mAllKeys[i].codes[0];
					mAllKeys[i].pressed = true;
					mKeyTargetIndex = i;
					break;
				}
			}
			break;		
		case KeyEvent.KEYCODE_DPAD_DOWN:
			boolean b_is_onlastrow = false;
			// Picks the first later, lower key whose right edge passes the current x. If lower
			// keys exist but none passes that x, the result is 0.
			for(int i= currPressKeyIndex ; i < mKeyCount ; i++){
				if(mAllKeys[i].y > mAllKeys[currPressKeyIndex].y){
					b_is_onlastrow = true;
					if((mAllKeys[i].x+mAllKeys[i].width) > mAllKeys[currPressKeyIndex].x){
						ikey_code = mAllKeys[i].codes[0];
						mAllKeys[i].pressed = true;
						mKeyTargetIndex = i;
						break;
					}
				}
			}
			// No lower row: wrap around to the first row
			if(!b_is_onlastrow){
				// When no lower key exists, the focus wraps to the first key at or right of the
				// current x.
				for(int i= 0 ; i < currPressKeyIndex ; i++){
					
					if(mAllKeys[i].x >= mAllKeys[currPressKeyIndex].x){
						ikey_code = mAllKeys[i].codes[0];
						mAllKeys[i].pressed = true;
						mKeyTargetIndex = i;
						break;
					}
				}
			}
			break;
			
			
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			
			// Moves to the next list index and wraps to 0 past the end. Example: with 30 keys,
			// index 29 goes to 0.
			int iRight_index = currPressKeyIndex+1;
			if(iRight_index >= mKeyCount){
				ikey_code = mAllKeys[0].codes[0];
				mAllKeys[0].pressed = true;
				mKeyTargetIndex = 0;
			}else{
				ikey_code = mAllKeys[iRight_index].codes[0];
				mAllKeys[iRight_index].pressed = true;
				mKeyTargetIndex = iRight_index;
			}
			
			break;	
			
		case KeyEvent.KEYCODE_DPAD_LEFT:
			
			int iLeft_index = currPressKeyIndex-1;
			// Before index 0 the focus wraps to the last key.
			if( iLeft_index < 0 ){
				ikey_code = mAllKeys[mKeyCount-1].codes[0];
				mAllKeys[mKeyCount-1].pressed = true;
				mKeyTargetIndex = mKeyCount-1;
			}else{
				ikey_code = mAllKeys[iLeft_index].codes[0];
				mAllKeys[iLeft_index].pressed = true;
				mKeyTargetIndex = iLeft_index;
			}
			break;		
	}
		return ikey_code;
	}
	@Override
	public int getPressedCode(){
		iqlog.i(TAG, "getPressedCode()");
		return (mAllKeys[mKeyTargetIndex] != null && mAllKeys[mKeyTargetIndex].pressed) ? mAllKeys[mKeyTargetIndex].codes[0] : 0;
	}
	@Override
	public String getPressedKeyLabel(){
		iqlog.i(TAG, "getPressedKeyLabel()");
		// The focused slot must not be null.
		return (mAllKeys[mKeyTargetIndex].pressed && mAllKeys[mKeyTargetIndex].label != null)? mAllKeys[mKeyTargetIndex].label.toString() : "";
	}
	//Key Pressed		
	@Override
	public int setPressedCode(int pressCode){
		iqlog.i(TAG, "setPressedCode()");
		getKeyboardKeys();		
		
		int iKeyCode;
		//Focus a default key when no key is pressed yet
		if(!mAllKeys[mKeyTargetIndex].pressed){
			iqlog.i(TAG, "setPressedCode:mKeyTargetIndex = "+mKeyTargetIndex);
			cleanPressedKeyState();
			if(IMECommonOperator.getIsHighLightFromCandidate() && pressCode !=KeyEvent.KEYCODE_DPAD_UP) {
				mKeyTargetIndex = 0;
			}else{
				mKeyTargetIndex = mKeyCount-1;
			}
			mAllKeys[mKeyTargetIndex].pressed = true;

			invalidateAllKeys();			
			((BaseCandidateView)IMEServiceInfo.getCandidateView()).removeHighlight();
			IMECommonOperator.setIsHighLightFromCandidate(false);
			iKeyCode = mAllKeys[mKeyTargetIndex].codes[0];
			
		}else{
			int nowIndex = mKeyTargetIndex;
			iKeyCode = processDirectionKey(mKeyTargetIndex,pressCode);
			// The old key is unpressed only when the focus moved.
			if(iKeyCode!=0){
				mAllKeys[nowIndex].pressed = false;
			}
			invalidateAllKeys();
		}
		
		return iKeyCode;
	}
	/**
	 * Accepts indexes 0 to 255 and redraws the previously and newly focused keys.
	 */
	public void setPressedKeyIndex(int index){
		getKeyboardKeys();
		if(index >= 0 && index < mAllKeys.length){
			// The old key is unpressed and redrawn before the index changes, so only one key stays
			// highlighted.
			mAllKeys[mKeyTargetIndex].pressed = false;
			invalidateKey(mKeyTargetIndex);
			mKeyTargetIndex = index;			
			mAllKeys[mKeyTargetIndex].pressed = true;
			invalidateKey(mKeyTargetIndex);
		}
	}
	
	public int getPressKeyIndex(){
		return mKeyTargetIndex;
	}
	
	@Override
	public void setPressedKey( int keyCode ){
		getKeyboardKeys();		
		// If no key has this code, the index stays the same and no key is pressed.
		cleanPressedKeyState();		
		for(int index = 0 ; index < mKeyCount ; index++){
			if(mAllKeys[index].codes[0] == keyCode){
				mAllKeys[index].pressed = true;
				mKeyTargetIndex = index;
				break;
			}
		}
	}
	
	@Override
	public void cleanPressedKeyState(){
		// Only the focused slot is cleared, but every key is redrawn.
		if( mAllKeys[mKeyTargetIndex] != null ){
			mAllKeys[mKeyTargetIndex].pressed = false;
			invalidateAllKeys();
		}
	}
	
	@Override
	public void triggerLongPress(int code){
		getKeyboardKeys();		
		// The first key with a matching code goes through onLongPress above, including its remaps.
		for(int index = 0 ; index < mKeyCount ; index++){
			if(mAllKeys[index].codes[0] == code){
				onLongPress(mAllKeys[index]);
				break;
			}
		}
	}
	
	@Override
	public void setPhoneKeyboard(Keyboard k){
		
		// onLongPress compares this keyboard, and the two symbol keyboards, by identity.
		mPhoneKeyboard = k;
	}
	
	@Override
	public void setSymbolsKeyboard(Keyboard k){		
		mSymbolsKeyboard = k;
	}
	
	@Override
	public void setSymbolsShiftedKeyboard(Keyboard k){		
		mSymbolsShiftedKeyboard = k;
	}
	
	public void setHandler(Handler h){
		iqlog.i(TAG, "setHandler()");
		mHandler = h;
		// The static gesture object is created only here, so initGesture does nothing until
		// setHandler has run.
		mCustomGesture = new CustomGesture(getContext());
	}
	
	public void initGesture(){
		if(mCustomGesture!=null){
			mCustomGesture.initLimitDISTANCE(getContext());
		}
	}
	
	private void setStartTime(long keyPreviewRecordTime){
		mStartTime = keyPreviewRecordTime;
	}

}
