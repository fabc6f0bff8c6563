/*
 * Once bound, polls the system default input method setting every 100 ms. It broadcasts the id
 * with action package name plus ".RECEIVER" and extra MethodID for GuideActivity's receiver to
 * compare. Polling starts in onBind, and its pending run is removed in onDestroy.
 */
package com.dalviria.iqqijni.persian;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

public class GuideService extends Service {
	
	private Handler mGuideHandler = new Handler();
	/**
	 * Milliseconds before the first check and between later checks.
	 */
	private int mTimeCheckInputMethodId = 100;
	public GuideBinder mGuideBinder = new GuideBinder();
	
	private String mPackageName;
	
	@Override
	public void onCreate() {
		mPackageName = getPackageName();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
	}
	
	@Override
	public void onDestroy() {
		mGuideHandler.removeCallbacks(mCheckInputMethodId);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		mGuideHandler.postDelayed(mCheckInputMethodId, mTimeCheckInputMethodId);
		return mGuideBinder;
	}
	
	/**
	 * Broadcasts the current default input method id and reschedules itself
	 */
	private Runnable mCheckInputMethodId = new Runnable() {
		@Override
		public void run() {
			String mMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			
			Intent intent = new Intent(mPackageName + ".RECEIVER");
			intent.putExtra("MethodID", mMethodId);
			sendBroadcast(intent);
			// Reschedules itself, so checks repeat until onDestroy removes the callback.
			mGuideHandler.postDelayed(mCheckInputMethodId, mTimeCheckInputMethodId);
		}
	};
	
	public class GuideBinder extends Binder {
		GuideService getService() {
			return GuideService.this;
		}
	}
}
