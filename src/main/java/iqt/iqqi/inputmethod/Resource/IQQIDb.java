/*
 * When the user database file exists, calls the native IQ_UpdateDBVersionInfo_SC with the IME id
 * and logs its result; otherwise it only logs.
 */
package iqt.iqqi.inputmethod.Resource;

import java.io.File;

public class IQQIDb {
	private static final String TAG = IQQIDb.class.getSimpleName();
	
	public static void UpdateDBInfo(String imeUserDBPath, int imeID) {
		iqlog.i(TAG,"UpdateDBInfo()");
		File db = new File(imeUserDBPath);
		if (db.exists()) {
			int update = iqqijni.IQ_UpdateDBVersionInfo_SC(imeID);
			iqlog.i(TAG,"Update DB: " + update);
		} else {
			iqlog.i(TAG,"DB no exist.");
		}
	}

}
