/*
 * Walks the user through two setup steps for this package's input method and shows progress in its
 * views: enabling it through the system input method settings, then selecting it through the input
 * method picker. onCreate fits the texts to the display. Each onResume rescans the enabled input
 * methods to decide whether step one is done, registers mGuideReceiver and binds GuideService. The
 * service repeatedly broadcasts the current default input method id, and a match with the id found
 * by the scan completes step two and reveals the finish button. Until then the back key asks for
 * confirmation before leaving.
 */
package com.dalviria.iqqijni.persian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {
	public static final String GUIDE_PREF_NAME = "GuideActivity_Pref";
	/**
	 * Written as true into the GUIDE_PREF_NAME preferences by popupGuideDialog_SecondStep just
	 * before the picker opens.
	 */
	public static final String PREF_SWITCHIMEFROMGUIDE = "switchimefromguide";
	
	/**
	 * Logo edge lengths in dp; setInitialText also uses the same numbers as pixel thresholds on
	 * the logo text size.
	 */
	private final static int LOGO_SIZE_1 = 70;
	private final static int LOGO_SIZE_2 = 55;
	private final static int LOGO_SIZE_3 = 40;
	
	private final int VISIBLE = View.VISIBLE;
	private final int UNVISIBLE = View.INVISIBLE;
	
	private ImageView mImageLogo;

	private TextView mTextLogo;
	private TextView mTextFirstStepNumber;
	private TextView mTextSecondStepNumber;
	private TextView mTextFirstStepTitle;
	private TextView mTextSecondStepTitle;
	private TextView mTextFirstStepSummary;

	private TextView mTextFirstStepCheck;
	private TextView mTextSecondStepCheck;

	private Button mButtonFirstStep;
	private Button mButtonSecondStep;
	private Button mButtonFinish;

	/**
	 * White marks the step currently in focus and gray the inactive ones.
	 */
	private int mTextColorWhite;
	private int mTextColorGray;

	/**
	 * Set by checkCurrentInputMethod: true while this package's input method is in the enabled
	 * list.
	 */
	private boolean mFirstStepDone = false;
	
	private GuideService mGuideService = null;
	/**
	 * Id of this package's enabled input method, captured by checkCurrentInputMethod and compared
	 * with each id broadcast by GuideService; empty until one is found.
	 */
	private String mInputMethodId = "";

	private String mAppName = "";
	private String mFirstStepTitle = "";
	private String mSecondStepTitle = "";
	
	/**
	 * Scratch field holding the Paint of the view last measured by setInitialTextSize.
	 */
	private Paint paint;
	private String TAG = "GuideActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.com_dalviria_iqqijni_guideactivity);
		mImageLogo = (ImageView) findViewById(R.id.iqqi_imageView_logo);
		mTextLogo = (TextView) findViewById(R.id.iqqi_textView_logo);
		mTextFirstStepNumber = (TextView) findViewById(R.id.iqqi_textView_step_1);
		mTextSecondStepNumber = (TextView) findViewById(R.id.iqqi_textView_step_2);
		mTextFirstStepTitle = (TextView) findViewById(R.id.iqqi_textView_step_1_title);
		mTextSecondStepTitle = (TextView)findViewById(R.id.iqqi_textView_step_2_title);
		
		mTextFirstStepSummary = (TextView)findViewById(R.id.iqqi_textView_step_1_summary);
		mTextFirstStepCheck = (TextView)findViewById(R.id.iqqi_textView_step_1_check);
		mTextSecondStepCheck = (TextView)findViewById(R.id.iqqi_textView_step_2_check);
		
		mButtonFirstStep = (Button)findViewById(R.id.iqqi_button_step1);
		mButtonSecondStep = (Button)findViewById(R.id.iqqi_button_step2);
		mButtonFinish = (Button)findViewById(R.id.iqqi_button_finish);
		
		mImageLogo.getHeight();

		mAppName = getResources().getString(R.string.com_dalviria_iqqijni_app_name);
		mFirstStepTitle = getResources().getString(R.string.com_dalviria_iqqijni_guide_firststep_title);
		mSecondStepTitle = getResources().getString(R.string.com_dalviria_iqqijni_guide_secondstep_title);
		
		mTextColorGray = getResources().getColor(R.color.iqqi_guide_gray);
		mTextColorWhite = getResources().getColor(R.color.iqqi_guide_white);
		
		// Step one starts focused and clickable. Step two gets no listener until
		// checkCurrentInputMethod finds the method enabled, and finish stays hidden until the
		// receiver sees it selected.
		mButtonFirstStep.setBackgroundResource(R.drawable.iqqi_btn_shape_guide_focus);
		mButtonFirstStep.setOnClickListener(this);
		mButtonFinish.setVisibility(UNVISIBLE);
		
		setInitialText();
		setInitialTextColor();
	}
	
	private void setInitialText() {
		
		mButtonFinish.setText(R.string.com_dalviria_iqqijni_guide_content_finish);
		
		// Each view is fitted to a fraction of the shorter screen side: 0.70 for the logo name,
		// 0.65 for titles and summary, 0.08 for step numbers and 0.10 for the check columns, which
		// are sized on the hook string.
		setInitialTextSize(mTextLogo, getStringResource(R.string.com_dalviria_iqqijni_app_name), (float)0.70);
		setInitialTextSize(mTextFirstStepNumber, getStringResource(R.string.com_dalviria_iqqijni_guide_firststep_number), (float)0.08);
		setInitialTextSize(mTextFirstStepTitle, mFirstStepTitle + " " + mAppName, (float)0.65);
		setInitialTextSize(mTextFirstStepSummary, getStringResource(R.string.com_dalviria_iqqijni_guide_firststep_summary), (float)0.65);
		setInitialTextSize(mTextSecondStepNumber, getStringResource(R.string.com_dalviria_iqqijni_guide_secondstep_number), (float)0.08);
		setInitialTextSize(mTextSecondStepTitle, mSecondStepTitle + " " + mAppName, (float)0.65);
		setInitialTextSize(mTextFirstStepCheck, getStringResource(R.string.com_dalviria_iqqijni_guide_dialog_hook), (float)0.10);
		setInitialTextSize(mTextSecondStepCheck, getStringResource(R.string.com_dalviria_iqqijni_guide_dialog_hook), (float)0.10);
		
		// Cleared after sizing so the check columns keep the size measured for the hook text but
		// start blank until checkCurrentInputMethod fills them.
		mTextFirstStepCheck.setText("");
		mTextSecondStepCheck.setText("");
	
		// Picks the logo size from the fitted name size. For example, a 60 px name exceeds 55 and
		// gets 70 dp (140 px at density 2). A 50 px name gets 55 dp, and 40 px or less gets 40 dp.
		if (mTextLogo.getTextSize() > LOGO_SIZE_3) {
			if (mTextLogo.getTextSize() > LOGO_SIZE_2) {
				setLogoImageSize(changeTypeValue(LOGO_SIZE_1));
			} else {
				setLogoImageSize(changeTypeValue(LOGO_SIZE_2));
			}
		} else {
			setLogoImageSize(changeTypeValue(LOGO_SIZE_3));
		}
		
		// Keeps the titles below the step number. With a 100 px number, a title over 60 px is cut
		// to 55 px, and the second title follows only in this case.
		if (mTextFirstStepTitle.getTextSize() > mTextFirstStepNumber.getTextSize() * 0.60) {
			mTextFirstStepTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (mTextFirstStepNumber.getTextSize() * 0.55));
			mTextSecondStepTitle.setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					(float) (mTextFirstStepNumber.getTextSize() * 0.55));
		}

		// The summary follows the possibly clamped first title; a 55 px title gives 41.25 px.
		mTextFirstStepSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mTextFirstStepTitle.getTextSize() * 0.75));

		mButtonFinish.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextFirstStepTitle.getTextSize());

		// Button heights are 1.5 times the step number size, for example 150 px for a 100 px
		// number.
		mButtonFirstStep.setHeight((int)(mTextFirstStepNumber.getTextSize() * 1.5));
		mButtonSecondStep.setHeight((int)(mTextFirstStepNumber.getTextSize() * 1.5));
		mButtonFinish.setHeight((int)(mTextFirstStepNumber.getTextSize() * 1.5));
		
	}
	
	/**
	 * Edits the existing layout params in place; it runs from onCreate, before the first layout
	 * pass.
	 */
	private void setLogoImageSize(int size) {
		mImageLogo.getLayoutParams().height =  size;
		mImageLogo.getLayoutParams().width =  size;
	}
	/**
	 * Converts dp to px and truncates: 55 dp at density 1.5 is 82.5, returned as 82.
	 */
	private int changeTypeValue(int input){
		float output = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input , getResources().getDisplayMetrics());	
		return (int)output;
	}
	/**
	 * Resets the text to 10 px, then steps the size one pixel at a time. Its target is the
	 * fraction passed as screenWidth times the shorter display side, for example 0.70 × 1080 = 756
	 * px.
	 */
	private void setInitialTextSize(TextView tv, String inputResource, float screenWidth) {
		tv.setText(inputResource);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
		paint = tv.getPaint();
		float textSize = tv.getTextSize();
		float width = paint.measureText(inputResource);
		float screen = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.heightPixels > dm.widthPixels) {
			screen = dm.widthPixels * screenWidth;
		} else {
			screen =  dm.heightPixels * screenWidth;
		}
		// Shrinking stops at the first size whose measured width is under the target. Growing
		// stops at the first size whose width exceeds it, so grown text ends slightly wider than
		// the target.
		if (width > screen) {
			while (true) {
				if(width < screen) {
					break;
				}
				textSize--;
				tv.setText(inputResource);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				paint = tv.getPaint();
				width = paint.measureText(inputResource);
			}
		} else if (width < screen) {
			while(true) {
				if (width > screen) {
					break;
				}
				textSize++;
				tv.setText(inputResource);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				paint = tv.getPaint();
				width = paint.measureText(inputResource);
			}
		}
	}
	/**
	 * Initial state: step one white as the active step, step two gray.
	 */
	private void setInitialTextColor() {
		mTextFirstStepNumber.setTextColor(mTextColorWhite);
		mTextFirstStepSummary.setTextColor(mTextColorWhite);
		mTextFirstStepCheck.setTextColor(mTextColorWhite);
		mTextFirstStepTitle.setTextColor(mTextColorWhite);
		mTextSecondStepNumber.setTextColor(mTextColorGray);
		mTextSecondStepTitle.setTextColor(mTextColorGray);
		mTextSecondStepCheck.setTextColor(mTextColorGray);
		mButtonFinish.setTextColor(mTextColorWhite);
	}

	/**
	 * A button reaches here only while its listener is this activity, which the step logic
	 * switches so that only the active step responds.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iqqi_button_step1:
			popupGuideDialog_FirstStep();
			break;
		case R.id.iqqi_button_step2:
			popupGuideDialog_SecondStep();
			break;
		case R.id.iqqi_button_finish:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back is consumed and the confirmation dialog shown while mSecondStepDone is false;
	 * afterwards default handling finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mSecondStepDone) {
				getGuideAlertDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rescanning on every resume picks up changes made in the settings screen opened by step one.
	 * The receiver and binding made here are released in onStop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkCurrentInputMethod();
		setReceiverStart();
		bindService(new Intent(this, GuideService.class), mGuideServiceConnect, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unbindService(mGuideServiceConnect);
		unregisterReceiver(mGuideReceiver);
	}

	/**
	 * Open input method setting view
	 */
	private void popupGuideDialog_FirstStep() {
		// Shows the step title as a hint, then opens the system screen where input methods are
		// enabled; the result is read back by checkCurrentInputMethod on return.
		Toast.makeText(this, mFirstStepTitle + " " + mAppName, Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
		startActivity(intent);
	}

	private void popupGuideDialog_SecondStep() {
		Toast.makeText(this, mSecondStepTitle + " " + mAppName, Toast.LENGTH_LONG).show();
		// commit writes synchronously, so the flag is stored before the picker is shown.
		SharedPreferences settings = getSharedPreferences(GUIDE_PREF_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_SWITCHIMEFROMGUIDE, true);
		editor.commit();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showInputMethodPicker();
	}
	
	/**
	 * Alert dialog when try to finish without doing second step
	 */
	private void getGuideAlertDialog() {
		// Confirm finishes the activity; cancel has an empty listener and only dismisses the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.com_dalviria_iqqijni_guide_dialog_content);
		builder.setPositiveButton(
				R.string.com_dalviria_iqqijni_guide_dialog_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(
				R.string.com_dalviria_iqqijni_guide_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Scans the enabled input methods. A match with this package switches the UI to step two and
	 * stops the loop; each non-match resets it to step one. A match after non-matches therefore
	 * wins, and an empty list leaves the views unchanged.
	 */
	private void checkCurrentInputMethod() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> list_enable_ime = imm.getEnabledInputMethodList();
		
		for (int i = 0; i<list_enable_ime.size(); i++) {
			InputMethodInfo iminfo = list_enable_ime.get(i);
			if (iminfo.getPackageName().equals(getPackageName())) {
				mInputMethodId = iminfo.getId();
				mButtonFirstStep.setOnClickListener(null);
				mButtonSecondStep.setOnClickListener(this);
				
				mButtonFirstStep.setBackgroundResource(R.drawable.iqqi_btn_shape_guide_init);
				mButtonSecondStep.setBackgroundResource(R.drawable.iqqi_btn_shape_guide_focus);
				mTextFirstStepCheck.setText(R.string.com_dalviria_iqqijni_guide_dialog_hook);
				mTextFirstStepCheck.setTextColor(Color.GREEN);
				mTextFirstStepNumber.setTextColor(mTextColorGray);
				mTextFirstStepTitle.setTextColor(mTextColorGray);
				mTextFirstStepSummary.setTextColor(mTextColorGray);
				mTextSecondStepNumber.setTextColor(mTextColorWhite);
				mTextSecondStepTitle.setTextColor(mTextColorWhite);
				mTextSecondStepCheck.setText(R.string.com_dalviria_iqqijni_guide_dialog_arrow);
				mTextSecondStepCheck.setTextColor(mTextColorWhite);
				mFirstStepDone = true;
				break;
			} else {
				mButtonFirstStep.setOnClickListener(this);
				mButtonSecondStep.setOnClickListener(null);
				
				mButtonFirstStep.setBackgroundResource(R.drawable.iqqi_btn_shape_guide_focus);
				mButtonSecondStep.setBackgroundResource(R.drawable.iqqi_btn_shape_guide_init);
				mTextFirstStepCheck.setText(R.string.com_dalviria_iqqijni_guide_dialog_arrow);
				mTextFirstStepCheck.setTextColor(mTextColorWhite);
				mTextFirstStepNumber.setTextColor(mTextColorWhite);
				mTextFirstStepTitle.setTextColor(mTextColorWhite);
				mTextFirstStepSummary.setTextColor(mTextColorWhite);
				mTextSecondStepNumber.setTextColor(mTextColorGray);
				mTextSecondStepTitle.setTextColor(mTextColorGray);
				mTextSecondStepCheck.setText("");
				mFirstStepDone = false;
			}
		}
	}
	
	/**
	 * Set only by mGuideReceiver on a matching id; nothing in this class clears it.
	 */
	private boolean mSecondStepDone = false;
	
	/**
	 * Handles each broadcast from GuideService carrying the current default input method id under
	 * MethodID.
	 */
	private BroadcastReceiver mGuideReceiver  = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String mMethodResult = intent.getStringExtra("MethodID");
			
			// Match means this method is selected: step two gets its check and finish becomes the
			// focused, clickable button.
			if(mMethodResult.equals(mInputMethodId)) {
				mButtonSecondStep.setOnClickListener(null);
				mButtonFinish.setOnClickListener(GuideActivity.this);
				
				mButtonSecondStep.setBackgroundResource(R.drawable.iqqi_btn_shape_guide_init);
				mButtonFinish.setBackgroundResource(R.drawable.iqqi_btn_shape_guide_focus);
				mTextSecondStepNumber.setTextColor(mTextColorGray);
				mTextSecondStepTitle.setTextColor(mTextColorGray);
				mTextSecondStepCheck.setText(R.string.com_dalviria_iqqijni_guide_dialog_hook);
				mTextSecondStepCheck.setTextColor(Color.GREEN);
				mSecondStepDone = true;
				mButtonFinish.setVisibility(VISIBLE);
			} else {
				// Hides finish and rescans, so if the method was disabled meanwhile the guide
				// falls back to step one.
				mButtonFinish.setVisibility(UNVISIBLE);
				checkCurrentInputMethod();
			}
		}
	};
	
	private void setReceiverStart() {
		IntentFilter filter = new IntentFilter();
		// The action must equal the one GuideService builds from the same package name.
		filter.addAction(getPackageName() + ".RECEIVER");
		registerReceiver(mGuideReceiver, filter);
		
	}
	
	private String getStringResource(int string) {
		return getResources().getString(string);
	}

	/**
	 * Bind GuideService
	 */
	private ServiceConnection mGuideServiceConnect = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Keeps the bound GuideService from connect until disconnect, when it is cleared.
			mGuideService = ((GuideService.GuideBinder)service).getService();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mGuideService = null;
		}
	};
	
}
