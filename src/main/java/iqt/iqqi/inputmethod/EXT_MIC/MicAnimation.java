/*
 * Drives the microphone panel shown while listening. It takes the mic group, icon and state label
 * from EXT_MIC's input view container, and sizes the group to four key heights by the input view's
 * width. It then swaps the icon among eleven level images according to a loudness value. If the
 * container is missing at construction, every view field stays null and initial and
 * changeBackGround do nothing. closeMicView hides the group and drops all three view references,
 * after which the instance only does nothing.
 */
package iqt.iqqi.inputmethod.EXT_MIC;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;

public class MicAnimation {
	private String TAG = "===MicAnimation";
	private Context mContext;
	private View mMicView_Group;
	private ImageView mMicView_Mic;
	private TextView mMicView_State;
	private int mHeight,mWidth;
	public MicAnimation(Context context) {
		mContext=context;
		if(EXT_MIC.getInputViewContainer()!=null){
		mMicView_Group = EXT_MIC.getInputViewContainer().getMicViewGroup();		
		mMicView_Mic = EXT_MIC.getInputViewContainer().getMicView();
		mMicView_State = EXT_MIC.getInputViewContainer().getMicViewState() ;
		
		CustomKeyboardHeight mCustomKeyboardHeight = new CustomKeyboardHeight(mContext,CommonConfig.USER_SETTINGS,5);
		// The panel covers four key rows; for example, a key height of 50 px gives 200 px.
		mHeight=mCustomKeyboardHeight.getKeyHeight()*4;
		mWidth=EXT_MIC.getInputView().getWidth();
		
		ViewGroup.LayoutParams lp = mMicView_Group.getLayoutParams();
		// The size is written into the group's existing params; if it has none yet, the size is
		// left unset.
		if(lp != null){
			lp.height=mHeight;
			lp.width=mWidth;
		}
		mMicView_State.setTextSize(CustomCandidateTextSize.getDipTextSize());
		
		mMicView_Group.setVisibility(View.VISIBLE);
		}
	}
	public void initial(){
		if(mMicView_Mic!=null){
			mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic);
			mMicView_Mic.invalidate();
		}	
	}
	public void closeMicView(){
		if (mMicView_Group != null ) {
			mMicView_Group.setVisibility(View.GONE);
		}
		mMicView_Group=null;
		mMicView_Mic=null;
		mMicView_State=null;
	}
	/**
	 * Returns null if the container was missing at construction or after closeMicView.
	 */
	public TextView getMicViewState(){
		return mMicView_State;
	}
	public void changeBackGround(float Rmsdb ){
		if(mMicView_Mic!=null){
		// Squaring drops the sign, so -4 and 4 both give 16. Each band of 10 then picks one image:
		// for example, 5.0 squares to 25, which falls in 20–30 and shows iqqi_background_mic_20.
		// Any magnitude of 10 or more reaches 100 and shows the _100 image.
		double value =  Math.pow(Rmsdb, 2);
		
			// A NaN value fails every comparison and leaves the current image unchanged.
			if( value < 10.0){
			mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic);
			}
			else if( value >= 10.0 && value < 20.0){
				mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic_10);
			}
			else if( value >= 20.0 && value < 30.0){
				mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic_20);
			}
			else if( value >= 30.0 && value < 40.0){
				mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic_30);
			}
			else if( value >= 40.0 && value < 50.0){
				mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic_40);
			}
			else if( value >= 50.0 && value < 60.0){
				mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic_50);
			}
			else if( value >= 60.0 && value < 70.0){
				mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic_60);
			}
			else if( value >= 70.0 && value < 80.0){
				mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic_70);
			}
			else if( value >= 80.0 && value < 90.0){
				mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic_80);
			}
			else if( value >= 90.0 && value < 100.0){
				mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic_90);
			}
			else if( value >= 100.0){
				mMicView_Mic.setImageResource(R.drawable.iqqi_background_mic_100);
			}
		}
	}
}
