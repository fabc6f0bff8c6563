/*
 * Shows speech-recognition matches in a list dialog attached to the keyboard window. The shared
 * essay-list base is set up once with user settings, five visible rows and the default-phrase
 * flag. Each showVoiceRecognContentView call fills the list and builds a new AlertDialog around
 * it, tied to the input view's window token and shifted down by an offset derived from the
 * keyboard-height preference. Escape, a touch outside, back, or the list's finish listener closes
 * it. closeEditEssay dismisses and clears the reference, so a second call does nothing.
 */
package iqt.iqqi.inputmethod.EXT_MIC;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import iqt.iqqi.inputmethod.EXT_MIC.config.EXT_MICConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseEditEssayListView;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.DialogWidth;

import java.util.ArrayList;

public class VoiceRecognContentDialog extends BaseEditEssayListView {
	private final int SHOW_COUNT = 5;
	private AlertDialog mEditEssayDialog ;
	private Context mContext;
	public VoiceRecognContentDialog(Context context) {
		super(context,1);
		mContext = context;
		setSetting( CommonConfig.USER_SETTINGS );
		setSHOW_COUNT(SHOW_COUNT);
		setSupportDefaultPhrase(EXT_MICConfig.SUPPORT_DEFAULT_PHRASE);
		setKeyBoardView(EXT_MIC.getInputView());
	}	
	
	public void showVoiceRecognContentView(ArrayList<String> textMatchList ){
		// The list data is filled before the view is attached, so the dialog opens showing the new
		// matches.
		setEssayDataToListItem(textMatchList);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		mEditEssayDialog = builder.create();
		mEditEssayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mEditEssayDialog.setCancelable(true);
		mEditEssayDialog.setCanceledOnTouchOutside(true);
		mEditEssayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event){
				boolean result=false;
				// Escape closes the dialog. Other keys fall through to default handling.
				if ( keyCode == KeyEvent.KEYCODE_ESCAPE ){
					closeEditEssay();
					result=true;
				}
				return result;
			}
		});

		mEditEssayDialog.setView(getEditEssayListView(), 0, 0, 0, 0);
		Window window = mEditEssayDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// An input method has no activity window, so the dialog borrows the input view's token and
		// the attached-dialog type. The input view must therefore be attached to a window when
		// this runs, or show() cannot add the dialog.
		lp.token = EXT_MIC.getInputView().getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		lp.y = getOffsetY();
		window.setAttributes(lp);
		// This flag marks the focusable dialog as one that does not need to interact with an input
		// method.
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		mEditEssayDialog.show();
		// Width is applied after show() because the dialog window sets its own default size when
		// shown, which would replace an earlier setLayout.
		DialogWidth dialogWidth = new DialogWidth(mContext);
		mEditEssayDialog.getWindow().setLayout(dialogWidth.getWidth_RL(), WindowManager.LayoutParams.WRAP_CONTENT);
		
		setFinishListener(new OnFinishListener() {			
			@Override
			public void onClick() {
				closeEditEssay();
			}
		});
	}
	public void closeEditEssay(){
		if (mEditEssayDialog != null ) {
			mEditEssayDialog.dismiss();
			mEditEssayDialog = null;
		}
	}
	/**
	 * Portrait or landscape is chosen by comparing height with width, and a square screen counts
	 * as landscape. The chosen height setting must parse as a number, or parseDouble throws.
	 */
	private int getOffsetY() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int height=0;
		int screen_heigth = dm.heightPixels; // 螢幕高度
		int screen_width = dm.widthPixels; // 螢幕寬度

		if(screen_heigth> screen_width ) {// 判斷橫式或直式
			double Straight = Double.parseDouble(CommonConfig.USER_SETTINGS.get(mContext.getResources().getString(R.string.iqqi_preference_key_height_portrait)))/100;
			int keyboard_height = (int)((float)screen_heigth*Straight);
			height = (int)computePositionY(screen_heigth,keyboard_height);
		}  else if (screen_heigth <= screen_width ){
			double Horizontal = Double.parseDouble(CommonConfig.USER_SETTINGS.get(mContext.getResources().getString(R.string.iqqi_preference_key_height_landscape)))/100;
			int keyboard_height = (int)((float)screen_heigth*Horizontal);
			height = (int)computePositionY(screen_heigth,keyboard_height);
		}
		return height ;
	} 
	/**
	 * The result centres the keyboard's height on the screen. For example, on a 2000 px portrait
	 * screen with a setting of 40, the keyboard is 800 px and the offset is 1000 − 400 = 600.
	 */
	private float computePositionY(int screenHeight,int keyBoardHeight) {
		float screenCenter = (float)screenHeight/2;
		float keyboartHeightCenter = (float)keyBoardHeight/2;
		return screenCenter - keyboartHeightCenter;
	}
}
