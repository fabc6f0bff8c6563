/*
 * Defines the English keyboard on top of KeyboardFramwork. It supplies the 12-key code set and
 * draws the space key with an icon instead of a label. It also picks the layout-switch key icon
 * from the shared BaseKbdLayoutStyle layout number. On the 12-key layout, shifting also swaps the
 * multi-tap table held by En between its capital and lowercase letter sets, so later multi-tap
 * input follows the shift state.
 */
package iqt.iqqi.inputmethod.En;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class EnKeyboard extends KeyboardFramwork 
{
	private static final String TAG = "===EnKeyboard";
	    
	@Override
	protected void set12KEYCodes()
	{
		// Overrides the base hook so that _12KEY_Codes holds the eight character codes this layout
		// uses.
		_12KEY_Codes = new int[]{97,100,103,106,109,112,116,119};
	}
	
    public EnKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        iqlog.i(TAG,"EnKeyboard()1");
    }
    
    public EnKeyboard(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
        iqlog.i(TAG,"EnKeyboard()2");
    }
    
    public EnKeyboard(Context context, int layoutTemplateResId,
            CharSequence characters, int columns, int horizontalPadding)
    {
    	super(context, layoutTemplateResId, characters, columns, horizontalPadding);
        iqlog.i(TAG,"EnKeyboard()3");
    }
    
    @Override
    protected KeyboardFramwork.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) 
    {
        KeyboardFramwork.Key key = super.createKeyFromXml(res, parent, x, y, parser);

        return key;
    }
    
    @Override
    public boolean setShifted(boolean shiftState)
    {
    	iqlog.i(TAG,"setShifted()="+shiftState);
    	// Layout 1 is the one the listener opens with toggle12Keyboard. There, pending multi-tap
    	// input is cleared and the letter table is swapped before the base class records the new
    	// shift state.
    	if(BaseKbdLayoutStyle.getKbdLayout()==1)
    	{
    		En.get12KEY().MultiType_Clear();
    		if(shiftState)
    		{
    			BaseKbdLayoutStyle._12KEY_ToUpperCase();
    			En.get12KEY().MultiType_KeyDefine(En.get12KEY().mEnglish_Caps);
    		}
    		else
    		{
    			BaseKbdLayoutStyle._12KEY_ToLowerCase();
    			En.get12KEY().MultiType_KeyDefine(En.get12KEY().mEnglish);
    		}
    	}
    	// The base shift handling runs for every layout, not only layout 1.
    	return super.setShifted(shiftState);    	
    }

    /*
     * 設定預設SpaceKey的icon與取消label文字
     */
    @Override
    public void setDefaultIcononSpaceKey()
    {
    	// Some layouts have no space key; where one exists, its label is cleared so that only the
    	// icon shows.
    	if(mSpaceKey!=null)
    	{
    		mSpaceKey.icon = mContext.getResources().getDrawable(R.drawable.english_space);
    		mSpaceKey.label = null;
    	}
    }
    
    public void updateLayoutSwitchKeyIcon(){
    	if(mLayoutSwitchKey != null){
    		// Layout 3 gets the _q icon and every other layout gets the _a icon;
    		// keyboardStyleSwitch in the listener toggles between layouts 0 and 3.
    		if(BaseKbdLayoutStyle.KbdLayout==3){
    			mLayoutSwitchKey.icon = mContext.getResources().getDrawable(R.drawable.iqqi_keyboard_layout_q);
    		}
    		else
    		{
    			mLayoutSwitchKey.icon = mContext.getResources().getDrawable(R.drawable.iqqi_keyboard_layout_a);
    		}
    		// All keys are redrawn so that the new icon appears at once.
    		En.getInputView().invalidateAllKeys();
    	}
    }

}
