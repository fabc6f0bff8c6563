/*
 * Dispatches the input-method service's lifecycle, key, candidate and view callbacks to one ime
 * object in GlobalConfig.imeList, with all state held in static fields shared by every caller.
 * init must run first, because it stores the service and the preferences that setCurrentIMEIndex
 * writes; onCreate then loads the native resource library and creates each ime. Most dispatchers
 * choose their target in a fixed order: the EXT_MIC ime while speech is on, then the Hackathon ime
 * while that flag is on, then the phone ime for attribute 0, then the En ime for attributes 1 to
 * 3, and otherwise the current index. Toggle-list lookups, keyboard zoom, device-model matching
 * and the external language file complete the shared state.
 */
package com.dalviria.iqqijni.persian;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalviria.iqqijni.persian.IMEView.BaseCandidateView;
import com.dalviria.iqqijni.persian.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.persian.IMEView.BaseKeyboardView;
import com.dalviria.iqqijni.persian.IMEView.BaseKeyboardViewContainer;
import com.dalviria.iqqijni.persian.feature.ExternalSkinInfo;
import com.dalviria.iqqijni.persian.feature.programs.ProgramsController;
import com.dalviria.iqqijni.persian.feature.symbols.MultiSymbolController;
import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;
import com.dalviria.iqqijni.persian.globalconfig.IMEServiceCommonConfig;
import com.dalviria.iqqijni.persian.preference.LocalBackupRestoreDB;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.IQQIPathOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe input method instance controller
 *
 */
public class IMEController 
{
    /**
     * Serves as the log tag and also names the private preferences file that stores the current
     * ime index.
     */
    private static final String TAG = IMEController.class.getSimpleName();

    /**
     * Keyboard view taken from the input container; it is fetched again in onCreateInputView and
     * in onStartInputView.
     */
    private static KeyboardViewFramework mInputView;
    /**
     * Candidate view looked up in the candidate container; it stays null until
     * onCreateCandidatesView runs, and the key handlers test for that.
     */
    private static CandidateViewFramework mCandidateView;
    /**
     * onCreate inflates a first pair of containers, and the two create-view callbacks replace them
     * with freshly inflated ones.
     */
    private static KeyboardViewContainerFramework mInputViewContainer;
    private static CandidateViewContainerFramework mCandidateViewContainer;
    private static ProgramsController mProgramsController;
    /**
     * Service passed to init; every preference, resource and input-connection call goes through
     * it, so nothing here works before init.
     */
    private static InputMethodService mService;
    private static SharedPreferences pref_IMEController;
    /**
     * Key under which setCurrentIMEIndex saves the index.
     */
    private static final String pref_currentIMEIndex = "currentIMEIndex";
    /**
     * Position in GlobalConfig.imeList of the active ime; it is -1 only before init, which falls
     * back to 0.
     */
    private static int currentIMEIndex = -1;
    /**
     * The special ime indexes are -1 while unset. currentAttribute becomes 0 only when phoneIndex
     * is set, and 1 to 3 only when enIndex is set, so the dispatchers can index with them
     * directly.
     */
    private static int phoneIndex = -1;
    /**
     * Within this class, the speech and Hackathon flags are turned on only by onStartMicView and
     * onStartHackathonView, and each checks its index first.
     */
    private static int mEXT_MICIndex = -1;
    private static int mHackathonIndex = -1;
    /**
     * Filled by setHandwritingIndex, which also makes that ime current.
     */
    private static int mHandwritingIndex = -1;
    private static int enIndex = -1;
    /**
     * Kind of field being edited: -1 for none, PHONE, or 1 to 3 for e-mail, URL and password. Only
     * onStartInputView assigns it, resetting it to -1 first, and every dispatcher below reads it.
     */
    private static int currentAttribute = -1;
    /**
     * While either flag is on, it takes priority over currentAttribute in every dispatcher that
     * checks it.
     */
    private static boolean mSpeakEnable = false;
    private static boolean mHackathonEnable = false;
    
    // external language list
    private static String[] mEnableLanguageList ;
    
    /**
     * Values of currentAttribute. The dispatchers compare against PHONE and the literals 1, 2 and
     * 3. The e-mail branch of onStartInputView stores URL, so e-mail and URL fields route the same
     * way.
     */
    private static final int PHONE = 0;
    private static final int E_MAIL = 1;
    private static final int URL = 2;
    private static final int PASSWORD = 3;

    /**
     * Set through setSelectedState; while it is true, onUpdateSelection does nothing.
     */
    private static boolean mSelected = false; 
    /**
     * A MENU key down sets this and only a MENU key up clears it; while it is set, onKeyDown
     * passes no key on.
     */
    private static boolean mMenuState = false;
    //toggle
    private static ArrayList<IMEToggleItem> mImeToggleList = new ArrayList<IMEToggleItem>();
    /**
     * Map handed to updateSettings. The toggle and zoom methods parse numbers out of it, so they
     * need updateSettings to have run with those keys present.
     */
    private static HashMap<String, String> mSettings;
    /**
     * Created by toggleMultiSymbols and set back to null whenever the panel is closed, whether by
     * toggling or by a lifecycle callback.
     */
    private static MultiSymbolController mMultiSymbolController;
    /**
     * One Toast reused by showToast, so a new message replaces the one on screen.
     */
    private static Toast mToast;
    /**
     * Keyboard style chosen together with a toggle item; onStartInput resets it to 0, and
     * getImeToggleID matches items against it.
     */
    private static int EXTRA_KEYBOARD_STYLE = 0;
    
    /*external skin info*/
    private static ExternalSkinInfo mExternalSkinInfo;
    /**
     * Position in the ime list, as passed to setHWPrevious.
     */
    private static int mHWPrevious = 0;
    
    /**
     * True when onCreate found the resource library on the system library path.
     */
    private static boolean mIsRom = false;
    
    /**
     * @describe IMEController init
     * @param InputMethodService service
     */
    public static void init(InputMethodService service)
    {
        mService = service;
        // Opens the private preferences file that holds the saved ime index.
        pref_IMEController = mService.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        //check external language list when init
        checkExternalLanguageDefine();

        // Restores the saved index; when nothing is saved, the -1 default comes back and is
        // replaced by 0.
        currentIMEIndex = pref_IMEController.getInt(pref_currentIMEIndex, currentIMEIndex);
        if(currentIMEIndex == -1)
            currentIMEIndex = 0;
        // Writes the index back at once, so the file holds a value after init.
        setCurrentIMEIndex(currentIMEIndex);
        
        // The ime for e-mail, URL and password fields is En, or SearchTyping when there is no En
        // ime. If neither exists, enIndex stays -1 and onStartInputView returns for those fields
        // without starting any ime.
        int index = getImeIndexFromImeID("En");
        if(index == -1)
        {
            index = getImeIndexFromImeID("SearchTyping");
        }
          
           setEnIndex(index);
              
    }

    /**
     * @describe IMEController onCreate
     * @param h handler passed to every ime
     */
    public static void onCreate(Handler h)
    {
        // Collects error text from the native initialisation; it is only logged.
        StringBuffer IME_ErrorList  = new StringBuffer();
        String rootPath = "";
        boolean checkPath = false;
        // Splits the system library search path on ':'.
        String[] libraryPath = System.getProperty("java.library.path").split (":");
        
        int i;
        // Directories are checked in order, and the first one holding the resource library becomes
        // rootPath.
        for (i = 0; i < libraryPath.length; i++) {
            checkPath = isFileExit(libraryPath[i] + "/libIQQI-jni-Resource.so");
            if (checkPath) {
                rootPath = libraryPath[i];
                break;
            }
        }
      
        int result;
        // resource library found in the system library path: the ime is built into the rom
        if (checkPath == true && !rootPath.equals("") ) {
            // When the library is found, native setup uses that directory and the device is marked
            // as a ROM build; otherwise setup uses the lib directory under the app's own data
            // path.
            result = iqqijni.IQ_Initial_SC(rootPath,
                    "/data/data/com.dalviria.iqqijni.persian",
                    IME_ErrorList);
            setDeviceVersion(true);
        } else {
        result = iqqijni.IQ_Initial_SC("/data/data/com.dalviria.iqqijni.persian/lib",
                "/data/data/com.dalviria.iqqijni.persian",
                IME_ErrorList);
            setDeviceVersion(false);
        }
        iqlog.i("[S]"+TAG, "IQ_Initial_SC:" + result);
        iqlog.i("[S]"+TAG, "IME_ErrorList:" + IME_ErrorList);

        // Every ime in the list gets onCreate with the same handler, before any view exists.
        for (i = 0; i < GlobalConfig.imeList.length; i++) 
        {
            GlobalConfig.imeList[i].onCreate(mService,h);
        }

        // Inflates a first pair of containers; onCreateInputView and onCreateCandidatesView later
        // replace them.
        mCandidateViewContainer = (BaseCandidateViewContainer) mService.getLayoutInflater().inflate(
                R.layout.com_dalviria_iqqijni_view_candidate, null);
        
        mInputViewContainer = (BaseKeyboardViewContainer) mService.getLayoutInflater().inflate(
                R.layout.com_dalviria_iqqijni_view_keyboard, null);

    }

    /**
     * Stores, as a string, the toggle ID of the current ime under the first language-selection key
     * of the named preferences file. The lookup takes the extra keyboard style into account, and
     * an ime with no toggle item stores 0.
     */
    public static void setSelectedToggleID()
    {
        int toggleID = getImeToggleID(GlobalConfig.imeList[getCurrentIMEIndex()].getIMEID());

        SharedPreferences setting = 
        		mService.getSharedPreferences("com.dalviria.iqqijni.persian_preferences",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(
                mService.getResources().getString(R.string.com_dalviria_iqqijni_key_ime_language_select), String.valueOf(toggleID));
        // commit writes synchronously.
        editor.commit();
    }

    /**
     * Returns true only for a non-null path that exists as a file or directory; a null path or a
     * failing File constructor gives false.
     */
    private static boolean isFileExit(String path) {
            boolean exists = false;
            File f = null;
            
            if (path != null) {
                try {
                    f = new File(path);
                } catch (Exception e) {
                    f = null;
                }
                if (f == null || !f.exists()) {
                    return exists;//false
                }
                else exists = true;
            }
            return exists;
        }

    /**
     * @describe save data path
     */
    public static String getSDPath()
    {
        // Returns the absolute path of the external storage root, or an empty string when storage
        // is not mounted.
        String sdDir = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdCardExist)
        {   
            File SDCardpath = Environment.getExternalStorageDirectory();
            sdDir = SDCardpath.getAbsolutePath();
        }
        return sdDir;
    }

