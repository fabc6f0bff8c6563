/*
 * Broadcast receiver whose onReceive ignores the broadcast and does nothing.
 */
package com.dalviria.iqqijni.persian.feature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
