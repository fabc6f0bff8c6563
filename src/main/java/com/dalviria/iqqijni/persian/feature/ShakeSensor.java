/*
 * Listens to the accelerometer from construction and treats a sharp drop on all three axes as a
 * shake gesture. On a shake it sends Enter when the current editor holds text, or starts voice
 * recognition and commits a fixed string when the editor is empty. The context is cast to
 * IMEService on every event, so it must be that service.
 */
package com.dalviria.iqqijni.persian.feature;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.IMEService;

import iqt.iqqi.inputmethod.Resource.iqlog;

public class ShakeSensor implements SensorEventListener {
	private final int SHAKE_SPEED = 3000;
	private final int SHAKE_INTERVAL = 60;

	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;
	private Context mContext;

	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private long mLastTime;

	public ShakeSensor(Context context) {
		mContext = context;
		// Registration starts in the constructor; Stop must be called to release the listener.
		Start();
	}

	public void Start() {
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);

		if (mSensorManager != null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void Stop() {
		mSensorManager.unregisterListener(this);
	}

	public void onAccuracyChanged(Sensor sensor, int correct) {

	}

	public void onSensorChanged(SensorEvent event) {
		IMEService mIMEService = ((IMEService) mContext);

		if (mIMEService == null) {
			Stop();
			return;
		}

		long nowTime = System.currentTimeMillis();

		// Samples closer than 120 ms to the last accepted one are dropped, so each delta compares
		// readings at least that far apart.
		if ((nowTime - mLastTime) < 2 * SHAKE_INTERVAL) {
			return;
		}
		mLastTime = nowTime;

		float x = event.values[SensorManager.DATA_X];
		float y = event.values[SensorManager.DATA_Y];
		float z = event.values[SensorManager.DATA_Z];

		float dx = x - mLastX;
		float dy = y - mLastY;
		float dz = z - mLastZ;

		iqlog.i("ShakeSensor", "deltaX= " + dx + " deltaY= " + dy + " deltaZ= " + dz);

		mLastX = x;
		mLastY = y;
		mLastZ = z;


		// Only movement where all three axes decrease counts. The delta length is scaled by 10000
		// / 60: deltas of -11 on each axis give sqrt(363) ≈ 19.05, about 3175, which reaches the
		// 3000 threshold; -10 on each gives about 2887 and does not.
		if (	dx < 0 && dy < 0 && dz < 0) {
			double speed = Math.sqrt(dx * dx + dy * dy + dz * dz)
					/ SHAKE_INTERVAL * 10000;

			if (speed >= SHAKE_SPEED) {
				InputConnection ic = ((IMEService) mContext).getCurrentInputConnection();
				ExtractedText et = (ic != null)
						? ic.getExtractedText(new ExtractedTextRequest(), 0) : null;
				// Nothing happens when there is no input connection or the editor returns no
				// extracted text.
				if (et != null && et.text != null) {
					if (et.text.length() > 0) {
						((IMEService) mContext)
								.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
					}
					else {
						IMEController.startVoiceRecognizer();
						((IMEService) mContext).
							getCurrentInputConnection().commitText("送字", 1);
					}
				}
			}
		}
	}
}
