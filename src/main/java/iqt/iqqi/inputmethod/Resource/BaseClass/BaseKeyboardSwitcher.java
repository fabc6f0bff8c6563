/*
 * Tracks which keyboard layout the input view shows and switches between text, symbol, toolbox,
 * 12-key and multi-symbol layouts. Nearly all state is static, so every instance and the static
 * queries share one current resource id, mode and ime options. Subclasses supply layout ids
 * through setKeyboardLayoutXML and setCurrentKeyboardLayout, and build keyboards in
 * initCurrentKeyboard. setKeyboardMode is the full rebuild path: it clears cached keyboards,
 * resets the symbol ids, lets the subclass pick a layout, builds it and hands it to the view kept
 * in IMEServiceInfo. The toggle methods mostly just change the current id and push a keyboard to
 * that view, and the is... queries compare the current id with the stored ids.
 */
package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.iqlog;

public abstract class BaseKeyboardSwitcher {
    
    /**
     * Mode codes matched by getNormalResID and isTextMode; asking getKeyboard for MODE_SYMBOLS
     * also raises the symbol-creating flag.
     */
    public static final int MODE_TEXT = 1;
    public static final int MODE_SYMBOLS = 2;

    public static final int MODE_URL = 4;
    public static final int MODE_IM = 6;
    
    
    /**
     * Static, so each constructor overwrites it and the context of the most recently built
     * switcher is used by all of them.
     */
    protected static Context mContext;
    
    /**
     * Set to null by clearKeyboards and never assigned in this class; toggleTextToolbox,
     * toggle12Keyboard and toggle12KeySymbolsKBD call methods on it, so it must be set again
     * before they run.
     */
    protected static KeyboardFramwork mCurrentKeyboard;
    /**
     * Current keyboard resource id
     */
    protected static int mCurrentKeyboard_ResID;
    /**
     * Passed to setImeOptions on every keyboard shown; no method in this class assigns it.
     */
    protected static int mMode; // keyboard mode (TEXT, SYMBOLS...)
    protected static int mImeOptions;
    
    /**
     * Static int fields with no initializer start at 0, which isSymbolKeyboard treats as unset.
     */
    protected static int mQwertyKeyboard_ResID;
    /**
     * -1 marks that there is no second qwerty page; getNormalResID maps a -1 result to the qwerty
     * id.
     */
    protected static int mQwertyKeyboard_Page2_ResID = -1;
    /**
     * initSymbolsKeyboardLayout restores these four symbol ids to the same defaults on every
     * setKeyboardMode, before setCurrentKeyboardLayout runs.
     */
    protected static int mSymbolsKeyboardPage1_ResID = R.xml.iqqi_kbd_symbols;
    protected static int mSeparateSymbolsKeyboardPage1_ResID = R.xml.iqqi_kbd_symbols;
    protected static int mSymbolsKeyboardPage2_ResID = R.xml.iqqi_kbd_symbols_shift;
    protected static int mSeparateSymbolsKeyboardPage2_ResID = R.xml.iqqi_kbd_symbols_shift;
    protected static int m12KeyKeyboard_ResId;
    protected static int m12KeySymbolsKeyboard_ResID = R.xml.iqqi_kbd_12key_symbols;
    protected static int mTextToolboxKeyboard_ResID = R.xml.iqqi_kbd_text_toolbox;
    protected static int mSeparateTextToolboxKeyboard_ResID = R.xml.iqqi_kbd_text_toolbox;
    protected static int mMultiSymbolsKeyboard_ResID = R.xml.iqqi_kbd_multisymbols;
    /**
     * Per-instance and nulled by clearKeyboards; toggleSymbolKeyboard and toggleSymbols call
     * setImeOptions on them, so they must be built after each clear.
     */
    protected KeyboardFramwork mSymbolsKeyboardPage1;
    protected KeyboardFramwork mSymbolsKeyboardPage2;
    protected static int mIMKeyboard_ResID;
    protected static int mUrlKeyboard_ResID;
    
    private final String TAG = "BaseKeyboardSwitcher";
    
    /**
     * Raised when getKeyboard is asked for MODE_SYMBOLS, lowered by clearKeyboards, and read
     * through creatingSymbolKeyboard.
     */
    private boolean mSymbolKeyboardCreating = false;

    /**
     * Holds the page state in a static field, so every switcher sees the same page.
     */
    public static class KBDPage{
        public static final int Page1 = 0;
        public static final int Page2 = 1;
        public static final int Page2Lock = 2;
        
