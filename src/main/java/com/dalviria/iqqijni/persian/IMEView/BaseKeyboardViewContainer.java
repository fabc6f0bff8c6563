/*
 * A container view that finds its child views by id: the keyboard view, the microphone icon, group
 * and state text, and one further group. initalView must run before getInputView, because
 * closeInputView uses the fields it fills. getInputView hides the microphone and further groups,
 * applies the current skin to the keyboard view and returns it. readRemoteDrawable loads a
 * landscape or portrait drawable from a path built from stored preferences into static fields that
 * the getters return.
 */
package com.dalviria.iqqijni.persian.IMEView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.IQQIPathOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.File;
import java.util.HashMap;

public class BaseKeyboardViewContainer extends KeyboardViewContainerFramework{
	
	private String TAG = "===KeyboardViewContainer";

	private BaseKeyboardView	mInputView;
	private ImageView mMicView_Mic;
	private View mMicView_Group;
	private TextView mMicView_State;
	private RelativeLayout mHackathon_ViewGroup;
	private Context mContext;
	
    private static Drawable   mRemote_Landscape = null;
    private static Drawable   mRemote_Portrait = null;
	
	public BaseKeyboardViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
	}
	
	
	@Override
	public void initalView() {
		
		iqlog.i(TAG, "initalView()");
		
		// Each lookup runs only while its field is still null, so repeated calls do not search the
		// views again.
		if(mInputView == null){
			mInputView = (BaseKeyboardView) findViewById(R.id.service_keyboardView);
		}
		if(mMicView_Mic == null){
			mMicView_Mic = (ImageView) findViewById(R.id.service_micView);
		}
		
		if(mMicView_Group == null){
			mMicView_Group = findViewById(R.id.service_micView_group);
		}
		
		if(mMicView_State == null){
			mMicView_State = (TextView) findViewById(R.id.service_micView_state_textview);
		}
		
		if(mHackathon_ViewGroup == null){
			mHackathon_ViewGroup = (RelativeLayout) findViewById(R.id.service_hackathon_group);
		}
		
	}
	@Override
	public KeyboardViewFramework getInputView(HashMap<String, String> notifyMap) {
		iqlog.i(TAG, "getInputView()");
		// Hides the microphone group and the further group, so the keyboard is shown alone.
		closeInputView();
		// A new SkinController is made on every call.
		SkinController sc=new SkinController(mContext);
        if(sc!=null){
        	sc.setCurrentSkinOnKeyboardView(mInputView);
        }
		return mInputView;
	}
	private void closeInputView() {
		iqlog.i(TAG, "closeInputView()");
		mMicView_Group.setVisibility(View.GONE);
		mHackathon_ViewGroup.setVisibility(View.GONE);
	}
	
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so touches are not consumed here and pass on to other handlers.
		return false;
	}
	
	@Override
	public ImageView getMicView() {
		return mMicView_Mic;
	}
	@Override
	public TextView getMicViewState() {
		return mMicView_State;
	}
	@Override
	public View getMicViewGroup() {
		return mMicView_Group;
	}
	@Override
	public View getHackathonViewGroup() {
		return mHackathon_ViewGroup;
	}
	
    public void readRemoteDrawable(Context context, String type){
        SharedPreferences setting = context.getSharedPreferences("com.dalviria.iqqijni.persian_preferences", Context.MODE_PRIVATE);
        
          
        String sCompany = setting.getString(context.getString(R.string.com_dalviria_iqqijni_remote_company), null);
        int type_id = setting.getInt(context.getString(R.string.com_dalviria_iqqijni_remote_type), -1);
        //Creates Image  Drawable from file path
        if((sCompany !=null || type_id > 0)){
        	IQQIPathOperator optr = new IQQIPathOperator();

        	String   strRemotePath = optr.getFilePath(context.getFilesDir().toString(), "", "", "com.dalviria.iqqijni.persian", sCompany, String.valueOf(type_id), type);
        	File    fLand = new File(strRemotePath);
        	// Nothing is loaded when the file is missing. Only the exact string "Landscape" fills
        	// the landscape slot; any other type fills the portrait slot.
        	if(fLand.exists()){
        		if(type.equals("Landscape")){
        			mRemote_Landscape = Drawable.createFromPath(strRemotePath);
        		}
        		else{
        			mRemote_Portrait = Drawable.createFromPath(strRemotePath);
        		}
        	}
        }
    }
    
    /**
     * Returns null until readRemoteDrawable has loaded it. The fields are static, so every
     * container sees the same drawables.
     */
    public Drawable getRemoteModeLandscape(){
        return mRemote_Landscape;
    }
    
    public Drawable getRemoteModePortrait(){
        return mRemote_Portrait;
    }
    
    
}
