/*
 * Fetches a catalog of external keyboard skins, one JSON object per line, into a static list
 * shared by all instances, and saves the current skin's portrait and landscape backgrounds to
 * external storage. Creating an instance starts the catalog fetch, and the static getters read
 * whichever list is current. doDownloadBackground posts a notification and starts a task that
 * finds the entry whose Value equals the configured skin value. That task loads each picture and
 * hands it to its own save task. A Handler counts pending saves and shows "Finish" once the count
 * drops back to zero.
 */
package com.dalviria.iqqijni.persian.feature;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalviria.iqqijni.persian.R;

import iqt.iqqi.inputmethod.Resource.AdjustDrawable;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalSkinInfo {
	
	private final String TAG = "ExternalSkinInfo";
	private final String EXTERNAL = "External";
	private final String IQQIDOMAN = "https://skins.example/ftp/IQQIService/IQQI/";
	private final String IQQIDOMAN_SKININFO = "https://skins.example/ftp/IQQIService/IQQI/SkinInfo.txt"; 
	/**
	 * Volatile and replaced as a whole list, so readers see either the old or the new catalog. It
	 * stays empty until the first fetch succeeds.
	 */
	private static volatile ArrayList<JSONObject> mSkinInfo = new ArrayList<JSONObject>();
	private Context mContext;
	
	
	private Handler mHandler;
	private NotificationManager mManager;
	private Notification mNotification;
	private Bitmap mBackground;
	
	public ExternalSkinInfo(Context context){
		this.mContext = context;
		updateInfo();
		// Handler() binds to the looper of the constructing thread, so the counter is changed on
		// one thread even though messages come from background tasks.
		mHandler = new Handler(){
			// number of pictures still being saved
			private int count = 0; 
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					// Message 0 is sent before each save task starts and message 1 from each
					// task's finally block, so every save is matched by exactly one decrement.
					case 0:
						count++;
						break;
					case 1:
						count--;
						break;
				}
				if(count == 0){
					iqlog.i(TAG,"Handler finish");
					// mManager and mNotification are set in doDownloadBackground, which starts the
					// only path that sends messages here.
					mManager.cancel(0);
					
					mNotification.setLatestEventInfo(mContext, mNotification.tickerText,
							"Finish", null);
					mManager.notify(0, mNotification);
				}
				
			}
		};
	}
	
	public void updateInfo(){
		ReadURLTask task = new ReadURLTask();
		task.execute("");
	}

	public static ArrayList<JSONObject> getSkinInfo(){
		return mSkinInfo;
	}

	//create the folder of external skin.
	private String initDir(){
		StringBuilder imageDir = new StringBuilder();
		imageDir.append(Environment.getExternalStorageDirectory().toString());
		imageDir.append("/");
		imageDir.append(mContext.getString(R.string.com_dalviria_iqqijni_para_background_pathImage));
		imageDir.append("/");
		imageDir.append(mContext.getString(R.string.com_dalviria_iqqijni_title_key_skin_effect));
		File f = new File(imageDir.toString());
		if(!f.exists()){
			// mkdir creates only the last folder, so the background path folder must already exist
			// for this to succeed.
			f.mkdir();
		}
		return imageDir.toString();
	}

	//add the server address in front of a relative picture path
	private String parseDoman(String pictureToParse){
		if((pictureToParse.contains("http://")) || (pictureToParse.contains("ftp://"))){
			
		}else{
			pictureToParse = IQQIDOMAN+pictureToParse;
		}	
		return pictureToParse;
	}
	
	//collect the names of the external skins
	public static ArrayList<String> getSkinName(ArrayList<String> skinName){
		
		// Appends to the caller's list in catalog order. An entry without "Item" is skipped after
		// its stack trace is printed.
		for(JSONObject info:mSkinInfo){
			try {
				skinName.add(info.get("Item").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return skinName;
	}
	
	public static ArrayList<String> getSkinValue(ArrayList<String> skinValue){
		for(JSONObject info:mSkinInfo){
			try {
				skinValue.add(info.get("Value").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return skinValue;
	}
	
	//read the external skin list from the server, one JSON object per line.
	private class ReadURLTask extends AsyncTask<String, Long, Void>{
		@Override
		protected Void doInBackground(String... params) {
			HttpURLConnection conn = null;
			InputStream inputStrean = null;
			try {
				iqlog.i(TAG,"ReadURLTask");
				ByteArrayOutputStream br = new ByteArrayOutputStream();
				URL SkinInfoUrl = new URL(IQQIDOMAN_SKININFO);
				conn = (HttpURLConnection) SkinInfoUrl.openConnection();
				inputStrean = conn.getInputStream();
				byte[] data = new byte[1024];
				int length;
				while(((length = inputStrean.read(data)) != -1)){
					br.write(data, 0, length);
				}

				ArrayList<JSONObject> skinInfo = new ArrayList<JSONObject>();
				// Blank lines are skipped. A line that is not valid JSON throws before the
				// assignment below, so the previous catalog is kept.
				String allData[] = br.toString().split("\n");
				for(String tmp: allData){
					if(!tmp.trim().isEmpty()){
						skinInfo.add(new JSONObject(tmp));
					}
				}
				// The list is fully built before it is published, so no reader ever sees a
				// half-filled catalog.
				mSkinInfo = skinInfo;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if(inputStrean != null){
					try {
						inputStrean.close();
					} catch (IOException e) {
					}
				}
				if(conn != null){
					conn.disconnect();
				}
			}
			return null;
		}
	}

	public void doDownloadBackground(){
		mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.iqqi_icon;
		mNotification.tickerText = "IQQI Skin: " +getCurrentSkinName();
		mNotification.defaults = Notification.DEFAULT_ALL;
		mNotification.setLatestEventInfo(mContext,mNotification.tickerText ,
				"Downloading...", null);
		mManager.notify(0, mNotification);
		
		DownloadBackground downloadBackground = new DownloadBackground();
		downloadBackground.execute("");
	}
	//download the portrait and landscape pictures of the current skin.
	private class DownloadBackground extends AsyncTask<String,Long,Void>{
		@Override
		protected Void doInBackground(String... params) {
			for(JSONObject obj :mSkinInfo){

				try {
					// Only entries whose "Value" equals the configured skin value are downloaded.
					// Their "Item" names the saved files.
					if(CommonConfig.KEYBOARD_SKIN_VALUE == obj.getInt("Value")){
						JSONObject picture = obj.getJSONObject("Picture");
						ArrayList<String> picturePathSet = new ArrayList<String>();
						picturePathSet.add(parseDoman(picture.getString("Portrait")));
						picturePathSet.add(parseDoman(picture.getString("Landscape")));

						// Index 0 is the portrait URL and index 1 the landscape one, following the
						// order they were added above.
						for(int i = 0; i < picturePathSet.size(); i++){
							String picturePath = picturePathSet.get(i);
							iqlog.i(TAG, "picturePath:"+picturePath+";");
							mBackground = AdjustDrawable.adjusURIDrawable(picturePath);
							String mode = null;
							if(i == 0){
								mode = "Portrait";
							}else{
								mode = "Landscape";
							}
							// The count is raised before the save task starts, so it cannot reach
							// zero while the task is still pending.
							mHandler.sendEmptyMessage(0);
							// Each task keeps its own bitmap reference, so the next loop pass
							// overwriting mBackground does not change what this task saves.
							StoreImageAsyncTask saveImageTask = new StoreImageAsyncTask(mBackground);
							saveImageTask.execute(new String[]{obj.getString("Item"),mode});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

	}
	
	private class StoreImageAsyncTask extends AsyncTask<String, Long, Void>{
		private Bitmap mBackground;
		public StoreImageAsyncTask(Bitmap bm){
			this.mBackground = bm;
		}
		@Override
		protected Void doInBackground(String... para) {
			FileOutputStream outImage = null;
			try {
				String targetName = para[0];
				String mode = para[1];
				File imageDir = new File(initDir());
				// For example, Item "Ocean" and mode "Portrait" give the file
				// "com.dalviria.iqqijni.persian.External.Ocean.Portrait" in the skin folder.
				File saveImage = new File(imageDir,"com.dalviria.iqqijni.persian."+EXTERNAL+"."+targetName+ "."+mode);
				File parentDir = saveImage.getCanonicalFile().getParentFile();
				// Comparing canonical parents rejects a name containing path separators, such as
				// "../x", that would resolve outside the skin folder. The IOException is logged
				// like any other write error.
				if(parentDir == null || !parentDir.equals(imageDir.getCanonicalFile())){
					throw new IOException("invalid skin name: "+targetName);
				}
				outImage = new FileOutputStream(saveImage);
				mBackground.compress(Bitmap.CompressFormat.JPEG, 90, outImage);
				outImage.flush();
				outImage.close();
			} catch(Exception e) {
				try {
					Log.e("file","write file err:"+e);
				} catch (Exception e1) {
				}
			} finally {
				if(outImage != null){
					try {
						outImage.close();
					} catch (IOException e) {
					}
				}
				// Sent in finally so the pending count falls even when saving fails. Without it
				// the notification would never show "Finish".
				mHandler.sendEmptyMessage(1);
			}
			return null;
		}
	}
	
	/**
	 * Returns null when the catalog is empty or no entry's Value matches the configured skin
	 * value.
	 */
	public static String getCurrentSkinName(){
		for(JSONObject info:mSkinInfo){
			try {
				if(CommonConfig.KEYBOARD_SKIN_VALUE == info.getInt("Value")){
					return info.getString("Item");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}
}