        private static int mCurrentKBDPage = Page1;
        
        public static void setKBDPage(int KBDPage){
            mCurrentKBDPage = KBDPage;
        }
        
        public static int getKBDPage(){
            return mCurrentKBDPage;
        }
    }
    
    // initial context for BaseKeyboardSwitcher
    protected BaseKeyboardSwitcher(Context context){
        mContext = context;
        setKeyboardLayoutXML();
    }

    /*****************************************************
     ********************KBDPage *********************
     *****************************************************/
    public void switchKBDPage(){
        // Cycles Page1 to Page2 to Page2Lock and back to Page1; any value outside the three, for
        // example 7, also goes to Page1.
        if (getKBDPage() == KBDPage.Page1)
            setKBDPage(KBDPage.Page2);
        else if (getKBDPage() == KBDPage.Page2)
            setKBDPage(KBDPage.Page2Lock);
        else if (getKBDPage() == KBDPage.Page2Lock)
            setKBDPage(KBDPage.Page1);
        else setKBDPage(KBDPage.Page1);
    }
    
    public void setKBDPage(int Page){
        KBDPage.setKBDPage(Page);
    }

    public int getKBDPage(){
        return KBDPage.getKBDPage();
    }
    
    /*****************************************************
     ********************set/get KeyboardMode & IMEMode *********************
     *****************************************************/

    protected void setKeyboardMode(int mode) {
        // The order matters: cached keyboards are cleared first, symbol ids are reset before the
        // subclass picks its layout so it can override them, and the keyboard is read back from
        // the view so ime options go to the one actually shown.
        iqlog.i(TAG, "setKeyboardMode()");
        
        clearKeyboards();
        initSymbolsKeyboardLayout();
        setCurrentKeyboardLayout();
        KeyboardFramwork currentKeyboard = getKeyboard(mode);
        getInputView().setKeyboard(currentKeyboard);
        currentKeyboard = (KeyboardFramwork)getInputView().getKeyboard();
        currentKeyboard.setImeOptions(mContext.getResources(), mMode, mImeOptions);
    }
    
    private KeyboardFramwork getKeyboard(int mode){
        // The mode only sets the flag here; the keyboard is built from whatever
        // mCurrentKeyboard_ResID holds at this point.
        if (mode == MODE_SYMBOLS) {
            mSymbolKeyboardCreating = true;
        }
        
        return initCurrentKeyboard(mode,mCurrentKeyboard_ResID);
    }
    
    /**
     * Called from the base constructor, so in a subclass it runs before that subclass's own field
     * initializers and constructor body.
     */
    protected abstract void setKeyboardLayoutXML();
    protected void initSymbolsKeyboardLayout(){
        mSymbolsKeyboardPage1_ResID = R.xml.iqqi_kbd_symbols;
        mSeparateSymbolsKeyboardPage1_ResID = R.xml.iqqi_kbd_symbols;
        mSymbolsKeyboardPage2_ResID = R.xml.iqqi_kbd_symbols_shift;
        mSeparateSymbolsKeyboardPage2_ResID = R.xml.iqqi_kbd_symbols_shift;
    }
    
    protected abstract void setCurrentKeyboardLayout();

    protected int getNormalResID(int mode){
        // Unknown modes take the qwerty id, and a mapped id of -1 also falls back to it; for
        // example MODE_URL with mUrlKeyboard_ResID at -1 returns the qwerty id. An unset id of 0
        // is returned as it is.
        int current_ResID=0;
        switch (mode){
            case MODE_TEXT:
                current_ResID = mQwertyKeyboard_ResID;
                break;
            case MODE_SYMBOLS:
                current_ResID = mSymbolsKeyboardPage1_ResID;
                break;
            case MODE_URL:
                current_ResID = mUrlKeyboard_ResID;
                break;
            case MODE_IM:
                current_ResID = mIMKeyboard_ResID;
                break;
            default:
                current_ResID = mQwertyKeyboard_ResID;
                break;
        }
        
        if (current_ResID == -1)
            current_ResID = mQwertyKeyboard_ResID;
        
        return current_ResID;
    }

    protected int getSeparateResID(int mode){
        // Only MODE_SYMBOLS has a separate layout; any other mode stays at -1 and returns the
        // qwerty id, so MODE_TEXT yields qwerty.
        int current_ResID=-1;
        switch(mode) {
            case MODE_SYMBOLS:
                current_ResID = mSeparateSymbolsKeyboardPage1_ResID;
                break;
        }
        if (current_ResID == -1)
            current_ResID = mQwertyKeyboard_ResID;
        
        return current_ResID;
    }
    
