/*
 * Wraps Android's SpeechRecognizer for one free-form recognition session and forwards its
 * callbacks. start asks for 3 results on HISENSE builds and 5 otherwise. The inner listener relays
 * loudness, reports end of speech as CANCEL and final results as AGAIN, passes errors on, and
 * shows non-empty matches in the dialog. After a result or an error it calls cancel, which
 * destroys the platform recognizer, so a new instance is needed for the next session. All three
 * listeners must be set before start, since the relay calls them directly.
 */
package iqt.iqqi.inputmethod.EXT_MIC;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

public class VoiceRecognizer {
	/**
	 * State codes sent through OnChangeVoiceRecognStateListener; the controller uses the same
	 * values.
	 */
	private final int DONE=0 ,AGAIN=1, CANCEL=2;
	private OnRmsChangedListener mOnRmsChangedListener;
	private OnChangeVoiceRecognStateListener mOnChangeVoiceRecognStateListener;
	private OnErrorListener mOnErrorListener;
	private Context mContext;
	private SpeechRecognizer mSpeechRecognizer;
	private static final int VOICE_RECOGNITION_MATCH_NUM = 5;
	private ArrayList<String> mVoiceRecognMatchList;
	private VoiceRecognContentDialog mResultDialog;
	/**
	 * Latest loudness from the platform, kept for getRmsdBValue.
	 */
	private float mRmsdB;
	public VoiceRecognizer(Context context){
		mContext = context;
		mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
		mSpeechRecognizer.setRecognitionListener(new listener());
		mResultDialog =  new VoiceRecognContentDialog(context);
	}
	public void start(){
		iqlog.i("VoiceRecognizer", "start");
	  Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    if ( CommonConfig.SUPPORT_HISENSE )
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,3);
  	else
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,VOICE_RECOGNITION_MATCH_NUM);
    // Tells the recognition service which package is calling, taken from this class's package
    // name.
    intent.putExtra("calling_package", this.getClass().getPackage().getName());
    mSpeechRecognizer.startListening(intent);	
	}
	public void cancel(){
		iqlog.i("VoiceRecognizer", "cancel");
		if (mSpeechRecognizer != null) {
			mSpeechRecognizer.cancel();
		  	mSpeechRecognizer.destroy();
		 }
		 // With the reference cleared, stopListening and a second cancel skip the platform calls.
		 mSpeechRecognizer = null;
	}
	public void stopListening(){
		iqlog.i("VoiceRecognizer", "stopListening");
		if (mSpeechRecognizer != null) {
			mSpeechRecognizer.stopListening();
		}
	}
	public void closeResultDialog() {
		if (mResultDialog != null ){
			mResultDialog.closeEditEssay();
		}
		// A second call finds null and does nothing.
		mResultDialog = null;
	}
	public float getRmsdBValue(){
		return mRmsdB;
	}
	public void setOnRmsChangedListener(OnRmsChangedListener listener){
		mOnRmsChangedListener = listener;
	}
	public void setOnChangeVoiceRecognStateListener(OnChangeVoiceRecognStateListener listener){
		mOnChangeVoiceRecognStateListener=listener;
	}
	public void setOnErrorListener(OnErrorListener listener){
		mOnErrorListener=listener;
	}
	class listener implements RecognitionListener {
	 public void onReadyForSpeech(Bundle params) {
	 }
	 public void onBeginningOfSpeech() {
	 }
	 public void onRmsChanged(float rmsdB) {
	 	mRmsdB=rmsdB;
	 	mOnRmsChangedListener.onRmsChanged(rmsdB);

	 }
	 public void onBufferReceived(byte[] buffer) {
	 }
	 public void onEndOfSpeech() {
	 	// End of speech is reported as CANCEL; the controller ignores it unless HISENSE support is
	 	// on.
	 	mOnChangeVoiceRecognStateListener.ChangeVoiceRecognState(CANCEL);	 	
	 }
	 public void onError(int error) {

		// Every error code takes the default branch: the listener hears the code first, then the
		// recognizer is torn down.
		switch (error){
		default:
			mOnErrorListener.error(error);
			cancel();
		}
	}
	 public void onResults(Bundle results) {

		mVoiceRecognMatchList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// A missing or empty match list skips the dialog, but the session is still cancelled and
		// AGAIN is still reported.
		if((null!=mVoiceRecognMatchList) && (!mVoiceRecognMatchList.isEmpty()))
			mResultDialog.showVoiceRecognContentView(mVoiceRecognMatchList);
		// cancel destroys only the recognizer, not the dialog, so the shown matches stay up until
		// the dialog is closed.
		cancel();
		mOnChangeVoiceRecognStateListener.ChangeVoiceRecognState(AGAIN);
	}
	public void onPartialResults(Bundle partialResults) {
	}
	public void onEvent(int eventType, Bundle params) {
	}
	}
	public interface OnRmsChangedListener{
		void onRmsChanged(float rmsdB);
	}
	public interface OnChangeVoiceRecognStateListener{
		void ChangeVoiceRecognState(int Mode);
	}
	public interface OnErrorListener{
		void error(int errorCode);
	}
}
