package com.dalviria.iqqijni.persian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.dalviria.iqqijni.persian.EZLink.EZLinkService;
import com.dalviria.iqqijni.persian.InApp.InappResult;
import com.dalviria.iqqijni.persian.InApp.InappService;
import com.dalviria.iqqijni.persian.InApp.Inventory;
import com.dalviria.iqqijni.persian.feature.PurchaseTrial;
import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;
import com.dalviria.iqqijni.persian.globalconfig.IMEServiceCommonConfig;
import com.dalviria.iqqijni.persian.globalconfig.RegisterItems;
import com.dalviria.iqqijni.persian.preference.LicenseRegistry;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.KeySound;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IMEService extends InputMethodService {
	/**
	 * The locale receiver below compares each incoming action against these names.
	 */
	public static final String IQQI_SET_KEYBOARD_TBL_ENGLISH = "iqqi.keyboard.tbl.english";
	public static final String IQQI_SET_KEYBOARD_TBL_ARABIC = "iqqi.keyboard.tbl.arabic";

	private final static String TAG = IMEService.class.getSimpleName();
	/**
	 * Static cache filled by getCurrentVersionCode; the empty string means the version has not
	 * been read yet.
	 */
	private static String VERSION_CODE = "";
	private AlarmReceiver mAR;
	private static boolean mIsShowInputView = false;
	/**
	 * Created in onCreate and published through IMEServiceInfo.setHandler, so other components can
	 * post the message codes handled there.
	 */
	private static Handler mHandler;
	
	private EZLinkService mEZLinkService;
	/**
	 * Static, so it is shared across service instances; onCreate registers it and onDestroy
	 * unregisters it. On a locale change it maps the system language and country to a keyboard
	 * index through DefaultLanguage and applies the locale-specific settings.
	 */
	private static BroadcastReceiver mLanguageChange = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Locale locale = context.getResources().getConfiguration().locale;
                DefaultLanguage lang=new DefaultLanguage();
                // The language and country codes both come from the locale of the new
                // configuration.
                int currentIMEIndex = lang.getDefauleLanguageIndex(locale.getLanguage(), locale.getCountry());
                IMEController.setCurrentIMEIndex(currentIMEIndex);
                IMEController.initLocaleCustomSetting(locale);
                
            } else if (intent.getAction().equals(IQQI_SET_KEYBOARD_TBL_ENGLISH)) {
            } else if (intent.getAction().equals(IQQI_SET_KEYBOARD_TBL_ARABIC)) {
            }
        }
    };

	/**
	 * Has no body of its own; onCreate subclasses it anonymously to supply handleMessage.
	 */
	static class IQQIHandler extends Handler {
	}

	private InappService mInappService;
	/**
	 * On success it opens every owned SKU and then closes items. It passes the owned list when
	 * there is one and calls closeItems() with no arguments when nothing is owned.
	 */
	private InappService.QueryInventoryFinishedListener onInventoryListener = new InappService.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(InappResult result,
				Inventory inventory) {
			if (!result.isFailure()) {
				List<String> items = inventory.getAllOwnedSkus();
				for (String item : items) {
					iqlog.i(TAG, "onInventoryListener openItem :" + item);
					mInappService.openItem(item);
				}
				
				if(items.size() > 0 ) {
					mInappService.closeItems(items);
				} else {
					mInappService.closeItems();
				}
			}
			// Runs on failure as well, so the InappService is released after a single query
			// whatever the result.
			mInappService.dispose();
		}
	};

	@Override
	public void onBindInput() {
		iqlog.i("[S]" + TAG, "onBindInput()");
		super.onBindInput();
	}

	@Override
	// This  method  is called  when  the keyboard  service is  first launched.
	public void onCreate() {
		iqlog.i("[S]" + TAG, "onCreate()");
		super.onCreate();

		// Dialogs and the service reference are set up before the handler is built, because the
		// handler cases call straight into DialogController.
		DialogController.Initial(this);

		IMEServiceInfo.setIMEService(this);
		
		mHandler = new IQQIHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes 0 and 5 both open settings. Codes -1 and 7 set separate mode off and on,
				// and each resets the keyboard. Code 4 sends the composing text before it opens
				// the essay editor.
				switch (msg.what) {
				case 1:
					DialogController.OpenInputMethodService();
					break;
				case 0:
					DialogController.showSettingsActivity();
					break;
				case 3:
					IMEController.toggleTextToolbox();
					break;
				case 4:
					IMECommonOperator.sendCompoTextAndClearAll();
					DialogController.showEditEssayView();				
					break;
				case 5:
					DialogController.showSettingsActivity();
			        break;
				case -1:
					IMEController.setSeparate(false);
					IMEController.resetKeyboard();
			        break;
				case 6:
					IMEController.startVoiceRecognizer();
			        break;
				case 2:					
					DialogController.ShowInstructionOfICM();
					break;
				case 7:
					IMEController.setSeparate(true);
					IMEController.resetKeyboard();
			        break;
				case 8:
					DialogController.OpenIQQIInputMethodService();
			        break;
				case -999:
					DialogController.showMultiSymbol();
					break;
				// symbol keys are forwarded with their message code
				case -996:
				case -995:					
					// The raw message code is passed through so eventSymbols can tell the two
					// symbol keys apart.
					IMEController.eventSymbols(msg.what);
					break;					
			
				}
			}
		};
		
		IMEServiceInfo.setHandler(mHandler);
		IMEServiceCommonConfig.shareConfig();
		
		KeySound.initSound(this);
		
		PreferenceManager
		.getDefaultSharedPreferences(getApplicationContext());
		// CircularSwitch gets the settings provider before IMEController.init, and the settings
		// map is pushed only after init.
		CircularSwitch.Initial(SettingProvider.getInstance(getApplicationContext()));

		IMEController.init(this);

		IMEController.updateSettings(SettingProvider.getInstance(
				getApplicationContext()).getHashMap());
		
		IMEController.onCreate(mHandler);
		// Registered last, once the controller is ready for the index and locale updates the
		// receiver makes.
		registerReceiver(mLanguageChange, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

	}

	@Override
	// This method is called to create a view that will be used as the input for the keyboards
	public View onCreateInputView() {
		iqlog.i("[S]" + TAG, "onCreateInputView()");
		return IMEController.onCreateInputView();
	}

	@Override
	public View onCreateCandidatesView() {
		iqlog.i("[S]" + TAG, "onCreateCandidatesView()");
		return IMEController.onCreateCandidatesView();
	}

	@Override
	 //This method is called after the view returned by onCreateInputView() has been added to the window
	public void onStartInputView(EditorInfo info, boolean restarting) {
		iqlog.i("[S]" + TAG, "onStartInputView()");
		super.onStartInputView(info, restarting);
		
			// Reset first so a password flag from the previous field does not carry into this one.
			// For example, an inputType of TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD (0x81)
			// masked with 0xff0 gives 0x80, which matches the first test.
			IMECommonOperator.setPasswordField(false);

			int variation = info.inputType & InputType.TYPE_MASK_VARIATION;
			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
				IMECommonOperator.setPasswordField(true);
			}

			IMEController.onStartInputView(info, restarting); 
			
			// The return values are ignored, and both methods always return true.
			checkExpire();
			checkDeviceModel();
		
		EditorInfo ed = getCurrentInputEditorInfo();		
		// An inputType of 0 (TYPE_NULL) marks an editor with no text content, so the keyboard
		// hides itself once its input view exists.
		if( ed != null && ed.inputType ==0 &&
			IMEController.getInputViewContainer() != null) {
				    this.requestHideSelf(0);
		 }		    
	}

	@Override
	public boolean onEvaluateInputViewShown() {
		iqlog.i("[S]" + TAG, "onEvaluateInputViewShown()");
		/* All keyboards made by IQQI always show IME, so need to be true. */
		return true;
	}

	@Override
	public boolean onEvaluateFullscreenMode() {
		iqlog.i("[S]" + TAG, "onEvaluateFullscreenMode()");
        // Returns false whichever package owns the current editor, so the service never enters
        // fullscreen extract mode.
        if (getCurrentInputEditorInfo() != null && getCurrentInputEditorInfo().packageName.equals("com.google.android.googlequicksearchbox")) {
            return false;
        } else {
            return false;        	
        }
	}

	@Override
	public boolean onShowInputRequested(int flags, boolean configChange) {
		iqlog.i("[S]" + TAG, "onShowInputRequested() flags= " + flags
				+ " configChange= " + configChange);
		return super.onShowInputRequested(flags, configChange);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		iqlog.i("[S]" + TAG, "onConfigurationChanged()");
		// The controller adapts to the new configuration and open dialogs are closed before the
		// framework handles the change.
		IMEController.onConfigurationChanged(newConfig);
		
		DialogController.closeAllDialog();
		
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {
		iqlog.i("[S]" + TAG, "onDisplayCompletions()");
		IMEController.onDisplayCompletions(completions);
	}

	@Override
	public void setCandidatesViewShown(boolean shown) {
		iqlog.i("[S]" + TAG, "setCandidatesViewShown() shown= " + shown);

		// checkExpire always returns true, so the requested visibility is always passed to the
		// framework; the controller is told the requested value in every case.
		if (checkExpire()) {
			super.setCandidatesViewShown(shown);
		} else if (checkDeviceModel()) {
			super.setCandidatesViewShown(shown);
		} else if (onEvaluateInputViewShown()) {
			// onEvaluateInputViewShown will always return true.
			super.setCandidatesViewShown(shown);
		} else {
			// don't show input view
			super.setCandidatesViewShown(false);
		}
		IMEController.setCandidatesViewShown(shown);
	}

	@Override
	//This method is called when the selection has changed
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {

		iqlog.i("[S]" + TAG, "onUpdateSelection()");

		// The framework is updated first, then the controller sees the same selection and
		// candidate range.
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);

		IMEController.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,candidatesStart, candidatesEnd);

		// The default domain-name candidate is refreshed only while the candidate container is on
		// screen.
		if (IMEController.getCandidateViewContainer() != null
				&& IMEController.getCandidateViewContainer().isShown()) {

			if (IMEController.getCandidateView() != null) {
				IMEController.getCandidateView().getDefaultDomainNameCandidate();
			}
		}

	}

	@Override
	// This method is called to compute insets , so the keyboard IME can specify the proper padding
	public void onComputeInsets(Insets outInsets) {
		iqlog.i("[S]" + TAG, "onComputeInsets() " + toString());
		IMEController.onComputeInsets(outInsets);
	}

	/**
	 * True for the five D-pad keys plus Back and Enter; every other key code gives false.
	 */
	private boolean isCenterOrDirectionKey(int keyCode) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ENTER:
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		iqlog.i("[S]" + TAG, getCurrentVersionCode() + " onKeyDown() keyCode= " + keyCode);
        // When hardware keyboard support is turned off in RegisterItems, every key goes straight
        // to default handling.
        if( RegisterItems.ENABLE_HARDKEYBOARD == false )
        	return super.onKeyDown(keyCode, event);
		
		if (checkDeviceModel() == false) {
			// don't show input view.
			return super.onKeyDown(keyCode, event);
		}

		// Check input type
		EditorInfo ed = getCurrentInputEditorInfo();
		iqlog.i(TAG, "EditorInfo:" + ed);
		// For a non-text field, such as the number class, whose keyboard view is hidden, the
		// candidates are hidden and the key is left to the framework. A null EditorInfo skips this
		// check.
		if (ed != null && (ed.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
			if (IMEController.getInputViewContainer() != null) {
				if (IMEController.getInputViewContainer().isShown() == false) {
					super.setCandidatesViewShown(false);
					return super.onKeyDown(keyCode, event);
				}
			}
		}

		// CTRL +
		if (keyCode != KeyEvent.KEYCODE_CTRL_LEFT
				&& keyCode != KeyEvent.KEYCODE_CTRL_RIGHT
				&& (event.getMetaState() & KeyEvent.META_CTRL_ON) > 0
				&& keyCode != KeyEvent.KEYCODE_SPACE) {
			return super.onKeyDown(keyCode, event);
		}

		if (IMEController.onKeyDown(keyCode, event)) {
			// Ctrl keys consumed by the controller are also passed to the default handling, so
			// both sides see the Ctrl press.
			if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT)
				return super.onKeyDown(keyCode, event);

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		iqlog.i("[S]" + TAG, getCurrentVersionCode() + " onKeyUp() keyCode= " + keyCode);
		
        if( RegisterItems.ENABLE_HARDKEYBOARD == false )
        	return super.onKeyUp(keyCode, event);
		if (checkDeviceModel() == false) {
			// don't show input view.
			return super.onKeyUp(keyCode, event);
		}
		
		EditorInfo ed = getCurrentInputEditorInfo();
		// Mirrors onKeyDown, but on key release the candidates view is left as it is.
		if( ed != null && (ed.inputType & InputType.TYPE_MASK_CLASS) !=  InputType.TYPE_CLASS_TEXT  ) {
			if( IMEController.getInputViewContainer() != null ) {
				if( IMEController.getInputViewContainer().isShown() == false ) {
					return super.onKeyUp(keyCode, event);
				}
			}
		}

		// CTRL +
		if (keyCode != KeyEvent.KEYCODE_CTRL_LEFT
				&& keyCode != KeyEvent.KEYCODE_CTRL_RIGHT
				&& (event.getMetaState() & KeyEvent.META_CTRL_ON) > 0
				&& keyCode != KeyEvent.KEYCODE_SPACE) {
			return super.onKeyUp(keyCode, event);
		}

		if (IMEController.onKeyUp(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT)
				return super.onKeyUp(keyCode, event);

			return true;

		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	// This method is called when the view returned returned by onCreateInputView() is
	// actually being removed from the display/window.
	public void onFinishInputView(boolean finishingInput) {
		iqlog.i("[S]" + TAG, "onFinishInputView() finishingInput= "
				+ finishingInput);

		IMEController.onFinishInputView(finishingInput);
		
		// The composing buffer is closed after the controller has finished with the view and
		// before the framework tears it down.
		IMECommonOperator.getComposingBuffer().close();
		
		super.onFinishInputView(finishingInput);
	}

	@Override
	public void onFinishInput() {
		iqlog.i("[S]" + TAG, "onFinishInput()");
		// Unlike onFinishInputView, the framework runs first here and the controller afterwards.
		super.onFinishInput();
		IMEController.onFinishInput();
	}

	@Override
	public void hideWindow() {
		iqlog.i("[S]" + TAG, "hideWindow()");
		
		// Dialogs and the composing buffer are closed before the controller and the framework hide
		// the window.
		DialogController.closeAllDialog();
		
		IMECommonOperator.getComposingBuffer().close();
		
		IMEController.hideWindow();
		super.hideWindow();
	}

	@Override
	public void onDestroy() {
		iqlog.i("[S]" + TAG, "onDestroy()");
		
		IMECommonOperator.getComposingBuffer().close();
		// Pairs with the registration in onCreate.
		unregisterReceiver(mLanguageChange);

		super.onDestroy();
	}

	@Override
	public void switchInputMethod(String id) {
		iqlog.i("[S]" + TAG, "switchInputMethod() id= " + id);

		if (id.startsWith("IQ://")) {
			String cmd = id.substring("IQ://".length());

			if (cmd.substring(0, cmd.indexOf("/")).equals("circularswitch")) {
				CircularSwitch.next(cmd.substring(cmd.indexOf("/") + 1));
			} else if (cmd.substring(0, cmd.indexOf("/")).equals(
					"switchtophone")) {

				// Linear search for the first entry whose ID is "Phone"; if none matches, the
				// phone index is left untouched.
				for (int i = 0; i < GlobalConfig.imeList.length; i++) {
					if (GlobalConfig.imeList[i].getIMEID().equals("Phone")) {
						IMEController.setPhoneIndex(i);
						break;
					}
				}

			} else if (cmd.substring(0, cmd.indexOf("/")).equals(
					"switchtoEXT_MIC")) {
				// Switches only when at least one activity can handle speech recognition;
				// otherwise an error dialog is shown.
				if (checkVoiceRecognize()) {
					for (int i = 0; i < GlobalConfig.imeList.length; i++) {
						if (GlobalConfig.imeList[i].getIMEID().equals(
								"EXT_MIC")) {
							IMEController.setEXT_MICIndex(i);
							EditorInfo ed = getCurrentInputEditorInfo();
							IMEController.onStartMicView(ed, false);
							break;
						}
					}
				} else {
					DialogController.showErrorVoiceSearchDialog();
				}
			} else if (cmd.substring(0, cmd.indexOf("/")).equals(
					"switchtoHackathon")) {
				for (int i = 0; i < GlobalConfig.imeList.length; i++) {
					if (GlobalConfig.imeList[i].getIMEID().equals("Hackathon")) {
						IMEController.setHackathonIndex(i);
						EditorInfo ed = getCurrentInputEditorInfo(); 
						IMEController.onStartHackathonView(ed, false);
						break;
					}
				}
			} else if (cmd.substring(0, cmd.indexOf("/")).equals(
					"switchtoHandwriting")) {
				for (int i = 0; i < GlobalConfig.imeList.length; i++) {
					if (GlobalConfig.imeList[i].getIMEID().equals("FineArtHW")) {
						IMEController.setHandwritingIndex(i);
						EditorInfo ed = getCurrentInputEditorInfo();
						IMEController.onStartHandwritingView(ed, false);
						break;
					}
				}
			} else if (cmd.substring(0, cmd.indexOf("/")).equals("switchtoen")) {
				// If neither "En" nor "SearchTyping" is found, the -1 result is passed to
				// setEnIndex unchanged.
				int engIndex = IMEController.getImeIndexFromImeID("En");
				// fall back to SearchTyping when no "En" IME exists
				if (engIndex == -1) {
					engIndex = IMEController.getImeIndexFromImeID("SearchTyping");
				}
				IMEController.setEnIndex(engIndex);
			} else if (cmd.substring(0, cmd.indexOf("/")).equals("switchtosymbols")){
				IMEController.toggleMultiSymbols();
			}
			return;
		}

		// Ids without the prefix are real input method ids and go to the framework.
		super.switchInputMethod(id);
	}

	@Override
	// This is the main point where we do our initialization of the keyboard 
	// views.	
	public void onInitializeInterface() {
		iqlog.i("[S]" + TAG, "onInitializeInterface()");

		IMEController.onInitializeInterface();
		// Builds the input view right after the controller initializes its interface; the view
		// returned here is not kept.
		onCreateInputView();
	}

	@Override
	public void onStartInput(EditorInfo ati, boolean restarting) {
		iqlog.i("[S]" + TAG, "onStartInput()");
		super.onStartInput(ati, restarting);

		// Settings are reloaded at every input start, so changes saved in the settings screen
		// apply from the next field on.
		IMEController.updateSettings(SettingProvider.getInstance(
				getApplicationContext()).getHashMap());
		IMEController.onStartInput(ati, restarting);
	}

	@Override
	// This method is invoked when the keyboard window is shown.
	public void onWindowShown() {
		iqlog.i("[S]" + TAG, "onWindowShown()");
		IMEController.onWindowShown();
		super.onWindowShown();
	}

	/**
	 * Returns the service itself, for callers that need a Context.
	 */
	public Context getServiceContext() {
		iqlog.i("[S]" + TAG, "getServiceContext()");
		return this;
	}

	@SuppressWarnings("unused")
	private void onRefreshInappItemsState(Context context) {
		iqlog.i("[S]" + TAG, "onRefreshInappItemsState()");
	}

	private boolean checkVoiceRecognize() {
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// True when at least one installed activity answers ACTION_RECOGNIZE_SPEECH.
		return (activities.size() != 0);
	}

	private String getCurrentVersionCode() {
        // The first successful call caches the version code as a string. On NameNotFoundException
        // it returns "-1" and leaves the cache empty, so the next call tries the lookup again.
        if(VERSION_CODE.equals("") == true ) { 
        	 PackageManager packageManager = getPackageManager();
   	         String packageName = getPackageName();
   	         int versionCode = -1;
   	         try {
   	           PackageInfo info = packageManager.getPackageInfo(packageName, 0);
   	           VERSION_CODE = String.valueOf(info.versionCode);
   	           versionCode = info.versionCode;
   	         } catch (PackageManager.NameNotFoundException e) {
   	           // versionCode stays -1
   	         }
   	         return String.valueOf(versionCode);
       } else {
    	   return VERSION_CODE;
       }
	}

	private boolean checkPurchaseTrial() {
		
		PurchaseTrial pr = new PurchaseTrial(getApplicationContext());
		// With an existing record, the purchase function opens only while the trial has not
		// expired, and an expired trial returns false.
		if (pr.hasRegistryRecord()) {
			if (pr.isExpired() == false) {
				pr.openPurchaseFunction();
			} else {
				return false;
			}
		} else { 
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			// yyyyMMdd strings are fixed-width digits, so compareTo orders them the same way as
			// the dates they represent.
			String currentDate = dateFormat.format(new Date());

			// With no record, a free trial date is written and the function opened only on
			// matching devices up to the cutoff; any other case returns false.
			if (isSamsungS5() && currentDate.compareTo("20140930") <= 0) {
				pr.setFreeTrialDate("30001231");
				pr.openPurchaseFunction();
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Queries the device version, then always returns true, so every guard that calls it passes.
	 */
	private boolean checkExpire() {
		IMEController.getDeviceVersion();
		return true;
	}

	/**
	 * Same as checkExpire; it always returns true, so the "don't show input view" branches in the
	 * key handlers are not taken.
	 */
	private boolean checkDeviceModel() {
		IMEController.getDeviceVersion();
		return true;
	}
	
	private boolean isTestAccount()
	{
		// Scans the account addresses stored by LicenseRegistry and returns true on the first that
		// equals one fixed address.
		LicenseRegistry lg = new LicenseRegistry(getApplicationContext());
		String[] gmails = lg.getLocalGmail();
		for(String gmail : gmails)
		{
			if(gmail.equals("tester@mail.example"))
				return true;
		}
		return false;
	}
	
	public boolean isSamsungS5()
	{
		// True when the device model starts with a fixed prefix, or when the test account check
		// passes.
		if(Build.MODEL.startsWith("SM-G900")) //Samsung Galaxy S5
			return true;
		else if(isTestAccount()) //Test account
			return true;
		else
			return false;
	}	
}