    public int getKeyboardMode() {
        return mMode;
    }
    
    public int getImeOptions() {
        return mImeOptions;
    }

    boolean isTextMode() {
        return mMode == MODE_TEXT;
    }

    public static boolean isAlphabetMode() {
        // Unset static ids are all 0, so when the current id and, say, mIMKeyboard_ResID are both
        // 0 this returns true.
        return mCurrentKeyboard_ResID == mQwertyKeyboard_ResID
               || mCurrentKeyboard_ResID == mQwertyKeyboard_Page2_ResID
               || mCurrentKeyboard_ResID == mIMKeyboard_ResID
               || mCurrentKeyboard_ResID == mUrlKeyboard_ResID;
    }
    
    public static boolean isSymbolKeyboard() {
        // The nonzero check keeps an unset current id from matching the symbol ids.
        return mCurrentKeyboard_ResID !=0 && 
                ((mCurrentKeyboard_ResID == mSymbolsKeyboardPage1_ResID) 
                ||(mCurrentKeyboard_ResID == mSymbolsKeyboardPage2_ResID)
                ||(mCurrentKeyboard_ResID == mSeparateSymbolsKeyboardPage1_ResID)
                ||(mCurrentKeyboard_ResID == mSeparateSymbolsKeyboardPage2_ResID));
    }

    /**
     * Leaves mCurrentKeyboard_ResID and the KBDPage state unchanged.
     */
    public void clearKeyboards() {
        iqlog.i(TAG, "clearKeyboards");
        mSymbolKeyboardCreating = false;
        mCurrentKeyboard = null;
        mSymbolsKeyboardPage1 = null;
        mSymbolsKeyboardPage2 = null;
    }
    
    public void setSymbolKeyboardCreating(boolean creating){
        mSymbolKeyboardCreating = creating;
    }
    
    public boolean creatingSymbolKeyboard(){
        iqlog.i(TAG, "creatingSymbolKeyboard()");
        return mSymbolKeyboardCreating;
    }
    
    public void toggleSymbolKeyboard() {
        iqlog.i(TAG, "toggleSymbolKeyboard()");
        // Flips between the two symbol pages; when the current id is neither page it does nothing.
        if (mCurrentKeyboard_ResID == mSymbolsKeyboardPage1_ResID) {
            mCurrentKeyboard_ResID = mSymbolsKeyboardPage2_ResID;
            mSymbolsKeyboardPage2.setImeOptions(mContext.getResources(), mMode, mImeOptions);
            getInputView().setKeyboard(mSymbolsKeyboardPage2);
        } else if (mCurrentKeyboard_ResID == mSymbolsKeyboardPage2_ResID) {
            mCurrentKeyboard_ResID = mSymbolsKeyboardPage1_ResID;
            mSymbolsKeyboardPage1.setImeOptions(mContext.getResources(), mMode, mImeOptions);
            getInputView().setKeyboard(mSymbolsKeyboardPage1);
        }
    }

    public void toggleSymbols() {
        iqlog.i(TAG, "toggleSymbols()");
        // Both symbol pages are handed to the view before the check. On a symbol page or the
        // toolbox, setKeyboardMode rebuilds the keyboard for mMode; otherwise symbol page 1 is
        // shown.
        getInputView().setSymbolsKeyboard(mSymbolsKeyboardPage1);
        getInputView().setSymbolsShiftedKeyboard(mSymbolsKeyboardPage2);

        if (mCurrentKeyboard_ResID == mSymbolsKeyboardPage1_ResID
            || mCurrentKeyboard_ResID == mSymbolsKeyboardPage2_ResID
            || mCurrentKeyboard_ResID == mTextToolboxKeyboard_ResID) { 
            setKeyboardMode(mMode);
        } else {
            mCurrentKeyboard_ResID = mSymbolsKeyboardPage1_ResID;
            mSymbolsKeyboardPage1.setImeOptions(mContext.getResources(), mMode, mImeOptions);
            getInputView().setKeyboard(mSymbolsKeyboardPage1);
        }
    }
    
    //****************************************************************************
    //
    // Method:  toggleTextToolbox
    //
    //****************************************************************************
    public void toggleTextToolbox(){
        // Composing text is sent and the word state reset before the layout changes.
        IMECommonOperator.sendCompoTextAndClearAll();
        IMECommonOperator.getWord().reset();//delete ota chinese spell
        
        // Only the id changes; the keyboard shown is the existing mCurrentKeyboard, not one built
        // from the toolbox id.
        mCurrentKeyboard_ResID = mTextToolboxKeyboard_ResID;//switch to Toolbox
        mCurrentKeyboard.setShifted(false);
        if(getInputView() != null)
            getInputView().setKeyboard(mCurrentKeyboard);
    }
    
