/*
 * An activity that edits a single phrase slot. The launching intent supplies the slot id
 * ("position") and its current text. onCreate reads these extras and builds the views. Each
 * onResume sizes the edit area to the screen height minus the keyboard's key height, then opens
 * the soft keyboard after a 300 ms delay. Done writes the text into the "Phrase" table of the
 * SQLite database, keyed by slot id, and closes the activity. Cancel closes it without saving.
 */
package com.dalviria.iqqijni.persian.feature;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.SQLite;

import java.util.Timer;
import java.util.TimerTask;

public class EditEssayActivity extends Activity{
	
	private Context mContext;
	private RelativeLayout mRL;
	private EditText mEditText;
	private TextView mTextView;
	private ImageButton mDone;
	private ImageButton mCancel;
	private ImageButton mDeleteAll;
	
	/**
	 * Database path resolved once in onCreate and reused by saveData.
	 */
	private String mPathImage;
	/**
	 * Value of the phrase_view_id column that saveData inserts or updates.
	 */
	private int mViewID;
	private String mStrEditText;
	private Timer mTimer;
	
	/**
	 * Only shown in the "n / 256" counter.
	 */
	private final int EDIT_MAX_NUMBER = 256;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.com_dalviria_iqqijni_edit_essay_view);
			
		this.mContext = this.getApplicationContext();
		this.mPathImage = SQLite.getExternalStorageDatabasePath(this.mContext);
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras, or getExtras returns null and this line throws.
		// A missing "position" reads as 0 and a missing "text" as null.
		this.mViewID = bundle.getInt("position");
		this.mStrEditText = bundle.getString("text");
		
		initLayout();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume, so a key height changed while the activity was paused is
		// picked up.
		setEditTextSize();
		
		// show the soft keyboard shortly after the activity is resumed
		this.mTimer = new Timer();
		// The task runs once, on the Timer's own thread, 300 ms after scheduling. onPause cancels
		// it if the activity leaves first.
		this.mTimer.schedule(new TimerTask() {
		public void run() { 
			InputMethodManager imm = (InputMethodManager)EditEssayActivity.this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(EditEssayActivity.this.mEditText, 0);
			}
		   }, 
		300);
	}
	
	
	@Override
	protected void onPause() {
		// The keyboard task is cancelled with its thread; onResume schedules a new one.
		this.mTimer.cancel();
		super.onPause();
	}
	
	
	private void initLayout(){
		SettingProvider setting = SettingProvider.getInstance(this.mContext);
		int height = setting.getImageButton();
		
		this.mRL = (RelativeLayout) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_rel_layout);
		// mRL must already be assigned here, because setEditTextSize replaces its layout params.
		setEditTextSize();
		
		this.mEditText = (EditText) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_edit);
		this.mEditText.setText(this.mStrEditText);
		this.mEditText.setHint(R.string.iqqi_edit_essay_tips_addword);
		// Places the cursor after the prefilled text.
		this.mEditText.setSelection(this.mEditText.length());
		this.mEditText.addTextChangedListener(mTextWatcher);
		
		this.mTextView = (TextView) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_wordcount);
		// Set once here because the watcher only reacts to later edits. The count is in UTF-16
		// chars, e.g. "hello" shows "5 / 256".
		this.mTextView.setText(this.mEditText.length() + " / " + EDIT_MAX_NUMBER);
		
		this.mCancel = (ImageButton) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_cancel);
		this.mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		this.mDone = (ImageButton) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_done); 
		this.mDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveData();
				finish();
			}
		});
		this.mDeleteAll = (ImageButton) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_delete_all); 
		this.mDeleteAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text also fires the watcher, which resets the counter to "0 / 256".
				mEditText.setText(null);
			}
		});
		
		// The cast assumes the buttons sit in a LinearLayout. One params object is given to all
		// three buttons, so they share the height from settings.
		LinearLayout.LayoutParams linearLayoutParams =
			(LinearLayout.LayoutParams)this.mCancel.getLayoutParams();
		linearLayoutParams.height = height;
		this.mCancel.setLayoutParams(linearLayoutParams);
		this.mDone.setLayoutParams(linearLayoutParams);
		this.mDeleteAll.setLayoutParams(linearLayoutParams);
	}
	
	
	private void setEditTextSize(){
		int displayHeight = this.mContext.getResources().getDisplayMetrics().heightPixels; 
		
		SettingProvider Setting = SettingProvider.getInstance(this.mContext);
		CustomKeyboardHeight mCustomKeyboardHeight = new CustomKeyboardHeight(this.mContext, Setting.getHashMap(), true);
		int mKeyHeight = mCustomKeyboardHeight.getKeyHeight();
		
		// Example: a 1920 px display and a 700 px key height give 1220, and the layout is set to
		// 1210 px tall. abs keeps the result positive if the key height exceeds the display.
		int EditTextHeight = Math.abs(displayHeight - mKeyHeight);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (EditTextHeight - 10));
		this.mRL.setLayoutParams(lp); 
	}
	
	
	private void saveData(){
		String tableName = "Phrase";
		String[] column = {"phrase_view_id", "phrase_value"};
		SQLite dbHelper = new SQLite(tableName, column);
		// If the database cannot be opened, nothing is written, but closeDB below still runs.
		if(dbHelper.openOrCreateDatabase(this.mPathImage, null)){
		dbHelper.openOrCreateTable();
			String[] queryColumn = {"phrase_view_id"};
			Cursor cursor = dbHelper.queryData(queryColumn, new String[] {"phrase_view_id"}, new String[] {String.valueOf(this.mViewID)});
			// A null or empty cursor means the slot has no row yet, so a row is inserted.
			// Otherwise the existing row's phrase_value is overwritten.
			if(cursor == null || cursor.getCount() == 0){
				//init data
				String[] values = {String.valueOf(this.mViewID), this.mEditText.getText().toString()};
				dbHelper.insertData(column, values);
			}
			else{
				//update data
				dbHelper.updateDate("phrase_value", this.mEditText.getText().toString(), "phrase_view_id", String.valueOf(this.mViewID));
			}
			if(cursor != null){
				cursor.close();
			}
		}
		dbHelper.closeDB();
	}
	
	
	private TextWatcher mTextWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			mTextView.setText(s.length() + " / " + EDIT_MAX_NUMBER);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}	
	};
	
	
	@Override
	protected void onDestroy() {
		// Drops view and context references when the activity is destroyed.
		this.mContext = null;
		this.mRL = null;
		this.mEditText = null;
		this.mTextView = null;
		this.mDone = null;
		this.mCancel = null;
		this.mDeleteAll = null;
		this.mPathImage = null;
		this.mViewID = 0;
		this.mStrEditText = null;
		super.onDestroy();
	}

}