    /**
     * @describe function when InputMethodsservice OnCreateInpurtView Callback
     */
    public static View onCreateInputView()
    {
        iqlog.i(TAG, "onCreateInputView");

        // Inflates a new keyboard container on every call, so the view returned to the service is
        // never the one built in onCreate.
        mInputViewContainer = (BaseKeyboardViewContainer) mService.getLayoutInflater().inflate(
                R.layout.com_dalviria_iqqijni_view_keyboard, null);
        // Initialises the container before the keyboard view is fetched from it with the current
        // settings map.
        mInputViewContainer.initalView();
        // register the view builder
        IMEServiceInfo.setKeyboardViewContainer(mInputViewContainer);
        mInputView = (BaseKeyboardView) mInputViewContainer.getInputView(mSettings);


        // Every ime receives the new container and keyboard view. The current ime is then called a
        // second time, and only its return value goes to the service.
        for (int i = 0; i < GlobalConfig.imeList.length; i++) 
           {
            GlobalConfig.imeList[i].onCreateInputView(mInputViewContainer, mInputView);
           }
        return GlobalConfig.imeList[getCurrentIMEIndex()].onCreateInputView(mInputViewContainer, mInputView);
    }

    /**
     * @describe function when InputMethodsservice OnCreateCandidatesView Callback
     */
    public static View onCreateCandidatesView()
    {
        // Follows the same pattern as onCreateInputView: a new container, the candidate view found
        // by id, both registered with IMEServiceInfo, every ime told, and the current ime's result
        // returned.
        mCandidateViewContainer = (BaseCandidateViewContainer) mService.getLayoutInflater().inflate(
                R.layout.com_dalviria_iqqijni_view_candidate, null);
        mCandidateView = (BaseCandidateView) mCandidateViewContainer
                .findViewById(R.id.service_candidates_view);
        // register the view builder
        IMEServiceInfo.setCandidateViewContainer(mCandidateViewContainer);
        IMEServiceInfo.setCandidateView(mCandidateView);

        for (int i = 0; i < GlobalConfig.imeList.length; i++) 
        {
            GlobalConfig.imeList[i].onCreateCandidatesView(mCandidateViewContainer, mCandidateView);
        }
        return GlobalConfig.imeList[getCurrentIMEIndex()].onCreateCandidatesView(
                mCandidateViewContainer, mCandidateView);
    }

    /**
     * @describe return mCandidateViewContainer
     */
    public static CandidateViewContainerFramework getCandidateViewContainer()
    {
        return mCandidateViewContainer;
    }

    /**
     * @describe return mInputViewContainer
     */
    public static KeyboardViewContainerFramework getInputViewContainer()
    {
        return mInputViewContainer;
    }

    /**
     * @describe return mCandidateView
     */
    public static CandidateViewFramework getCandidateView()
    {
        return mCandidateView;
    }

    /**
     * @describe function when Candidate View user select a candidate string, send string to application
     */
   public static void MotionEvent_ACTION_UP(
            CharSequence SelectedString, int SelectedIndex,
            boolean Scrolled, boolean ShowingCompletions,
            List<CharSequence> Suggestions)
    {
        // Uses the usual routing order, except that a selection made in a phone field (attribute
        // 0) is dropped without reaching any ime.
        if(isSpeakEnable())
        {
            GlobalConfig.imeList[mEXT_MICIndex].MotionEvent_ACTION_UP(SelectedString, SelectedIndex, Scrolled,
                    ShowingCompletions, Suggestions);
        }
        else if(isHackathonEnable())
        {
            GlobalConfig.imeList[mHackathonIndex].MotionEvent_ACTION_UP(SelectedString, SelectedIndex, Scrolled,
                    ShowingCompletions, Suggestions);
        }
        else if(currentAttribute == 0)
        {
            // phone input ignores candidate selection
        }
        else if( (currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3) )
        {
              GlobalConfig.imeList[enIndex].MotionEvent_ACTION_UP(SelectedString, SelectedIndex, Scrolled,
                        ShowingCompletions, Suggestions);
        }  
        else
        {  	
            GlobalConfig.imeList[getCurrentIMEIndex()].MotionEvent_ACTION_UP(SelectedString, SelectedIndex, Scrolled,
                    ShowingCompletions, Suggestions);
        }  
    }

