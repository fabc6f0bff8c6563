/*
 * Runs a listening session and keeps the mic panel in step with it. start builds a new
 * VoiceRecognizer, wires its loudness, state and error callbacks here, and arms a 15-second timer.
 * stop asks the recognizer to finish, and cancel clears the timer, tears down the recognizer and
 * its dialog, and closes the panel. Every state change goes through setPlayState, which reports
 * the state to EXT_MIC. start writes to the label taken from MicAnimation, so the input view
 * container must exist before construction.
 */
package iqt.iqqi.inputmethod.EXT_MIC;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;

public class VoiceRecognizeController{
	private Context mContext;
	private VoiceRecognizer mVoiceRecognizer;
	private MicAnimation mMicAnimation;
	private float mStandard;
	private int mVoiceRecognizerState=0;
	/**
	 * The same three values are used by VoiceRecognizer and passed to EXT_MIC.setVoiceRecognizer.
	 * DONE is the state while listening; AGAIN is set after stop, a result or an error.
	 */
	private final int DONE=0 ,AGAIN=1, CANCEL=2;
	/**
	 * Limits icon updates to at most one every 100 ms.
	 */
	private long mLimitTime = 100;// 0.1s
	private long mChangeTime = 0;// 更新時間
	private TextView mStateTextView;
	private Handler mTimeoutHandler;
	public VoiceRecognizeController(Context context){
		mContext = context;
		mMicAnimation=new MicAnimation(context);
		mStateTextView = mMicAnimation.getMicViewState();
	}
	public void start(){
		mChangeTime = System.currentTimeMillis();
		mStateTextView.setText(R.string.iqqi_label_recognizer_state_start);
		mMicAnimation.initial();
		mVoiceRecognizer = new VoiceRecognizer(mContext);
		mVoiceRecognizer.setOnRmsChangedListener(mOnRmsChangedListener);
		mVoiceRecognizer.setOnChangeVoiceRecognStateListener(mOnChangeStateListener);
		mVoiceRecognizer.setOnErrorListener(mOnErrorListener);
		mVoiceRecognizer.start();
		setPlayState(DONE);
		// stop listening after 15 seconds if still recording
		if(mTimeoutHandler != null)
			mTimeoutHandler.removeCallbacksAndMessages(null);
		mTimeoutHandler = new Handler();
		mTimeoutHandler.postDelayed(new Runnable() {
        public void run() {
        	// The timeout acts only if no result, end of speech or error has moved the state off
        	// DONE.
        	if(mVoiceRecognizerState==DONE){
        	  stop();
        	}
        }
    }, 15000);

	}
	public void stop(){
		mStateTextView.setText(R.string.iqqi_label_recognizer_state_analysis);
		mMicAnimation.initial();
		// mVoiceRecognizer is created only in start, so stop needs a prior start.
		mVoiceRecognizer.stopListening();		
		setPlayState( AGAIN );
	}

	public void cancel(){
		if(mTimeoutHandler != null)
			mTimeoutHandler.removeCallbacksAndMessages(null);
		mVoiceRecognizer.cancel();
		mVoiceRecognizer.closeResultDialog();
		mMicAnimation.closeMicView();
	}
	public void setPlayState(int Mode){
		mVoiceRecognizerState=Mode;
		toggle();
	}
	private void toggle() {
		EXT_MIC.setVoiceRecognizer(mVoiceRecognizerState);
		// Any state other than DONE returns the icon to its idle image.
		if(mVoiceRecognizerState != DONE){
			mMicAnimation.initial();
		}
	}
	private VoiceRecognizer.OnRmsChangedListener mOnRmsChangedListener = new VoiceRecognizer.OnRmsChangedListener() {
		@Override
		public void onRmsChanged(float rmsdB) {
			long time = System.currentTimeMillis();
			// The first loudness reading becomes the baseline, and later readings are drawn
			// relative to it. For example, a baseline of 2 dB and a reading of 7 dB pass 5, which
			// MicAnimation squares to 25.
			if( mStandard == 0.0f)
				mStandard = rmsdB;
			
			// mChangeTime starts at the time start() ran, so no icon change happens in the first
			// 100 ms.
			if( time - mChangeTime >= mLimitTime ){
				mMicAnimation.changeBackGround( rmsdB - mStandard);
				mChangeTime = time;
			}
		}
	};
	private VoiceRecognizer.OnChangeVoiceRecognStateListener mOnChangeStateListener = new VoiceRecognizer.OnChangeVoiceRecognStateListener(){
		public void ChangeVoiceRecognState(int Mode) {
			// the end-of-speech state is only handled on HISENSE
			if(!CommonConfig.SUPPORT_HISENSE && Mode == CANCEL){
				return ;
			}
			setPlayState(Mode);
			// End of speech keeps the analysing label while results are awaited; any other state
			// shows the finished label.
			if(Mode == CANCEL){
				mStateTextView.setText(R.string.iqqi_label_recognizer_state_analysis);
			}else
				mStateTextView.setText(R.string.iqqi_label_recognizer_state_finish);
		}
	};
	private VoiceRecognizer.OnErrorListener mOnErrorListener = new VoiceRecognizer.OnErrorListener(){
		@Override
		public void error(int errorcode) {
			// Every error code shows the no-matches label and moves the state to AGAIN.
			mStateTextView.setText(R.string.iqqi_label_recognizer_error_no_matches_found);
			setPlayState(AGAIN);
		}
	};

}
