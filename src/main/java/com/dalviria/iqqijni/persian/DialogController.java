/*
 * Opens and closes the dialogs, popup and activities that the keyboard service offers: shortcut
 * menu, about and instruction boxes, input-method pickers, learned-word deletion, direction keys,
 * phrase editing, symbol table, contact import, keyboard zoom, and language and skin choosers.
 * Initial must run first, because the show methods read the static context it stores;
 * showContactImportView is the exception and takes its own context. Each show method builds its
 * window, borrows a window token from the keyboard or candidate view, types the window as an
 * attached application dialog and shows it. Most of them skip the build while the previous
 * instance of the same dialog is still showing. Handles to open windows live in static fields,
 * which the matching close methods dismiss and reset to null and closeAllDialog clears together,
 * while choices made in the windows go back to IMEController, IMEServiceInfo, CommonConfig and the
 * shared preferences file.
 */
package com.dalviria.iqqijni.persian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviria.iqqijni.persian.feature.DirectionKeyboardView;
import com.dalviria.iqqijni.persian.feature.EditEssayDialog;
import com.dalviria.iqqijni.persian.feature.KeyboardZoomController;
import com.dalviria.iqqijni.persian.feature.MultiSymbolIntegration;
import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;
import com.dalviria.iqqijni.persian.preference.ContactNameImport;
import com.dalviria.iqqijni.persian.preference.ListPreferenceItem;
import com.dalviria.iqqijni.persian.preference.OpenAlbumActivity;
import com.dalviria.iqqijni.persian.preference.SettingActivity;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseEditEssayListView;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.DialogWidth;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.ListAdapterSingleChoice;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import preference.widget.BackgroundColorPickerDialog;

/**
 * All state is static, so there is one handle per kind of dialog per process. A field is null if
 * its dialog was never built or its close method has run. It may still hold a dismissed dialog
 * when the user closed that dialog with a button, and the isShowing guards treat that case as
 * closed.
 */
public class DialogController {
	private static String TAG = DialogController.class.getSimpleName();

	/**
	 * Null until Initial runs; any show method that reads it before then fails with a
	 * NullPointerException.
	 */
	private static Context mContext;

	private static AlertDialog mICMDialog = null;
	private static AlertDialog mOptionsDialog = null;
	private static AlertDialog mAboutDialog = null;
	private static AlertDialog mIQQIChangeDialog = null;
	private static AlertDialog mDBExtendServiceDialog = null;
	private static AlertDialog mDirectionKeyDialog = null;
	/**
	 * Content helper for mEditEssayDialog. It is created and dropped together with that dialog, so
	 * closePreview can run on it before the dialog is dismissed.
	 */
	private static EditEssayDialog mEdieessay = null;
	private static AlertDialog mEditEssayDialog = null;
	private static AlertDialog mMultiSymbolDialog = null;
	private static AlertDialog mErrorVoiceSearchDialog = null;
	private static AlertDialog mContactImportDialog = null;
	/**
	 * Full-screen overlay for keyboard zoom; it is a PopupWindow rather than a dialog, so
	 * isShowing and dismiss come from PopupWindow.
	 */
	private static PopupWindow mZoomPopupwindow = null;
	private static AlertDialog mIQQILanguageDialog = null;
	/**
	 * Wrapper around a color picker; its inner Dialog is reached through getColorPickerDialog for
	 * window setup.
	 */
	private static BackgroundColorPickerDialog mSkinColorDialog = null;
	private static AlertDialog mSkinDirectionDialog = null;
	private static AlertDialog mSkinDialog = null;

	/**
	 * Passed to OpenAlbumActivity as a decimal string extra under the key REQUESR_CODE: 10 for
	 * portrait and 11 for landscape, matching the row order of ImageScreenMode.
	 */
	private static final int REQUESR_CODE_IMAGE_MODE_POTRAIT = 10;
	private static final int REQUESR_CODE_IMAGE_MODE_LANDSCAPE = 11;

	/**
	 * Replaces the shared context for every later dialog; call it before any other method here.
	 */
	public static void Initial(Context context) {
		mContext = context;
	}

