/*
 * Extends the platform Keyboard so that every key parsed from XML is rescaled to a user-chosen
 * keyboard width and height. A key with a special code is remembered in a static slot, and in the
 * 12-key layout keys are indexed by code so their labels can switch case. The super constructor
 * parses the layout and calls createKeyFromXml for each key before the subclass constructor stores
 * the context and runs initial(), so width scaling may run initial() on its own first. Shift
 * state, the special-key slots and the release listener are static, shared by all instances and
 * overwritten by the keyboard built last.
 */
package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Vibrator;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.HashMap;

public class KeyboardFramwork extends Keyboard{
	private static final String TAG = "====KeyboardFramwork";


    /**
     * Each slot is assigned only when a parsed key has the matching code, so a keyboard lacking
     * that key leaves the reference from an earlier keyboard in place.
     */
    protected static Key mSymbolLock;
    protected static Key mLayoutSwitchKey;
    protected static Key mShiftKey;
    protected static Key mEnterKey;
    protected static Key mSelectedKey;
    protected static Key mSpaceKey;
    /**
     * Starts as the running service; each constructor replaces it only after super() returns, so
     * code run during XML parsing sees the previously stored context.
     */
    protected static Context mContext = IMEServiceInfo.getService();

    /**
     * Screen width in pixels, refreshed on every computeKeySize call and used as the denominator
     * when scaling.
     */
    private static int DEFAULE_KEYBOARD_WIDTH = 0;
    /**
     * Target keyboard width in pixels; zero means no custom width is known and widths stay
     * unscaled.
     */
    private int mCustomerKeyboardWidth;
    /**
     * Holds the result of the latest computeKeySize call, which getKeyWidth returns.
     */
    private int mKeyWidth;
    
    /**
     * Null until set12KEYCodes runs. Only keys whose first code is in this table enter _12KEYMap,
     * keyed by that code, so a later keyboard replaces an earlier key with the same code.
     */
    protected static int[] _12KEY_Codes = null;
    protected static HashMap<Integer, Key> _12KEYMap = new HashMap<Integer, Key>();

    protected static Drawable mShiftLockedIcon;
    protected static Drawable mShiftPreviewIcon;
    protected static Drawable mShiftOnIcon;
    protected static Drawable mShiftOffIcon;
    protected static Drawable mOldShiftIcon;

    /**
     * SHIFT_OFF, SHIFT_ON and SHIFT_LOCKED are the only values the setters here give mShiftState,
     * each paired with its own icon.
     */
    protected static final int SHIFT_OFF = 0;
    protected static final int SHIFT_ON = 1;
    protected static final int SHIFT_LOCKED = 2;
    protected static int mShiftState = SHIFT_OFF;


