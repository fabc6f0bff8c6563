/*
 * A KeyboardFramwork keyboard for Persian. Its constructors and key creation pass straight through
 * to the base class. It adds two things: it keeps the shared 12-key case state in step when the
 * shift state changes, and it shows a Persian icon on the space key.
 */
package iqt.iqqi.inputmethod.Persian;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class PersianKeyboard extends KeyboardFramwork 
{
	private static final String TAG = "===PersianKeyboard";

	public PersianKeyboard(Context context, int xmlLayoutResId)
	{
		super(context, xmlLayoutResId);
		iqlog.i(TAG, "PersianKeyboard()1");
	}
	
	public PersianKeyboard(Context context, int xmlLayoutResId, int modeId)
	{
		super(context, xmlLayoutResId, modeId);
		iqlog.i(TAG, "PersianKeyboard()2");
	}

	public PersianKeyboard(Context context, int layoutTemplateResId, CharSequence characters, int columns, int horizontalPadding)
	{
		super(context, layoutTemplateResId, characters, columns, horizontalPadding);
		iqlog.i(TAG, "PersianKeyboard()3");
	}
	@Override
	protected KeyboardFramwork.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser)
	 {
	    return super.createKeyFromXml(res, parent, x, y, parser);
	 }
	
	@Override
	public boolean setShifted(boolean shifted)
	{
	    iqlog.i(TAG, "setShifted()=" + shifted);
	    // 12-key layout keeps its own case state
	    if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1)
	    {
		      if (shifted)
		      {
		    	  KeyboardFramwork.BaseKbdLayoutStyle._12KEY_ToUpperCase();
		      }
		      else
		      {
		    	  KeyboardFramwork.BaseKbdLayoutStyle._12KEY_ToLowerCase();
		      }
	    }
	    
	    return super.setShifted(shifted);
	}
	
  @Override
  public void setDefaultIcononSpaceKey()
  {
    // Does nothing when the layout has no space key. Otherwise it clears the label so that only
    // the Persian icon is shown.
    if (mSpaceKey != null)
    {
      mSpaceKey.icon = mContext.getResources().getDrawable(R.drawable.persian_space);
      mSpaceKey.label = null;
    }
  }
}
