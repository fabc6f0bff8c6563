/*
 * Fetches a remote assign list whose lines are JSON records, then downloads each record's setting,
 * symbol, phrase and skin resources and stores them in shared preferences or in the app's files
 * directory. Control runs from updateAssignListTask through a ReadURLTask into
 * doDownLoadSelectedInfo, which starts one ReadURLTask chain per resource type, and those chains
 * end in DownloadFile or DownloadSkin tasks. The fields mType, mCompany and mSkinLink are
 * overwritten for each record, so each doDown method copies them into locals before its
 * asynchronous callback runs. mCount counts finished skin downloads, and initKeyboard resets it.
 */
package com.dalviria.iqqijni.persian.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.IMEInterface.IMEFramework;
import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.globalconfig.DevelopConfig;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.AdjustDrawable;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalProjectInfo {
	/** TAG for debug */
	private final String TAG = "ExternalProjectInfo";
	private final String DOMAIN = "https://www.vendor.example/ftp/IQQIService";
	private String mAssignLink = DOMAIN+"/AssignList/IQQIAssignList.ini";
	/**
	 * Filled by ReadURLTask with one JSONObject per non-empty line of the assign list; callbacks
	 * read it on the main thread.
	 */
	private ArrayList<JSONObject> mInfo = new ArrayList<JSONObject>();
	private int mType = 0;
	/**
	 * Counts DownloadSkin completions since the last initKeyboard; the keyboard is reinitialised
	 * when it reaches 2, one Portrait and one Landscape.
	 */
	private int mCount = 0;

	private String mCompany;
	private String mSkinLink;
	private Context mContext;

	private SharedPreferences mSetting;
	/**
	 * Shared by the settings callback and DownloadSkin.onPostExecute; puts take effect only on
	 * commit, and it is replaced after a parse failure.
	 */
	private SharedPreferences.Editor mSettingEditor;

	public ExternalProjectInfo(Context context){
		mContext = context;
		mSetting = PreferenceManager.getDefaultSharedPreferences(context);
		mSettingEditor = mSetting.edit();
	}
	
	/**
	 * Returns at once; the listener runs on the main thread whether or not the fetch succeeded. If
	 * the fetch fails before ReadURLTask clears mInfo, the previous records are processed again.
	 */
	public void updateAssignListTask() {
		ReadURLTask ayTask = new ReadURLTask(mInfo,
				new OnPostExecuteListener() {
					@Override
					public void onPostExecute(Boolean result) {
						doDownLoadSelectedInfo();
					}
				});
		ayTask.execute(mAssignLink);
	}

	/**
	 * Any missing key throws JSONException and skips the rest of that record, so a missing
	 * SymbolInfo also stops the phrase download, but later records are still processed.
	 */
	private void doDownLoadSelectedInfo() {
		iqlog.i(TAG,"doDownLoadOtherInfo");
		for (JSONObject info : mInfo){
			try {
				mType = info.getInt("Type");
				mCompany = info.getString("Company");
				mSkinLink = info.getString("SkinInfo");
				String Link = info.getString("SettingInfo");
				// Only relative paths are fetched; a value already starting with a scheme is
				// skipped. For example, company "X" and link "s.txt" give DOMAIN + "/X/s.txt".
				if (!parseDomainBoolean(Link)){
					doDownSettingInfo(composeLink(DOMAIN,mCompany,Link));
				}
				Link = info.getString("SymbolInfo");
				if (!parseDomainBoolean(Link)){
					doDownSymbolsInfo(composeLink(DOMAIN,mCompany,Link));
				}
				Link = info.getString("PhraseInfo");
				if (!parseDomainBoolean(Link)){
					doDownPhraseInfo(composeLink(DOMAIN,mCompany,Link));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Snapshots the current record's type, company and skin link, because doDownLoadSelectedInfo
	 * may move on to later records before this callback runs.
	 */
	private void doDownSettingInfo(String settingLink){
		final ArrayList<JSONObject> settingInfo = new ArrayList<JSONObject>();
		final int type = mType;
		final String company = mCompany;
		final String skinLink = mSkinLink;
		ReadURLTask ayTask = new ReadURLTask(settingInfo,
				new OnPostExecuteListener() {
					@Override
					public void onPostExecute(Boolean result) {
						for(JSONObject info:settingInfo){
							// JSONObject does not override equals, so indexOf matches by identity
							// and only the first line of the settings file is applied.
							if(settingInfo.indexOf(info) == 0){
								try {
									// Each JSON key is the same resource string as the preference
									// key it fills, so the server file must use the app's
									// preference key names.
									mSettingEditor.putString(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect), info.getString(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect)));
									mSettingEditor.putBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_2d_candidate), info.getBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_2d_candidate)));
									mSettingEditor.putBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_key_preview_effect), info.getBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_key_preview_effect)));
									mSettingEditor.putBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_key_vibrate_effect), info.getBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_key_vibrate_effect)));
									mSettingEditor.putBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_autospace), info.getBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_autospace)));
									mSettingEditor.putBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_autocaps_on_first_letter), info.getBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_autocaps_on_first_letter)));
									mSettingEditor.putString(mContext.getString(R.string.com_dalviria_iqqijni_key_candidateview_word_size), info.getString(mContext.getString(R.string.com_dalviria_iqqijni_key_candidateview_word_size)));
									mSettingEditor.putBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_idiom_input), info.getBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_idiom_input)));
									// The sound setting arrives as a JSON boolean but is stored as
									// the string "1" or "0".
									if (info.getBoolean(mContext.getString(R.string.com_dalviria_iqqijni_key_key_sounds_effect))) {
										mSettingEditor.putString(mContext.getString(R.string.com_dalviria_iqqijni_key_key_sounds_effect), "1");
									} else {
										mSettingEditor.putString(mContext.getString(R.string.com_dalviria_iqqijni_key_key_sounds_effect), "0");
									}
									mSettingEditor.putInt(mContext.getString(R.string.com_dalviria_iqqijni_key_wait_time), info.getInt(mContext.getString(R.string.com_dalviria_iqqijni_key_wait_time)));
									mSettingEditor.putInt(mContext.getString(R.string.com_dalviria_iqqijni_key_pen_width), info.getInt(mContext.getString(R.string.com_dalviria_iqqijni_key_pen_width)));
									// The colour arrives as a string and is stored as the int that
									// Color.parseColor returns, e.g. "#FF0000" becomes 0xFFFF0000.
									mSettingEditor.putInt(mContext.getString(R.string.com_dalviria_iqqijni_key_pen_color), Color.parseColor(info.getString(mContext.getString(R.string.com_dalviria_iqqijni_key_pen_color))));
									mSettingEditor.putString(mContext.getString(R.string.key_setting_input_mode), String.valueOf(info.getString(mContext.getString(R.string.key_setting_input_mode))));
									mSettingEditor.putBoolean(mContext.getString(R.string.key_full_screen), info.getBoolean(mContext.getString(R.string.key_full_screen)));
									// Preferences are committed before SettingProvider builds its
									// map, so IMEController receives the new values.
									mSettingEditor.commit();
									SettingProvider settingProvider = SettingProvider.getInstance(mContext);
									IMEController.updateSettings(settingProvider.getHashMap());
									iqlog.i(TAG,"doDownSettingInfo Success");
									
									// A skin is downloaded only when KEYBOARD_SKIN_VALUE equals
									// 9999; otherwise the keyboard is reinitialised at once with
									// the new settings.
									if(CommonConfig.KEYBOARD_SKIN_VALUE != 9999){
										initKeyboard();
									}else{
										if (!parseDomainBoolean(skinLink)) {
											// Restores the fields from the snapshot, because
											// doDownSkinInfo reads mType and mCompany and they may
											// now hold a later record's values.
											mType = type;
											mCompany = company;
											doDownSkinInfo(composeLink(DOMAIN, company, skinLink));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A fresh editor drops the puts that were made before the
									// failing key, so a partly parsed settings line is never
									// committed later.
									mSettingEditor = mSetting.edit();
								}
							}
						}
					}
				});
		ayTask.execute(settingLink);
	}

	/**
	 * Starts two DownloadSkin tasks for each record whose Type matches; once both finish, mCount
	 * reaches 2 and the keyboard is reinitialised.
	 */
	private void doDownSkinInfo(final String skinInfoLink){
		final ArrayList<JSONObject> skinInfo = new ArrayList<JSONObject>();
		final int type = mType;
		final String company = mCompany;
		ReadURLTask ayTask = new ReadURLTask(skinInfo,
				new OnPostExecuteListener() {
					@Override
					public void onPostExecute(Boolean result) {
						for(JSONObject info:skinInfo){
							try {
								if(info.getInt("Type") == type){
									JSONObject picture = info.getJSONObject("Picture");
									// Arguments are passed in the order DownloadSkin reads them:
									// URL, file label, company, type.
									new DownloadSkin().execute(
											parseDomainString(skinInfoLink, picture.getString("Portrait")),"Portrait", company, String.valueOf(type));
									new DownloadSkin().execute(
											parseDomainString(skinInfoLink, picture.getString("Landscape")),"Landscape", company, String.valueOf(type));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		ayTask.execute(skinInfoLink);
	}
	
	/**
	 * Downloads five symbol files, symbol_0 to symbol_4, for each matching record. A missing key
	 * ends the loop early, but tasks already started still run.
	 */
	private void doDownSymbolsInfo(final String symbolsInfoLink){
		final ArrayList<JSONObject> symbolsInfo = new ArrayList<JSONObject>();
		final int type = mType;
		final String company = mCompany;
		ReadURLTask ayTask = new ReadURLTask(symbolsInfo,
				new OnPostExecuteListener() {
					@Override
					public void onPostExecute(Boolean result) {
						for(JSONObject info:symbolsInfo){
							try {
								if(info.getInt("Type") == type){
									for(int i=0;i<5;i++){
										new DownloadFile().execute(parseDomainString(symbolsInfoLink, info.getString("symbol_"+i)),"symbol_"+i, company, String.valueOf(type));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		ayTask.execute(symbolsInfoLink);
	}
	
	/**
	 * Downloads Phrase_default and then one phrase file per IME in DevelopConfig.imeList. A
	 * missing Phrase_default skips the whole record, while a missing IME key skips only that IME.
	 */
	private void doDownPhraseInfo(final String PhraseInfoLink){
		final ArrayList<JSONObject> PhraseInfo = new ArrayList<JSONObject>();
		final int type = mType;
		final String company = mCompany;
		ReadURLTask ayTask = new ReadURLTask(PhraseInfo,
				new OnPostExecuteListener() {
					@Override
					public void onPostExecute(Boolean result) {
						for(JSONObject info:PhraseInfo){
							try {
								if(info.getInt("Type") == type){
									new DownloadFile().execute(parseDomainString(PhraseInfoLink, info.getString("Phrase_default")),"Phrase_default", company, String.valueOf(type));
									for (IMEFramework ime:DevelopConfig.imeList){
										// These two IME IDs never get a phrase file.
										if(ime.getIMEID().equals("EXT_MIC") || ime.getIMEID().equals("Phone")){
											continue;
										}
										try{
											new DownloadFile().execute(parseDomainString(PhraseInfoLink, info.getString(ime.getIMEID())),"Phrase_"+ime.getIMEID(), company, String.valueOf(type));
										}catch(JSONException e){
											iqlog.i(TAG,"JSONException get ime");
											e.printStackTrace();
										}
									}
								}
							} catch (JSONException e) {
								iqlog.i(TAG,"JSONException get Type");
								e.printStackTrace();
							}
						}
					}
				});
		ayTask.execute(PhraseInfoLink);
	}
	
	/**
	 * Joins with single slashes, so a link with a leading "/" gives a double slash.
	 */
	private String composeLink(String domain, String company, String link) {
		StringBuffer br = new StringBuffer();		
		br.append(domain).append("/").append(company).append("/").append(link);
		return br.toString();
	}
	
	/**
	 * Resolves a path against the directory of the file it was listed in: link ".../X/skin.txt"
	 * with path "p.jpg" gives ".../X/p.jpg". Any path that contains a scheme anywhere is returned
	 * unchanged.
	 */
	private String parseDomainString(String link, String path) {
		if (path.contains("http://") || path.contains("https://") || path.contains("ftp://")) {
			return path;
		}
		return link.substring(0, link.lastIndexOf("/") + 1) + path;
	}
	
	/**
	 * Unlike parseDomainString, this tests only the start of the string.
	 */
	private boolean parseDomainBoolean(String link){
		return link.startsWith("http://") || link.startsWith("https://") || link.startsWith("ftp://");
	}
	
	/**
	 * Each argument may be null, because the finally blocks call this even when opening the
	 * connection failed.
	 */
	private void closeConnection(InputStream in, HttpURLConnection conn) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
	}
	
	/**
	 * Rebuilds the keyboard only when an editor with a nonzero inputType is active and the input
	 * view exists; mCount is reset in every case, so the next skin pair counts from zero.
	 */
	private void initKeyboard(){
		EditorInfo ed = IMEServiceInfo.getService().getCurrentInputEditorInfo();
		if(ed != null && ed.inputType != 0 && IMEController.getInputViewContainer() != null){
			IMEController.init_before_switch();
		}
		mCount = 0;
	}
	
	/**
	 * Expects params as URL, label, company and type, and saves the image as
	 * "com.dalviria.iqqijni.persian.<company>.<type>.<label>", e.g. X, 3 and Portrait give
	 * "com.dalviria.iqqijni.persian.X.3.Portrait".
	 */
	private class DownloadSkin extends AsyncTask<String, Long, Boolean> {
		private String mSkinCompany;
		private int mSkinType;
		@Override
		protected Boolean doInBackground(String... params) {
			mSkinCompany = params[2];
			// These fields are set on the worker thread and read in onPostExecute, which AsyncTask
			// runs after doInBackground finishes.
			mSkinType = Integer.parseInt(params[3]);
			Bitmap SkinBackground = AdjustDrawable.adjusURIDrawable(params[0]);
			if (SkinBackground == null) return false; // the picture did not download
			StringBuilder fileName = new StringBuilder();
			fileName
					.append("com.dalviria.iqqijni.persian")
					.append(".")
					.append(mSkinCompany)
					.append(".")
					.append(mSkinType)
					.append(".")
					.append(params[1]);
			try{
				File f = new File(mContext.getFilesDir().getPath());
				if (!f.exists()){
				    f.mkdir();
				}
				File saveImage = new File(mContext.getFilesDir().getPath(), fileName.toString());
				FileOutputStream outImage = new FileOutputStream(saveImage);
				// Writes a JPEG at quality 90 whatever the source format was, and overwrites any
				// earlier file with the same name.
				SkinBackground.compress(Bitmap.CompressFormat.JPEG, 90, outImage);
				outImage.flush();
				outImage.close();
				iqlog.i(TAG,"DownloadSkin Success:" + fileName.toString());
				fileName.delete(0, fileName.length());
				// The label ("Portrait" or "Landscape") tells IMEController which saved picture to
				// load.
				IMEController.readRemoteDrawable(mContext,params[1]);
				return true;
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs even when the download failed, so the remote company and type are stored and
			// mCount still rises.
			mSettingEditor.putString(mContext.getString(R.string.com_dalviria_iqqijni_remote_company), mSkinCompany);
			mSettingEditor.putInt(mContext.getString(R.string.com_dalviria_iqqijni_remote_type), mSkinType);
			mSettingEditor.commit();
			mCount++;
			if(mCount == 2){
				initKeyboard();
			}
		}
	}

	/**
	 * Uses the same parameter order and file naming as DownloadSkin, but stores the response body
	 * as text and has no completion callback.
	 */
	private class DownloadFile extends AsyncTask<String, Long, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			HttpURLConnection conn = null;
			InputStream inputStrean = null;
			try{
				StringBuilder br = new StringBuilder();
				URL url = new URL(params[0]);
				conn = (HttpURLConnection)url.openConnection();  
				inputStrean = conn.getInputStream();
				int read;
				byte[] data = new byte[1024];  
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				while((read = inputStrean.read(data)) != -1){  
				    bo.write(data, 0, read);  
				}
				// Bytes are decoded with the platform default charset and encoded again with it
				// when written.
				br.append(new String(bo.toByteArray()));
				StringBuilder fileName = new StringBuilder();
				fileName
						.append("com.dalviria.iqqijni.persian")
						.append(".")
						.append(params[2])
						.append(".")
						.append(params[3])
						.append(".")
						.append(params[1]);
							
				File f = new File(mContext.getFilesDir().getPath());
				if (!f.exists()){
				    f.mkdir();
				}
				File savefile = new File(mContext.getFilesDir().getPath(), fileName.toString());
				FileOutputStream outImage = new FileOutputStream(savefile);
				outImage.write(br.toString().getBytes());
				outImage.close();
				iqlog.i(TAG,"DownloadFile Success:" + fileName.toString());
				br.delete(0, br.length());
				fileName.delete(0, fileName.length());
				return true;
			}catch(MalformedURLException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}finally{
				closeConnection(inputStrean, conn);
			}
			return false;
		}
	}

	/**
	 * Receives ReadURLTask's result on the main thread.
	 */
	public interface OnPostExecuteListener {
		public void onPostExecute(Boolean result);
	}

	/**
	 * Downloads a text file and parses each non-empty line as a separate JSONObject into the
	 * caller's list.
	 */
	public class ReadURLTask extends AsyncTask<String, Long, Boolean> {
		private ArrayList<JSONObject> mInfo;
		private OnPostExecuteListener mOnPostExecuteLinsener;

		public ReadURLTask(ArrayList<JSONObject> info,
				OnPostExecuteListener listener) {
			mInfo = info;
			mOnPostExecuteLinsener = listener;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			HttpURLConnection conn = null;
			InputStream inputStrean = null;
			try{
				StringBuilder br = new StringBuilder();
				URL url = new URL(params[0]);
				conn = (HttpURLConnection)url.openConnection();  
				inputStrean = conn.getInputStream();
				int read;
				byte[] data = new byte[1024];  
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				while((read = inputStrean.read(data)) != -1){  
				    bo.write(data, 0, read);  
				}
				br.append(new String(bo.toByteArray()));
				
				// The list is cleared only after the whole body has been read. A JSON error
				// partway through leaves the lines parsed so far in the list.
				mInfo.clear();
				String[] allData = br.toString().split("\n");
				for (String tmp : allData) {
					if (!tmp.isEmpty()) {
						mInfo.add(new JSONObject(tmp));
					}
				}
				return true;
			}catch(MalformedURLException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}catch(JSONException e){
				e.printStackTrace();
			}finally{
				closeConnection(inputStrean, conn);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The listener is called on success and on failure alike, and the callers in this
			// class ignore the flag and simply iterate whatever the list holds.
			mOnPostExecuteLinsener.onPostExecute(result);
		}
	}
}
