package iqt.iqqi.inputmethod.Phone;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

/** Keyboard for the Phone input method
 */
public class PhoneKeyboard extends KeyboardFramwork {
	
	
	
	public PhoneKeyboard(Context context, int xmlLayoutResId, int modeId) {
		super(context, xmlLayoutResId, modeId);
	}
	
	public PhoneKeyboard(Context context, int layoutTemplateResId, CharSequence characters, int columns, int horizontalPadding) 
	{
		super(context, layoutTemplateResId, characters, columns, horizontalPadding);
	}
	
	public PhoneKeyboard(Context context, int xmlLayoutResId) {
 		this(context, xmlLayoutResId, 0);
	}
    
    /**
     * The first call records its y as the top row. When the custom key height is positive, that
     * row gets key height plus remainder and the others get key height. E.g. 50 and remainder 3
     * give 53, then 50. Otherwise height is returned as given.
     */
    @Override
    protected int getCustomKeyHeight(int y, int height)
    {
    
 		if (mKeyboardHeightGettingSkip == false)
 		{
 			mKeyY = y;
 			mKeyboardHeightGettingSkip = true;
 			mCustomKeyboardHeight = new CustomKeyboardHeight(IMEServiceInfo.getService(), CommonConfig.USER_SETTINGS, 4);
 		}
 		if (mCustomKeyboardHeight.getKeyHeight()	> 0)
 		{
 			if (mKeyY == y)
 			{
 				height = mCustomKeyboardHeight.getKeyHeight() + mCustomKeyboardHeight.getRemainder();// the first line also takes the remainder of the keyboard height
 			}
 			else
 			{
 				height = mCustomKeyboardHeight.getKeyHeight();
 			}
 		}
 		
    	return height;
    }
    
	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
		
		parent.defaultHeight = getCustomKeyHeight(y, parent.defaultHeight);

		parent.defaultHorizontalGap = getCustomKeyGap(parent.defaultHorizontalGap);
		
		LatinKey key = new LatinKey(res, parent, x, y, parser);
		
		initSpacialKey(key);
		
		// In the PURE_NUM layout, a key whose first code is listed in _12KEY_Codes is stored in
		// _12KEYMap under that code.
		if ((BaseKbdLayoutStyle.getKbdLayout() == mKbdLayoutStyle.PURE_NUM) && (_12KEYMap != null))
		{ 
			if (_12KEY_Codes == null) set12KEYCodes(); // the first keyboard is parsed before initial() sets them
			for (int i=0; i<_12KEY_Codes.length; i++)
			{
				if (key.codes[0] == _12KEY_Codes[i])
				{
					_12KEYMap.put(key.codes[0], key);
					break;
				}
			}
		}
		
		if ((CommonConfig.SUPPORT_KEYBOARD_ZOOM) || (CommonConfig.SUPPORT_KEYBOARD_SIMPLE_ZOOM))
		{
			// With keyboard zoom, the width from the layout is replaced by the zoomed width.
			key.width = getKeyWidth(key.width);
		}

		return key;
	}
	
	@Override
	public void setDefaultIcononSpaceKey()// overwrite function on base class and do nothing,let space keep on default 
	{	    
	}
	
	
	class LatinKey extends KeyboardFramwork.Key
	{

		public LatinKey(Resources res, Row parent, int x, int y, XmlResourceParser parser) 
		{
			super(res, parent, x, y, parser);
			
	        // An empty popup character list turns off the popup keyboard.
	        if (popupCharacters != null && popupCharacters.length() == 0) 
	        {
	            // If there is a keyboard with no keys specified in
	            // popupCharacters
	            popupResId = 0;
	        }				
		}	 
		  
		@Override
		public void onReleased(boolean inside) 
		{
	    	// For the -2, -5 and newline (10) keys, on is set before the base release handler runs
	    	// and cleared before the base press handler.
	    	if (codes[0] == -2 || codes[0] == -5 || codes[0] == 10)
	 		{
	    		iqlog.i( "Keyboard_Delete","codes=" + codes[0] );
	    		on = true;
	 		}
	    	super.onReleased(inside);
		}
        
        @Override
		public void onPressed() 
        {
        	if (codes[0] == -2 || codes[0] == -5 || codes[0] == 10)
	 		{
        		iqlog.i( "Keyboard_Delete","codes=" + codes[0] );
        		on = false;
	 		}
        	super.onPressed();
        }       
        
        
        @Override
        public boolean isInside(int x, int y) 
        {
    		return super.isInside(x, y);
        }

	}
	
	
	private CustomKeyboardHeight mCustomKeyboardHeight;
	
	private boolean mKeyboardHeightGettingSkip = false;
	
	private int mKeyY = 0;
	
    public static class mKbdLayoutStyle//Phone Layout style, such as normal 
    {
    	public static final int NORMAL = 0;
    	public static final int PURE_NUM = 1;
		public static final int TotalLayout = 2;

		private static int KbdLayout = NORMAL;

    	/**
    	 * The style is stored without checking. KeyboardSwitcher treats unknown values as NORMAL.
    	 */
    	public static int setKbdLayout(int LayoutStyle)
    	{
    		KbdLayout = LayoutStyle;
    		return KbdLayout;
    	}
    	
    	public static int getKbdLayout()
    	{
    		return KbdLayout;
    	}
    	
    	public static int getPrevKbdLayout()
    	{
    		// Adding TotalLayout keeps the operand non-negative: from NORMAL, (0 + 2 - 1) % 2 = 1,
    		// which is PURE_NUM.
    		return ( (getKbdLayout() + TotalLayout - 1) % TotalLayout);
    	}
    	
    	public static int getNextKbdLayout()
    	{
    		return ( (getKbdLayout() + 1) % TotalLayout);
    	}
    }
}
