/*
 * Builds and drives the input method's settings screen on top of PreferenceActivity. onCreate
 * inflates the preference XML, hides the categories this build does not offer, and fills in
 * summaries from stored values and from SettingProvider. Later edits come back through
 * onSharedPreferenceChanged, which refreshes the matching summary and pushes the full settings map
 * to IMEController. The keyboard skin preference has its own path: picking an image launches a
 * gallery pick whose result arrives in onActivityResult and goes on to SplitImageActivity, while
 * cancelling restores the last committed skin held in the static key_skin_original. The listener
 * is registered in onResume and removed in onDestroy.
 */
package com.dalviria.iqqijni.persian.preference;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.DialogController;
import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;
import com.dalviria.iqqijni.persian.globalconfig.RegisterItems;

import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import preference.widget.BackgroundColorPickerDialog;
import preference.widget.ColorPickerDialog;
import preference.widget.LicenseRegistryDialog;
import preference.widget.ListPreferenceMultiSelect;
import preference.widget.TrialDialog;
import preference.widget.UserLoginDialog;
import preference.widget.UserRegisterDialog;

/**
 * Registers itself as the shared-preference listener, so the one onSharedPreferenceChanged method
 * below handles every key that changes while the screen is alive.
 */
public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Log tag prefixed with "[S]" so these lines can be picked out in the log.
	 */
	public static final String TAG = "[S]" + SettingActivity.class.getSimpleName();
	public static final String PREF_NAME = "DBService_User_Data";

	/**
	 * Public static flag; nothing in this class reads or writes it after initialisation.
	 */
	public static boolean FA_HWR_Start = false;
	private ListPreference key_skin;
	private ListPreference key_sound_effect;
	private ListPreference candidataviwe_word_size;
	private ListPreference composing_buffer_mode;
	private ListPreference ime_language_select;
	private ListPreference ime_language_select_2;
	private ListPreference candidate_showing_select;

	private String[] mEnableLanguageList;

	private PreferenceScreen preferencescreen_root;
	private PreferenceScreen input_mode_choose;
	private PreferenceCategory pro_trail_settings;
	private PreferenceCategory keyboard_personalization_settings;
	private PreferenceCategory keyboard_input_settings;
	private PreferenceCategory cloud_service_settings;
	private PreferenceCategory license_registry_settings;
	private PreferenceCategory local_db_management_settings;
	private PreferenceCategory hw_input_settings;

	private Preference sc_words;
	private Preference tc_words;
	private Preference rarely_used_word;
	private Preference mAutospace;
	private Preference autocaps_on_first_letter;
	private Preference candidate_ct2cs;
	private Preference next_word_prediction;
	private Preference key_vibrate;
	private Preference key_sound;
	private Preference key_preview;
	private Preference key_height;
	private Preference key_trail;
	private DialogPreference pen_width;
	private DialogPreference wait_time;
	private ColorPickerDialog pen_color;
	private ListPreferenceMultiSelect pen_input_options;
	private Preference license_inapp;
	private Preference license_parchase;
	private Preference database_backup;
	private Preference database_restore;
	private Preference local_db_backup;
	private Preference local_db_restore;
	private Preference contact_name_import;
	private DialogPreference version_message;
	private Preference mPreference_AdMob;
	private Preference hong_kong_character;
	private CheckBoxPreference m2DCandidate;
	/**
	 * mTrial, together with wait_time, pen_width and pen_color, is only read in
	 * onSharedPreferenceChanged.
	 */
	private TrialDialog mTrial;
	private UserLoginDialog user_login;
	private UserRegisterDialog create_user_account;
	private Handler h;
	/**
	 * Static, so the dialog reference is shared across every instance of the activity.
	 */
	private static LicenseRegistryDialog license_registry;
	private ListPreferenceItem mPreferenceListItem;
	/**
	 * Window token captured in onCreate and handed to DialogController for the contact-import
	 * view.
	 */
	private IBinder WindowToken;
	private boolean isLogin = false;

	/**
	 * Request code used when PurchaseItem is started from the trial branch; onActivityResult
	 * matches on it to reload the skin lists.
	 */
	private final int RC_REQUEST = 10001;
	/**
	 * Codes 10 and 11 tag gallery picks for the portrait and landscape background, and
	 * onActivityResult maps each back to its style string.
	 */
	private final int REQUESR_CODE_IMAGE_MODE_POTRAIT = 10;
	private final int REQUESR_CODE_IMAGE_MODE_LANDSCAPE = 11;

	/**
	 * Written only by showLicenseRegistryDialog.
	 */
	private static boolean LicenseRegistryDialogToggle = false;

	// Modified By Image Background
	private static String key_skin_original;

	/**
	 * Routes activity results by request code: image-pick codes go on to image splitting or to a
	 * skin revert, and RC_REQUEST reloads the skin list after the purchase screen. Any other code,
	 * such as the 0 used for IMEEnableActivity, falls through both branches and is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		iqlog.i(TAG, "onActivityResult()");
		if (RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE && requestCode == REQUESR_CODE_IMAGE_MODE_POTRAIT || requestCode == REQUESR_CODE_IMAGE_MODE_LANDSCAPE) {
			// A null Intent means the user left the picker without choosing, so the skin must be
			// put back to the value before "Image" was selected.
			if (data != null) {
				super.onActivityResult(requestCode, resultCode, data);
				// Forwards the picked image Uri and a style string naming the orientation to
				// SplitImageActivity, which receives both through the extras bundle.
				Intent intent = new Intent();
				intent.setClass(this, SplitImageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("mUri", data.getData());
				if (requestCode == REQUESR_CODE_IMAGE_MODE_POTRAIT) {
					bundle.putString("mStyle", getString(R.string.com_dalviria_iqqijni_key_background_image_portrait));
				} else if (requestCode == REQUESR_CODE_IMAGE_MODE_LANDSCAPE) {
					bundle.putString("mStyle", getString(R.string.com_dalviria_iqqijni_key_background_image_landscape));
				}
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				// Cancel Image choose
				final String packageName = "com.dalviria.iqqijni.persian";
				// packageName + "_preferences" is the default file name PreferenceManager uses, so
				// this editor writes to the same store the preference screen reads.
				SharedPreferences setting = this.getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = setting.edit();
				revertSkinValue(editor);
			}
		} else if (requestCode == RC_REQUEST) {
			if (RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
				key_skin.setEntries(mPreferenceListItem.getSkinItem());
				key_skin.setEntryValues(mPreferenceListItem.getSkinItemValues());

				if (RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
					// The fallback default here is "4", while onCreate falls back to "13" or "0";
					// the value only matters when no skin has been stored yet.
					key_skin_original = getPreferenceScreen().getSharedPreferences().getString(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect), "4");
				} else {
					key_skin_original = getPreferenceScreen().getSharedPreferences().getString(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect), "0");
				}
				key_skin.setValue(key_skin_original);

			} else {
				if (RegisterItems.ENABLE_HARDKEYBOARD) {

				}
			}
		}
	}

	/**
	 * Looks up this app's own PackageInfo with no extra flags; the caller handles
	 * NameNotFoundException.
	 */
	public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static String GetVersionMessages(Context context) {
		PackageInfo packageinfo = null;
		try {
			packageinfo = getPackageInfo(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A fresh LicenseRegistry is built from the given context on every call; isRegistry() is
		// then queried twice in the same condition.
		LicenseRegistry Registry = new LicenseRegistry(context);
		String iqqiinfo_message = context.getString(R.string.service_Version) + " " + packageinfo.versionName + "\n";
		iqqiinfo_message += context.getString(R.string.service_BuildOn) + " " + packageinfo.versionCode + "\n";
		iqqiinfo_message += "\n";

		// The license number is shown only for registry status 0 or 2 and only when the stored
		// number is not an empty string; every other status skips the line.
		if ((Registry.isRegistry() == 0) || (Registry.isRegistry() == 2)) {
			if (!Registry.getRegistryInfo(LicenseRegistry.RegField.LicenseNumber).equals("")) {
				iqqiinfo_message += context.getString(R.string.service_Reg_License) + " " + Registry.getRegistryInfo(LicenseRegistry.RegField.LicenseNumber) + "\n\n";
			}
		}
		iqqiinfo_message += context.getString(R.string.service_copyright);

		return iqqiinfo_message;
	}

	/**
	 * Returns the expiry date as display text, taking it from the registry for status 0 or 2 and
	 * from the native library otherwise.
	 */
	private static String getALibExp(Context context) {
		LicenseRegistry Registry = new LicenseRegistry(context);
		String ExpDate = "";
		String exp = "";

		// The raw value in either case is an eight-digit year-month-day string.
		if ((Registry.isRegistry() == 0) || (Registry.isRegistry() == 2)) {
			exp = Registry.getRegistryInfo(LicenseRegistry.RegField.ExpDate);
		} else {
			exp = iqqijni.IQ_GetALibExp_SC();
		}

		// This one fixed value is not formatted as a date; it is replaced by the localized
		// service_Reg_ExpDate text.
		if (exp.equals("30001231")) {
			ExpDate = context.getString(R.string.service_Reg_ExpDate);
		} else {
			// Parses yyyyMMdd and reformats it with hyphens as yyyy-MM-dd; if parsing fails the
			// stack trace is printed and the empty string initialised above is returned.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			try {
				Date MyDate = sdf.parse(exp);
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				ExpDate = sdf.format(MyDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return ExpDate;
	}

	/**
	 * Appends " Pro" to the app name unless it already contains it, doing so when isRegistry() is
	 * 0 or when the in-app expiry check is switched off; otherwise the plain app name is returned.
	 */
	public static String getVersionTitle(Context context) {
		LicenseRegistry Registry = new LicenseRegistry(context);
		String iqqiinfo_title = context.getString(R.string.com_dalviria_iqqijni_app_name);
		if (!iqqiinfo_title.contains(" Pro")) {
			if (Registry.isRegistry() == 0) {
				iqqiinfo_title += " Pro";
			} else if (!RegisterItems.ENABLE_INAPP_EXPIRE_CHECK) {
				iqqiinfo_title += " Pro";
			}
		}

		return iqqiinfo_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		iqlog.i(TAG, "onCreate()");

		super.onCreate(savedInstanceState);
		// Every findPreference below depends on this XML having been inflated first, since each
		// lookup is by key into that hierarchy.
		addPreferencesFromResource(R.xml.com_dalviria_iqqijni_preferencelayout);

		// All categories are fetched before any are removed, because a removed preference can no
		// longer be found from the root.
		preferencescreen_root = (PreferenceScreen) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_preferencescreen_root));
		pro_trail_settings = (PreferenceCategory) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_trail_category));
		keyboard_personalization_settings = (PreferenceCategory) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_keyboard_personalization_settings_category));
		keyboard_input_settings = (PreferenceCategory) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_keyboard_input_settings_category));
		cloud_service_settings = (PreferenceCategory) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_words_database_service));
		license_registry_settings = (PreferenceCategory) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_licenseregistry_category));
		local_db_management_settings = (PreferenceCategory) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_db_backup_restore_local));

		// add for get window token
		Window window = getWindow();
		// The token is read from the window attributes during onCreate and stored for the
		// contact-import listener.
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowToken = lp.token;

		mPreferenceListItem = new ListPreferenceItem(this);

		// The trial category is always removed, so trial settings never appear on this screen.
		preferencescreen_root.removePreference(pro_trail_settings);

		// The skin list entries come from ListPreferenceItem and not from the XML, so they must be
		// set before setValue and getEntry are used.
		key_skin = (ListPreference) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect));

		key_skin.setEntries(mPreferenceListItem.getSkinItem());
		key_skin.setEntryValues(mPreferenceListItem.getSkinItemValues());
		LicenseRegistry Registry = new LicenseRegistry(getApplicationContext());

		// The default skin used when nothing is stored depends on this LicenseRegistry check: "13"
		// when it is true, "0" otherwise.
		if (Registry.isSamsungS5AndPerpetuity()) {
			key_skin_original = getPreferenceScreen().getSharedPreferences().getString(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect), "13");
		} else {
			key_skin_original = getPreferenceScreen().getSharedPreferences().getString(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect), "0");
		}
		// Also stores the value into key_skin_original, the value that revertSkinValue and the
		// cancel paths restore.
		key_skin.setValue(key_skin_original);
		// getEntry() is null when the stored value is not among the current entry values, so the
		// code falls back to the Image skin when background customizing is on, or to dark black
		// otherwise.
		if (key_skin.getEntry() == null) {
			if (RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
				key_skin.setSummary(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_Image));
				key_skin.setValue(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_Image_value));
			} else {
				key_skin.setSummary(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_dark_black));
				key_skin.setValue(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_dark_black_value));
			}
		} else {
			key_skin.setSummary(String.format("%s", key_skin.getEntry()));
		}

		// The change listener is only attached when background customizing is enabled; otherwise a
		// skin change is just saved and summarised.
		if (RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
			key_skin.setOnPreferenceChangeListener(mSkinOnPreferenceChangeListener);
		}

		key_sound_effect = (ListPreference) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_key_sounds_effect));

		// A stored sound-effect value of "2" is rewritten to "1" before the summary is built, so
		// the summary always shows the entry for "1" instead.
		if (key_sound_effect.getValue().equals("2")) {
			key_sound_effect.setValue("1");
		}
		key_sound_effect.setSummary(String.format("%s", key_sound_effect.getEntry()));

		// Keyboard height has no stored preference of its own; its summary and its dialog read and
		// write two integer keys through SettingProvider.
		key_height = super.findPreference(getString(R.string.com_dalviria_iqqijni_key_keyboard_height));
		{// show on summary
			// The summary reads, for example with 100 and 80, "<portrait title>: 100% , <landscape
			// title>: 80% ", the same text that onSharedPreferenceChanged rebuilds.
			final SettingProvider setting = SettingProvider.getInstance(getApplicationContext());
			StringBuffer br = new StringBuffer();
			br.append(getString(R.string.com_dalviria_iqqijni_title_keyboard_height_portrait));
			br.append(": ");
			br.append(setting.getKeyboardHeightPortrait());
			br.append("% ,");
			br.append(" ");
			br.append(getString(R.string.com_dalviria_iqqijni_title_keyboard_height_landscape));
			br.append(": ");
			br.append(setting.getKeyboardHeightLandscape());
			br.append("% ");

			// The buffer is cleared after use, but a new one is created on every rebuild anyway.
			key_height.setSummary(br.toString());
			br.delete(0, br.length());

			// set onPreferenceClickListener
			key_height.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				// Opens a seekbar dialog seeded from the current portrait and landscape heights;
				// nothing is written unless OK is pressed.
				public boolean onPreferenceClick(Preference preference) {
					// The editor comes from the clicked preference, so the writes land in the
					// screen's own shared preferences and trigger onSharedPreferenceChanged.
					final SharedPreferences.Editor editor = preference.getEditor();
					final KeyboardSeekbar seekbar = new KeyboardSeekbar(SettingActivity.this, getString(R.string.com_dalviria_iqqijni_key_keyboard_height));
					seekbar.setPortraitValue(setting.getKeyboardHeightPortrait());
					seekbar.setLandscapeValue(setting.getKeyboardHeightLandscape());
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
					builder.setView(seekbar.getView());
					builder.setTitle(getString(R.string.com_dalviria_iqqijni_title_keyboard_height));
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									// Both orientations are saved in one commit, so
									// onSharedPreferenceChanged fires for each key and rebuilds
									// the height summary.
									editor.putInt(getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait), seekbar.getPortraitValue());
									editor.putInt(getString(R.string.com_dalviria_iqqijni_para_keyboard_height_landscape), seekbar.getLandscapeValue());
									editor.commit();
									dialog.dismiss();
								}
							});

					// A null listener on Cancel just closes the dialog, leaving both stored
					// heights unchanged.
					builder.setNegativeButton(android.R.string.cancel, null);
					builder.show();
					return true;
				}
			});
		}

		// Entries and values come from ListPreferenceItem, and the current value comes from the
		// SettingProvider map instead of the preference's own storage.
		candidataviwe_word_size = (ListPreference) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_candidateview_word_size));
		candidataviwe_word_size.setEntries(mPreferenceListItem.getWordSizeMode());
		candidataviwe_word_size.setEntryValues(mPreferenceListItem.getWordSizeModeValue());
		HashMap<String, String> imesetting = SettingProvider.getInstance(getApplicationContext()).getHashMap();
		candidataviwe_word_size.setValue(imesetting.get(getString(R.string.com_dalviria_iqqijni_key_candidateview_word_size)));
		candidataviwe_word_size.setSummary(String.format("%s", candidataviwe_word_size.getEntry()));

		// make false
		m2DCandidate = (CheckBoxPreference) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_2d_candidate));
		// The 2D candidate option is forced unchecked before it is removed, so a stored true value
		// does not stay in effect while it is hidden.
		m2DCandidate.setChecked(false);
		keyboard_personalization_settings.removePreference(m2DCandidate);

		// An empty category would show as a bare header, so the whole category is dropped once its
		// last child is gone.
		if (keyboard_personalization_settings.getPreferenceCount() == 0) {
			preferencescreen_root.removePreference(keyboard_personalization_settings);
		}

		candidate_ct2cs = super.findPreference(getString(R.string.com_dalviria_iqqijni_key_candidate_ct2cs));
		keyboard_input_settings.removePreference(candidate_ct2cs);
		next_word_prediction = super.findPreference(getString(R.string.com_dalviria_iqqijni_key_idiom_input));
		keyboard_input_settings.removePreference(next_word_prediction);

		composing_buffer_mode = (ListPreference) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_composing_buffer_mode));
		// The stored value is a numeric index into list_composing_buffer_mode_summary; for example
		// the value "1" selects the array's second string.
		String composing_EntryValue = String.format("%s", composing_buffer_mode.getValue());
		TypedArray composing_summary = getResources().obtainTypedArray(R.array.list_composing_buffer_mode_summary);
		composing_buffer_mode.setSummary(composing_summary.getString(Integer.parseInt(composing_EntryValue)));
		// TypedArray must be recycled after use; the same sequence is repeated in
		// onSharedPreferenceChanged.
		composing_summary.recycle();

		// This emptiness check runs twice, here and again after more removals below, because the
		// category may be emptied at either point.
		if (keyboard_input_settings.getPreferenceCount() == 0) {
			preferencescreen_root.removePreference(keyboard_input_settings);
		}

		// These language and candidate-display preferences are looked up and kept in fields before
		// removal, so onSharedPreferenceChanged can still refresh their summaries.
		ime_language_select = (ListPreference) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_ime_language_select));
		ime_language_select_2 = (ListPreference) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_ime_language_select_2));
		keyboard_input_settings.removePreference(ime_language_select);
		keyboard_input_settings.removePreference(ime_language_select_2);

		candidate_showing_select = (ListPreference) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_candidate_showing_select));
		keyboard_input_settings.removePreference(candidate_showing_select);

		input_mode_choose = (PreferenceScreen) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_input_mode));
		// The input-mode item opens IMEEnableActivity instead of a nested screen; returning true
		// marks the click as handled.
		input_mode_choose.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, IMEEnableActivity.class);
				// Request code 0 matches neither branch of onActivityResult, so this activity's
				// result is ignored.
				startActivityForResult(intent, 0);
				return true;
			}
		});

		if (keyboard_input_settings.getPreferenceCount() == 0) {
			preferencescreen_root.removePreference(keyboard_input_settings);
		}

		// The return value of this call is not used here.
		IMEController.isIMEAlive("FineArtHW");
		// the handwriting settings category is never shown
		hw_input_settings = (PreferenceCategory) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_hw_input_settings_category));
		// The handwriting category is removed, so the pen width, wait time and pen colour
		// preferences are not on screen.
		preferencescreen_root.removePreference(hw_input_settings);

		// The About entry is a DialogPreference whose message and title are built by the static
		// helpers above.
		version_message = (DialogPreference) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_about));
		final String iqqiinfo_message = GetVersionMessages(getApplicationContext());
		final String iqqiinfo_title = getVersionTitle(getApplicationContext());
		version_message.setDialogMessage(iqqiinfo_message);
		version_message.setDialogTitle(iqqiinfo_title);
		version_message.setDialogIcon(R.drawable.iqqi_icon);
		// Passing null as the negative button text leaves the About dialog with only its positive
		// button.
		version_message.setNegativeButtonText(null);

		// The license dialog and purchase preferences are looked up, then taken out with their
		// category, so the registry and purchase listeners below are not attached to any
		// preference here.
		license_registry = (LicenseRegistryDialog) super.findPreference(getString(R.string.com_dalviria_iqqijni_key_licenseregistry));
		license_parchase = super.findPreference(getString(R.string.com_dalviria_iqqijni_key_licensepurchase));
		license_registry_settings.removePreference(license_registry);
		license_registry_settings.removePreference(license_parchase);
		preferencescreen_root.removePreference(license_registry_settings);

		// backup & restore Local Database
		local_db_backup = super.findPreference(getString(R.string.com_dalviria_iqqijni_key_db_backup_local));
		// LocalBackupRestoreDB.getLastBackupTime() returns null when no local backup exists; in
		// that case restore is disabled, since there is nothing to restore.
		local_db_restore = super.findPreference(getString(R.string.com_dalviria_iqqijni_key_db_restore_local));
		String backuptime = LocalBackupRestoreDB.getLastBackupTime();
		if (backuptime == null) {
			local_db_backup.setSummary(R.string.com_dalviria_iqqijni_summary_db_unbackup_local);
			local_db_restore.setEnabled(false);
		} else {
			// The summary is the backup-time label plus the stored time string, with one space
			// between them.
			backuptime = getString(R.string.com_dalviria_iqqijni_summary_db_backup_time_local) + " " + backuptime;
			local_db_backup.setSummary(backuptime);
			local_db_restore.setEnabled(true);
		}
		local_db_restore.setSummary(R.string.com_dalviria_iqqijni_summary_db_restore);
		// Both listeners pass the two preferences into LocalBackupRestoreDB, which runs off the UI
		// thread, so it can update their state itself.
		local_db_backup.setOnPreferenceClickListener(LocalDBBackupDialog);
		local_db_restore.setOnPreferenceClickListener(LocalDBRestoreDialog);

		// Remove the contact import
		contact_name_import = super.findPreference(getString(R.string.iqqi_contact_import_key));
		// Contact import is taken off the screen, so ConTactNameImportDialog is not attached to
		// any preference here.
		local_db_management_settings.removePreference(contact_name_import);

		// let cloud service not showing
		preferencescreen_root.removePreference(cloud_service_settings);

		// When ads are enabled the ad preference takes its layout from the first ad config entry;
		// otherwise it is removed. The test ad entry below is removed in both cases.
		if (RegisterItems.ENABLE_AD_AdMob) {
			mPreference_AdMob = super.findPreference(getString(R.string.com_dalviria_iqqijni_preference_key_admob));
			mPreference_AdMob.setLayoutResource(GlobalConfig.googleAdMob[0].getViewResource());
		} else {
			mPreference_AdMob = super.findPreference(getString(R.string.com_dalviria_iqqijni_preference_key_admob));
			preferencescreen_root.removePreference(mPreference_AdMob);
		}

		Preference preference_test = super.findPreference(getString(R.string.com_dalviria_iqqijni_preference_key_ad_test));
		preferencescreen_root.removePreference(preference_test);
	}

	/**
	 * Ignores the requested theme resource and always applies Theme_Black.
	 */
	@Override
	public void setTheme(int resid) {
		super.setTheme(android.R.style.Theme_Black);
	}

	/**
	 * Stores the flag in the static LicenseRegistryDialogToggle.
	 */
	public static void showLicenseRegistryDialog(boolean value) {
		LicenseRegistryDialogToggle = value;
	}

	/**
	 * Runs a local backup on a new thread behind an indeterminate, cancelable progress dialog; the
	 * dialog is handed to the worker so the worker can close it.
	 */
	private Preference.OnPreferenceClickListener LocalDBBackupDialog = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			// The mode string "BACKUP" or "RESTORE" is the only thing that differs between this
			// listener and the restore listener below.
			LocalBackupRestoreDB dlg = new LocalBackupRestoreDB(preference.getContext(), "BACKUP", local_db_backup, local_db_restore);
			dlg.setProgressDialog(ProgressDialog.show(preference.getContext(), "", "wait..", true));
			new Thread(dlg).start();

			return true;
		}
	};

	/**
	 * Same flow as the backup listener, but in RESTORE mode.
	 */
	private Preference.OnPreferenceClickListener LocalDBRestoreDialog = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {

			LocalBackupRestoreDB dlg = new LocalBackupRestoreDB(preference.getContext(), "RESTORE", local_db_backup, local_db_restore);
			dlg.setProgressDialog(ProgressDialog.show(preference.getContext(), "", "wait..", true));
			new Thread(dlg).start();

			return true;
		}
	};

	/**
	 * Shows the contact-import view using the window token saved in onCreate.
	 */
	private Preference.OnPreferenceClickListener ConTactNameImportDialog = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			DialogController.showContactImportView(preference.getContext(), WindowToken);
			return true;
		}
	};

	/**
	 * Finds the first item in the root adapter whose key matches and simulates a click on it, for
	 * example to open a nested screen; if no key matches, or there is no screen, nothing happens.
	 */
	private void openPreference(final String key) {
		PreferenceScreen screen = getPreferenceScreen();
		if (screen != null) {
			final Adapter ada = screen.getRootAdapter();
			String prefKey;
			// Adapter positions, not preference order in XML, are what onItemClick expects, so the
			// index comes from this loop over the root adapter.
			for (int i = 0; i < ada.getCount(); ++i) {
				prefKey = ((Preference) ada.getItem(i)).getKey();
				if (prefKey != null && prefKey.equals(key)) {
					// Passing null for the parent and view works because
					// PreferenceScreen.onItemClick looks the item up by position.
					screen.onItemClick(null, null, i, 0);
					break;
				}
			}
		}
	}

	/**
	 * Delegates unchanged to the base implementation.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Checks network availability and shows an alert when there is none; it returns true in both
	 * cases, so the click is always marked as handled.
	 */
	private Preference.OnPreferenceClickListener RegistryDialog = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			if (!isNetworkCanUsed()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
				builder.setMessage(R.string.com_dalviria_iqqijni_error_message_dialog_network_cannot_used).setCancelable(false)
						.setPositiveButton(R.string.com_dalviria_iqqijni_ok_button_dialog_network_cannot_used, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			}

			return true;
		}
	};

	/**
	 * Shows a no-network alert or the purchase description dialog. It returns true only on the
	 * no-network path; after showing the purchase dialog it returns false, which leaves the click
	 * to the preference's default handling.
	 */
	private Preference.OnPreferenceClickListener PurchaseDialog = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			if (!isNetworkCanUsed()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
				builder.setMessage(R.string.com_dalviria_iqqijni_error_message_dialog_network_cannot_used).setCancelable(false)
						.setPositiveButton(R.string.com_dalviria_iqqijni_ok_button_dialog_network_cannot_used, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			} else {
				// The negative button is used for "next", and leads on to FastPurchase; the
				// positive button only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
				// set title
				builder.setTitle(R.string.com_dalviria_iqqijni_title_licensepurchase);
				builder.setMessage(R.string.service_licensepurchase_describe).setCancelable(false)
						.setPositiveButton(getString(R.string.service_licensepurchase_close), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).setNegativeButton(getString(R.string.service_licensepurchase_next), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								FastPurchase();
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}

			return false;
		}
	};

	/**
	 * Second purchase step: a dialog whose buy button opens the vendor's online shop page with
	 * ACTION_VIEW.
	 */
	private void FastPurchase() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		// set title
		builder.setTitle(R.string.service_licensepurchase_fastway);
		builder.setMessage(R.string.service_licensepurchase_fastway_describe).setCancelable(false)
				.setPositiveButton(getString(R.string.service_licensepurchase_close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).setNegativeButton(getString(R.string.service_licensepurchase_fastway_buy), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Fastway to purchase url
						final Uri uri = Uri.parse("http://www.vendor.example/BUY/onlineshop.asp");
						// FLAG_ACTIVITY_NEW_TASK starts the browser in its own task, separate from
						// this settings screen.
						final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						SettingActivity.this.startActivity(intent);
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Only logs; the preference listener stays registered while the activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		iqlog.i(TAG, "onPause()");
	}

	/**
	 * Registers the change listener, then reconciles the skin preference with whatever an
	 * image-splitting or cancelled pick left in storage.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		iqlog.i(TAG, "onResume()");
		// Registering on each resume adds the same listener again; SharedPreferences keeps
		// listeners in a set, so repeat registrations do not add duplicates.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// The image-cancel flag in storage decides the branch: when true the skin is reverted to
		// key_skin_original, otherwise the stored skin becomes the new original.
		if (RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
			// Modified by Image Background Preference
			if (getPreferenceScreen().getSharedPreferences().getBoolean(getString(R.string.com_dalviria_iqqijni_para_background_Mode_image_Cancel), false) == true) {

				// Same default-file editor as in onActivityResult, so the revert writes to the
				// store the screen reads.
				final String packageName = "com.dalviria.iqqijni.persian";
				SharedPreferences setting = this.getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = setting.edit();
				revertSkinValue(editor);

			} else if (getPreferenceScreen().getSharedPreferences().getBoolean(getString(R.string.com_dalviria_iqqijni_para_background_Mode_image_Cancel), false) == false) {
				if (RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
					// A skin saved elsewhere, such as by SplitImageActivity, is adopted here as
					// the new value to restore on a later cancel.
					key_skin_original = getPreferenceScreen().getSharedPreferences().getString(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect), "4");
				} else {
					key_skin_original = getPreferenceScreen().getSharedPreferences().getString(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect), "0");
				}

				key_skin.setValue(key_skin_original);
				key_skin.setSummary(key_skin.getEntry());
			}
		}

		// The skin listener is attached again on each resume when background customizing is on.
		if (RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
			key_skin.setOnPreferenceChangeListener(mSkinOnPreferenceChangeListener);
		}
		// Same ad handling as in onCreate, repeated on every resume.
		if (RegisterItems.ENABLE_AD_AdMob) {
			mPreference_AdMob.setLayoutResource(GlobalConfig.googleAdMob[0].getViewResource());
		} else {
			preferencescreen_root.removePreference(mPreference_AdMob);
		}
	}

	/**
	 * Unregisters the listener before ad cleanup and before super.onDestroy(), so no change
	 * callback reaches a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		iqlog.i("SettingActivity", "onDestroy");

		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		if (RegisterItems.ENABLE_AD_AdMob) {
			GlobalConfig.googleAdMob[0].onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * The class does not declare Preference.OnPreferenceChangeListener, and this method only logs.
	 */
	public void onPreferenceChange(Preference preference, Object newValue) {
		iqlog.i(TAG, "onPreferenceChange()");
	}

	/**
	 * Called for every key written to the screen's preferences. Each matching block refreshes one
	 * summary, and after all checks the full SettingProvider map is sent to IMEController whatever
	 * the key was.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		iqlog.i(TAG, "onSharedPreferenceChanged() key= " + key + " " + toString() + " " + getTaskId());

		// Wait time is stored in milliseconds and shown in seconds to one decimal place; for
		// example the default 700 becomes "0.7" followed by the unit string.
		if (key.equals(getString(R.string.com_dalviria_iqqijni_key_wait_time))) {
			wait_time.setSummary(String.format("%.1f %s", sharedPreferences.getInt(getString(R.string.com_dalviria_iqqijni_key_wait_time), 700) / 1000.0, getString(R.string.com_dalviria_iqqijni_summery_wait_time_unit)));
		} else if (key.equals(getString(R.string.com_dalviria_iqqijni_key_pen_width))) {
			pen_width.setSummary(String.format("%d", sharedPreferences.getInt(getString(R.string.com_dalviria_iqqijni_key_pen_width), 4)));
		} else if (key.equals(getString(R.string.com_dalviria_iqqijni_key_pen_color))) {
			// The default colour integer is used only when no pen colour is stored.
			pen_color.ChangePenColor(sharedPreferences.getInt(getString(R.string.com_dalviria_iqqijni_key_pen_color), 0xFF0000FF));
		}

		// These checks are separate ifs rather than else-ifs, but each compares against a
		// different key, so at most one of them matches.
		if (key.equals(getString(R.string.com_dalviria_iqqijni_key_key_sounds_effect))) {
			key_sound_effect.setSummary(String.format("%s", key_sound_effect.getEntry()));
		}

		// Modified By Image Background
		if (key.equals(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect))) {
			// Keeps the skin summary in step when the value is written from the cancel and revert
			// paths as well as from the list.
			key_skin.setSummary(String.format("%s", key_skin.getEntry()));
		}

		// Same index lookup as in onCreate: the stored value is parsed as an int and selects the
		// summary string.
		if (key.equals(getString(R.string.com_dalviria_iqqijni_key_composing_buffer_mode))) {
			String composing_EntryValue = String.format("%s", composing_buffer_mode.getValue());
			TypedArray composing_summary = getResources().obtainTypedArray(R.array.list_composing_buffer_mode_summary);
			composing_buffer_mode.setSummary(composing_summary.getString(Integer.parseInt(composing_EntryValue)));
			composing_summary.recycle();
		}

		if (key.equals(getString(R.string.com_dalviria_iqqijni_key_ime_language_select))) {
			ime_language_select.setSummary(String.format("%s", ime_language_select.getEntry()));
		}

		if (key.equals(getString(R.string.com_dalviria_iqqijni_key_ime_language_select_2))) {
			ime_language_select_2.setSummary(String.format("%s", ime_language_select_2.getEntry()));
		}

		if (key.equals(getString(R.string.com_dalviria_iqqijni_key_candidate_showing_select))) {
			String index_showing_select = String.format("%s", candidate_showing_select.getValue());
			TypedArray summary_showing_select = getResources().obtainTypedArray(R.array.list_candidate_showing_summary);
			// The candidate-showing value is also an index, this time into
			// list_candidate_showing_summary.
			candidate_showing_select.setSummary(summary_showing_select.getString(Integer.parseInt(index_showing_select)));
			summary_showing_select.recycle();
		}

		if (key.equals(getString(R.string.com_dalviria_iqqijni_key_candidateview_word_size))) {
			candidataviwe_word_size.setSummary(String.format("%s", candidataviwe_word_size.getEntry()));
		}

		// Either orientation key triggers one rebuild showing both heights, because the OK button
		// in the height dialog commits both keys together.
		if (key.equals(getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait))
				|| key.equals(getString(R.string.com_dalviria_iqqijni_para_keyboard_height_landscape))) {
			{// show on summary
				SettingProvider setting = SettingProvider.getInstance(getApplicationContext());
				StringBuffer br = new StringBuffer();
				br.append(getString(R.string.com_dalviria_iqqijni_title_keyboard_height_portrait));
				br.append(": ");
				br.append(setting.getKeyboardHeightPortrait());
				br.append("% ");
				br.append(", ");
				br.append(getString(R.string.com_dalviria_iqqijni_title_keyboard_height_landscape));
				br.append(": ");
				br.append(setting.getKeyboardHeightLandscape());
				br.append("% ");
				key_height.setSummary(br.toString());
				br.delete(0, br.length());
			}

		}

		// For the trial key: while the trial is running the skin entries are reloaded, and once it
		// has expired PurchaseItem is started with RC_REQUEST, whose result reloads the skins
		// again in onActivityResult.
		if (key.equals(getString(R.string.com_dalviria_iqqijni_key_trail))) {
			// Trial Mode
			if (mTrial.isTrialing()) {
				key_skin.setEntries(mPreferenceListItem.getSkinItem());
				key_skin.setEntryValues(mPreferenceListItem.getSkinItemValues());
			} else if (mTrial.isExpired()) {
				// show purchase dialog
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, PurchaseItem.class);
				startActivityForResult(intent, RC_REQUEST);
			}
		}

		final SettingProvider setting = SettingProvider.getInstance(getApplicationContext());
		// The whole settings map is pushed, not just the changed key, so the input method gets a
		// complete snapshot each time.
		IMEController.updateSettings(setting.getHashMap(), getApplicationContext());
	}

	/**
	 * Returns false when there is no active network, and true when the active network is either
	 * connected or merely available.
	 */
	public boolean isNetworkCanUsed() {
		boolean bCanUsed = false;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null) {
			bCanUsed = false;
		} else {
			// The || accepts a network that reports available but not yet connected.
			if (info.isConnected() || info.isAvailable()) {
				bCanUsed = true;
			} else {
				bCanUsed = false;
			}
		}
		return bCanUsed;
	}

	// Modified by Image Background Preference
	private void revertSkinValue(SharedPreferences.Editor editor) {
		// Puts the skin list back to key_skin_original, refreshes its summary and writes the same
		// value to storage with commit, which writes synchronously, so onSharedPreferenceChanged
		// sees the restored value.
		key_skin.setValue(key_skin_original);
		key_skin.setSummary(key_skin.getEntry());
		editor.putString(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect), key_skin_original);
		editor.commit();
	}

	/**
	 * The order matters: index 0 is portrait and index 1 landscape, matching the cases in the
	 * chooser's click handler.
	 */
	private Item[] ImageScreenMode() {
		Item[] screenMode = {new Item(getString(R.string.com_dalviria_iqqijni_title_background_image_portrait), R.drawable.iqqi_icon_keyboard_port),
				new Item(getString(R.string.com_dalviria_iqqijni_title_background_image_landscape), R.drawable.iqqi_icon_keyboard_land),};
		return screenMode;
	}

	// Modified by Image Background Preference
	private Preference.OnPreferenceChangeListener mSkinOnPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
		// Returns true in every branch, so the new skin value is saved at once; the dialog paths
		// then either confirm it as key_skin_original or overwrite it through revertSkinValue.
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			// The editor is captured so the cancel paths can write the original skin back into the
			// same preferences.
			final SharedPreferences.Editor editor = preference.getEditor();
			// Choosing the Image skin opens a portrait or landscape chooser; the image itself is
			// handled later in onActivityResult.
			if (newValue.toString().equals(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_Image_value))) {
				final Item[] items = ImageScreenMode();

				// Each row shows its Item text, taken from toString, with that item's icon drawn
				// to the left of the text.
				ListAdapter adapter = new ArrayAdapter<Item>(SettingActivity.this, android.R.layout.select_dialog_item, android.R.id.text1, items) {
					public View getView(int position, View convertView, ViewGroup parent) {
						View v = super.getView(position, convertView, parent);
						TextView tv = (TextView) v.findViewById(android.R.id.text1);
						tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
						// Converts 5 dp to pixels with rounding; at density 2.0 this gives
						// (int)(10 + 0.5) = 10 px, and at 1.5 it gives (int)(7.5 + 0.5) = 8 px.
						int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
						tv.setCompoundDrawablePadding(dp5);
						return v;
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
				builder.setTitle(getString(R.string.com_dalviria_iqqijni_title_background_screen_mode));
				// The click index is the row position, so 0 starts a portrait image pick and 1 a
				// landscape one, each with its own request code.
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int mode) {

								Intent intent = new Intent();
								// Any other index starts nothing, but the dialog is still
								// dismissed.
								switch (mode) {
									case 0 : {
										intent = new Intent(Intent.ACTION_PICK);
										intent.setType("image/*");
										startActivityForResult(intent, REQUESR_CODE_IMAGE_MODE_POTRAIT);
										break;
									}
									case 1 : {
										intent = new Intent(Intent.ACTION_PICK);
										intent.setType("image/*");
										startActivityForResult(intent, REQUESR_CODE_IMAGE_MODE_LANDSCAPE);
										break;
									}
								}
								dialog.dismiss();
							}

						});

				// Cancel and back-press both restore the earlier skin, because the Image value has
				// already been saved by returning true.
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								revertSkinValue(editor);
								dialog.dismiss();
							}

						});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						revertSkinValue(editor);
						dialog.dismiss();
					}

				});
				builder.show();

			} else if (newValue.toString().equals(getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_Color_value))) {
				// BackGround Color
				SharedPreferences settings = getPreferenceScreen().getSharedPreferences();
				// The colour dialog opens on the stored background colour, or black if none is
				// stored.
				final int initailColor = settings.getInt(getString(R.string.com_dalviria_iqqijni_key_background_color), Color.BLACK);
				final String value = newValue.toString();
				// Each colour change is committed right away, and the Color skin becomes the new
				// value to restore on a later cancel.
				final BackgroundColorPickerDialog ColorDialog = new BackgroundColorPickerDialog(SettingActivity.this, initailColor,
						getString(R.string.com_dalviria_iqqijni_title_background_color_script), new BackgroundColorPickerDialog.OnColorChangedListener() {
							public void colorChanged(int color) {
								editor.putInt(getString(R.string.com_dalviria_iqqijni_key_background_color), color);
								editor.commit();
								key_skin_original = value;
							}
						});

				// onCreate() is called directly here, before the cancel listener is set and the
				// dialog is shown.
				ColorDialog.onCreate();
				// Cancelling the colour dialog still keeps its current colour and the Color skin,
				// unlike cancelling the image chooser, which reverts.
				ColorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface dialog) {
								int color = ColorDialog.getCurrentColor();
								editor.putInt(getString(R.string.com_dalviria_iqqijni_key_background_color), color);
								editor.commit();
								key_skin_original = value;
								dialog.dismiss();
							}
						});

				ColorDialog.show();

			} else {
				// Any other skin needs no extra step, so it becomes the value to restore straight
				// away.
				key_skin_original = newValue.toString();
			}
			return true;
		}
	};

	/**
	 * A row in the screen-mode chooser; toString returns text, which ArrayAdapter shows as the row
	 * label.
	 */
	public static class Item {
		public final String text;
		public final int icon;

		/**
		 * The Integer parameter is unboxed into the int field on assignment.
		 */
		public Item(String text, Integer icon) {
			this.text = text;
			this.icon = icon;
		}

		public String toString() {
			return text;
		}
	}

}
