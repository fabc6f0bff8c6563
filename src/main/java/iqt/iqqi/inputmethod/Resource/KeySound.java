/*
 * Plays key-click sounds from one shared SoundPool. initSound must run first: it rebuilds the
 * pool, clears both tables and registers the default sound under keycode 0. After that, addSound,
 * called directly or through ImportSound, maps more keycodes to raw resources. A keycode's map
 * entry holds -1 until the load-complete callback puts the real sample ID in its place. playSound
 * chooses a keycode from the KEYBOARD_SOUND_VALUE setting and plays that sample.
 */
package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class KeySound {

	private static String TAG = "Resource.KeySound";

	private static SoundPool mSoundPool;
	/**
	 * Keycode to SoundPool sample ID; -1 marks a sound whose load has not completed yet.
	 */
	private static HashMap<Integer, Integer> mSoundPoolMap = new HashMap<Integer, Integer>();
	/**
	 * Keycodes in the order their loads were requested; index i is matched to sample ID i+1 when
	 * loading completes.
	 */
	private static ArrayList<Integer> mKeyCodeArrayList = new ArrayList<Integer>();
	private static Context mContext;

	private static final int SOUND_DEFAULT = 0;

	public static void initSound(Context context) {

		iqlog.i(TAG, "initSound()");
		mContext = context;

		if (mSoundPool != null) {
			mSoundPool.release();
		}

		mSoundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		mSoundPoolMap.clear();
		mKeyCodeArrayList.clear();

		mSoundPool.setOnLoadCompleteListener(listen);

		// Calling doInBackground directly runs the default load on this thread, so keycode 0 is
		// registered before initSound returns.
		new ImportDefaultSound(R.raw.iqqi_keysound).doInBackground("");
	}

	private static SoundPool.OnLoadCompleteListener listen = new SoundPool.OnLoadCompleteListener() {
		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			iqlog.i(TAG, "onLoadComplete():" + sampleId);

			// Sample IDs are taken to follow load order starting at 1. With keycodes [0, 30]
			// loaded, ID 2 maps back to keycode 30. The size check ignores IDs that have no
			// recorded keycode.
			if (mKeyCodeArrayList.size() > sampleId - 1
					&& mSoundPoolMap.containsKey(mKeyCodeArrayList
							.get(sampleId - 1))) {
				mSoundPoolMap.put(mKeyCodeArrayList.get(sampleId - 1), sampleId);
				
			}
		}
	};

	public static void addSound(int keycode, int res) {

		// A duplicate keycode is ignored, so the first resource registered for it wins. With no
		// pool, the keycode is still recorded but nothing loads.
		if (!mSoundPoolMap.containsKey(keycode)) {
			mSoundPoolMap.put(keycode, -1);
			mKeyCodeArrayList.add(keycode);
			if (mSoundPool != null)
				mSoundPool.load(mContext, res, 1);
		}
	}

	public static void playSound(int KeyCode) {

		iqlog.i(TAG, "playSound()");
		int Config;

		Config = CommonConfig.KEYBOARD_SOUND_VALUE;

		// Setting 1 uses the first registered sound. Setting 2 uses the key's own sound, except on
		// layout 1 with composing text, where a registered key is swapped for the last composing
		// character's code. Any other setting plays nothing.
		switch (Config) {
		case 1:
			Config = mKeyCodeArrayList.get(0);
			break;
		case 2:
			if (mSoundPoolMap.containsKey(KeyCode) && 
					KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1
					&& IMECommonOperator.getComposing().length() > 0)
				Config = IMECommonOperator.getComposing().charAt(
						IMECommonOperator.getComposing().length() - 1);
			else
				Config = KeyCode;
			break;
		default:
			return;
		}

		AudioManager mgr = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int systemVolume = mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);

		// A muted system stream silences key sounds; otherwise the level follows the music stream,
		// so 6 of 15 gives 0.4.
		if (systemVolume != 0) {
			float streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;
			int id = 0;

			// An unregistered keycode falls back to the first registered sound.
			if (mSoundPoolMap.containsKey(Config))
				id = mSoundPool.play(mSoundPoolMap.get(Config), volume, volume,
						1, 0, 1f);
			else
				id = mSoundPool.play(
						mSoundPoolMap.get(mKeyCodeArrayList.get(0)), volume,
						volume, 1, 0, 1f);
			iqlog.i(TAG, "playSound id:" + id);
		}
	}

	public static class ImportSound extends AsyncTask<Integer, Long, Void> {

		private int[] mRes;
		private int mStart = 0;
		private int[] mSpecialKeycode, mSpecialRes;

		public ImportSound(int start, int[] res) {
			mStart = start;
			mRes = res;
		}

		public void setSepcial(int[] keycode, int[] res) {
			mSpecialKeycode = keycode;
			mSpecialRes = res;
		}

		@Override
		protected Void doInBackground(Integer... params) {


			// Keycodes run on from mStart: start 30 with three resources maps 30, 31 and 32.
			for (int i = 0; i < mRes.length; i++) {
				addSound(mStart + i, mRes[i]);
			}

			// Special pairs are added only when both arrays are set and have equal length.
			if (mSpecialKeycode != null && mSpecialRes != null
					&& mSpecialKeycode.length == mSpecialRes.length) {
				for (int i = 0; i < mSpecialKeycode.length; i++)
					addSound(mSpecialKeycode[i], mSpecialRes[i]);
			} else
				return null;

			return null;
		}
	}

	private static class ImportDefaultSound extends
			AsyncTask<String, Integer, Void> {

		private int mDefaultRes;

		public ImportDefaultSound(int res) {
			mDefaultRes = res;
		}

		@Override
		protected Void doInBackground(String... params) {

			addSound(SOUND_DEFAULT, mDefaultRes);

			return null;
		}
	}
}
