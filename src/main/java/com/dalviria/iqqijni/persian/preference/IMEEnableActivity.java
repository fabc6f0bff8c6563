/*
 * Preference screen for enabling input methods. It loads the preference XML, finds the root screen
 * and the handwriting and ZhuYin checkboxes by their string-resource keys, and then calls
 * checkImeList.
 */
package com.dalviria.iqqijni.persian.preference;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.dalviria.iqqijni.persian.R;

public class IMEEnableActivity extends PreferenceActivity {
	private PreferenceScreen ime_enable_preferencescreen_root;

	private CheckBoxPreference mZhuyin;
	private CheckBoxPreference mHandwriting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource( R.xml.com_dalviria_iqqijni_imeenablepreference );
		ime_enable_preferencescreen_root = (PreferenceScreen) super
				.findPreference(getString(R.string.com_dalviria_iqqijni_key_ime_enable_preferencescreen_root));
		mHandwriting = (CheckBoxPreference) super.findPreference( getString( R.string.com_dalviria_iqqijni_key_handwriting_input ) );
		mZhuyin = (CheckBoxPreference) super.findPreference( getString( R.string.com_dalviria_iqqijni_key_zhuyin_input ) );

		checkImeList();
	}

    private void checkImeList() {
	}
	
	@Override
	public void setTheme(int resid) {
		super.setTheme(android.R.style.Theme_Black);
	}
}