	/**
	 * Row positions follow the order of the imeshortcutmenuitem_name array: row 0 opens settings,
	 * row 1 the about box, row 2 the license registry; any further row does nothing.
	 */
	public static void showShortcutMenu() {
		iqlog.i(TAG, "showShortcutMenu()");
		// Reentry guard: while the menu is up, a second call returns without building another
		// copy.
		if (mOptionsDialog == null || mOptionsDialog.isShowing() != true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(true);
			builder.setNegativeButton(android.R.string.cancel, null);
			CharSequence[] menuitemlist = mContext.getResources().getStringArray(R.array.imeshortcutmenuitem_name);
			builder.setItems(menuitemlist, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int position) {
					// Dismissed first; the field keeps the dismissed dialog, which the guard above
					// then treats as not showing.
					di.dismiss();
					switch (position) {
						case 0:// Settings
							showSettingsActivity();
							break;
						case 1:// About
							ConnectToAbout();
							break;
						case 2:// License Registry
							showLicenseRegistryDialog();
							break;

						default:
							break;
					}

				}
			});
			mOptionsDialog = builder.create();
			// An input method service has no activity window, so the dialog borrows the keyboard
			// view's window token and is typed as an attached application dialog. The keyboard
			// view must be attached to a window here, or getWindowToken returns null.
			Window window = mOptionsDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.token = IMEController.getKeyboardView().getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(lp);
			// FLAG_ALT_FOCUSABLE_IM inverts the window's input-method focusability, so this
			// focusable dialog is treated as not needing the keyboard and does not take it over.
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mOptionsDialog.show();
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the launch comes from a context that is not an
	 * activity.
	 */
	public static void showSettingsActivity() {
		iqlog.i(TAG, "showSettingsActivity()");
		Intent intent = new Intent();
		intent.setClass(mContext, SettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Uses the same launch pattern as showSettingsActivity, aimed at MarketingWebViewActivity.
	 */
	public static void showWebViewActivity() {
		iqlog.i(TAG, "showWebViewActivity()");
		Intent intent = new Intent();
		intent.setClass(mContext, MarketingWebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private static void showLicenseRegistryDialog() {
		iqlog.i(TAG, "showLicenseRegistryDialog()");
		// The request is set on SettingActivity before the launch; the intent below carries no
		// extra, so this static call is the only signal passed along.
		SettingActivity.showLicenseRegistryDialog(true);
		Intent intent = new Intent();
		intent.setClass(mContext, SettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Shows the version text and title that SettingActivity supplies, with one OK button, behind
	 * the same isShowing guard as the shortcut menu.
	 */
	private static void ConnectToAbout() {
		iqlog.i(TAG, "ConnectToAbout()");
		if (mAboutDialog == null || mAboutDialog.isShowing() != true) {
			String VersionMessages = SettingActivity.GetVersionMessages(mContext);
			String iqqiinfo_title = SettingActivity.getVersionTitle(mContext);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(VersionMessages);
			builder.setTitle(iqqiinfo_title);
			builder.setIcon(R.drawable.iqqi_icon);
			builder.setNegativeButton(android.R.string.ok, null);
			mAboutDialog = builder.create();
			Window window = mAboutDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.token = IMEController.getKeyboardView().getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mAboutDialog.show();
		}
	}

	/**
	 * Shows a fixed title and message from resources with an OK button; a second call while it is
	 * open does nothing.
	 */
	public static void ShowInstructionOfICM() {
		iqlog.i(TAG, "ShowInstructionOfICM()");
		if (mICMDialog == null || mICMDialog.isShowing() != true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getString(R.string.com_dalviria_iqqijni_InstructionOfICM_title));
			builder.setMessage(mContext.getString(R.string.com_dalviria_iqqijni_InstructionOfICM_Message));
			builder.setIcon(R.drawable.iqqi_icon);
			builder.setNegativeButton(android.R.string.ok, null);
			mICMDialog = builder.create();
			Window window = mICMDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.token = IMEController.getKeyboardView().getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mICMDialog.show();
		}
	}

	/**
	 * Opens the system input method picker. No field is kept, because the system owns that window.
	 */
	public static void OpenInputMethodService() {
		iqlog.i(TAG, "OpenInputMethodService()");
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showInputMethodPicker();
	}

	/**
	 * Builds a single-choice list of the enabled input methods whose package name contains
	 * IQQIPackage, then switches to the one picked. Unlike most show methods it has no isShowing
	 * guard, so each call creates a new dialog and stores it in the field.
	 */
	public static void OpenIQQIInputMethodService() {
		iqlog.i(TAG, "OpenIQQIInputMethodService()");
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> immis = imm.getEnabledInputMethodList();

		String IQQIPackage = "com.dalviria.iqqijni";
		String CurrentPackage = "com.dalviria.iqqijni.persian";

		String CurrentName = null;

		// Maps each label to its input method id. If two services share a label, the later put
		// wins and both rows switch to that id.
		HashMap<String,String> IME_HashMap = new HashMap<String,String>();
		ArrayList<String> IME_Index = new ArrayList<String>();
		PackageManager pm = IMEServiceInfo.getService().getPackageManager();
		for (InputMethodInfo info : immis) {

			String packageName = info.getPackageName();
			if (packageName.contains(IQQIPackage)) {
				// The application label stands for the whole service, so two services in one
				// package would show the same text.
				String label = (String) info.getServiceInfo().applicationInfo.loadLabel(pm);
				IME_Index.add(label);
				IME_HashMap.put(label, info.getId());
				if (packageName.equals(CurrentPackage))
					CurrentName = label;
			}
		}
		// Preselects the row of this package's own service, or row 0 when that service is not
		// enabled. Example: enabled matches [another package's service, this package's service]
		// give index 1.
		int index = 0;
		if (CurrentName != null)
			index = IME_Index.indexOf(CurrentName);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setSingleChoiceItems(IME_Index.toArray(new String[IME_Index.size()]), index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row number indexes IME_Index, and the label found there looks up the id
				// passed to switchInputMethod.
				IMEServiceInfo.getService().switchInputMethod(IME_HashMap.get(IME_Index.get(which)));
				dialog.dismiss();
			}

		});
		mIQQIChangeDialog = builder.create();
		Window window = mIQQIChangeDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.token = IMEController.getKeyboardView().getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mIQQIChangeDialog.show();

	}

	/**
	 * This and the next three messages are long toasts rather than dialogs, so they need no window
	 * token and leave nothing to close.
	 */
	public static void ShowEXPIREDMessage() {
		iqlog.i(TAG, "ShowEXPIREDInfo()");
		IMEController.showToast(mContext, mContext.getString(R.string.com_dalviria_iqqijni_ERROR_EXPIRED_Message), Toast.LENGTH_LONG);
	}

	public static void ShowDeviceModelErrorMessage() {
		iqlog.i(TAG, "ShowDeviceModelErrorMessage()");
		IMEController.showToast(mContext, mContext.getString(R.string.com_dalviria_iqqijni_ERROR_DEVICE_MODEL_Message), Toast.LENGTH_LONG);
	}

	public static void ShowIllegalGoogleLicenseErrorMessage() {
		iqlog.i(TAG, "ShowIllegalGoogleLicenseErrorMessage()");
		IMEController.showToast(mContext, mContext.getString(R.string.com_dalviria_iqqijni_Illegal_Google_License_Message), Toast.LENGTH_LONG);
	}

	public static void ShowCheckNetworkConnectionGoogleLicenseErrorMessage() {
		iqlog.i(TAG, "ShowCheckNetworkConnectionGoogleLicenseErrorMessage()");
		IMEController.showToast(mContext, mContext.getString(R.string.com_dalviria_iqqijni_Check_Network_Connection_Google_License_Message), Toast.LENGTH_LONG);
	}

	// *****************************************************************************//
	// Learned word delete menu
	// *****************************************************************************//
	public static void showDBExtendServiceMenu(final CharSequence SelectedString, final int SelectedIndex) {
		// Menu for the candidate word at SelectedIndex; its only action is to delete that word as
		// a learned word.
		iqlog.i(TAG, "showDBExtendServiceMenu()");
		if (mDBExtendServiceDialog == null || mDBExtendServiceDialog.isShowing() != true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(true);
			builder.setNegativeButton(android.R.string.cancel, null);
			CharSequence[] menuitemlist = mContext.getResources().getStringArray(R.array.DBExtendService_name);
			builder.setItems(menuitemlist, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int position) {
					di.dismiss();
					switch (position) {
						case 0:
							// Return code from deleteLearnedWord: 0 means the word was removed, 1
							// or 2 mean it is not user-created, and any other value is reported as
							// a failure.
							final int rValue = IMEController.deleteLearnedWord(SelectedString, SelectedIndex);
							if (rValue == 0) {
								IMEController.showToast(mContext, "Delete Successfully!", Toast.LENGTH_SHORT);
							} else if (rValue == 1 || rValue == 2) {
								IMEController.showToast(mContext, "Is not a user-created.", Toast.LENGTH_SHORT);
							} else {
								IMEController.showToast(mContext, "Can not Delete.", Toast.LENGTH_SHORT);
							}
							break;
						default:
							break;
					}

				}
			});
			mDBExtendServiceDialog = builder.create();
			Window window = mDBExtendServiceDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.token = IMEController.getKeyboardView().getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			// Moves the menu by the offset from gety instead of leaving it at the default
			// position.
			lp.y = gety();
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mDBExtendServiceDialog.show();
		}
	}

	// *****************************************************************************//
	// Direction key table
	// *****************************************************************************//
	public static void showDirectionKey() {
		// DirectionKeyboardView wires the inflated layout itself, so no reference to it is kept
		// here; the dialog is titleless, sized by DialogWidth and placed by getOffsetY.
		iqlog.i(TAG, "showDirectionKey()");
		if (mDirectionKeyDialog == null || mDirectionKeyDialog.isShowing() != true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			// Cancelling by back key or outside touch ends selection: it closes the pad, clears
			// the selected state and sends a left-shift key-up to the editor so the app sees shift
			// released. A current input connection must exist when this fires.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					closeDirectionKey();
					IMEController.setSelectedState(false);
					final KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
					IMEServiceInfo.getService().getCurrentInputConnection().sendKeyEvent(shiftPressEvent);
				}
			});
			final LayoutInflater lf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = lf.inflate(R.layout.com_dalviria_iqqijni_dialog_direction_keyboard, null);
			DirectionKeyboardView mDirection = new DirectionKeyboardView(mContext, layout);