    /**
     * Single listener shared by every Key; Key.onReleased calls it only for repeatable keys.
     */
    private static OnKeyReleaseLisenter mOnKeyReleaseLisenter;
    /**
     * Opens the preferences file named after the package with the "_preferences" suffix, once,
     * when the class loads, using the service context.
     */
    private static SharedPreferences pre =
        mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);


    /**
     * Receives the first code of a repeatable key when it is released.
     */
    static public interface OnKeyReleaseLisenter{
        public abstract void onRelease(int key_code);
    }

    /**
     * Fixed table of key codes tracked for the 12-key layout; a subclass may override it to supply
     * another table.
     */
    protected void set12KEYCodes() {
        _12KEY_Codes = new int[]{ 97,  100, 103,
                                 106, 109, 112,
                                 116, 119};
    }
    /**
     * The platform parses the layout inside super(), calling createKeyFromXml for each key, before
     * the context is stored and initial() runs; the other two constructors follow the same order.
     */
    public KeyboardFramwork(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        mContext = context;
        initial();
    }

    public KeyboardFramwork(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
        mContext = context;
        initial();
    }

    public KeyboardFramwork(Context context, int layoutTemplateResId,
            CharSequence characters, int columns, int horizontalPadding) {
        super(context, layoutTemplateResId, characters, columns, horizontalPadding);
        mContext = context;
        initial();
    }

    /**
     * Picks the custom width from preferences, with the free zoom flag taking precedence over the
     * simple zoom flag; when neither flag is set the width keeps its current value. It also
     * reloads the shift icons and the 12-key code table, so computeKeySize can call it again.
     */
    private void initial() {
        if (CommonConfig.SUPPORT_KEYBOARD_ZOOM) {
            float startX;
            float endX;
            // Portrait and landscape keep separate start and end positions, both defaulting to 0,
            // which gives width 0 and so leaves keys unscaled.
            if(mContext.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                startX = pre.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_start_x), 0);
                endX = pre.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_end_x), 0);
            }else {
                startX = pre.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_start_x), 0);
                endX = pre.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_end_x), 0);
            }

            // The width is the distance between the two stored positions, so their order does not
            // matter: start 900 and end 100 give 800.
            mCustomerKeyboardWidth = Math.abs((int)(startX - endX));

        }
        else if(CommonConfig.SUPPORT_KEYBOARD_SIMPLE_ZOOM) {
            int mode = pre.getInt(mContext.getString(R.string.iqqi_preference_input_simple_zoom), 0);
            double para = 1.0;
            // Modes 0, 1 and 2 select 100, 80 and 60 percent of the screen width; any other stored
            // mode keeps 1.0.
            switch (mode) {
                case 0:
                    para = 1.0;
                    break;
                case 1:
                    para = 0.8;
                    break;
                case 2:
                    para = 0.6;
                    break;
            }
            // Example: a 1080-pixel-wide screen in mode 1 gives 1080 × 0.8 = 864 pixels.
            mCustomerKeyboardWidth = Math.abs((int)(mContext.getResources().getDisplayMetrics().widthPixels*para));
        }
        mShiftOffIcon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_shift);
        mShiftOnIcon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_shift_locked);
        mShiftLockedIcon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_shift_alllocked);
        mShiftPreviewIcon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_shift_locked);
        // Bounds take the intrinsic size so the preview icon has a drawing area of its own.
        mShiftPreviewIcon.setBounds(0, 0, mShiftPreviewIcon.getIntrinsicWidth(), mShiftPreviewIcon.getIntrinsicHeight());
        set12KEYCodes();
    }


    /**
     * Adjusts the row defaults before building the key, because the Key constructor takes its
     * height and gap from the parent row when the XML does not override them; the width is
     * rescaled afterwards on the finished key.
     */
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        parent.defaultHeight = getCustomKeyHeight(y, parent.defaultHeight);
        parent.defaultHorizontalGap = getCustomKeyGap(parent.defaultHorizontalGap);
        Key key = new Key(res, parent, x, y, parser);
        initSpacialKey(key);
        // The layout choice is a static value read at parse time, so it has to be set before the
        // keyboard is constructed for 12-key keys to be indexed.
        if(BaseKbdLayoutStyle.getKbdLayout()== BaseKbdLayoutStyle._12KEY){
            // The first keyboard is parsed before initial() has set the codes.
            if (_12KEY_Codes == null) set12KEYCodes();
            if(_12KEYMap != null){
                for(int i=0; i < _12KEY_Codes.length; i++){
                    if(key.codes[0]==_12KEY_Codes[i]){
                        _12KEYMap.put(key.codes[0], key);
                        break;
                    }
                }
            }
        }
        // Example: with a 1080-pixel screen and an 864-pixel target width, a 108-pixel key becomes
        // 86 pixels.
        if(CommonConfig.SUPPORT_KEYBOARD_ZOOM || CommonConfig.SUPPORT_KEYBOARD_SIMPLE_ZOOM) 
            key.width = getKeyWidth(key.width);
        return key;
    }
    /**
     * These initializers run only after super() has finished parsing. During parsing the fields
     * hold their defaults, and afterwards they are set back to 0 and false; mCustomKeyboardHeight
     * has no initializer and keeps the object made during parsing.
     */
    private int mKeyY = 0;
    private boolean mKeyboardHeightGettingSkip = false;
    /**
     * The first call fixes mKeyY and creates mCustomKeyboardHeight. When getKeyHeight() is
     * positive, keys at that same y get the height plus getRemainder(), and all other rows get the
     * plain height. Otherwise the row keeps the height it was given.
     */
    protected int getCustomKeyHeight(int y, int height){
        if (!mKeyboardHeightGettingSkip){
            mKeyY = y;
            mKeyboardHeightGettingSkip = true;
            mCustomKeyboardHeight = new CustomKeyboardHeight(
                                        IMEServiceInfo.getService(),
                                        CommonConfig.USER_SETTINGS,
                                        5);
        }
        // Example: key height 60 and remainder 3 give the first row 63 and every later row 60.
        if (mCustomKeyboardHeight.getKeyHeight()>0){
            if (mKeyY==y)
                height = mCustomKeyboardHeight.getKeyHeight()+mCustomKeyboardHeight.getRemainder();
            else
                height = mCustomKeyboardHeight.getKeyHeight();
        }
        return height;
    }
    /**
     * Created on the first getCustomKeyHeight call with the service context and the user-settings
     * flag; a positive getKeyHeight() from it overrides the XML row heights.
     */
    protected CustomKeyboardHeight mCustomKeyboardHeight;
    private boolean mKeyGapSkip =false;
    /**
     * Only the first nonzero gap this instance sees is scaled. Every other call, including one
     * with a zero gap, returns the gap unchanged.
     */
    protected int getCustomKeyGap(int gap){
        int ret = gap;
        if (!mKeyGapSkip && gap!=0){
            mKeyGapSkip = true;
            ret = getKeyWidth(gap);
        }
        return ret;
    }
    /**
     * Records keys with special codes in the static slots and adjusts a few keys by code; keys
     * with any other code pass through unchanged.
     */
    protected void initSpacialKey(Key key){
        switch (key.codes[0]) {
        case -130:
            mLayoutSwitchKey = key;
            break;
        // Three codes, the platform shift code among them, all count as the shift key, and the
        // last one parsed wins.
        case Keyboard.KEYCODE_SHIFT:
        case -123:
        case -111:
            mShiftKey = key;
            break;
        case -994:
            mSymbolLock = key;
            // The new symbol-lock key takes its label from the current global lock state at parse
            // time.
            setSymbolLockState(IMECommonOperator.isSymbolsLock());
            break;
        case -201:
            mSelectedKey = key;
            break;
        case 10: // enter
            mEnterKey = key;
            break;
        case 32: // space
            mSpaceKey = key;
            break;
        case -1003:
            key.icon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_keyboard_close);
            break;
        // Keys with this code keep only a gap, rescaled like a width, and get zero height.
        case -911:
            key.gap = getKeyWidth(key.gap);
            key.height = 0;
            break;
        // Digit keys get alternative icons only when the matching config flag is on; otherwise
        // they keep the look from their XML.
        case '0':
            if (CommonConfig.SUPPORT_PANASONIC_AIR)
                key.icon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_num_zero_1);
            break;
        case '1':
            if (CommonConfig.SUPPORT_PANASONIC_AIR)
                key.icon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_num_one_1);
            break;
        case '2':
            if (CommonConfig.SUPPORT_PANASONIC_AIR)
                key.icon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_num_two_1);
            break;
        case '3':
            if (CommonConfig.SUPPORT_PANASONIC_AIR)
                key.icon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_num_three_1);
            break;
        case '4':
            if (CommonConfig.SUPPORT_PANASONIC_AIR)
                key.icon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_num_four_1);
            break;
        case '5':
            if (CommonConfig.SUPPORT_PANASONIC_AIR)
                key.icon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_num_five_1);
            break;
        case '6':
            if (CommonConfig.SUPPORT_PANASONIC_AIR)
                key.icon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_num_six_1);
            break;
        case '7':
            if (CommonConfig.SUPPORT_PANASONIC_AIR)
                key.icon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_num_seven_1);
            break;
        case '8':
            if (CommonConfig.SUPPORT_PANASONIC_AIR)
                key.icon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_num_eight_1);
            break;
        case '9':
            if (CommonConfig.SUPPORT_PANASONIC_AIR)
                key.icon = mContext.getResources().getDrawable(R.drawable.iqqi_sym_num_nine_1);
            break;
        default:
            break;
        }
    }
    /**
     * Turns the last registered enter key into an icon-only key by clearing its popup, text and
     * label; with no registered enter key it does nothing.
     */
    public void setImeOptions(Resources res,
                              int keyboardMode, int options){

        if(mEnterKey != null) {
            mEnterKey.popupCharacters = null;
            mEnterKey.popupResId = 0;
            mEnterKey.text = null;
            mEnterKey.label = null;

            // Under one skin style, the enter key's icon and preview icon are both replaced by
            // that skin's drawable.
            if(CommonConfig.SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == CommonConfig.SkinStyle.XIAOMI){
                mEnterKey.iconPreview = res.getDrawable(R.drawable.iqqi_btn_enter_xiaomi);
                mEnterKey.icon = res.getDrawable(R.drawable.iqqi_btn_enter_xiaomi);
            }
            // A preview icon gets its intrinsic bounds so it has a drawing area; a null preview
            // icon is left alone.
            if(mEnterKey.iconPreview != null)
                mEnterKey.iconPreview.setBounds(0, 0, mEnterKey.iconPreview.getIntrinsicWidth(), mEnterKey.iconPreview.getIntrinsicHeight());
        }

    }
    public void setDefaultIcononSpaceKey(){}
    /**
     * Scales a width by the ratio of the custom keyboard width to the screen width, rounding half
     * up. Returns 0 when no custom width exists even after retrying initial().
     */
    private int computeKeySize(int currentKeyWidth) {
	    int result=0;
	    // A zero width means initial() has not produced a width yet, as happens while super()
	    // parses keys before the constructor calls initial().
	    if (mCustomerKeyboardWidth==0)
	        initial();
        DEFAULE_KEYBOARD_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        if (mCustomerKeyboardWidth>0){
	        // Example: screen 1080, custom width 864 and key width 108 give 0.1 × 864 + 0.5 =
	        // 86.9, truncated to 86.
	        double old_prop = (double) currentKeyWidth/ DEFAULE_KEYBOARD_WIDTH;
	        mKeyWidth = (int)(old_prop*mCustomerKeyboardWidth + 0.5);
	        result = mKeyWidth;
	    }
	    return result;
	}
    /**
     * Returns the width unchanged when both zoom flags are off or scaling yields 0 or less;
     * otherwise it returns the value computeKeySize just stored in mKeyWidth.
     */
    protected int getKeyWidth(int width) {
    	if((!CommonConfig.SUPPORT_KEYBOARD_ZOOM && !CommonConfig.SUPPORT_KEYBOARD_SIMPLE_ZOOM)
    	    || computeKeySize(width)<=0)    	    
    		return width;
    	else
    		return mKeyWidth;
    }
    /**
     * Pulses the vibrator for 25 milliseconds, only when the config flag enables vibration.
     */
    public void vibrate() {
        if(CommonConfig.KEYBOARD_VIBRATE){
            Vibrator v = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(25);
        }
    }

    /**
     * Does nothing without a registered shift key. True selects the locked icon and state, false
     * selects SHIFT_ON rather than off, and both leave the key's on flag false.
     */
    public void setShiftLocked(boolean shiftLocked) {
        if (mShiftKey != null) {
            if (shiftLocked) {
                mShiftKey.on = false;
                mShiftKey.icon = mShiftLockedIcon;
                mShiftState = SHIFT_LOCKED;
            } else {
                mShiftKey.on = false;
                mShiftKey.icon = mShiftOnIcon;
                mShiftState = SHIFT_ON;
            }
        }
    }

    public boolean isShiftLocked() {
      return mShiftState == SHIFT_LOCKED;
  }
  public boolean isShiftOff() {
    return mShiftState == SHIFT_OFF;
  }
  public boolean isShiftOn() {
    return mShiftState == SHIFT_ON;
}

  /**
   * Values other than the three shift constants, or a missing shift key, change neither icon nor
   * state.
   */
  public void setShiftIconState(int state) {
      iqlog.i(TAG, "setShiftIconState():" + state);
    if (mShiftKey != null) {
      if (state == SHIFT_OFF) {
          mShiftKey.icon = mShiftOffIcon;
          mShiftState = SHIFT_OFF;
      } else if (state == SHIFT_ON) {
          mShiftKey.icon = mShiftOnIcon;
          mShiftState = SHIFT_ON;
      } else if (state == SHIFT_LOCKED) {
          mShiftKey.icon = mShiftLockedIcon;
          mShiftState = SHIFT_LOCKED;
      }
    }
  }
  public void resetShiftKeyState() {
      setShiftIconState(SHIFT_OFF);
  }

    /**
     * Shows "L" when locked and "uL" when unlocked; without a registered symbol-lock key nothing
     * changes.
     */
    public void setSymbolLockState(boolean symbolLock){
        if (mSymbolLock != null){
            mSymbolLock.label = (symbolLock)? "L":"uL";
        }
    }

    /**
     * Being an inner class, each key reads the keyboard's static enter key and release listener;
     * it adds functional-key drawable states and a shifted hit test.
     */
    public class Key extends Keyboard.Key{
        /**
         * A modifier key that is not sticky counts as functional.
         */
        private boolean isFunctionalKey() {
            return !sticky && modifier;
        }
        /**
         * Functional keys draw with the single state, plus pressed while held, instead of the
         * platform's default state sets.
         */
        private final int[] KEY_STATE_FUNCTIONAL_NORMAL = { android.R.attr.state_single };
        private final int[] KEY_STATE_FUNCTIONAL_PRESSED =
            { android.R.attr.state_single, android.R.attr.state_pressed };
        public Key(Resources res, android.inputmethodservice.Keyboard.Row parent, int x, int y,
                XmlResourceParser parser) {
            super(res, parent, x, y, parser);
            // An empty popupCharacters string clears popupResId, so the key carries no popup
            // layout; null popupCharacters leaves it as parsed.
            if(popupCharacters != null){
                if(popupCharacters.length() == 0){
                    popupResId = 0;
                }
            }
        }

        @Override
        public int[] getCurrentDrawableState() {
            return isFunctionalKey()
                    ? (pressed ? KEY_STATE_FUNCTIONAL_PRESSED : KEY_STATE_FUNCTIONAL_NORMAL)
                    : super.getCurrentDrawableState();
        }

        /**
         * The listener is notified before the platform's own release handling.
         */
        @Override
        public void onReleased(boolean inside) {
        	iqlog.i(TAG, "onReleased");
            if(repeatable && mOnKeyReleaseLisenter != null){
                mOnKeyReleaseLisenter.onRelease(codes[0]);
            }
            super.onReleased(inside);
        }

        @Override
        public void onPressed() {
        	iqlog.i(TAG, "onPressed()");
            super.onPressed();
        }
        /**
         * The touch y is moved down by a fifth of the enter key's height before the platform test,
         * which shifts every key's hit area upward. With an enter key 100 high, a touch at y 80 is
         * tested as 100. Without a registered enter key the test is unchanged.
         */
        @Override
        public boolean isInside(int x, int y) {
            return super.isInside(x
                    , mEnterKey != null ? (int)(y + mEnterKey.height * 0.2) : y);
        }


    }

    /**
     * Holds the current layout as a static index from 0 to TotalLayout - 1, gives cyclic previous
     * and next values, and switches the case of the tracked 12-key labels.
     */
    public static abstract class BaseKbdLayoutStyle{
        public static final int QWERTY = 0;
        public static final int _12KEY = 1;
        public static final int MIC = 2;
        public static final int ABCDE=3;
        public static final int CUSTOMIZATION = 4;
        public static final int SEPARATE = 5;
        public static final int TotalLayout = 6;
        public static int KbdLayout = 0;
        /**
         * Stores the value without a range check and returns it.
         */
        public static int setKbdLayout(int Layout){
            KbdLayout = Layout;
            return Layout;
        }
        public static int getKbdLayout(){
            return KbdLayout;
        }
        /**
         * Adds TotalLayout before taking the remainder so that layout 0 wraps to 5 instead of
         * going negative.
         */
        public static int getPrevKbdLayout(){
            return (getKbdLayout()+TotalLayout-1)%TotalLayout;
        }
        public static int getNextKbdLayout(){
            return (getKbdLayout()+1)%TotalLayout;
        }
        /**
         * Needs set12KEYCodes to have run and every mapped key to have a label. Each mapped key's
         * label becomes its upper-case form, codes missing from the map are skipped, and the put
         * stores the same key object again.
         */
        public static void _12KEY_ToUpperCase(){
            for ( int i=0; i<_12KEY_Codes.length; i++ ){
                if (_12KEYMap.containsKey(_12KEY_Codes[i])){
                    Key aKEY = _12KEYMap.get(_12KEY_Codes[i]);
                    String Text = aKEY.label.toString();
                    aKEY.label = Text.toUpperCase();
                    _12KEYMap.put(_12KEY_Codes[i], aKEY);
                }
            }
        }
        /**
         * Same pass as the upper-case one, with lower case and the same preconditions.
         */
        public static void _12KEY_ToLowerCase(){

            for ( int i=0; i<_12KEY_Codes.length; i++ ){
                if (_12KEYMap.containsKey(_12KEY_Codes[i])){
                    Key aKEY = _12KEYMap.get(_12KEY_Codes[i]);
                    String Text = aKEY.label.toString();
                    aKEY.label = Text.toLowerCase();
                    _12KEYMap.put(_12KEY_Codes[i], aKEY);
                }
            }
        }
    }
    /**
     * Sets the selection key's label to the finish text when true and to the select text
     * otherwise, provided that key exists.
     */
    public static void setSelectedKeyState(boolean isFinished){
    	if (mSelectedKey != null){
    		if (isFinished){
                 mSelectedKey.label = mContext.getString(R.string.iqqi_text_toolbox_key_finish);
    		}else{
                mSelectedKey.label = mContext.getString(R.string.iqqi_text_toolbox_key_select);
    		}
    	}
    }
    
    /**
     * Tests against the space key from the last parsed keyboard, including the enter-key offset
     * applied in Key.isInside.
     */
    public static boolean isSpaceKeyInside(float event_x, float event_y){
        return mSpaceKey.isInside((int)event_x, (int)event_y);
    }

    public static Key getSpaceKey(){
        return mSpaceKey;
    }
    /**
     * Replaces the single listener shared by every keyboard instance.
     */
    public static void setOnKeyReleaseLisenter(OnKeyReleaseLisenter lisenter){
        mOnKeyReleaseLisenter = lisenter;
    }
}