    public void toggleMultiSymbols(){
        IMECommonOperator.sendCompoTextAndClearAll();
        IMECommonOperator.getWord().reset();//delete ota chinese spell
        
        mCurrentKeyboard_ResID = mMultiSymbolsKeyboard_ResID;//switch multisbols
        // Unlike the toolbox switch, this builds a new keyboard from the multi-symbols id on every
        // call.
        KeyboardFramwork multiSymbolsKeyboard = new KeyboardFramwork(mContext, mMultiSymbolsKeyboard_ResID);
        multiSymbolsKeyboard.setShifted(false);
        if(getInputView() != null)
            getInputView().setKeyboard(multiSymbolsKeyboard);
    }
    
    //*****************************************************
    //
    // Method:  toggleIME
    //
    //*****************************************************
    public void toggleIME() {
        iqlog.i(TAG, "toggleIME()");
        
        // Rebuilds the keyboard for the current mode, then clears the shift state on the view.
        setKeyboardMode(mMode);
        
        getInputView().setShifted(false);
    }

    //*****************************************************
    //
    // Method:  toggle12Keyboard
    //
    //*****************************************************
    public void toggle12Keyboard() {
        // Like the toolbox switch, only the id changes and the existing mCurrentKeyboard is shown
        // again.
        mCurrentKeyboard_ResID = m12KeyKeyboard_ResId;
        mCurrentKeyboard.setShifted(false);
        if(getInputView() != null){
            getInputView().setKeyboard(mCurrentKeyboard);
        }
    }

    //*****************************************************
    //
    // Method:  toggle12KeySymbolsKBD
    //
    //*****************************************************
    public void toggle12KeySymbolsKBD() {
        iqlog.i(TAG, "toggle12KeySymbolsKBD()");
        mCurrentKeyboard_ResID = m12KeySymbolsKeyboard_ResID;
        mCurrentKeyboard.setShifted(false);
        // Unlike toggle12Keyboard, this also reapplies the ime options before showing the
        // keyboard.
        mCurrentKeyboard.setImeOptions(mContext.getResources(), mMode, mImeOptions);
        if(getInputView() != null){
            getInputView().setKeyboard(mCurrentKeyboard);
        }
    }
    
    //****************************************************************************
    //
    // Method:  is12KeySymbolsKBD
    //
    //****************************************************************************
    public boolean is12KeySymbolsKBD(){
        if(mCurrentKeyboard_ResID == m12KeySymbolsKeyboard_ResID)
            return true;
        else return false;
    }
    
    //****************************************************************************
    //
    // Method:  isTextToolBox
    //
    //****************************************************************************
    public boolean isTextToolBox(){
        // Both toolbox ids default to the same resource, so either comparison can match it.
        if((mCurrentKeyboard_ResID == mTextToolboxKeyboard_ResID)
            ||(mCurrentKeyboard_ResID == mSeparateTextToolboxKeyboard_ResID))
            return true;
        
        return false;
    }

    public boolean isMultiSymbols(){
        if(mCurrentKeyboard_ResID == mMultiSymbolsKeyboard_ResID)
            return true;
        
        return false;

    }
    
    /**
     * The new ime options are stored before setKeyboardMode, so the rebuilt keyboard receives
     * them; setKeyboardLayoutXML runs again first so the subclass can refresh its ids.
     */
    public void resetKeyboard(int imeOptions){
        iqlog.i(TAG, "resetKeyboardMode()");
        clearKeyboards();
        setKeyboardLayoutXML();
        mImeOptions = imeOptions;
        setKeyboardMode(mMode);
    }
    
    /**
     * Builds the keyboard for the given mode from the given layout resource id; getKeyboard calls
     * it with the current id.
     */
    protected abstract KeyboardFramwork initCurrentKeyboard(int mode, int keyboardID);
    
    protected static KeyboardViewFramework getInputView(){
        // The view is kept in IMEServiceInfo, not here, so every switcher and the static helpers
        // reach the same view through setInputView and getInputView.
        return IMEServiceInfo.getKeyboardView();
    }

    public void setInputView(KeyboardViewFramework inputView){
        IMEServiceInfo.setKeyboardView(inputView);
    }

}
