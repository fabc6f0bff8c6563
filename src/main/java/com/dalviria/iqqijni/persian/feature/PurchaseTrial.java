/*
 * Wraps a LicenseRegistry to report trial state, read and reformat the stored expiry date, write a
 * new trial expiry, and switch on feature flags in RegisterItems. A registry status of 0 counts as
 * trialing and 2 as expired; any other value makes all three status checks false.
 */
package com.dalviria.iqqijni.persian.feature;

import android.content.Context;

import com.dalviria.iqqijni.persian.globalconfig.RegisterItems;
import com.dalviria.iqqijni.persian.preference.LicenseRegistry;

import iqt.iqqi.inputmethod.Resource.iqlog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PurchaseTrial {

	private Context mContext;
	private LicenseRegistry mRegistry;
	
	public PurchaseTrial(Context context)  {
		this.mContext = context;
		this.mRegistry = new LicenseRegistry(mContext);
	}
	
	public boolean hasRegistryRecord() {
		return mRegistry.isRegistry() == 0
				|| mRegistry.isRegistry() == 2;
	}
	
	public boolean isTrialing() {
		return mRegistry.isRegistry() == 0;

	}

	public boolean isExpired() {
		return mRegistry.isRegistry() == 2;

	}
	
	/**
	 * Converts the stored yyyyMMdd string to yyyy-MM-dd; if it cannot be parsed, the exception is
	 * only logged and an empty string is returned.
	 */
	public String getExpireDate() {
		String exp = mRegistry.getExpireDate();
		String result = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		try {
			Date date = sdf.parse(exp);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			result = sdf2.format(date);
		} catch (ParseException e) {
			iqlog.i("PurchaseTrial", "getExpireDate() ParseException");
		}

		return result;
	}
	
	public void setFreeTrialDate(String date) {
		mRegistry.setRegistryInfo(LicenseRegistry.RegField.ExpDate, date);
	}
	
	public boolean isTestAccount() {
		boolean found = false;
		String[] localGmail = mRegistry.getLocalGmail();
		for (String s : localGmail) {
			// Exact, case-sensitive match against one fixed address; false when no stored address
			// matches.
			if (s.equals("tester@mail.example")) {
				found = true;
				break;
			}
		}
		return found;

	}
	
	public void openPurchaseFunction() {
		
		// Ad and in-app expiry flags are cleared only for one fixed expiry value, while the other
		// two flags are enabled on every call. These are static fields, so the change is seen by
		// every reader in the process.
		if (this.getExpireDate().equals("3000-12-31")) {
			RegisterItems.ENABLE_AD_AdMob = false;
			RegisterItems.ENABLE_INAPP_EXPIRE_CHECK = false;
		}

		RegisterItems.ENABLE_HARDKEYBOARD = true;
		RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = true;

	}
	
	/**
	 * Set trial date to two month duration.
	 */
	public void setTwoMonthTrial() {

		Calendar cal = Calendar.getInstance();

		// Calendar.add moves two calendar months ahead of the current local time and clamps the
		// day when the target month is shorter, so the 31st lands on that month's last day.
		cal.add(Calendar.MONTH, 2);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String exp = dateFormat.format(cal.getTime());

		setFreeTrialDate(exp);
	}

}
