/*
 * Opens the system image picker and passes the chosen image on to SplitImageActivity. The request
 * code from the launching intent decides whether the image is marked as portrait or landscape. Two
 * flags record whether the picker was started and whether a result came back, and the lifecycle
 * callbacks use them to close the screen.
 */
package com.dalviria.iqqijni.persian.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.globalconfig.RegisterItems;

public class OpenAlbumActivity extends Activity {
	private final int REQUESR_CODE_IMAGE_MODE_POTRAIT = 10;
	private final int REQUESR_CODE_IMAGE_MODE_LANDSCAPE = 11;
	private int mRequestCode = 0;
	private boolean mStartActivityResult = false;
	private boolean mInActivityResult = false;
	private String TAG = "OpenAlbumActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The REQUESR_CODE extra must be a numeric string; a missing or non-numeric value makes
		// parseInt throw.
		mRequestCode = Integer.parseInt(getIntent().getStringExtra("REQUESR_CODE"));
		
		startActivityResult();
	}
	
	private void startActivityResult(){
		Intent mIntent = new Intent(Intent.ACTION_PICK);
		mIntent.setType("image/*");
		startActivityForResult(mIntent, mRequestCode);
		
		mStartActivityResult = true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mInActivityResult = true;
		
		// Portrait (10) is accepted only when background customization is enabled, landscape (11)
		// always. A null data, as from a cancelled pick, skips forwarding.
		if(((RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE&&requestCode==REQUESR_CODE_IMAGE_MODE_POTRAIT)
		|| requestCode==REQUESR_CODE_IMAGE_MODE_LANDSCAPE) && data != null) {
			super.onActivityResult(requestCode, resultCode, data);
			Intent mIntent = new Intent();
			mIntent.setClass(OpenAlbumActivity.this, SplitImageActivity.class);

			Bundle mBundle = new Bundle();
			mBundle.putParcelable("mUri", data.getData());

			if (requestCode == REQUESR_CODE_IMAGE_MODE_POTRAIT)
				mBundle.putString("mStyle", getString(R.string.com_dalviria_iqqijni_key_background_image_portrait));
			else if (requestCode == REQUESR_CODE_IMAGE_MODE_LANDSCAPE)
				mBundle.putString("mStyle", getString(R.string.com_dalviria_iqqijni_key_background_image_landscape));

			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Once a result has arrived, leaving the foreground closes this screen.
		if (mInActivityResult)
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen after a result that was not forwarded, for example a cancelled pick.
		if(mStartActivityResult && mInActivityResult)
			finish();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The picker is launched again only if it has not been started yet.
		if (!mStartActivityResult) {
			mStartActivityResult = false;
			mInActivityResult = false;
			startActivityResult();
		}
	}
}
