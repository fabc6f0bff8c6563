package iqt.iqqi.inputmethod.Resource;

import android.util.Log;

/**
 * The library's log: every message goes to android.util.Log at info level.
 */
public class iqlog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
