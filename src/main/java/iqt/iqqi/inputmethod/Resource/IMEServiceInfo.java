/*
 * Static registry for the running InputMethodService, a Handler, and the keyboard and candidate
 * views with their containers; the service and views register through the setters, and other
 * classes such as IMECommonOperator read them back. The methods that delegate to the service need
 * setIMEService to have been called first, and each view getter returns null until its setter has
 * run.
 */
package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;

public class IMEServiceInfo {
	private static InputMethodService mService;
	private static Handler mHandler;
	private static KeyboardViewContainerFramework mInputViewContainer;
	private static KeyboardViewFramework mInputView;
	private static CandidateViewContainerFramework mCandidateViewContainer;
	private static CandidateViewFramework mCandidateView;
	
	public static void setIMEService(InputMethodService service) {
		mService = service;
	}
	
	/**
	 * Delegates to the registered service; fails if setIMEService has not been called.
	 */
	public static boolean isInputViewShown() {
		return mService.isInputViewShown();
	}
	
	public static InputConnection getCurrentInputConnection() {
		return mService.getCurrentInputConnection();
	}
	
	public static Context getApplicationContext() {
		return mService.getApplicationContext();
	}
	
	public static InputMethodService getService() {
		return mService;
	}
	
	public static void setHandler(Handler h) {
		mHandler = h;
	}
	
	public static Handler getHandler() {
		return mHandler;
	}

	public static void setKeyboardViewContainer(KeyboardViewContainerFramework inputViewContainer) {
		IMEServiceInfo.mInputViewContainer = inputViewContainer;
	}

	public static KeyboardViewContainerFramework getKeyboardViewContainer() {
		return mInputViewContainer;
	}

	public static void setKeyboardView(KeyboardViewFramework inputView) {
		IMEServiceInfo.mInputView = inputView;
	}

	public static KeyboardViewFramework getKeyboardView() {
		return mInputView;
	}
	
	public static void setCandidateViewContainer(CandidateViewContainerFramework candidateViewContainer) {
		IMEServiceInfo.mCandidateViewContainer = candidateViewContainer;
	}

	public static CandidateViewContainerFramework getCandidateViewContainer() {
		return mCandidateViewContainer;
	}

	public static void setCandidateView(CandidateViewFramework candidateView) {
		IMEServiceInfo.mCandidateView = candidateView;
	}

	public static CandidateViewFramework getCandidateView() {
		return mCandidateView;
	}
	
	/**
	 * Rebuilds the keyboard for the same field by finishing the input view and then starting input
	 * and the input view again with the current EditorInfo, passing false for restarting.
	 */
	public static void updateKeyboard() {
		getService().onFinishInputView(true);
		getService().onStartInput(getService().getCurrentInputEditorInfo(), false);
		getService().onStartInputView(getService().getCurrentInputEditorInfo(), false);
	}
	
}
