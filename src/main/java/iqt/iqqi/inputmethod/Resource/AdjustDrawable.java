/*
 * Decodes bitmaps from a raw resource or an HTTP URL, shrunk by a power-of-two sample size so they
 * fit the screen width and keyboard height. Each public loader creates the shared static options
 * object, lets the matching setSampleSize overload read the image bounds into it, then decodes for
 * real with the same options and clears them. The helpers rely on that order, since they write
 * into whatever options the caller just created.
 */
package iqt.iqqi.inputmethod.Resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdjustDrawable {
    /**
     * Shared between each loader and its setSampleSize call; it is non-null only while a load
     * runs.
     */
    private static BitmapFactory.Options mOpt = null;
    
    /**
     * 指定Source來源為資源檔並依鍵盤尺寸壓縮
     * @param resource_id
     * @return Bitmap
     */
    public static Bitmap adjusResourceDrawable(int resource_id) {
        
    	mOpt = new BitmapFactory.Options();
        // Must run after the options object exists, because setSampleSize reads and writes its
        // bounds fields.
        mOpt.inSampleSize = setSampleSize(resource_id);//避免測試取得Size時是以截圖方式尺寸還是設備尺寸
    	// RGB_565 uses two bytes per pixel and keeps no alpha channel.
    	mOpt.inPreferredConfig = Bitmap.Config.RGB_565;
        
        InputStream is = IMEServiceInfo.getService().getResources().openRawResource(resource_id);
        
        Bitmap bm;
        try {
            bm = BitmapFactory.decodeStream(is,null,mOpt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mOpt = null;
        return bm;
    }
    
    /**
     * 根據預先取得的圖片解析度取得壓縮比例
     * @param resource_id
     * @return Integer value
     */
    private static int setSampleSize(int resource_id){
    	int value = 1;
		try {
	    	// Bounds-only decode: BitmapFactory fills outWidth and outHeight without allocating
	    	// pixels.
	    	mOpt.inJustDecodeBounds = true;
	        
	        InputStream is = IMEServiceInfo.getService().getResources().openRawResource(resource_id);
	        
	        try {
	            BitmapFactory.decodeStream(is,null,mOpt);
	        } finally {
	            is.close();
	        }
	        
	    	int inWidth = mOpt.outWidth;
	    	int inHeight = mOpt.outHeight;
	    	int width = IMEServiceInfo.getService().getResources().getDisplayMetrics().widthPixels;
	    	int height = CommonConfig.KEYBOARD_HEIGHT;
	    	// Example with screen width 400 and keyboard height 300: a 1000x200 image tries 1
	    	// (1000 too wide), 2 (500 too wide), then 4 (250x50 fits), and halving gives 2, so the
	    	// decoded bitmap stays 500 wide. An image that already fits keeps 1.
	    	if ((inWidth > width) || (inHeight > height)) {
	    		int dimension = inWidth ;
	        	while (true) {
	                if((dimension / value <= width) && (inHeight / value <= height))
	                	break;
	                value *= 2;
	            }
	        	// Halving backs off to the last size that did not fit, so the image stays at least
	        	// as large as the target in one dimension.
	        	value /= 2;
	    	}
	    	mOpt.inJustDecodeBounds = false;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return value;
    }
    
    /**
     * 指定Source來源為網路位址並且經由URI開啟
     * @param uri
     * @return Bitmap
     */
    public static Bitmap adjusURIDrawable(String uri) {
    	try {
        	HttpGet httpRequest = new HttpGet(new URI(uri)); 
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httpRequest);
            
            HttpEntity entity = response.getEntity();
            // Buffering lets getContent be read twice, once for the bounds pass and once for the
            // real decode.
            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
            
        	mOpt = new BitmapFactory.Options();
        	mOpt.inSampleSize = setSampleSize(bufHttpEntity);//避免測試取得Size時是以截圖方式尺寸還是設備尺寸
        	mOpt.inPreferredConfig = Bitmap.Config.RGB_565;
            
            Bitmap bmp = BitmapFactory.decodeStream(bufHttpEntity.getContent(),null,mOpt);
            
            mOpt = null;
            return bmp;
        }  catch (FileNotFoundException e) {  
            e.printStackTrace();  
        }  catch (IOException e) {  
            e.printStackTrace();  
        }  catch (URISyntaxException e) {  
            e.printStackTrace();  
        }
        mOpt = null;
        return null;
    }

    /**
     * 根據預先取得的圖片解析度取得壓縮比例
     * @param bufHttpEntity
     * @return Integer value
     */
    private static int setSampleSize(BufferedHttpEntity bufHttpEntity){
    	int value = 1;
		try {
	    	mOpt.inJustDecodeBounds = true;
	        
	        // Same power-of-two search as the resource overload, with bounds read from the
	        // buffered HTTP body.
	        BitmapFactory.decodeStream(bufHttpEntity.getContent(),null,mOpt);
	        
	    	int inWidth = mOpt.outWidth;
	    	int inHeight = mOpt.outHeight;
	    	int width = IMEServiceInfo.getService().getResources().getDisplayMetrics().widthPixels;
	    	int height = CommonConfig.KEYBOARD_HEIGHT;
	    	if ((inWidth > width) || (inHeight > height)) {
	    		int dimension = inWidth ;
	        	while (true) {
	                if((dimension / value <= width) && (inHeight / value <= height))
	                	break;
	                value *= 2;
	            }
	        	value /= 2;
	    	}
	    	mOpt.inJustDecodeBounds = false;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return value;
    }
}