    /**
     * @describe function when will append function to suggestion string
     */
   public static boolean isExeAppendSuggestions()
    {
        // Asks the routed ime whether extra entries go after the suggestions; unlike
        // MotionEvent_ACTION_UP, phone fields reach the phone ime here.
        if(isSpeakEnable())
        {
            return GlobalConfig.imeList[mEXT_MICIndex].isExeAppendSuggestions();
        }
        else if(isHackathonEnable())
        {
            return GlobalConfig.imeList[mHackathonIndex].isExeAppendSuggestions();
        }
        else if(currentAttribute == PHONE)
        {
            return GlobalConfig.imeList[phoneIndex].isExeAppendSuggestions();
        }
        else if( (currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
        {
             return GlobalConfig.imeList[enIndex].isExeAppendSuggestions();
        }
        else
        {  	
            return GlobalConfig.imeList[getCurrentIMEIndex()].isExeAppendSuggestions();
        }
    }

    /**
     * @describe function when ButtonTrans View is Change
     */
    public static boolean ButtonTransViewState(View ButtonTransLayout, ImageButton ButtonTrans)
    {
        String IME = GlobalConfig.imeList[getCurrentIMEIndex()].getIMEID();
        // Returns false for every ime.
        return false;
    }

    /**
     * @describe function when ButtonTrans View View Event
     */
    public static void ButtonTransEvent(View ButtonTransLayout, ImageButton ButtonTrans)
    {
        String IME = GlobalConfig.imeList[getCurrentIMEIndex()].getIMEID();
    }

    /**
     * @describe function when CandidateViewTip View View Event
     */
    public static void CandidateViewTipChangeEvent(DisplayMetrics device)
    {
        // Sets the candidate-bar logo to the same fixed drawable whatever metrics are passed;
        // mCandidateViewContainer must already be inflated.
        ImageButton candidate_logo = (ImageButton) mCandidateViewContainer
                .findViewById(R.id.service_candidate_logo);
        candidate_logo.setImageResource(R.drawable.iqqi_icon_128);
    }

    /**
     * @describe function when will check keyboard view is it null
     */
    public static KeyboardView getKeyboardView()
    {
        iqlog.i("[S]"+TAG, "getKeyboardView");
        // Stays null for ordinary fields, which then take the current ime's view in the fallback
        // below.
        KeyboardView ime = null;
        if(isSpeakEnable())
        {
            ime = GlobalConfig.imeList[mEXT_MICIndex].getKeyboardView(); 
        }
        else if(isHackathonEnable())
        {
            ime = GlobalConfig.imeList[mHackathonIndex].getKeyboardView(); 
        }
        else
        {
            if(currentAttribute == 0)
            {
            	ime = GlobalConfig.imeList[phoneIndex].getKeyboardView(); 
            }
            else if((currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
            {
            	ime = GlobalConfig.imeList[enIndex].getKeyboardView(); 
            }
            // The fallback also covers attribute -1, where ime is still null at this point.
            if ( ime == null || ime.getWindowToken() == null)
                // When the screen (screen orientation) is changed, the" onCreateInputView" has not been executed complete now, and happened "getWindowToken() == null"
                // so using the main class to get View
                // To confirm the window token is not null, then call the sub class to show layout
            {
                ime = GlobalConfig.imeList[getCurrentIMEIndex()].getKeyboardView();
            }
        }
        
        return ime;
    }
    /**
     * @describe function when InputMethodsservice OnStartInputView Callback
     */
    
    public static void onStartInputView(EditorInfo attribute, boolean restarting)
    {
        iqlog.i("[S]"+TAG, "onStartInputView() restarting= " + restarting);
        
        // Registers the release listener that recalculates shift state after each key release.
        KeyboardFramwork.setOnKeyReleaseLisenter(mOnKeyReleaseLisenter);
        // Fetches the keyboard view again from the container using the current settings map.
        mInputView=(BaseKeyboardView)mInputViewContainer.getInputView(mSettings);
        // Starting a field always leaves speech and Hackathon modes; onStartMicView or
        // onStartHackathonView turn them back on.
        setSpeakEnable(false);
        setHackathonEnable(false);
        BaseCandidateView KBView = (BaseCandidateView) mCandidateView;
        // Tells the candidate view which ime number is current; the cast needs mCandidateView to
        // be a non-null BaseCandidateView.
        KBView.setCurrentImeNumber(GlobalConfig.imeList[
                getCurrentIMEIndex()].getIMENumber());
        
        // Cleared before the input-type checks, so a field that matches no special case is handled
        // by the current ime.
        currentAttribute = -1;
               
        mInputView.setPreviewEnabled(CommonConfig.KEYBOARD_PREVIEW);

        {
        	
            // Only the class bits of inputType choose the branch; for text fields the variation
            // bits then decide.
            switch (attribute.inputType & InputType.TYPE_MASK_CLASS) 
            {
                case InputType.TYPE_CLASS_NUMBER:
                case InputType.TYPE_CLASS_DATETIME:    
                case InputType.TYPE_CLASS_PHONE:
                    // Numeric, date/time and phone fields all use the phone ime. The method
                    // returns here whether or not phoneIndex is set, so the current ime is not
                    // started for these fields.
                    mService.switchInputMethod("IQ://switchtophone/");

                     if(phoneIndex != -1){
                         currentAttribute = PHONE;                     
                         GlobalConfig.imeList[phoneIndex].onStartInputView(attribute, restarting);
                     }    
                    return;        
                case InputType.TYPE_CLASS_TEXT:
                    {
                        final int variation = attribute.inputType &  InputType.TYPE_MASK_VARIATION;  

                        // E-mail and URI fields switch to En only on a fresh start; on a restart
                        // they fall through to the current ime. Both kinds store URL in
                        // currentAttribute.
                        if ((variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)&&(restarting == false))
                        {
                            mService.switchInputMethod("IQ://switchtoen/");
                            if(enIndex != -1){
                                currentAttribute = URL; 
                                GlobalConfig.imeList[enIndex].onStartInput(attribute, restarting);
                                GlobalConfig.imeList[enIndex].onStartInputView(attribute, restarting);                          
                            }
                            return;
                        }
                        else if ((variation == InputType.TYPE_TEXT_VARIATION_URI) && (restarting == false))
                        {
                            mService.switchInputMethod("IQ://switchtoen/");
                            if(enIndex != -1){
                                currentAttribute = URL;
                                GlobalConfig.imeList[enIndex].onStartInput(attribute, restarting);
                                GlobalConfig.imeList[enIndex].onStartInputView(attribute, restarting);                         
                            }
                            return;
                        }
                        else if (    (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD )
                                || (variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ) )
                        {
                            // Password and web-password fields switch to En even on a restart,
                            // unlike the e-mail and URI cases. Visible-password fields are not
                            // matched here and go to the current ime.
                            mService.switchInputMethod("IQ://switchtoen/");
                            if(enIndex != -1){
                                currentAttribute = PASSWORD;
                                GlobalConfig.imeList[enIndex].onStartInput(attribute, restarting);
                                GlobalConfig.imeList[enIndex].onStartInputView(attribute, restarting);                         
                            }
                            return;
                        }
                        break;
                    }   
                default:
                    break;
            }       
        }

        
        // For ordinary fields, unless the current ime is EXT_MIC or Phone, EnsureIMEWork may
        // change the current index and run onStartInput again before the start below.
        String IME = GlobalConfig.imeList[getCurrentIMEIndex()].getIMEID();
        if(!(IME.equals("EXT_MIC") || IME.equals("Phone")))
        {
            EnsureIMEWork(IME);
        }       


        // getCurrentIMEIndex is read again here, so any index that EnsureIMEWork just set is used.
        GlobalConfig.imeList[getCurrentIMEIndex()].onStartInputView(attribute, restarting);
        // An open multi-symbol panel is closed and its controller dropped when a field starts;
        // toggleMultiSymbols builds a new one next time.
        if(mMultiSymbolController!=null&&mMultiSymbolController.isShow())
        {
            mMultiSymbolController.closeSymbols();
            mMultiSymbolController = null;
        }

    }

    public static void onStartMicView(EditorInfo attribute, boolean restarting)
    {
        // Does nothing when no EXT_MIC ime is registered. Otherwise it turns speech mode on before
        // preparing and starting that ime, so later dispatchers route to it.
        if(mEXT_MICIndex!=-1)
        {
            setSpeakEnable(true);
            GlobalConfig.imeList[mEXT_MICIndex].init_before_switch(mCandidateViewContainer, mCandidateView);
            GlobalConfig.imeList[mEXT_MICIndex].onStartInputView(attribute, restarting);
        }
    }

    public static void onStartHackathonView(EditorInfo attribute, boolean restarting)
    {
        // Does the same as onStartMicView, for the Hackathon ime and its flag.
        if(mHackathonIndex!=-1)
        {
            setHackathonEnable(true);
            GlobalConfig.imeList[mHackathonIndex].init_before_switch(mCandidateViewContainer, mCandidateView);
            GlobalConfig.imeList[mHackathonIndex].onStartInputView(attribute, restarting);
        }
    }

    public static void onStartHandwritingView(EditorInfo attribute, boolean restarting)
    {
        // Unlike the mic and Hackathon starts, this sets no mode flag, so the other dispatchers
        // keep routing by currentAttribute and the current index.
        if(mHandwritingIndex!=-1)
        {
            GlobalConfig.imeList[mHandwritingIndex].init_before_switch(mCandidateViewContainer, mCandidateView);
            GlobalConfig.imeList[mHandwritingIndex].onStartInputView(attribute, restarting);
        }
    }

    /**
     * @describe function when InputMethodsservice OnConfigurationChanged Callback
     */
    public static void onConfigurationChanged(Configuration Conf)
    {
        // In speech or Hackathon mode, only that ime hears the change. Otherwise the multi-symbol
        // panel and any text selection are closed first, and then the routed ime is told.
        if(isSpeakEnable())
        {
            GlobalConfig.imeList[mEXT_MICIndex].onConfigurationChanged(Conf);
        }
        else if(isHackathonEnable())
        {
            GlobalConfig.imeList[mHackathonIndex].onConfigurationChanged(Conf);
        }
        else
        {
            if(mMultiSymbolController!=null&&mMultiSymbolController.isShow())
            {
                mMultiSymbolController.closeSymbols();
                mMultiSymbolController = null;
            }
            IMECommonOperator.closeSelection();
            if(currentAttribute == 0)
            {
            	 GlobalConfig.imeList[phoneIndex].onConfigurationChanged(Conf);
            }    
            else if( (currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
            {
            	 GlobalConfig.imeList[enIndex].onConfigurationChanged(Conf);
            }  
            else
            {  	
            	 GlobalConfig.imeList[getCurrentIMEIndex()].onConfigurationChanged(Conf);
            }   
        }
    }

    /**
     * @describe show or hide the candidates view of the active ime
     */
    public static void setCandidatesViewShown(boolean shown)
    {
        // Shows or hides the candidates through the ime chosen by the usual routing order.
        if(isSpeakEnable())
        {
            GlobalConfig.imeList[mEXT_MICIndex].setCandidatesViewShown(shown);
        }
        else if(isHackathonEnable())
        {
            GlobalConfig.imeList[mHackathonIndex].setCandidatesViewShown(shown);
        }
        else
        {
            if(currentAttribute == 0)
            {
            	 GlobalConfig.imeList[phoneIndex].setCandidatesViewShown(shown);
            }   
            else if( (currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
            {
            	 GlobalConfig.imeList[enIndex].setCandidatesViewShown(shown);
            }
           else
            {   	
            	GlobalConfig.imeList[getCurrentIMEIndex()].setCandidatesViewShown(shown); 
            }
        }

    }

    /**
     * @describe function when InputMethodsservice OnUpdateSelectionChanged Callback
     */
    public static void onUpdateSelection(
            int oldSelStart, int oldSelEnd, int newSelStart,
            int newSelEnd, int candidatesStart, int candidatesEnd)
    {
        
       
            // While a selection is in progress (mSelected true), cursor updates are ignored
            // entirely.
            if((mSelected == false) )
            {

                {

                    // Phone fields never reset composing text here.
                    if (currentAttribute == PHONE){

                        return;
                    }
                    else if ((currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3) )
                    {

                    }
                    else
                    {
                        String IME = GlobalConfig.imeList[getCurrentIMEIndex()].getIMEID();
                        // For ordinary fields, the ZhuYin, PinYin and Japan imes, or keyboard
                        // layout style 1, handle selection changes themselves and skip the common
                        // reset below. E-mail, URL and password fields go straight to that reset.
                        if(IME.equals("ZhuYin") || IME.equals("PinYin") || IME.equals("Japan")||KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1)
                        {
                            GlobalConfig.imeList[getCurrentIMEIndex()].onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

                            return;
                        }

                    }
                }


                {
                    // The common reset runs only while predicting with non-empty composing text,
                    // and only when the cursor is no longer a caret at candidatesEnd. Example:
                    // with candidatesEnd 5, a tap that puts newSelStart and newSelEnd at 3 clears
                    // composing, turns prediction off, refreshes suggestions and finishes
                    // composing in the editor.
                    if (IMECommonOperator.getComposing().length() > 0 && IMECommonOperator.isPredicting()) {
                    // We were showing suggestions, but now the cursor has moved
                    // out from the end of the composing word, so reset suggestion.
                    if (newSelStart != candidatesEnd || newSelEnd != candidatesEnd ) {
                        IMECommonOperator.getComposing().setLength(0);
                        IMECommonOperator.setPredicting(false);
                        IMECommonOperator.updateSuggestions();
                        TextEntryState.reset();
                        // getCurrentInputConnection can return null when no editor is bound, so
                        // the finish call is guarded.
                        InputConnection ic = mService.getCurrentInputConnection();
                        if (ic != null) {
                            ic.finishComposingText();
                        }
                        }
                    }

                }

            }

    }

    public static void onComputeInsets(InputMethodService.Insets outInsets)
    {
        // Lets the routed ime fill in the window insets, using the usual routing order.
        if(isSpeakEnable())
        {
            GlobalConfig.imeList[mEXT_MICIndex].onComputeInsets(outInsets);
        }
        else if(isHackathonEnable())
        {
            GlobalConfig.imeList[mHackathonIndex].onComputeInsets(outInsets);
        }
        else
        {
            if(currentAttribute == 0)
            {
            	 GlobalConfig.imeList[phoneIndex].onComputeInsets(outInsets);
            }   
            else if( (currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
            {
            	 GlobalConfig.imeList[enIndex].onComputeInsets(outInsets);
            }
           else
            {   	
            	GlobalConfig.imeList[getCurrentIMEIndex()].onComputeInsets(outInsets);
            }
        }
    }

    /**
     * Registered with KeyboardFramwork in onStartInputView; after every key release it recomputes
     * shift state from the current editor's info.
     */
    private static KeyboardFramwork.OnKeyReleaseLisenter mOnKeyReleaseLisenter = new KeyboardFramwork.OnKeyReleaseLisenter() {
        @Override
        public void onRelease(int keyCode) {
            IMECommonOperator.updateShiftKeyState(mService.getCurrentInputEditorInfo());
        }
    };

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false, meaning the key is not handled, unless an ime handles it.
        boolean status = false;
        iqlog.i(TAG, "onKeyDown keyCode ="+keyCode);

        // When neither view has been created yet, every key is left to the system.
        if (mCandidateView != null || mInputView != null)
        {
            // With an empty candidate list, the D-pad arrow keys are refused here and return
            // false, and D-pad motion is turned off; other keys continue.
            if (mCandidateView != null && mCandidateView.getContentSize() == 0) {
                IMECommonOperator.setKeyDpadMotion(false);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        //disable dpad for "Next Candidate"
                    case KeyEvent.KEYCODE_DPAD_UP:
                        //disable dpad for "Privious Candidate"
                        return status;
                    default:
                        break;
                }
            }
            
            // A MENU down sets mMenuState. From then until MENU is released, every key down, MENU
            // included, is swallowed here with status false.
            if (keyCode == KeyEvent.KEYCODE_MENU || mMenuState) {
                //Disable  long press menu key
                mMenuState = true;
            } else {
                // CAPS_LOCK with no meta state turns caps lock on, and with any meta state turns
                // it off; on the symbol keyboard the key then stops here.
                if ( (keyCode == KeyEvent.KEYCODE_CAPS_LOCK) ) {
                    if (event.getMetaState() == 0) {
                        IMECommonOperator.setCapsLock(true);
                    } else {
                        IMECommonOperator.setCapsLock(false);
                    }
                    if (BaseKeyboardSwitcher.isSymbolKeyboard())
                        return status;
                }
                // ENTER or D-pad centre on a visible keyboard shows the key preview 100 ms later,
                // through a new Handler bound to the calling thread's looper.
                if ( (keyCode == KeyEvent.KEYCODE_ENTER) ||(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    final BaseKeyboardView KBView=(BaseKeyboardView)mInputView;
                    if(mInputViewContainer.isShown())
                    {
                        Handler handler = new Handler(); 
                        handler.postDelayed(new Runnable(){  
                        public void run() {
                        KBView.showPreview();
                        }},100);
                    }
                }
                // In password-type fields (plain, web or visible) with the keyboard container
                // hidden, the candidates are hidden and no key is passed on. All other cases go to
                // the routed ime.
                EditorInfo ed = mService.getCurrentInputEditorInfo();
                if (ed != null && ( ( (ed.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD) ||
                                                                            ( (ed.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) ||
                                                                            ( (ed.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) ) && !mInputViewContainer.isShown()) {
                    setCandidatesViewShown(false);
                } else {
                  if(isSpeakEnable()) //<<EXT MIC
                  {
                      status = GlobalConfig.imeList[mEXT_MICIndex].onKeyDown(keyCode, event);
                  }
                  else if(isHackathonEnable())
                  {
                      status = GlobalConfig.imeList[mHackathonIndex].onKeyDown(keyCode, event);
                  }
                  else if(currentAttribute == PHONE)
                  {
                      status = GlobalConfig.imeList[phoneIndex].onKeyDown(keyCode, event);                
                  }
                  else if((currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
                 {
                  	    status = GlobalConfig.imeList[enIndex].onKeyDown(keyCode, event);   
                 }
                  else
                  {
                      status = GlobalConfig.imeList[getCurrentIMEIndex()].onKeyDown(keyCode, event);
                  }
              }
              
            }
        }
        return status;
    }

     public static boolean onKeyUp(int keyCode, KeyEvent event) {
         boolean status = false;
         iqlog.i(TAG, "onKeyUp keyCode ="+keyCode);

         // Key releases are also left alone until at least one view exists.
         if (mCandidateView != null || mInputView != null)
         {
             // The extra function buttons on the candidate bar get the first claim on the release;
             // the container is cast to BaseCandidateViewContainer, so it must be one.
             if (((BaseCandidateViewContainer) mCandidateViewContainer).operatorExtraFunctionButton(keyCode, true, 0)) {
                 status = true;//handled by the extra function button
             } else if (mMultiSymbolController != null && mMultiSymbolController.isShow() && mMultiSymbolController.isPressed()) {
                 status = true;
             } else {
                 if (mCandidateView != null && mCandidateView.getContentSize() == 0) {
                     IMECommonOperator.setKeyDpadMotion(false);
                     switch (keyCode) {
                         case KeyEvent.KEYCODE_DPAD_DOWN:
                         case KeyEvent.KEYCODE_DPAD_LEFT:
                         case KeyEvent.KEYCODE_DPAD_RIGHT:
                             //disable dpad for "Next Candidate"
                         case KeyEvent.KEYCODE_DPAD_UP:
                             //disable dpad for "Privious Candidate"
                             return status;
                         default:
                             break;
                     }
                 }
                 
                 // Releasing MENU ends the swallowing started in onKeyDown; the MENU release
                 // itself is not passed on.
                 if (keyCode == KeyEvent.KEYCODE_MENU) {
                     mMenuState = false;
                 } else {                
                             
                   // While the current ime has this one ID, releases are not dispatched at all and
                   // status stays false.
                   if (GlobalConfig.imeList[getCurrentIMEIndex()].getIMEID().equals("FineArtHW")) { //<<fineart handwriting>>

                   } else {                   
                          
                       // Each route plays the ENTER sound after dispatch, except the Hackathon
                       // route.
                       if(isSpeakEnable()) //<<EXT MIC
                       {
                           status = GlobalConfig.imeList[mEXT_MICIndex].onKeyUp(keyCode, event);
                           playSound(keyCode);
                       }  
                       else if(isHackathonEnable()) 
                       {
                           status = GlobalConfig.imeList[mHackathonIndex].onKeyUp(keyCode, event);
                       }  
                       else if(currentAttribute == PHONE)
                       {  
                           status = GlobalConfig.imeList[phoneIndex].onKeyUp(keyCode, event);
                           playSound(keyCode);
                       }    
                       else if((currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
                       {
                       	status = GlobalConfig.imeList[enIndex].onKeyUp(keyCode, event);  
                       	 playSound(keyCode);
                       }      
                       else
                       {
                           status = GlobalConfig.imeList[getCurrentIMEIndex()].onKeyUp(keyCode, event);
                           playSound(keyCode);
                       }  
                   }
                }
         }
        }
         return status;
    }

    /**
     * Plays a click only for ENTER and D-pad centre. It needs direction-key support, a shown input
     * view, a key that did not come from D-pad motion, and a non-zero pressed code on the
     * keyboard; that pressed code chooses the sound.
     */
    private static void playSound(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                //trigger sound effect
                if (CommonConfig.SUPPORT_DIRECTION_KEY
                        && mService.isInputViewShown()
                        && IMECommonOperator.getKeyDpadMotion() == false
                        && mInputView.getPressedCode() != 0) {
                    IMECommonOperator.playSound(mInputView.getPressedCode());
                }
                break;
            default:
                break;
        }
    }

    /**
     * @describe function when InputMethodsservice onFinishInputView Callback
     */
    public static void onFinishInputView(boolean finishingInput){
        
        
        // Speech and Hackathon modes are each left by clearing the flag first and then telling
        // that ime. The two checks are independent, and the routed ime below is told as well.
        if(isSpeakEnable())
        {
            setSpeakEnable(false);
           GlobalConfig.imeList[mEXT_MICIndex].onFinishInputView(finishingInput); 
        }  
        if(isHackathonEnable())
        {
            setHackathonEnable(false);
           GlobalConfig.imeList[mHackathonIndex].onFinishInputView(finishingInput); 
        }
        if(mMultiSymbolController!=null&&mMultiSymbolController.isShow())
        {
            mMultiSymbolController.closeSymbols();
            mMultiSymbolController = null;
        }
            // This routing does not check the mode flags, which were cleared above.
            if(currentAttribute == 0)
            {
            	 GlobalConfig.imeList[phoneIndex].onFinishInputView(finishingInput);
            } 
            else if( (currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
            {
            	 GlobalConfig.imeList[enIndex].onFinishInputView(finishingInput);
            }
           else
            {   	
            	GlobalConfig.imeList[getCurrentIMEIndex()].onFinishInputView(finishingInput);  
            }
      
        // Whichever ime was active, composing is finished in the editor and cleared locally,
        // candidate highlighting is dropped and the candidate view is emptied.
        if (mService.getCurrentInputConnection() != null) 
        {
            mService.getCurrentInputConnection().finishComposingText(); 
        }
        IMECommonOperator.getComposing().setLength(0);
        IMECommonOperator.setIsHighLightFromCandidate(false);
        if (mCandidateView != null) {
            mCandidateView.clearCandidateView();
        }
    }
    
    /**
     * @describe function when InputMethodsservice OnFinishInput Callback
     */
    public static void onFinishInput(){
        
        // Unlike onFinishInputView, this leaves the speech and Hackathon flags set. Their imes are
        // told, and then the ime chosen by currentAttribute is told as well.
        if(isSpeakEnable())
        {
           GlobalConfig.imeList[mEXT_MICIndex].onFinishInput(); 
        }  
        if(isHackathonEnable())
        {
           GlobalConfig.imeList[mHackathonIndex].onFinishInput(); 
        }
        if(mMultiSymbolController!=null&&mMultiSymbolController.isShow())
        {
            mMultiSymbolController.closeSymbols();
            mMultiSymbolController = null;
        }

        IMECommonOperator.getComposing().setLength(0);
            if (mCandidateView != null) {
                mCandidateView.clearCandidateView();
            }    
            if (mInputView != null){
                mInputView.closing();
            }   
            if(currentAttribute == PHONE)
            {
            	 GlobalConfig.imeList[phoneIndex].onFinishInput();
            } 
            else if( (currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
            {
            	 GlobalConfig.imeList[enIndex].onFinishInput();
            }
           else
            {   	
            	GlobalConfig.imeList[getCurrentIMEIndex()].onFinishInput();  
            } 
    }

    /**
     * @describe function when Candidate window is Change
     */
    public static void hideWindow()
    {
        // Resets the shared word state and D-pad motion first; with 2D candidates enabled, that
        // view is closed through a cast of the container.
        IMECommonOperator.getWord().reset();
        IMECommonOperator.setKeyDpadMotion(false);
        if(CommonConfig.SUPPORT_2D_CANDIDATE_TEXT)
        {
            ((BaseCandidateViewContainer) mCandidateViewContainer).close2DCandidateView();
        }
        
        // As in onFinishInputView, each mode flag is cleared before its ime hides.
        if(isSpeakEnable())
        {
            setSpeakEnable(false);
           GlobalConfig.imeList[mEXT_MICIndex].hideWindow(); 
        }  
        if(isHackathonEnable())
        {
            setHackathonEnable(false);
           GlobalConfig.imeList[mHackathonIndex].hideWindow();
        }  
        if(mMultiSymbolController!=null&&mMultiSymbolController.isShow())
        {
            mMultiSymbolController.closeSymbols();
            mMultiSymbolController = null;
        }
        IMECommonOperator.closeSelection();
        
            if(currentAttribute == PHONE)
            {
            	 GlobalConfig.imeList[phoneIndex].hideWindow();
            } 
            else if( (currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
            {
            	 GlobalConfig.imeList[enIndex].hideWindow();
            }
           else
            {   	
            	GlobalConfig.imeList[getCurrentIMEIndex()].hideWindow();
            } 
      

        // After the routed ime hides, composing is cleared, the candidate view is emptied and the
        // keyboard's pressed-key state is cleaned before the view closes.
        IMECommonOperator.getComposing().setLength(0);
        if (mCandidateView != null) 
        {
            mCandidateView.clearCandidateView();

        }
        if (mInputView != null) 
        {
            mInputView.cleanPressedKeyState();
            mInputView.closing();
        }
    
    }

    /**
     * @describe check the date through the native library; 1 when it is not checked
     */
    public static int CheckDate() {
        // The native date check runs only for non-phone fields, outside speech mode, and for any
        // current ime other than the one excluded by ID. Every other case returns 1 without
        // calling native code.
        boolean isSpeakEnable = isSpeakEnable();
        if (currentAttribute != PHONE && !isSpeakEnable && !GlobalConfig.imeList[getCurrentIMEIndex()].getIMEID().equals("FineArtHW")) {
            return iqqijni.IQ_CheckDate_SC();
        } else {
            return 1;
        }
     }
    
    /**
     * @describe check whether the device properties match one of the model names
     */
    public static boolean isDeviceModel(String attribute, String modelName)
     {
        boolean isModel = false;
        
        String model = "";
        String device = "";
        String product = "";
        String brand = "";
        String manufacturer = "";
            
        // Both arguments are lists separated by the full-width comma '，', not an ASCII comma; a
        // list joined with ASCII commas is read as a single element.
        String[] attr = attribute.split("，");
        
        try
        {
            // android.os.SystemProperties is reached by reflection; if the class is missing, every
            // property keeps its empty initial value.
            Class<?> c = Class.forName("android.os.SystemProperties");

            for (String element : attr)
            {
                try 
                {
                    // Reads each requested property with the two-argument get, which defaults to
                    // 'unknown' when the property is unset. A failure on one property is logged,
                    // and the loop moves on to the next.
                    Method get = c.getMethod("get", String.class, String.class);
                    // Recognised names are MODEL, DEVICE, PRODUCT, BRAND and MANUFACTURER, each
                    // mapped to its ro.product key; any other name reads nothing.
                    if( element.equals("MODEL"))
                    {
                        model = (String) (get.invoke(null, "ro.product.model", "unknown" ));
                    }
                    else if( element.equals("DEVICE"))
                    {
                        device = (String) (get.invoke(null, "ro.product.device", "unknown" ));
                    }
                    else if( element.equals("PRODUCT"))
                    {
                        product = (String) (get.invoke(null, "ro.product.name", "unknown" ));
                    }
                    else if( element.equals("BRAND"))
                    {
                        brand = (String) (get.invoke(null, "ro.product.brand", "unknown" ));
                    }
                    else if( element.equals("MANUFACTURER"))
                    {
                        manufacturer = (String) (get.invoke(null, "ro.product.manufacturer", "unknown" ));
                    }
                    iqlog.i(TAG, "isDeviceModel() at SystemProperties");
                } catch (NoSuchMethodException e) 
                {
                    iqlog.i(TAG, "isDeviceModel() NoSuchMethodException");
                } catch (IllegalArgumentException e) 
                {
                    iqlog.i(TAG, "isDeviceModel() IllegalArgumentException");
                } catch (IllegalAccessException e) 
                {
                    iqlog.i(TAG, "isDeviceModel() IllegalAccessException");
                } catch (InvocationTargetException e) 
                {
                    iqlog.i(TAG, "isDeviceModel() InvocationTargetException");
                } catch (Exception e) 
                {
                    iqlog.i(TAG, "isDeviceModel() Exception");
                }
            }
        } catch (ClassNotFoundException e) 
        {
            iqlog.i(TAG, "isDeviceModel() ClassNotFoundException");
        }
        
        String[] name = modelName.split("，");
        String currentModel = "";
        // Each requested property is compared in turn with every name pattern, and the first match
        // ends both loops. An unrecognised property name leaves currentModel holding the previous
        // property's value.
        for (String element : attr)
        {    
            if( element.equals("MODEL"))
            {
                currentModel = model;
            }
            else if( element.equals("DEVICE"))
            {
                currentModel = device;
            }
            else if( element.equals("PRODUCT"))
            {
                currentModel = product;
            }
            else if( element.equals("BRAND"))
            {
                currentModel = brand;
            }
            else if( element.equals("MANUFACTURER"))
            {
                currentModel = manufacturer;
            }

            for (String element2 : name)
            {
                // An exact match is tried first; a trailing '*' makes a prefix match and a leading
                // '*' a suffix match, with every '*' removed before comparing. Example: pattern
                // 'AB*' matches model 'AB12', pattern '*12' matches it too, and pattern 'AB' does
                // not.
                if(currentModel.equals(element2))
                {
                    isModel = true;
                    break;
                }
                else if(element2.endsWith("*")) // prefix match
                {
                    String tmp = element2.replace("*","");
                    if(currentModel.startsWith(tmp))
                    {
                        isModel = true;
                        break;
                    }
                }
                else if(element2.startsWith("*")) // suffix match
                {
                    String tmp = element2.replace("*","");
                    if(currentModel.endsWith(tmp))
                    {
                        isModel = true;
                        break;
                    }
                }
            }
            if(isModel) break;
        }
        return isModel;
     }
    
    /**
     * @describe Disable KeyboardListener
     */
    public static void setKeyListenerEnable(boolean enable){
        CommonConfig.KEYBOARD_LISTENER_ENABLE =enable;
    }
  
    /**
     * @describe function when will check keyboard is longpress
     */
    public static boolean onLongPress(Keyboard.Key popupKey)
    {
        // Returns the routed ime's answer on whether it handled the long press.
        if(isSpeakEnable())
        {
            return GlobalConfig.imeList[mEXT_MICIndex].onLongPress(popupKey);
        }  
        else if(isHackathonEnable())
        {
            return GlobalConfig.imeList[mHackathonIndex].onLongPress(popupKey);
        }
        else
        {
            if(currentAttribute == PHONE)
            {
                return GlobalConfig.imeList[phoneIndex].onLongPress(popupKey);
            } 
            else if((currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
            {
            	return GlobalConfig.imeList[enIndex].onLongPress(popupKey);	
            }
            else
            {   	
                return GlobalConfig.imeList[getCurrentIMEIndex()].onLongPress(popupKey);
            }
        }

    }
  
    /**
     * @describe function FirstCandidateIsUserTyping;
     */
    public static boolean FirstCandidateIsUserTyping(){

        // Returns the answer of the ime chosen by the usual routing order.
        if(isSpeakEnable())
        {
            return GlobalConfig.imeList[mEXT_MICIndex].FirstCandidateIsUserTyping();
        }  
        else if(isHackathonEnable())
        {
            return GlobalConfig.imeList[mHackathonIndex].FirstCandidateIsUserTyping();
        }
        else
        {
            if(currentAttribute == PHONE)
            {
                return GlobalConfig.imeList[phoneIndex].FirstCandidateIsUserTyping();
            } 
            else if( (currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
            {
            	return GlobalConfig.imeList[enIndex].FirstCandidateIsUserTyping();	
            }
            else 
            {
                return GlobalConfig.imeList[getCurrentIMEIndex()].FirstCandidateIsUserTyping();
            }
        }
    }
 
    /**
     * @describe Self-Prediction, Delete Specific Learned Word Function
     */
    public static int deleteLearnedWord(CharSequence SelectedString, int SelectedIndex)
    { 
        // A null string returns -1 without reaching any ime; otherwise the routed ime's result is
        // returned unchanged.
        if(SelectedString == null)
        {
            return -1;
        }
        else if(isSpeakEnable())
        {
            return GlobalConfig.imeList[mEXT_MICIndex].deleteLearnedWord(SelectedString, SelectedIndex);
        }  
        else if(isHackathonEnable())
        {
            return GlobalConfig.imeList[mHackathonIndex].deleteLearnedWord(SelectedString, SelectedIndex);
        }
        else
        {
            if(currentAttribute == PHONE)
            {
                return GlobalConfig.imeList[phoneIndex].deleteLearnedWord(SelectedString, SelectedIndex);
            }
            else if((currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
            {
            	return GlobalConfig.imeList[enIndex].deleteLearnedWord(SelectedString, SelectedIndex);	
            }
            else 
            {
                return GlobalConfig.imeList[getCurrentIMEIndex()].deleteLearnedWord(SelectedString, SelectedIndex);
            }
            
        }  
    }
  
    /**
     * @describe prepare the current ime before switching and refresh the candidate logo
     */
   public static void init_before_switch()
    {
       // Prepares the current ime with the shared candidate container and view, then refreshes the
       // candidate logo; both containers must already exist.
       GlobalConfig.imeList[getCurrentIMEIndex()].init_before_switch(mCandidateViewContainer, mCandidateView);
       CandidateViewTipChangeEvent(mCandidateViewContainer.getResources().getDisplayMetrics());
    }


    /**
     * @describe update settings
     */
    public static void updateSettings(HashMap<String, String> settings){
        // Keeps the map for later lookups in this class and passes it to IMEServiceCommonConfig
        // with the application context.
        mSettings = settings;
        IMEServiceCommonConfig.updateSettings(mService.getApplicationContext(), settings);
    }
    /**
     * Does the same, but uses the given context in place of the service's application context.
     */
    public static void updateSettings(HashMap<String, String> settings,Context mContext){   
        mSettings = settings;    
        IMEServiceCommonConfig.updateSettings(mContext, settings);
    }
    
    /**
     * @describe get current ime index
     */
    public static int getCurrentIMEIndex()
    {
        return currentIMEIndex;                 
    }
 
    /**
     * @describe set current ime index and store it
     * @param currentIMEIndex index in the ime list
     */
    public static void setCurrentIMEIndex(int currentIMEIndex)
    {         
        // Accepts any int, including the -1 that a failed ID lookup returns. The value is stored
        // and saved with a synchronous commit, and later dispatch indexes the ime list with it.
        IMEController.currentIMEIndex = currentIMEIndex;
        
        SharedPreferences.Editor pref_IMEController_Editor = pref_IMEController.edit();
        pref_IMEController_Editor.putInt(pref_currentIMEIndex, currentIMEIndex);
        pref_IMEController_Editor.commit();
    }
    
    /**
     * @describe check ime_id in imelist or not
     * @param ime_id
     */
    public static boolean isIMEAlive(String ime_id){
        // Searches the ime list in order for an exact ID match.
        boolean isAlive = false;
        for (int i = 0; i < GlobalConfig.imeList.length; i++) 
        {
            if (GlobalConfig.imeList[i].getIMEID().equals(ime_id)) 
            {
                isAlive = true;
                break;
            }
        }
        return isAlive;
    }
 
    /**
     * @describe switch to the given ime and restart input when it is not enabled
     * @param ime_id
     */     
    public static void EnsureIMEWork(String ime_id){
     
        // When CircularSwitch reports the ID as not enabled, the current index is changed through
        // CircularSwitch, and input restarts through this class's onStartInput with restarting
        // false.
        if (!CircularSwitch.CheckIMEEnabled(ime_id)){
             CircularSwitch.ChangeCurrentIMEIndex(ime_id);
             onStartInput(mService.getCurrentInputEditorInfo(), false);
        }
    }
    public static void setPhoneIndex(int phoneIndex)
    {                                           
        iqlog.i(TAG, "setPhoneIndex() phoneIndex= " + phoneIndex);
        IMEController.phoneIndex = phoneIndex;        
    }
    public static void setEXT_MICIndex(int EXT_MICIndex)
    {                     
        mEXT_MICIndex = EXT_MICIndex;        
    }
    public static void setHackathonIndex(int HackathonIndex)
    {                     
        mHackathonIndex = HackathonIndex;        
    }
    public static void setHandwritingIndex(int HandwritingIndex)
    {                                         
        // Registering the handwriting ime also makes it current and saves that choice.
        mHandwritingIndex = HandwritingIndex;
        setCurrentIMEIndex( mHandwritingIndex);
    }
    
    public static void setEnIndex(int enIndex)
    {                                               
        IMEController.enIndex = enIndex;        
    }
  
    /**
     * @describe return boolean , function When will Full Screen View Event
     */
    public static boolean onEvaluateFullscreenMode(){               
        // Asks the current ime only; the speech, Hackathon and field-type routing is not applied
        // here, nor in onDisplayCompletions or onWindowShown.
        return GlobalConfig.imeList[getCurrentIMEIndex()].onEvaluateFullscreenMode();    
    }  
    /**
     * @describe function When will show display completions
     * @param CompletionInfo[] completions
     */
    public static void onDisplayCompletions(CompletionInfo[] completions){
         GlobalConfig.imeList[getCurrentIMEIndex()].onDisplayCompletions(completions);
    }
    public static void onInitializeInterface(){
         // Every ime is told, not only the current one.
         for (int i = 0; i < GlobalConfig.imeList.length; i++) 
         {
             GlobalConfig.imeList[i].onInitializeInterface();
         } 
    }
    public static void onStartInput(EditorInfo attribute, boolean restarting){
       
        // Closes any selection and resets the extra keyboard style to 0 on every start.
        IMECommonOperator.closeSelection();
        setExtraKeyboardStyle(0);
        // On a fresh start, routing uses currentAttribute as onStartInputView last left it; on a
        // restart, the current ime always receives the call.
        if(!restarting){          
             {
                 switch(currentAttribute){
                    case 0://Phone
                        {
                            // Returns without falling through to the current ime, even when the
                            // index is unset.
                            if(phoneIndex != -1)
                            GlobalConfig.imeList[phoneIndex].onStartInput(attribute, restarting);
                            return;
                        }
                    case 1://E_Mail
                    case 2://URL
                    case 3://PASSWORD
                        {
                            if(enIndex != -1)
                            GlobalConfig.imeList[enIndex].onStartInput(attribute, restarting);
                            return;
                        }
                    default:{
                        break;
                    }
                 }
             }
        }  
        GlobalConfig.imeList[getCurrentIMEIndex()].onStartInput(attribute, restarting);
    }
 
   /**
    * @describe function When will show window
    */
    public static void onWindowShown(){
         GlobalConfig.imeList[getCurrentIMEIndex()].onWindowShown();
    }
  
    /**
     * @describe check reverse or not in on this ime
     */
  public static boolean needReverseCandidateOnThisIME(){
      // Candidates are reversed only for the Arabic, Persian, Hebrew and Urdu imes, and never in
      // e-mail, URL or password fields, which use the En ime. Phone fields are judged by the
      // current ime's ID.
      boolean reverse = false;  
      {
          if((currentAttribute == 1) || (currentAttribute == 2) || (currentAttribute == 3))
          {
             reverse = false;
          }
      
          else{
          String IME = GlobalConfig.imeList[getCurrentIMEIndex()].getIMEID();
          if( IME.equals("Arabic")|| IME.equals("Persian") || IME.equals("Hebrew") || IME.equals("Urdu"))
          {
              reverse = true;
          }
      }
      }
      return reverse;
  }
  
  
  /**
   * @describe set whether there is selecting or not
   */  
  public static void setSelectedState (boolean pressed) {
      mSelected = pressed;
  }   
  
  /**
   * @describe get selected state
   */  
  public static boolean getSelectedState (){
      return mSelected;
  }

  /**
   * @describe function: if there is msg pop up,here is toast
   * @param Context contex,String text,int  duration
   */
  public static void showToast(Context contex, String text, int duration) {        
       // The first call creates the Toast with the given context; later calls reuse it and change
       // only the text and duration, so the first context is kept.
       if(mToast == null){
         mToast = Toast.makeText(contex, text, duration);
      }
       else{ 
           mToast.setText(text);
           mToast.setDuration(duration);
        }
        mToast.show();
  }
  
  /**
   * @describe load the toggle list from the language list resource
   */
  private static void getImeToggleList(){
        String[] arrayList = null;
        // Each array entry is a JSON object string with ID, Name, Style and LanguageName, and it
        // is parsed once per field.
        arrayList = mService.getResources().getStringArray(R.array.hard_keyboard_language_list_id_and_style);
        // Items are appended, so the callers load the list only while it is empty.
        for(String toggleItem : arrayList){
            int id = 0;
            String name = null;
            int style = 0;
            String languageName = null;
            
            // An entry that fails to parse or lacks a field is skipped after its stack trace is
            // printed.
            try {
                id            =  new JSONObject(toggleItem).getInt("ID");
                name          =  new JSONObject(toggleItem).getString("Name");
                style         =  new JSONObject(toggleItem).getInt("Style");
                languageName  =  new JSONObject(toggleItem).getString("LanguageName");
                mImeToggleList.add(new IMEToggleItem(id, name, style, languageName));
          }     catch (JSONException e) {
                e.printStackTrace();
          }                
        }
  }
  
  
  /**
   * @describe set current ime in toggle list by toggle id ()
   */
  public static void setCurrentImeWithToggleID(int toggleID){       
        // Falls back to En with style 0 when no toggle item has the ID.
        String imeName = "En";
        int style = 0;


        for(IMEToggleItem item : mImeToggleList){
            if(item.getID() == toggleID){                   
                 imeName = item.getName();
                 style = item.getStyle();
                 break;
            }
        }
        
        // The index and the style are set together; the next onStartInput resets the style to 0.
        setCurrentIMEIndex(getImeIndexFromImeID(imeName));
        setExtraKeyboardStyle(style);
        
  }
  
  /**
   * @describe get ime index from language name
   */  
  public static int getImeIndexFromImeID(String ID){
        // Returns the first index whose ID equals the argument exactly, or -1 when none does.
        int index = -1;
        for (int i = 0; i < GlobalConfig.imeList.length; i++) 
        {
            if(GlobalConfig.imeList[i].getIMEID().equals(ID))
            {
                index = i;
                break;
            }
        } 
        return index;
  }
  
  /**
   * @describe get 1st IME from preference
   */  
  public static String getImeIDSelection1(){
        String currentIME = null;       
        // Integer.parseInt throws NumberFormatException if the setting is missing or not a number,
        // and mSettings must not be null.
        int selection_1 = Integer.parseInt(mSettings.get(
                mService.getResources().getString(R.string.com_dalviria_iqqijni_key_ime_language_select)));
        String ime_id = null;
        // There is no break, so when several items share the ID the last one wins; with no match,
        // null is returned.
        for(IMEToggleItem item : mImeToggleList){
            if(item.getID() == selection_1){
                ime_id = item.getName();
            }
        }        
        currentIME = ime_id;
        return currentIME;
  }
  
  /**
   * @describe get next IME ID
   * @param current IME ID
   */
  public static int getNextToggleSelectionID(String current_ime_id) {
     // Alternates between the two selection settings. Example: with selection 1 = 3 and selection
     // 2 = 7, a current toggle ID of 3 gives 7, and 7 or any other ID gives 3.
     int imeToggleID = getImeToggleID(current_ime_id);
     int selection_1 = Integer.parseInt(mSettings.get(mService.getResources().getString(R.string.com_dalviria_iqqijni_key_ime_language_select)));
     
     if(imeToggleID == selection_1) {
         return Integer.parseInt(mSettings.get(mService.getResources().getString(R.string.com_dalviria_iqqijni_key_ime_language_select_2)));
     }
     return selection_1;
  }
  
  /**
   * @describe get IME Language Name without the part in brackets
   */
  public static String getImeLanguageName(String imeName){
      // Returns the literal string 'null', not a null reference, when no toggle item has this
      // name.
      String name = "null";
      // Loads the toggle list on first use.
      if (mImeToggleList.size() == 0) {
        getImeToggleList();
    }
      // The first item with this name is used, whatever its style.
      for (IMEToggleItem item : mImeToggleList){
          if (item.getName().equals(imeName)){
              name = item.getLanguageName();
              
              if (name.contains("_")) {
                  name = name.replace("_", " ");
              }
              
              // Names without 'Chinese' lose everything from the first '('. Example:
              // 'English_(US)' becomes 'English (US)' and then 'English ', keeping the trailing
              // space.
              if (!name.contains("Chinese") && name.contains("(")) {
                  name = name.subSequence(0, name.indexOf("(")).toString();
              }
              
              break;
          }
      }
      return name;
  }
  
  /**
   * @describe get IME full Language Name
   */
  public static String getImeFullLanguageName(String imeName, int style) {
      // Uses the same lookup as getImeLanguageName, but also matches the style and keeps any
      // bracketed part; only underscores become spaces.
      String name = "null";
      if (mImeToggleList.size() == 0) {
        getImeToggleList();
    }
      for (IMEToggleItem item : mImeToggleList){
          if (item.getName().equals(imeName) && item.getStyle()==style) {
              name = item.getLanguageName();
              
              if (name.contains("_")) {
                  name = name.replace("_", " ");
              }
              
              break;
          }
      }
      return name;
  }
  
  /**
   * @describe get IME toggle id from current IME id
   * @param current IME ID
   */
  public static int getImeToggleID(String current_ime_id){    
      // Returns 0 when nothing matches, and the list is not loaded here. An exact name-and-style
      // match wins and ends the loop. While a non-zero style is set, a style-0 item with the same
      // name is kept as a fallback. Example: with items (4, X, 0) and (9, X, 2), style 2 gives 9,
      // style 1 gives 4 and style 0 gives 4.
      int imeToggleID = 0;
        for(IMEToggleItem item : mImeToggleList){
            if((getExtraKeyboardStyle() != 0)&&(item.getName().equals(current_ime_id)) &&(item.getStyle() == 0)){
                imeToggleID = item.getID();
            }
            
            if((item.getName().equals(current_ime_id)) &&(item.getStyle() == getExtraKeyboardStyle())){
                imeToggleID = item.getID();
                break;
            }
        }
        return imeToggleID;
  }
  
  /**
   * @describe check toggle ID, it will set first IME ID in the preferences when the id is wrong
   * @param current IME ID
   */
  private static void checkToggleSelectionID(String current_ime_id){
      // If the current ime's toggle ID matches neither selection, the first selection becomes
      // current; both settings must parse as integers.
      int selection_1 = Integer.parseInt(mSettings.get(
              mService.getResources().getString(R.string.com_dalviria_iqqijni_key_ime_language_select)));
      int selection_2 = Integer.parseInt(mSettings.get(
              mService.getResources().getString(R.string.com_dalviria_iqqijni_key_ime_language_select_2)));
      int toggleID = getImeToggleID(current_ime_id);
      if( (toggleID != selection_1) && (toggleID != selection_2) )
      {
          setCurrentImeWithToggleID(selection_1);
      }            
  }
  
  /**
   * @describe set the extra keyboard style
   * @param keyboard style
   */
  public static void setExtraKeyboardStyle(
          int style) {
      EXTRA_KEYBOARD_STYLE = style;
  }
  
  /**
   * @describe get the extra keyboard style
   */  
  public static int getExtraKeyboardStyle() {
      return EXTRA_KEYBOARD_STYLE;
  }

  
  /**
   * @describe check if isSpeakEnable
   */  
  public static boolean isSpeakEnable() {
      return mSpeakEnable;
  }
  
  /**
   * @describe set isSpeakEnable
   * @param enable->true to start speak enable
   */  
  public static void setSpeakEnable(boolean enable) {
      mSpeakEnable = enable;
  }
  
  /**
   * @describe switch EXT_MIC ime for voice recognition
   */  
  public static void startVoiceRecognizer() {
      // Asks the service for the EXT_MIC switch only when speech mode is off; the flag itself
      // changes only through setSpeakEnable, which onStartMicView calls.
      if(!isSpeakEnable())
      {
          mService.switchInputMethod("IQ://switchtoEXT_MIC/");
      }
  }
  
  /**
   * @describe check if isHackathonEnable
   */  
  public static boolean isHackathonEnable() {
      return mHackathonEnable;
  }
  
  /**
   * @describe set isHackathonEnable
   * @param enable
   */  
  public static void setHackathonEnable(boolean enable) {
      mHackathonEnable = enable;
  }
  
  /**
   * @describe start Hackathon ime
   */  
  public static void startHackathon() {
      iqlog.i(TAG, "startHackathon isHackathonEnable:" + isHackathonEnable());
      // Asks for the Hackathon switch only when that mode is off; onStartHackathonView sets the
      // flag.
      if(!isHackathonEnable())
      {
          mService.switchInputMethod("IQ://switchtoHackathon/");
      }
  }
  
  /**
   * @describe cancel the key high light when previous key down
   */
  private static void setDefaultKeyHighLightDelay(){
      iqlog.i(TAG, "setDefaultKeyHighLightDelay()");
      // Clears the pressed-key highlight at once. Then, unless a candidate-bar function button is
      // highlighted, it resets the pressed code to 0 after 1000 ms, through a Handler on the
      // calling thread.
      mInputView.cleanPressedKeyState();   
      if (!((BaseCandidateViewContainer)IMEServiceInfo.getCandidateViewContainer()).isFunctionButtonHighlighted())
      {
          Handler handler = new Handler(); 
          handler.postDelayed(new Runnable(){  
          public void run() {
          mInputView.setPressedCode(0);
          }},1000);
      }
  }
  
  /**
   * @describe keyboard zoom in or zoom out
   */  
  private static void adjustKeyboardZoom() {
      final float starX;
      final float starY;
      final float endX;
      final float endY;
      // Portrait and landscape each have their own four zoom settings; Float.parseFloat throws if
      // any of them is missing or not numeric.
      if(mService.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      {
          starX = Float.parseFloat(mSettings.get(mService.getString(R.string.iqqi_preference_input_zoom_portrait_start_x)));
          starY = Float.parseFloat(mSettings.get(mService.getString(R.string.iqqi_preference_input_zoom_portrait_start_y)));
          endX = Float.parseFloat(mSettings.get(mService.getString(R.string.iqqi_preference_input_zoom_portrait_end_x)));
          endY = Float.parseFloat(mSettings.get(mService.getString(R.string.iqqi_preference_input_zoom_portrait_end_y)));
      }
      else
      {
          starX = Float.parseFloat(mSettings.get(mService.getString(R.string.iqqi_preference_input_zoom_landscape_start_x)));
          starY = Float.parseFloat(mSettings.get(mService.getString(R.string.iqqi_preference_input_zoom_landscape_start_y)));
          endX = Float.parseFloat(mSettings.get(mService.getString(R.string.iqqi_preference_input_zoom_landscape_end_x)));
          endY = Float.parseFloat(mSettings.get(mService.getString(R.string.iqqi_preference_input_zoom_landscape_end_y)));
      }
      // All four values at -1.0 mean no zoom: the padding is removed, both views take the full
      // screen width, and the heights come from the settings.
      if(starX == -1.0&& starY == -1.0&& endX == -1.0&& endY == -1.0)
      {
          mInputViewContainer.setPadding(0, 0, 0, 0);
          mCandidateViewContainer.setPadding(0, 0, 0, 0);
          ViewGroup.LayoutParams paraInputView = mInputView.getLayoutParams();
          ViewGroup.LayoutParams paraCandidateView = mCandidateView.getLayoutParams();
          paraInputView.width = mService.getResources().getDisplayMetrics().widthPixels;
          paraCandidateView.width = mService.getResources().getDisplayMetrics().widthPixels;
          if(mService.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
          {
              paraInputView.height = Integer.parseInt(mSettings.get(mService.getResources().getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait)));
          }
          else
          {
              paraInputView.height = Integer.parseInt(mSettings.get(mService.getResources().getString(R.string.com_dalviria_iqqijni_para_keyboard_height_landscape)));
          }

          paraCandidateView.height = Integer.parseInt(mSettings.get(mService.getResources().getString(R.string.com_dalviria_iqqijni_para_candidateview_height)));
      }
      else 
      {
          // Otherwise the rectangle from (startX, startY) to (endX, endY) sets the area. Left
          // padding is startX, right padding is the screen width minus endX, and bottom padding is
          // the screen height minus endY; each is 0 when its end coordinate is 0.
          int marginLeft = (int) starX;
          int marginRight = 0;
          if(endX != 0.0)
          {   
              marginRight = (int) (mService.getResources().getDisplayMetrics().widthPixels - endX); 
          }

          int  marginBottom = 0;
          
          if(endY != 0.0)
          {
              marginBottom = (int) (mService.getResources().getDisplayMetrics().heightPixels - endY);
          }

          mInputViewContainer.setPadding(marginLeft, 0, marginRight, marginBottom);          
          mCandidateViewContainer.setPadding(marginLeft, 0, marginRight, 0);
          ViewGroup.LayoutParams paraInputView = mInputView.getLayoutParams();
          ViewGroup.LayoutParams paraCandidateView = mCandidateView.getLayoutParams();
          // The width is |startX - endX|, and the height |startY - endY| is split 80% to the
          // keyboard and 20% to the candidates. Example on a screen 1080 px wide: startX 100, endX
          // 980, startY 1200 and endY 1800 give 100 px padding on each side, a width of 880, a
          // keyboard of 480 and candidates of 120.
          paraInputView.width = (int) Math.floor(Math.abs(starX - endX));
          paraCandidateView.width = (int) Math.floor(Math.abs(starX - endX));
          paraInputView.height = (int) Math.floor(Math.abs((starY - endY)*0.8));
          paraCandidateView.height = (int) Math.floor(Math.abs((starY - endY)*0.2));                 
          mCandidateViewContainer.setLayoutParams(paraCandidateView);
          mCandidateView.setLayoutParams(paraCandidateView);
          mInputView.setLayoutParams(paraInputView);
          // Only the container's width is synced; a failure there is logged and ignored.
          try
          {        
              ViewGroup.LayoutParams lp=mInputViewContainer.getLayoutParams();
              lp.width=paraInputView.width;
              mInputViewContainer.setLayoutParams(lp);
          }catch(Exception e){
              iqlog.i(TAG, "mInputViewContainer.setLayoutParams Exception");
          }
      }
  } 

  /**
   * @describe keyboard auto zoom in or zoom out
   * @param zoom mode
   */  
  private static void adjustKeyboardZoom(int mode) {
      iqlog.i(TAG, "adjustKeyboardZoom mode:" + mode);
      // Mode 0 keeps the full width, mode 1 narrows to 80% and mode 2 to 60%; any other mode
      // behaves like 0.
      double para = 1.0;
      switch(mode) {
          case 0:
              para = 1.0;
              break;
          case 1:
              para = 0.8;
              break;
          case 2:
              para = 0.6;
              break;
          default:
              break;
      }
      int width = mService.getResources().getDisplayMetrics().widthPixels;
      // The unused width is split evenly into left and right padding on both containers and
      // truncated to int; mode 2 on a 1080 px screen pads about 216 px on each side.
      mInputViewContainer.setPadding((int)(width * ((1.0 - para) / 2.0)), 0, (int)(width * ((1.0 - para) / 2.0)), 0);
      mCandidateViewContainer.setPadding((int)(width * ((1.0 - para) / 2.0)), 0, (int)(width * ((1.0 - para) / 2.0)), 0);
  }

  /**
   * @describe update keyboard when call the event for selecting input ime
   */  
  public static void resetKeyboard() {
      // Passes the current editor's imeOptions, so getCurrentInputEditorInfo must not be null.
      // Phone fields go to the current ime here, not to the phone ime.
      if(isSpeakEnable())
      { 
          GlobalConfig.imeList[mEXT_MICIndex].resetKeyboard(mService.getCurrentInputEditorInfo().imeOptions);
      }
      else if(isHackathonEnable())
      { 
          GlobalConfig.imeList[mHackathonIndex].resetKeyboard(mService.getCurrentInputEditorInfo().imeOptions);
      }
      else{
          switch(currentAttribute){
          case 1:
          case 2:
          case 3:
          {
    	  GlobalConfig.imeList[enIndex].resetKeyboard(mService.getCurrentInputEditorInfo().imeOptions);
    	  break;
          }
          default:{
              GlobalConfig.imeList[getCurrentIMEIndex()].resetKeyboard(mService.getCurrentInputEditorInfo().imeOptions);
              break;
              }
          }
      }
  }
  
  /**
   * @describe store the split keyboard setting and update the keyboard layout style
   */  
  public static void setSeparate(boolean state) {
    iqlog.i(TAG, "setSeparate:" + state);
    // Saves the split-keyboard flag in the default preferences, reloads the whole settings map
    // from SettingProvider, and then sets layout style 5 for a split keyboard or 0 otherwise.
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mService);
    SharedPreferences.Editor editor = pref.edit();
    editor.putBoolean(mService.getApplicationContext().getString(R.string.iqqi_preference_key_separetion), state);
    editor.commit();
    SettingProvider setting = SettingProvider.getInstance(mService.getApplicationContext());
    IMEController.updateSettings(setting.getHashMap());
    if( state) {
        KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(5);
    }else {
        KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(0);
    }
  }
    
  /**
   * @describe update text toolbox
   */
  public static void toggleTextToolbox() {
      // In this routing too, phone fields fall to the current ime.
      if(isSpeakEnable()) 
      {
          GlobalConfig.imeList[mEXT_MICIndex].toggleTextToolbox();
      }
        else if(isHackathonEnable()) 
        {
            GlobalConfig.imeList[mHackathonIndex].toggleTextToolbox();
        }
        else
        {
            switch(currentAttribute) {
               case 1:
               case 2:
               case 3:
               {
                   GlobalConfig.imeList[enIndex].toggleTextToolbox();
                   break;
               }
               default:
                   GlobalConfig.imeList[getCurrentIMEIndex()].toggleTextToolbox();
                   break;
            }
        }
    }

    /**
     * @describe update multi-symbols layout
     */
    public static void toggleMultiSymbols() {
        iqlog.i(TAG, "toggleMultiSymbols");
        // Builds the controller with both containers on first use.
        if(mMultiSymbolController == null) {
            mMultiSymbolController  = new MultiSymbolController(
            mService, mInputViewContainer, mCandidateViewContainer);
        }
        // Closing drops the controller and restarts input through the service's own onStartInput
        // and onStartInputView, so the keyboard is rebuilt for the current field.
        if(mMultiSymbolController.isShow()) {
            mMultiSymbolController.closeSymbols();
            mMultiSymbolController = null;
            mService.onStartInput(mService.getCurrentInputEditorInfo(), false);
            mService.onStartInputView(mService.getCurrentInputEditorInfo(), false);
        } else {
            // Opening clears pressed keys, shows the panel and tells the current ime, whatever the
            // field type or speech mode.
            mInputView.cleanPressedKeyState();
            mMultiSymbolController.showSymbols();
            GlobalConfig.imeList[getCurrentIMEIndex()].toggleMultiSymbols();
            
            // With hard-keyboard support, the extra function button is reset with KEYCODE_UNKNOWN,
            // and the keyboard's pressed key is set to -554 and then cleaned.
            if(CommonConfig.SUPPORT_HARD_KEYBOARD) {
                BaseCandidateViewContainer extraView = (BaseCandidateViewContainer)mCandidateViewContainer;
                extraView.setExtraFunctionButtonPressed(KeyEvent.KEYCODE_UNKNOWN);
                mInputView.setPressedKey(-554);
                mInputView.cleanPressedKeyState();
            }
        }
    } 
    /**
     * @describe send symbols event when touch symbols in multi symbols function
     * @param symbols fucntion code
     */
    public static void eventSymbols(int keyCode) {
        // Codes -996 and -995 move the symbol panel down and up, and other codes are ignored.
        // Those two codes need a controller, which exists only while a panel opened by
        // toggleMultiSymbols is showing.
        switch(keyCode) {
            case -996:
                mMultiSymbolController.doSymbolsDown();
                break;
            case -995:
                mMultiSymbolController.doSymbolsUp();
                break;
            default:
                break;
        }
    }
    /**
     * @describe switch ime for target ime
     * @param target ime name
     */    
    public static void switchTargetIme(String targetIME) {   	    	 	    		
         // A null name is ignored. Only ChangJie, PinYin and ZhuYin change the current ime; any
         // other name still reloads the settings and re-runs init_before_switch for the unchanged
         // current ime.
         if (targetIME != null) {
             SharedPreferences settings_default = PreferenceManager.getDefaultSharedPreferences(mService);
             SharedPreferences.Editor settings_editor = settings_default.edit();
            
            if (targetIME.equals("ChangJie")) {         	   
                    setCurrentIMEIndex(getImeIndexFromImeID("ChangJie"));
            	}    	     		
                     else if (targetIME.equals("PinYin")) {    		  
                    setCurrentIMEIndex(getImeIndexFromImeID("PinYin"));
            	} 		  	    	    		 	    	   	    		 		    	  
             else if (targetIME.equals("ZhuYin")) {    	 
                 setCurrentIMEIndex(getImeIndexFromImeID("ZhuYin"));
         } 		

             settings_editor.commit();
             SettingProvider setting = SettingProvider.getInstance(mService.getApplicationContext());
             IMEController.updateSettings(setting.getHashMap());         
           init_before_switch();         
        }
    }         
     
    public static String getBase64PublicKey() {
        String key = "com.dalviria.iqqijni.persian".equals("com.dalviria.iqqijni.japanese") ? 
                "YOUR_BASE64_PUBLIC_KEY_JAPANESE"  
                :"YOUR_BASE64_PUBLIC_KEY";
        return key;
    }
    
    /**
     * @describe set external skin info
     * @param mExternalSkinInfo
     */
    public static void setExternalSkinInfo(ExternalSkinInfo externalSkinInfo) {
        // Stores the skin info for getExternalSkinInfo to return.
        mExternalSkinInfo = externalSkinInfo;
    }
    
    /**
     * @describe get external skin info
     */
    public static ExternalSkinInfo getExternalSkinInfo() {
        return mExternalSkinInfo;
    }
    
    public static void initLocaleCustomSetting(Locale local) {
        SharedPreferences settings_default = PreferenceManager.getDefaultSharedPreferences(mService);
        SharedPreferences.Editor settings_editor = settings_default.edit();
      
    }
    /**
     * @describe read remote drawable
     */
    public static void readRemoteDrawable(Context context, String pathName) {
        ((BaseKeyboardViewContainer)mInputViewContainer).readRemoteDrawable(context, pathName);
    }
    
    /**
     * @describe check external language define file,if file not exist the list is null
     */
    private static boolean checkExternalLanguageDefine() 
    {
         // The definition file sits in /system/lib and is named after the package with a .language
         // suffix; without it the list stays null.
         String filePath = "/system/lib/" + mService.getPackageName() + ".language";
         
         if (!new File(filePath).exists())
         {
             iqlog.i(TAG, "ExternalLanguageDefine not exist.");
             mEnableLanguageList = null;
         } 
         else
         {
             BufferedReader br = null;
             try 
             {
                 FileReader fr = new FileReader(filePath);
                 br = new BufferedReader(fr);
                 String readData = "";
                 // Each line must be a single JSON object with Enable and LanguageName; one bad
                 // line sends control to the catch, which leaves the list null and returns false.
                 String data = br.readLine();
                 boolean containEnglish = false;
                 
                 while(data != null)
                 {
                     JSONObject info = new JSONObject(data);
                     //read language name and information by user defined
                     if (info.getBoolean("Enable")) 
                     {
                         // Each enabled name is followed by ':', and containEnglish turns on once
                         // any enabled name contains 'English'.
                         readData = readData + info.getString("LanguageName") + ":";
                         if (readData.contains("English")) {
                             containEnglish = true;
                         }
                     }
                     data = br.readLine();
                 }
                 br.close();
                 
                 //determine whether there is an English keyboard    
                 if (!containEnglish) {
                     // English (US) is added whenever no enabled entry mentions English. Example:
                     // lines enabling Persian and Arabic give 'Persian:Arabic:English (US)', which
                     // splits into three names. If only 'English (UK)' is enabled, the string is
                     // 'English (UK):', which split turns into one name because trailing empty
                     // strings are dropped.
                     readData += "English (US)";
                 }
                 
                 mEnableLanguageList = readData.split(":");
                 // The array always has at least one name here, because 'English (US)' is appended
                 // when nothing else mentions English.
                 if (mEnableLanguageList.length > 0) {
                     return true;
                 }
                 
             } catch (FileNotFoundException e) {
                 e.printStackTrace();
             } 
             catch (Exception e) 
             {
                 e.printStackTrace();
             } 
             finally
             {
                 if (br != null) {
                     try {
                         br.close();
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
             }
             // Reached only after an exception; the list is reset to null.
             mEnableLanguageList = null;
         }
         return false;
    }
    
    public static String[] getExternalLanguateList() {
        // Null when the definition file is absent or could not be read.
        return mEnableLanguageList;
    }
    
    /**
     * @describe clear user dictionary.
     */
    public static void clearUserDB() {
       // Builds the backup helper with only the 'BACKUP' argument set and asks it to clear the
       // user dictionary.
       LocalBackupRestoreDB userDB = new LocalBackupRestoreDB(null, "BACKUP", null, null);
        userDB.clearUserDB();
    }
    
    /**
     * @describe rename to be suit background
     */
    public static void renamePicture() {
        
        ArrayList<File> landArray =  new ArrayList<File>();
        //search background image files and move them to the skin path
        IQQIPathOperator pathOperator = new IQQIPathOperator(mService);
        // The target is the skin background folder under external storage; every portrait or
        // landscape background image found under the image path is moved there.
        String path = pathOperator.getFilePath(Environment.getExternalStorageDirectory().toString(), 
                mService.getString(R.string.com_dalviria_iqqijni_para_background_pathImage), 
                mService.getString(R.string.iqqi_preference_para_skin_backgroud), "");
        for (File tmpfile : pathOperator.searchFile(Environment.getExternalStorageDirectory().toString(), 
                mService.getString(R.string.com_dalviria_iqqijni_para_background_pathImage), mService.getString(R.string.com_dalviria_iqqijni_key_background_image_portrait),
                mService.getString(R.string.com_dalviria_iqqijni_key_background_image_landscape))) {
            pathOperator.moveFile(tmpfile,path);
        }
        
    }
    
    private static void adjustKeyboardViewAttrs() {
        Class<?> cKeyboardView;
        try {
            // Writes private fields of the platform KeyboardView by reflection: key text size
            // becomes 60% of the candidate view's height (100 px gives 60), text colour becomes
            // blue, and the key background becomes a fixed drawable. If a field is missing, the
            // method stops at that point, keeps the earlier writes and prints the error.
            cKeyboardView = Class.forName("android.inputmethodservice.KeyboardView");
            try {
                Field fKey = cKeyboardView.getDeclaredField("mKeyTextSize");
                fKey.setAccessible( true );
                int set = (int)(mCandidateView.getLayoutParams().height * 0.6);
                fKey.set(mInputView, set);
                fKey = cKeyboardView.getDeclaredField("mKeyTextColor");
                fKey.setAccessible( true );
                fKey.set(mInputView, Color.BLUE);
                fKey = cKeyboardView.getDeclaredField("mKeyBackground");
                fKey.setAccessible( true );
                fKey.set(mInputView, mService.getResources().getDrawable(R.xml.iqqi_btn_keybackground_yellow));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        
    }
    
    public static ProgramsController getProgramsController() {
        return mProgramsController;
    }

    public static int getHWPrevious() {
        return mHWPrevious;
        
    }
    
    public static void setHWPrevious(int previous) {
        // Stores the index and passes that ime's ID to IMECommonOperator; the index must be a
        // valid position in the ime list.
        mHWPrevious = previous;
        IMECommonOperator.setHWPrevious(GlobalConfig.imeList[mHWPrevious].getIMEID());
    }

    private static void setDeviceVersion(boolean isRom) {
        mIsRom = isRom ;
    }

    /**
     * True when onCreate found the resource library on the system library path; false before
     * onCreate runs.
     */
    public static boolean getDeviceVersion() {
        return mIsRom;
    }
}
