package iqt.iqqi.inputmethod.Resource;

import android.content.SharedPreferences;

/**
 * Usage counters: each field of the info table counts how often a function was used. Kept in the
 * service's "UserLog" preferences.
 */
public class UserLog {
	public static void increasesInfoTableField(String field) {
		SharedPreferences info = IMEServiceInfo.getService().getSharedPreferences("UserLog", 0);
		info.edit().putInt(field, info.getInt(field, 0) + 1).apply();
	}
}