			mDirectionKeyDialog = builder.create();
			// requestWindowFeature must be called before the dialog's content is installed, so it
			// runs right after create and before show.
			mDirectionKeyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDirectionKeyDialog.setCancelable(true);
			mDirectionKeyDialog.setCanceledOnTouchOutside(true);
			mDirectionKeyDialog.setView(layout);
			Window window = mDirectionKeyDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.token = IMEController.getKeyboardView().getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			// x 0 keeps the pad centred horizontally, and y from getOffsetY moves it down over the
			// keyboard area.
			lp.x = 0;
			lp.y = getOffsetY();
			window.setAttributes(lp);
			mDirectionKeyDialog.show();
			DialogWidth dialogWidth = new DialogWidth(mContext);
			// Width is applied after show(), once the dialog's window exists, and the height wraps
			// the content.
			mDirectionKeyDialog.getWindow().setLayout(dialogWidth.getWidth_RL(), WindowManager.LayoutParams.WRAP_CONTENT);

		}
	}

	/**
	 * Does nothing when the field is null; otherwise it dismisses and clears it, so the next show
	 * builds a fresh pad.
	 */
	public static void closeDirectionKey() {
		iqlog.i(TAG, "closeDirectionKey()");
		if (mDirectionKeyDialog != null) {
			mDirectionKeyDialog.dismiss();
			mDirectionKeyDialog = null;
		}
	}

	// *****************************************************************************//
	// Edit essay
	// *****************************************************************************//
	public static void showEditEssayView() {
		// Shows the phrase-editing list from EditEssayDialog in a titleless dialog. Cancel and the
		// list's finish button both lead to closeEditEssay.
		iqlog.i(TAG, "showEditEssayView()");
		if (mEditEssayDialog == null || mEditEssayDialog.isShowing() != true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			mEdieessay = new EditEssayDialog(mContext);
			mEditEssayDialog = builder.create();
			mEditEssayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mEditEssayDialog.setCancelable(true);
			mEditEssayDialog.setCanceledOnTouchOutside(true);
			mEditEssayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					closeEditEssay();
				}
			});
			mEditEssayDialog.setView(mEdieessay.getEditEssayListView(), 0, 0, 0, 0);
			Window window = mEditEssayDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// getWindowToken falls back to the candidate view when the keyboard view has no
			// window, unlike the token lookups in most other methods.
			lp.token = getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			lp.y = getOffsetY();
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mEditEssayDialog.show();

			DialogWidth dialogWidth = new DialogWidth(mContext);
			mEditEssayDialog.getWindow().setLayout(dialogWidth.getWidth_RL(), WindowManager.LayoutParams.WRAP_CONTENT);
			// The finish listener is attached after show; pressing finish closes both the helper
			// and the dialog.
			mEdieessay.setFinishListener(new BaseEditEssayListView.OnFinishListener() {
				@Override
				public void onClick() {
					closeEditEssay();
				}
			});

		}
	}

	/**
	 * The helper is closed first, then the dialog. Each step is skipped when its field is already
	 * null, so repeated calls do nothing.
	 */
	public static void closeEditEssay() {
		iqlog.i(TAG, "closeEditEssay()");
		if (mEdieessay != null) {
			mEdieessay.closePreview();
			mEdieessay = null;
		}
		if (mEditEssayDialog != null) {
			mEditEssayDialog.dismiss();
			mEditEssayDialog = null;
		}
	}

	// *****************************************************************************//
	// Symbol Table
	// *****************************************************************************//
	public static void showMultiSymbol() {
		// Builds the dialog with shadow_dialog_theme through getDialogBuilder. Both the table's
		// own close action and cancel call closeMultiSymbol.
		iqlog.i(TAG, "showMultiSymbol()");

		if (mMultiSymbolDialog == null || mMultiSymbolDialog.isShowing() != true) {
			AlertDialog.Builder builder = getDialogBuilder(mContext, R.style.shadow_dialog_theme);
			final LayoutInflater lf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = lf.inflate(R.layout.com_dalviria_iqqijni_symbol_table, null);

			MultiSymbolIntegration symbol = new MultiSymbolIntegration(mContext, layout);
			symbol.setOnFinishListener(new MultiSymbolIntegration.OnFinishListener() {
				@Override
				public void close() {
					closeMultiSymbol();
				}
			});
			mMultiSymbolDialog = builder.create();
			mMultiSymbolDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mMultiSymbolDialog.setCancelable(true);
			mMultiSymbolDialog.setCanceledOnTouchOutside(true);
			mMultiSymbolDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					closeMultiSymbol();
				}
			});
			mMultiSymbolDialog.setView(layout, 0, 0, 0, 0);
			Window window = mMultiSymbolDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.token = getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			lp.y = getOffsetY();
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mMultiSymbolDialog.show();
			DialogWidth dialogWidth = new DialogWidth(mContext);
			mMultiSymbolDialog.getWindow().setLayout(dialogWidth.getWidth_RL(), WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	public static void closeMultiSymbol() {
		iqlog.i(TAG, "closeMultiSymbol()");

		if (mMultiSymbolDialog != null) {
			mMultiSymbolDialog.dismiss();
			mMultiSymbolDialog = null;
		}
	}

	/**
	 * Offers to install the voice search app. The positive button carries the cancel label and
	 * does nothing, while the negative button opens the store. There is no isShowing guard, so
	 * each call replaces the stored dialog.
	 */
	public static void showErrorVoiceSearchDialog() {
		iqlog.i(TAG, "showErrorVoiceSearchDialog()");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.com_dalviria_iqqijni_tip_title_voice_massage);
		builder.setMessage(R.string.com_dalviria_iqqijni_tip_voice_massage);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.com_dalviria_iqqijni_tip_voice_massage_cancel, null);
		builder.setNegativeButton(R.string.com_dalviria_iqqijni_tip_voice_massage_install, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String appName = "com.google.android.voicesearch";
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					// Tries the market: scheme first. If no app handles it, startActivity throws
					// ActivityNotFoundException and the web store page is opened instead; a
					// failure there is not caught.
					intent.setData(Uri.parse("market://details?id=" + appName));
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appName));
					mContext.startActivity(intent);
				}
			}
		});
		mErrorVoiceSearchDialog = builder.create();
		Window window = mErrorVoiceSearchDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.token = IMEController.getKeyboardView().getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mErrorVoiceSearchDialog.show();
	}

	// *****************************************************************************//
	// Contact name import
	// *****************************************************************************//
	public static void showContactImportView(final Context context, IBinder WindowToken) {
		// Unlike the other show methods, it uses the caller's context and window token instead of
		// mContext and the keyboard view. The import starts only after the dialog is shown and
		// sized.
		iqlog.i(TAG, "showContactImportView()");
		if (mContactImportDialog == null || mContactImportDialog.isShowing() != true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final ContactNameImport contact = new ContactNameImport(context);
			mContactImportDialog = builder.create();
			mContactImportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mContactImportDialog.setCancelable(true);
			// Cancel and the finish button take the same path: stop the import, then close the
			// dialog.
			mContactImportDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					contact.stopImportName();
					closeContactImport();
				}
			});
			mContactImportDialog.setView(contact.getImportView(), 0, 0, 0, 0);
			Window window = mContactImportDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.token = WindowToken;
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			// y 0 leaves the dialog at its default centred position.
			lp.y = 0;
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mContactImportDialog.show();
			DialogWidth dialogWidth = new DialogWidth(context);
			mContactImportDialog.getWindow().setLayout(dialogWidth.getWidth_RL(), WindowManager.LayoutParams.WRAP_CONTENT);
			contact.importName();

			contact.setFinishListener(new ContactNameImport.OnFinishListener() {
				@Override
				public void onClick() {
					contact.stopImportName();
					closeContactImport();
				}
			});
		}
	}

	public static void closeContactImport() {
		iqlog.i(TAG, "closeContactImport()");
		if (mContactImportDialog != null) {
			mContactImportDialog.dismiss();
			mContactImportDialog = null;
		}
	}

	// *****************************************************************************//
	// Keyboard Zoom
	// *****************************************************************************//
	public static void showKeyboardZoom(int keyboardHeight) {
		// Covers the whole screen with a transparent, non-focusable popup whose touches
		// KeyboardZoomController handles. The controller receives the screen size before setup.
		iqlog.i(TAG, "showKeyboardZoom()");
		if (mZoomPopupwindow == null || mZoomPopupwindow.isShowing() != true) {
			final int height = mContext.getResources().getDisplayMetrics().heightPixels;
			final int width = mContext.getResources().getDisplayMetrics().widthPixels;
			final LayoutInflater lf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = lf.inflate(R.layout.com_dalviria_iqqijni_mask_touch, null);

			KeyboardZoomController keyboardZoomController = new KeyboardZoomController(mContext, layout);

			keyboardZoomController.setmHeight(height);
			keyboardZoomController.setmWidth(width);
			keyboardZoomController.setup();

			mZoomPopupwindow = new PopupWindow(mContext);
			mZoomPopupwindow.setContentView(layout);
			mZoomPopupwindow.setWidth(width);
			mZoomPopupwindow.setHeight(height);
			// Outside touches are not handled, no background is drawn and focus is not taken, so
			// the keyboard keeps input focus.
			mZoomPopupwindow.setOutsideTouchable(false);
			mZoomPopupwindow.setBackgroundDrawable(null);
			mZoomPopupwindow.setFocusable(false);
			mZoomPopupwindow.update();
			// The popup is anchored to the keyboard container, and its negative y lifts it by the
			// screen height minus keyboardHeight. Example: screen height 1920 and keyboardHeight
			// 700 give y = -1220.
			mZoomPopupwindow.showAtLocation(IMEServiceInfo.getKeyboardViewContainer(), Gravity.LEFT, 0, -(height - keyboardHeight));
		}
	}

	public static void closeKeyboardZoom() {
		iqlog.i(TAG, "closeKeyboardZoom()");
		if (mZoomPopupwindow != null) {
			mZoomPopupwindow.dismiss();
			mZoomPopupwindow = null;
		}
	}

	/**
	 * Lists only the enabled entries of GlobalConfig.imeList and switches the keyboard language on
	 * selection. oriLocOfimeList maps each shown row back to its index in GlobalConfig.imeList.
	 */
	public static void showIQQILanguageSwitch() {
		iqlog.i(TAG, "showIQQILanguageSwitch()");

		ArrayList<String> imeList = new ArrayList<String>();
		final ArrayList<Integer> oriLocOfimeList = new ArrayList<Integer>();
		int currentIMEIndex = -1;
		// Mutable holder for the focused row, because the anonymous listeners can capture only
		// final locals.
		class Position{
			int position;
			void setPosition(int _position){
				position = _position;
			}
			int getPosition(){
				return position;
			}
		}
		final Position dialogPosition = new Position();
		// Example: four entries where entry 1 is disabled and entry 2 is current give rows for
		// entries 0, 2 and 3, oriLocOfimeList [0, 2, 3] and currentIMEIndex 1. If the current
		// entry is disabled, -1 is passed to the adapter.
		for (int i = 0; i < GlobalConfig.imeList.length; i++){
			if(!CircularSwitch.CheckIMEEnabled(GlobalConfig.imeList[i].getIMEID()))
				continue;
			imeList.add(IMEController.getImeLanguageName(GlobalConfig.imeList[i].getIMEID()));
			oriLocOfimeList.add(i);

			if(i == IMEController.getCurrentIMEIndex()){
				currentIMEIndex = imeList.size()-1;
			}
		}
		String[] items = imeList.toArray(new String[imeList.size()]);
		final LayoutInflater lf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = lf.inflate(R.layout.com_dalviria_iqqijni_panasonic_listview, null);
		final ListView list = (ListView) view.findViewById(R.id.iqqi_panasonic_listview);

		final ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext, R.layout.iqqi_custom_singlechoice_listview_content, items);
		adapter.setCurrentIndex(currentIMEIndex);
        list.setAdapter(adapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);

		final ListAdapterSingleChoice.onItemClickListener onItemClick = new ListAdapterSingleChoice.onItemClickListener() {
			@Override
			public void onClick(int what){
				// Marks the row. Only when the row maps to a different entry does it flush the
				// composing text, store the new index and reinitialise before switching; picking
				// the current language just closes the dialog.
				adapter.setCurrentIndex(what);
				adapter.notifyDataSetChanged();
				int intValue = oriLocOfimeList.get(what).intValue();
				if (intValue != IMEController.getCurrentIMEIndex()){
					IMECommonOperator.sendCompoTextAndClearAll();
					IMEController.setCurrentIMEIndex(intValue);
					IMEController.init_before_switch();
				}
				// Dismisses without clearing the field; closeIQQILanguageSwitch clears it.
				if (mIQQILanguageDialog!=null){
					mIQQILanguageDialog.dismiss();
				}
			}
		};

		adapter.setItemOnClickListener(onItemClick);

		// Tracks the row focused by key navigation for the key listener below; touch clicks go
		// through the adapter's listener instead.
		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				dialogPosition.setPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event){
				// These buttons act only when the CommonConfig flag tested here is set. A, B, Y
				// and Enter pick the focused row but still return false, so the event is passed
				// on. X dismisses the dialog and consumes the key.
				if (CommonConfig.SUPPORT_PANASONIC_AIR) {
					if (keyCode == KeyEvent.KEYCODE_BUTTON_A ||
						keyCode == KeyEvent.KEYCODE_BUTTON_B ||
						keyCode == KeyEvent.KEYCODE_BUTTON_Y ||
						keyCode == KeyEvent.KEYCODE_ENTER) {
						onItemClick.onClick(dialogPosition.getPosition());
						adapter.setCurrentIndex(dialogPosition.getPosition());
					}else if(keyCode == KeyEvent.KEYCODE_BUTTON_X) {
						dialog.dismiss();
						return true;
					}
				}
				return false;
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		mIQQILanguageDialog = builder.create();
		mIQQILanguageDialog.setTitle(R.string.com_dalviria_iqqijni_dialog_switch_language_title);
		Window window = mIQQILanguageDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.token = IMEController.getKeyboardView().getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		// Slightly translucent and at the default vertical position.
		lp.alpha = 0.95f;
		lp.y = 0;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mIQQILanguageDialog.show();
	}

	public static void closeIQQILanguageSwitch() {
		if (mIQQILanguageDialog != null) {
			mIQQILanguageDialog.dismiss();
			mIQQILanguageDialog = null;
		}
	}

	/**
	 * Shows the skin list from ListPreferenceItem with the current skin checked, then stores and
	 * applies the skin picked.
	 */
	public static void showSkinSwitch() {

		final ListPreferenceItem listPreferenceItem = new ListPreferenceItem(mContext);
		final CharSequence[] values = listPreferenceItem.getSkinItemValues();

		int index = 0;
		// Finds the row whose value equals CommonConfig.KEYBOARD_SKIN_VALUE; with no match, row 0
		// is checked. Every value must parse as an integer or parseInt throws. Example: values [0,
		// 1, 5] with skin value 5 give index 2.
		for (int i = 0; i < values.length; i++) {
			iqlog.i(TAG, "showSkinSwitch CharSequence values:" + values[i]);
			iqlog.i(TAG, "showSkinSwitch CommonConfig.KEYBOARD_SKIN_VALUE:" + CommonConfig.KEYBOARD_SKIN_VALUE);
			if (Integer.parseInt(values[i].toString()) == CommonConfig.KEYBOARD_SKIN_VALUE) {
				index = i;
				break;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setNegativeButton(android.R.string.cancel, null);
		// On a pick, the choice is written to the preferences file with commit, the dialog is
		// dismissed, and then the static skin value is set and updateKeyboard is called.
		builder.setSingleChoiceItems(listPreferenceItem.getSkinItem(), index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final int length = listPreferenceItem.getSkinItem().length;
				final SharedPreferences pref = mContext.getSharedPreferences("com.dalviria.iqqijni.persian_preferences", Context.MODE_PRIVATE);
				final SharedPreferences.Editor prefEditor = pref.edit();

				// The preference holds the value as a string under the skin key; the same number
				// goes into CommonConfig as an int below.
				prefEditor.putString(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect), String.valueOf(values[which]));
				prefEditor.commit();

				dialog.dismiss();
				
				CommonConfig.KEYBOARD_SKIN_VALUE = Integer.parseInt(values[which].toString());
				IMEServiceInfo.updateKeyboard();
				
			}
		});
		mSkinDialog = builder.create();
		mSkinDialog.setTitle(R.string.com_dalviria_iqqijni_title_key_skin_effect);
		// setDialogWindow attaches the dialog with the candidate view's token instead of the
		// keyboard view's.
		setDialogWindow(mSkinDialog);
		mSkinDialog.show();
	}

	public static void closeSkinSwitch() {
		if (mSkinDialog != null) {
			mSkinDialog.dismiss();
			mSkinDialog = null;
		}
	}

	/**
	 * Asks whether the custom background image is for portrait or landscape, then opens
	 * OpenAlbumActivity with the matching request code.
	 */
	public static void showCustomBackground() {
		final com.dalviria.iqqijni.persian.preference.SettingActivity.Item[] items = ImageScreenMode();
		ListAdapter adapter = new ArrayAdapter<com.dalviria.iqqijni.persian.preference.SettingActivity.Item>(mContext, android.R.layout.select_dialog_item, android.R.id.text1, items) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(android.R.id.text1);
				tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
				// Converts 5 dp to pixels, rounding to the nearest: at density 1.5, 5 * 1.5 + 0.5
				// = 8.0, which gives 8 px.
				int dp5 = (int) (5 * mContext.getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(dp5);
				return v;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.com_dalviria_iqqijni_title_background_screen_mode));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int mode) {
				final Intent intent = new Intent();
				intent.setClass(mContext, OpenAlbumActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Only rows 0 and 1 exist, in the order ImageScreenMode builds them; the dialog is
				// dismissed after the activity starts.
				switch (mode) {
					case 0://potrait
						intent.putExtra("REQUESR_CODE", Integer.toString(REQUESR_CODE_IMAGE_MODE_POTRAIT));
						mContext.startActivity(intent);
						break;
					case 1://landscape
						intent.putExtra("REQUESR_CODE", Integer.toString(REQUESR_CODE_IMAGE_MODE_LANDSCAPE));
						mContext.startActivity(intent);
						break;
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		mSkinDirectionDialog = builder.create();
		setDialogWindow( mSkinDirectionDialog);
		mSkinDirectionDialog.show();

	}

	public static void closeCustomImage() {
		if (mSkinDirectionDialog != null) {
			mSkinDirectionDialog.dismiss();
			mSkinDirectionDialog = null;
		}
	}

	/**
	 * Opens the color picker at the stored background color, or opaque black when none is stored.
	 * On a pick it saves the color, switches the skin setting to the color skin value and calls
	 * updateKeyboard.
	 */
	public static void showCustomColor() {
		final SharedPreferences pref = mContext.getSharedPreferences("com.dalviria.iqqijni.persian_preferences", Context.MODE_PRIVATE);
		final int initialColor = pref.getInt(mContext.getString(R.string.com_dalviria_iqqijni_key_background_color), 0xFF000000);
		BackgroundColorPickerDialog ColorDialog = new BackgroundColorPickerDialog(mContext, initialColor, mContext.getString(R.string.com_dalviria_iqqijni_title_background_color_script),
				new BackgroundColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						// The color skin's number comes from a string resource and must parse as
						// an integer. It is saved both as the skin preference string and as
						// CommonConfig.KEYBOARD_SKIN_VALUE.
						final int index = Integer.parseInt(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_Color_value));
						final SharedPreferences pref = mContext.getSharedPreferences("com.dalviria.iqqijni.persian_preferences", Context.MODE_PRIVATE);
						final SharedPreferences.Editor prefEditor = pref.edit();
						prefEditor.putInt(mContext.getString(R.string.com_dalviria_iqqijni_key_background_color), color);
						prefEditor.putString(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect), String.valueOf(index));
						prefEditor.commit();
						CommonConfig.KEYBOARD_SKIN_VALUE = index;
						IMEServiceInfo.updateKeyboard();
					}
				});
		ColorDialog.setLineColor(0xFF000000);
		mSkinColorDialog = ColorDialog;
		// onCreate runs before the window setup below, which reaches the inner dialog through
		// getColorPickerDialog.
		mSkinColorDialog.onCreate();

		mSkinColorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		setDialogWindow( mSkinColorDialog.getColorPickerDialog());
		mSkinColorDialog.show();
	}

	public static void closeCustomColor() {
		if (mSkinColorDialog != null) {
			mSkinColorDialog.dismiss();
			mSkinColorDialog = null;
		}
	}

	/**
	 * Two rows in a fixed order, portrait first and then landscape, each with its icon;
	 * showCustomBackground maps positions 0 and 1 to its request codes by this order.
	 */
	private static com.dalviria.iqqijni.persian.preference.SettingActivity.Item[] ImageScreenMode() {

		com.dalviria.iqqijni.persian.preference.SettingActivity.Item[] screenMode = { new com.dalviria.iqqijni.persian.preference.SettingActivity.Item(mContext.getString(R.string.com_dalviria_iqqijni_title_background_image_portrait), R.drawable.iqqi_icon_keyboard_port),
				new com.dalviria.iqqijni.persian.preference.SettingActivity.Item(mContext.getString(R.string.com_dalviria_iqqijni_title_background_image_landscape), R.drawable.iqqi_icon_keyboard_land) };
		return screenMode;
	}

	/**
	 * Dismisses every tracked dialog and the zoom popup and resets each field to null, so the next
	 * show builds from scratch. Every step checks for null first, so it can run when nothing is
	 * open.
	 */
	public static void closeAllDialog() {
		iqlog.i(TAG, "closeAllDialog()");
		closeDirectionKey();
		closeEditEssay();
		closeMultiSymbol();
		closeKeyboardZoom();
		closeContactImport();
		closeSkinSwitch();
		closeIQQILanguageSwitch();
		closeCustomColor();
		closeCustomImage();
		if (mOptionsDialog != null) { mOptionsDialog.dismiss(); mOptionsDialog = null; }
		if (mAboutDialog != null) { mAboutDialog.dismiss(); mAboutDialog = null; }
		if (mICMDialog != null) { mICMDialog.dismiss(); mICMDialog = null; }
		if (mIQQIChangeDialog != null) { mIQQIChangeDialog.dismiss(); mIQQIChangeDialog = null; }
		if (mDBExtendServiceDialog != null) { mDBExtendServiceDialog.dismiss(); mDBExtendServiceDialog = null; }
		if (mErrorVoiceSearchDialog != null) { mErrorVoiceSearchDialog.dismiss(); mErrorVoiceSearchDialog = null; }
	}

	/**
	 * Vertical offset for the learned-word menu: the keyboard's top on screen, plus half its top
	 * inside its own window, minus half the screen height. Example: screen 1920 px high, keyboard
	 * top at 1200 on screen and at 0 in its window give 1200 + 0 - 960 = 240.
	 */
	private static int gety() {
		DisplayMetrics dm = new DisplayMetrics();
		int height = mContext.getResources().getDisplayMetrics().heightPixels / 2;

		int[] getxy = new int[2];
		int y = 0;
		IMEController.getKeyboardView().getLocationOnScreen(getxy);
		y = getxy[1];

		int[] getxy2 = new int[2];
		int y2 = 0;
		IMEController.getKeyboardView().getLocationInWindow(getxy2);
		y2 = getxy2[1] / 2;

		y = y + y2 - height;
		return y;
	}

	/**
	 * Offset that puts a centred dialog's middle at the middle of the keyboard area. Keyboard
	 * height is a stored percentage of screen height: the portrait percentage when the screen is
	 * taller than wide, otherwise the landscape one, so a square screen counts as landscape.
	 * Example: 1080x1920 at 40% gives 768 px, y = 960 - 384 = 576, and the centre lands at 1536,
	 * the middle of the bottom 768 px.
	 */
	private static int getOffsetY() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int heightPixels = dm.heightPixels;
		int widthPixels = dm.widthPixels;
		SettingProvider pre = SettingProvider.getInstance(mContext);
		int y = (int) computePositionY(
								heightPixels,
								heightPixels <= widthPixels ? (int) ((float) heightPixels * pre
										.getKeyboardHeightLandscape() / 100.0f)
										: heightPixels > widthPixels ? (int) ((float) heightPixels * pre
												.getKeyboardHeightPortrait() / 100.0f)
												: 0);

		return y;
	}

	/**
	 * Returns a float, which getOffsetY truncates to an int.
	 */
	private static float computePositionY(int heightPixels, int dialogHeight) {
		return heightPixels / 2.0f - dialogHeight / 2.0f;
	}

	/**
	 * Shared window setup for the skin dialogs: candidate view token, attached dialog type and
	 * FLAG_ALT_FOCUSABLE_IM. It must run before show.
	 */
	private static void setDialogWindow(Dialog dialog) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.token = IMEServiceInfo.getCandidateViewContainer().getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * Creates a themed builder by looking up the builder class at runtime and calling the first
	 * public two-parameter constructor with (context, style). On any failure, or below API level
	 * 11, it falls back to the plain one-argument builder without the theme.
	 */
	private static AlertDialog.Builder getDialogBuilder(Context context, int style) {
		iqlog.i(TAG, "getDialogBuilder()");
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= 11) {
			Class<?> c;
			try {
				c = Class.forName("android.app.AlertDialog$Builder");
				Constructor<?>[] con;
				try {
					con = c.getConstructors();
					for (Constructor<?> constructor : con) {
						Class<?>[] paramTypes = constructor.getParameterTypes();
						if (paramTypes.length == 2) {
							builder = (AlertDialog.Builder) constructor.newInstance(context, style);
							return builder;
						}
					}
				} catch (Exception e) {
					iqlog.i(TAG, "getDialogBuilder() Exception");
				}
			} catch (ClassNotFoundException e1) {
				iqlog.i(TAG, "getDialogBuilder() ClassNotFoundException");
			}
		}
		builder = new AlertDialog.Builder(context);
		return builder;
	}
	
	private static IBinder getWindowToken() {
		IBinder WindowToken = null;
		WindowToken = IMEController.getKeyboardView().getWindowToken();
		// Fall back to the candidate view's window when the keyboard view is not attached
		if (WindowToken==null){
			WindowToken = IMEController.getCandidateViewContainer().getWindowToken();
		}
		// May still be null when neither view is attached to a window.
		return WindowToken;
	}
	
}
