/*
 * Lets the user pick a rectangle from a chosen image and save it as the keyboard background
 * picture. setResource decodes the image from a content Uri, downsampling it to fit a maximum size
 * taken from screen metrics. setImeViewSize passes the displayed size to TouchView, where the user
 * drags the selection. On save, getPoint and imeSplit map the view coordinates to bitmap pixels
 * and crop. StoreImageAsyncTask then writes the JPEG, starts a media scan, sets the skin
 * preference and refreshes the keyboard, after which toMainLayout records image mode and finishes.
 * When no image can be used, callBack sets a cancel flag and the activity finishes. The back key
 * and the undo button reopen the picker through callImage.
 */
package com.dalviria.iqqijni.persian.preference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dalviria.iqqijni.persian.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("WrongCall")
public class SplitImageActivity extends Activity implements MediaScannerConnection.MediaScannerConnectionClient
{
	private Context mContext;
	
	// variable for split image
	private TouchView mTV;
    private ImageView mImageView;
    private String mStyle;
	
    /**
     * Decoded, downsampled source image. mSplitImage holds the cropped part, which only exists
     * once imeSplit succeeds.
     */
    private Bitmap mImageResource;
    private Bitmap mSplitImage;
    
    /**
     * Upper limits, in pixels, for the displayed image, worked out in init from the screen size.
     * They are used both for downsampling and for view sizing.
     */
    private int mImeMaxWidth;
    private int mImeMaxHeight;
    
    private Uri mUri;
    private ContentResolver mCr;
    
    private float mStrImageX;
    private float mStrImageY;
    
    private float mEndImageX;
    private float mEndImageY;
    
    private File mSaveImage;
    private MediaScannerConnection mScanSDcard;

