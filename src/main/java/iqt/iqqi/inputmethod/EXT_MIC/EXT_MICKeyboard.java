/*
 * Keyboard built from XML layouts whose keys get an adjusted row height and, when zoom is enabled,
 * an adjusted width as they are created. The key with code -557 is kept in a static field, so
 * setVoiceRecognState can relabel it for mode 0, 1 or 2 and redraw EXT_MIC's input view. Because
 * the field is static, the last parsed keyboard containing -557 owns it.
 */
package iqt.iqqi.inputmethod.EXT_MIC;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;

public class EXT_MICKeyboard extends KeyboardFramwork {
	
	private static Key mVoiceRecognFunction;
	public EXT_MICKeyboard(Context context, int xmlLayoutResId) {
		super(context,xmlLayoutResId);
	}
	public EXT_MICKeyboard(Context context, int xmlLayoutResId, int modeId) {
		super(context,xmlLayoutResId,modeId);

	}
    public EXT_MICKeyboard(Context context, int layoutTemplateResId, CharSequence characters, int columns, int horizontalPadding) {
    	super(context,layoutTemplateResId,characters,columns,horizontalPadding );
    }
    
	@Override
    protected Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y,
            XmlResourceParser parser) {
		// The row's default height is changed before the key is built, so the key's constructor
		// takes the adjusted height from its row.
		parent.defaultHeight = super.getCustomKeyHeight(y, parent.defaultHeight);
		Key key = new Key(res, parent, x, y, parser);
		initSpacialKey(key);
		if(CommonConfig.SUPPORT_KEYBOARD_ZOOM) {
			key.width = super.getKeyWidth(key.width);
		}	
		return key;
	}
	
	
	protected void initSpacialKey(Key key) {
		super.initSpacialKey(key);
		
		// voice recognition finish key
		if (key.codes[0] == -557) {
			mVoiceRecognFunction = key;
		}
	}
	
    @Override
    public void setDefaultIcononSpaceKey() {
    }
    
    /**
     * Any mode other than 0, 1 or 2 leaves the label unchanged but still redraws every key.
     */
    public static void setVoiceRecognState(int Mode) {
    	switch(Mode) {
    	case 0:
    		mVoiceRecognFunction.label = mContext.getResources().getString(R.string.iqqi_label_recognizer_done);
    		break;
    	case 1:
    		mVoiceRecognFunction.label = mContext.getResources().getString(R.string.iqqi_label_recognizer_again);
    		break;
    	case 2:
    		mVoiceRecognFunction.label = mContext.getResources().getString(R.string.iqqi_label_recognizer_cancel);
    		break;
    	}
    	
    	EXT_MIC.getInputView().invalidateAllKeys();
    }
            
    class Key  extends KeyboardFramwork.Key{
     
        public Key(Resources res, Keyboard.Row parent, int x, int y,
        		XmlResourceParser parser) {
        	super(res,parent,x,y,parser);
        }
        
        /**
         * After the base release handling, repeatable keys are forced unpressed so they are not
         * left drawn as pressed.
         */
        @Override
        public void onReleased(boolean inside) {
        	super.onReleased(inside);
        	if(repeatable) {
        		pressed = false;
        	}
        }
    }
}