	private BitmapFactory.Options mOpt;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
            super.onActivityResult(requestCode, resultCode, intent);
            // A new pick replaces the image, resizes the view and clears the old selection. A
            // cancelled or empty pick sets the cancel flag and closes the activity.
            if ((resultCode == RESULT_OK) && (intent.getData() != null))
            {
                mUri = intent.getData();
                setResource();
                mImageView.setImageBitmap(mImageResource);
                setImeViewSize();
                mTV.clearLine();
            }
            else
            {
                callBack();
        		finish();
            }
    }
	
    public void getPoint()
    {
        // Puts the corners in order so that the start is top-left whatever the drag direction. For
        // example, dragging from (300,200) to (100,50) gives start (100,50) and end (300,200).
        mStrImageX = Math.min(mTV.getStrX(), mTV.getEndX());
        mStrImageY = Math.min(mTV.getStrY(), mTV.getEndY());
        
        mEndImageX = Math.max(mTV.getStrX(), mTV.getEndX());
        mEndImageY = Math.max(mTV.getStrY(), mTV.getEndY());
    }
	
	private void init()
    {
		//IME initial 
	    double screen_norm_width = Double.parseDouble( getString( R.string.com_dalviria_iqqijni_para_background_screen_norm_width) );
		double screen_norm_height = Double.parseDouble( getString( R.string.com_dalviria_iqqijni_para_background_scren_norm_height) );
		
	    mCr = getContentResolver();
	    
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metrics );
	    // The string resources hold fractions of the screen. For example, a fraction of 0.5 on a
	    // 1080 px wide screen gives a maximum width of 540.
	    mImeMaxWidth = (int) ( metrics.widthPixels * screen_norm_width);
	    mImeMaxHeight = (int) ( metrics.heightPixels * screen_norm_height);
	    
	    mImageView = (ImageView)findViewById( R.id.com_dalviria_iqqijni_background_imgOriginal );
	    mImageView.setAdjustViewBounds( true );
	    mImageView.setMaxHeight( mImeMaxHeight );
	    mImageView.setMaxWidth( mImeMaxWidth );
	    
	    // This must run after the maximum sizes are set, because setSampleSize compares the image
	    // bounds with them.
	    setResource();
	    mImageView.setImageBitmap(mImageResource);
    }
	
	private void initLayout()
	{
        mTV = (TouchView)findViewById( R.id.com_dalviria_iqqijni_background_touchView);
        setImeViewSize();
        
        CheckBox cbx = ( CheckBox)findViewById( R.id.com_dalviria_iqqijni_background_selected_scale);
        cbx.setText( getString( R.string.com_dalviria_iqqijni_title_background_selected_scale ) );
        // The TouchView scale mode follows the checkbox. Turning it on also throws away the
        // current selection.
        mTV.setScale( cbx.isChecked() );
        mTV.setScreenStyle(getApplicationContext(), mStyle);
        mTV.onBindSetting(getApplicationContext());
        cbx.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked)
            {
                mTV.setScale( isChecked );
                if( isChecked == true )
                    mTV.clearLine();
            }
               
        });
        
        //Reselected button
        Button btn = (Button)findViewById(R.id.com_dalviria_iqqijni_background_btnUndo);
        btn.setText( getString( R.string.com_dalviria_iqqijni_title_background_back ) );
        btn.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View arg0)
        	{
        		// Undo opens the image picker again. The result comes back through
        		// onActivityResult.
        		callImage();
        		mTV.clearLine();
        	}
        });

        Button btn1 = (Button)findViewById(R.id.com_dalviria_iqqijni_background_btnAgain);  //clear
        btn1.setText( getString(R.string.com_dalviria_iqqijni_title_background_again));
        btn1.setOnClickListener(new View.OnClickListener()
        {					
            public void onClick(View arg0)
            {
            	mTV.clearLine();		
            }
        });
		
        Button btn2 = (Button)findViewById(R.id.com_dalviria_iqqijni_background_btnStoreImage);
        btn2.setText( getString( R.string.com_dalviria_iqqijni_title_background_done ) );
        btn2.setOnClickListener(new View.OnClickListener()
        {
			
			public void onClick(View arg0)
			{
				saveImage();
			}
		});
	}
	
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.com_dalviria_iqqijni_background_split_image);
		mContext = getApplicationContext();
        
        Bundle bundle = getIntent().getExtras();
        mUri = (Uri)bundle.getParcelable("mUri");
        mStyle = bundle.getString("mStyle");
        
        // Both extras are needed. When either is missing, the activity closes without building its
        // views.
        if(mUri == null || mStyle == null){
        	finish();
        }
        else{
        	init();
        	initLayout();
        }
        
    }
    
	public void onMediaScannerConnected()
	{
	    try
	    {
	        // The scan starts only once the connection is up. If it fails, the connection is
	        // dropped at once instead of waiting for onScanCompleted.
	        mScanSDcard.scanFile(mSaveImage.getAbsolutePath(), null);
	    }
	    catch (Exception e)
	    {
	        mScanSDcard.disconnect();
	    }
	}
	
	public void onScanCompleted(String path, Uri uri)
	{
	    mScanSDcard.disconnect();
	}
	
    private void imeStore()
    {
	    try
	    {
	    	String pathImage = Environment.getExternalStorageDirectory().toString();
	        // The file name is the package prefix plus the style, with no extension, although the
	        // data is JPEG.
	        String fileName = "com.dalviria.iqqijni.persian." + mStyle;
	        
	        pathImage = setImageDir(pathImage);
	        mSaveImage = new File( pathImage , fileName );
	        
	        FileOutputStream outImage = new FileOutputStream( mSaveImage );
	        try
	        {
	            // JPEG at quality 90. The stream is closed in the finally block even if
	            // compressing throws.
	            mSplitImage.compress( Bitmap.CompressFormat.JPEG, 90, outImage );
	            outImage.flush();
	        }
	        finally
	        {
	            outImage.close();
	        }
	    	
	        mScanSDcard = new MediaScannerConnection( mContext, this );
	        mScanSDcard.connect();
	        SharedPreferences pref = mContext.getSharedPreferences("com.dalviria.iqqijni.persian_preferences", MODE_PRIVATE );
	        SharedPreferences.Editor prefEditor = pref.edit();
	        prefEditor.putString( mContext.getString( R.string.com_dalviria_iqqijni_key_key_skin_effect )
	        		, mContext.getString( R.string.com_dalviria_iqqijni_key_key_skin_effect_Image_value ) );
	        prefEditor.commit();
	        
	        // The preference and the static config are both set to the image skin value before the
	        // keyboard is told to update.
	        CommonConfig.KEYBOARD_SKIN_VALUE = 
	        		Integer.parseInt( mContext.getString( R.string.com_dalviria_iqqijni_key_key_skin_effect_Image_value ) );
	        
	        IMEServiceInfo.updateKeyboard();
	    }
	    catch( Exception e )
	    {
	        iqlog.i("file","write file err:"+e);
	    }
    }
	
    private boolean imeSplit()
    {
    	boolean tmp = false;
    	
    	// Selection coordinates are in view pixels. Each axis is scaled by the ratio of bitmap
    	// size to view size. For example, an 800 px wide bitmap in a 400 px view gives a scale of
    	// 2, so a selection from x=50 to x=150 becomes left 100 and width 200.
    	int imeWidth = mImageView.getWidth();
        int imeHeight = mImageView.getHeight();
        
        int orgWidth = mImageResource.getWidth();
        int orgHeigth = mImageResource.getHeight();

        double scaleWidth = (double) orgWidth / imeWidth;
        double scaleHeight = (double) orgHeigth / imeHeight;
        
        int offsetX = (int)( Math.abs( mStrImageX - mEndImageX ) * scaleWidth );
        int offsetY = (int)( Math.abs( mStrImageY - mEndImageY ) * scaleHeight );
        try
        {
            // When createBitmap throws, for example for a zero width or a rectangle outside the
            // bitmap, the method returns false and nothing is saved.
            mSplitImage = Bitmap.createBitmap( mImageResource, (int) ( mStrImageX * scaleWidth )
            		, (int) ( mStrImageY * scaleHeight ), offsetX, offsetY);
            tmp = true;
        }
        catch (Exception e) {
        }
        return tmp;
    }

	private void setResource()
    {
        try
        {
            mCr = getContentResolver();
            
            // mOpt and mCr must exist before setSampleSize runs, because it decodes bounds through
            // both.
            mOpt = new BitmapFactory.Options();
            mOpt.inSampleSize = setSampleSize();
            // RGB_565 uses two bytes per pixel and has no alpha channel.
            mOpt.inPreferredConfig = Bitmap.Config.RGB_565;
            
            InputStream in = mCr.openInputStream( mUri );
            try
            {
                mImageResource = BitmapFactory.decodeStream( in, null , mOpt);
            }
            finally
            {
                closeStream( in );
            }
        }
        catch( FileNotFoundException e )
        {
            iqlog.i( "SplitImageActivity", "Exception:" + e.getMessage() + ", e:" + e);
        }
    }
    
    private int setSampleSize()
    {
        int tmp = 1;
        
        try
        {
            // Read only the image bounds to choose a power-of-two sample size
            mOpt.inJustDecodeBounds = true;
            InputStream in = mCr.openInputStream(mUri);
            try
            {
                BitmapFactory.decodeStream(in, null, mOpt);
            }
            finally
            {
                closeStream(in);
            }
            
            int width = mOpt.outWidth;
            int height = mOpt.outHeight;
            
            // The loop doubles the sample size until the image fits, then takes one step back. For
            // example, width 4000 with a maximum of 1000: 2 gives 2000, 4 gives 1000 and the loop
            // stops, then halving returns 2. An image that already fits keeps 1.
            if ( width > mImeMaxWidth || height > mImeMaxHeight )
            {
                do
                {
                    tmp *= 2;
                } while ( ( width / tmp ) > mImeMaxWidth || ( height / tmp ) > mImeMaxHeight );
                tmp = tmp/2;
            }
            // This must be reset, or the real decode in setResource would return only bounds and
            // no bitmap.
            mOpt.inJustDecodeBounds = false;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return tmp;
    }
	
    private static void closeStream(InputStream in)
    {
        try
        {
            in.close();
        }
        catch (IOException e)
        {
        }
    }

    private String setImageDir(String path)
    {
        StringBuilder imageDir = new StringBuilder();
        
        imageDir.append( path ).append("/");
        imageDir.append( getString( R.string.com_dalviria_iqqijni_para_background_pathImage )).append("/");
        imageDir.append( getString( R.string.iqqi_preference_para_skin_backgroud ));

        File dir = new File( imageDir.toString() );
        if( !dir.exists() )
            dir.mkdirs();
        
        return imageDir.toString();
    }
	
	private void setImeViewSize()
	{
		if ( mImageResource == null )
		{
			callBack();
			finish();
			return;
		}
		int width = mImageResource.getWidth();
		int height = mImageResource.getHeight();
		int tmp = 0;
		double Prop = 0;
		
		// Scales to the maximum width, then to the maximum height, keeping the aspect ratio. For
		// example, 2000x1000 with limits 1000x800 becomes 1000x500. The width is then not below
		// 1000, so only the height of 500 is set again by the later checks.
		if ( width >= mImeMaxWidth )
        {
            Prop = (double) mImeMaxWidth / width;
            tmp = (int) (width * Prop);
            width = tmp;
            tmp = (int) (height * Prop);
            height = tmp;
            mTV.setBitmapWidth(width);
            mTV.setBitmapHeight(height);
        }
        if (height >= mImeMaxHeight)
        {
            Prop = (double) mImeMaxHeight / height;
            tmp = (int) (width * Prop);
            width = tmp;
            tmp = (int) (height * Prop);
            height = tmp;
            mTV.setBitmapWidth(width);
            mTV.setBitmapHeight(height);
        }
        
        if ( width < mImeMaxWidth )
        {
            mTV.setBitmapWidth(width);
        }
        
        if ( height < mImeMaxHeight )
        {
            mTV.setBitmapHeight(height);
        }
        
        // The size is passed to TouchView before it measures itself again.
        mTV.onMeasure();
	}
	
	private void toMainLayout()
	{
        String packageName = getPackageName();
		SharedPreferences setting = getSharedPreferences( packageName + "_preferences", MODE_PRIVATE );
		SharedPreferences.Editor editor = setting.edit();
		
		// Records image background mode and clears the cancel flag before finishing.
		editor.putInt(  getString( R.string.com_dalviria_iqqijni_key_background_mode )
					  , Integer.parseInt( getString(  R.string.com_dalviria_iqqijni_key_background_mode_image) ) );
        editor.putBoolean( getString( R.string.com_dalviria_iqqijni_para_background_Mode_image_Cancel ), false );
		
		editor.commit();
		finish();
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean tmp = true;
		switch( keyCode )
		{
			// Back opens the image picker again instead of leaving. Returning false reports the
			// key as not consumed.
			case KeyEvent.KEYCODE_BACK:
				callImage();
				tmp = false;
				break;
			default:
				tmp = super.onKeyDown( keyCode, event );
		}
		return tmp;
	}
	
    @Override
    protected void onDestroy()
    {
        releaseBitmap();
        super.onDestroy();
    }
    
    private void releaseBitmap()
    {
        try
        {
            // Both bitmaps are recycled only if they are still live, and the references are then
            // dropped.
            if ( mSplitImage != null && mSplitImage.isRecycled() == false )
            {
                mSplitImage.recycle();
                mSplitImage = null;
            }
            
            if ( mImageResource != null && mImageResource.isRecycled() == false )
            {
                mImageResource.recycle();
                mImageResource = null;
            }
            
            if ( mImageView != null )
            {   
                mImageView = null;
            }
            
            if ( mTV != null)
            {
                mTV = null;
            }
                
            System.gc();
        }
        catch (Exception e)
        {
            iqlog.i("SplitImageActivity", e.toString() );
        }
    }
    
    private void callBack()
    {
        String packageName = "com.dalviria.iqqijni.persian";
        SharedPreferences setting = getSharedPreferences( packageName + "_preferences", MODE_PRIVATE );
        SharedPreferences.Editor editor = setting.edit();
        // Marks the image background as cancelled in the preferences.
        editor.putBoolean( getString( R.string.com_dalviria_iqqijni_para_background_Mode_image_Cancel ), true );
        editor.commit();
    }
    
    private void callImage()
    {
        Intent i = new Intent( Intent.ACTION_PICK );
        i.setType( "image/*" );
        startActivityForResult( i, 0 );
    }
    
    public void saveImage()
    {
        getPoint();
        // Saving starts only when cropping succeeded. Otherwise the tap does nothing.
        if ( imeSplit() )
        {
        	// The store runs in the background; the preferences are written and the activity
        	// finishes once it is done.
        	new StoreImageAsyncTask().execute("");
        }
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Everything is rebuilt: the layout, the decode from mUri and the TouchView settings. Any
		// selection made before the change is lost.
		setContentView(R.layout.com_dalviria_iqqijni_background_split_image);
		init();
    	initLayout();
	}

    private class StoreImageAsyncTask extends AsyncTask <String, Long, Void>
        {   
        	/**
        	 * File writing and the media scan start run on a worker thread.
        	 */
        	@Override
            protected Void doInBackground(String... noneParam)
            {
        		try {
					imeStore();
				} catch (Exception e) {
				}
				return null;
            }

        	@Override
            protected void onPostExecute(Void result)
            {
        		// Runs on the UI thread after the store, whatever its outcome.
        		toMainLayout();
            }
        }
}
