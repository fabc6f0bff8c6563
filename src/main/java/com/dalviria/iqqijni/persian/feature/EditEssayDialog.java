/*
 * Supplies the base list view with the phrases shown in the phrase picker. The context-only
 * constructor builds two lists: default phrases from an asset file, and user slots merged from
 * several sources. Each user slot is filled from the "Phrase" SQLite table, then from a per-slot
 * file on external storage, then from a user asset file, else left empty. The second constructor
 * shows a caller-supplied match list instead. getPhrase and readAssetFile communicate through the
 * mOutStream field. SQLiteData fills mUserPhraseIndex as a side effect, which getUserArrayList
 * depends on, so SQLiteData must run first.
 */
package com.dalviria.iqqijni.persian.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Environment;

import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.globalconfig.DevelopConfig;
import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseEditEssayListView;
import iqt.iqqi.inputmethod.Resource.IQQIPathOperator;
import iqt.iqqi.inputmethod.Resource.SQLite;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class EditEssayDialog extends BaseEditEssayListView
{

	private final int SHOW_COUNT = 5;
	private int USER_NUMBER = 5;
	/**
	 * Written by readAssetFile and read by getPhrase right after it returns true.
	 */
	private ByteArrayOutputStream mOutStream;
	/**
	 * Slot ids found in the database, appended by SQLiteData. They are not cleared between calls.
	 */
	private ArrayList<Integer> mUserPhraseIndex = new ArrayList<Integer>();

	private Context mContext;

	public EditEssayDialog(Context context)
	{
		super(context, 0);
		this.mContext = context;
		
		this.USER_NUMBER = SHOW_COUNT;

		SettingProvider Setting = SettingProvider.getInstance(this.mContext);
		super.setSetting(Setting.getHashMap());
		super.setSHOW_COUNT(SHOW_COUNT);
		
		super.setSupportDefaultPhrase(false);

		super.setKeyBoardView(IMEController.getKeyboardView());
		
		super.setEditEssayActivity(EditEssayActivity.class);
		setEditEssayData();
	}

	
	public EditEssayDialog(Context context, ArrayList<String> textMatchList)
	{
		super(context, 1);

		this.mContext = context;
		this.USER_NUMBER = SHOW_COUNT;
		
		SettingProvider Setting = SettingProvider.getInstance(this.mContext);
		super.setSetting(Setting.getHashMap());
		super.setSHOW_COUNT(SHOW_COUNT);
		
		super.setSupportDefaultPhrase(false);
		
		super.setEssayDataToListItem(textMatchList);
	}
	
	
	/**
	 * Picks the phrase file for the current IME if one exists, otherwise the "Phrase_default" file
	 * in the same remote company/type directory. Lines are trimmed and joined without separators,
	 * so entries are delimited only by ";;". For example, lines "a;;" and " b" give {"a", "b"}.
	 * Returns null if the file cannot be read.
	 */
	private String[] getRemoteData(){
		SharedPreferences setting = this.mContext.getSharedPreferences("com.dalviria.iqqijni.persian_preferences", 0);
		String remoteConpany = setting.getString(this.mContext.getString(R.string.com_dalviria_iqqijni_remote_company), null);
		String remoteType = String.valueOf(setting.getInt(this.mContext.getString(R.string.com_dalviria_iqqijni_remote_type), -1));
		IQQIPathOperator path = new IQQIPathOperator();
		String remotePath = path.getFilePath(mContext.getFilesDir().toString(), "", "", "com.dalviria.iqqijni.persian", remoteConpany, remoteType, "Phrase_default");
		String remotePhrasePath = path.getFilePath(mContext.getFilesDir().toString(), "", "", "com.dalviria.iqqijni.persian", remoteConpany, remoteType, "Phrase_"+ DevelopConfig.imeList[IMEController.getCurrentIMEIndex()].getIMEID());
		File file = new File(remotePhrasePath);
		if(file.exists()){
			remotePath = remotePhrasePath;
		}
		
		String[] data = null;
		StringBuffer br = new StringBuffer();
		try {
			BufferedReader buff = new BufferedReader(new FileReader(remotePath));
			while(true){
				String str = buff.readLine();
				if(str == null){
					break;
				}
				br.append(str.trim());
			}
			buff.close();
			data = br.toString().split(";;");
			br.delete(0, br.length());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}
		
	private void setEditEssayData()
	{
		ArrayList<HashMap<String, Object>> DefaultItems = getDefaultArrayList();
		ArrayList<HashMap<String, Object>> UserItems = getUserArrayList();
		
		super.setEssayDataToListItem(DefaultItems, UserItems);
	}
	
	private ArrayList<HashMap<String, Object>> getDefaultArrayList(){
		String[] PhraseForDefault = new String[0];
		if(PhraseForDefault.length == 0) 
			PhraseForDefault = getPhrase(this.mContext.getString(R.string.com_dalviria_iqqijni_edit_essay_dialog_default_phrase_filename));
		HashMap < Integer, String > mTmpText = new HashMap < Integer, String >();
		ArrayList < HashMap < String, Object > > Items = new ArrayList < HashMap < String, Object > >();
		
		// Entries that are blank after trimming are skipped, so list positions need not match the
		// original indices.
		for (int i = 0; i < PhraseForDefault.length; i++)
    	{
            if (!PhraseForDefault[i].trim().equals(""))      
            {
                mTmpText.put(i, PhraseForDefault[i].trim());
                HashMap < String, Object > item = new HashMap < String, Object >();
                item.put("ItemName", mTmpText.get(i));
                Items.add(item);
            }
        }
		return Items;
	}
	
	private ArrayList<HashMap<String, Object>> getUserArrayList(){
		ArrayList < HashMap < String, Object > > Item = new ArrayList < HashMap < String, Object > >();
		String fileName = this.mContext.getString(R.string.com_dalviria_iqqijni_edit_essay_dialog_user_phrase_filename);
		String[] PhraseForUser = getPhrase(fileName);
		HashMap < Integer, String > SQLiteUserPhrase = SQLiteData();
		
		// The visible slot count starts at SHOW_COUNT and is adjusted from the highest database
		// slot id.
		int Count = SHOW_COUNT;
		if(mUserPhraseIndex.size() > 0){
			Collections.sort(mUserPhraseIndex);
			Integer phrase_buf = mUserPhraseIndex.get(mUserPhraseIndex.size()-1);
			int phrase_count = phrase_buf.intValue();
			// If the highest slot is empty, the scan walks down to the nearest non-empty slot and
			// shows up to it. For example, ids {0,6} with only slot 0 non-empty give Count 1,
			// later raised to 5.
			if(SQLiteUserPhrase.get(phrase_count).length() <= 0){
				for(int i=1; i<=mUserPhraseIndex.size(); i++){
					Integer item = mUserPhraseIndex.get(mUserPhraseIndex.size()-i);
					int num = item.intValue();
					if(SQLiteUserPhrase.get(num).length() > 0){
						Count = num + 1;
						break;
					}else{
						Count = SHOW_COUNT;
					}
				}
			}else{
				// USER_NUMBER equals SHOW_COUNT (5) in both constructors. So a non-empty highest
				// id of 5 gives Count 6, an id above 5 gives 5, and an id below 5 leaves Count at
				// 5.
				if(phrase_count >= SHOW_COUNT  &&  phrase_count <= USER_NUMBER)
					Count = phrase_count + 1;
				else if(phrase_count > USER_NUMBER)
					Count = USER_NUMBER;
			}
		}
		// At least SHOW_COUNT slots are always listed.
		if(Count < SHOW_COUNT) Count = SHOW_COUNT;
		
		HashMap < Integer, String > mTmpText = new HashMap < Integer, String >();
		for(int i = 0; i < Count; i++){
    		// Each slot takes its text from the first non-empty source in order: the database,
    		// then the external-storage file, then the user asset entry, then "".
    		if(SQLiteUserPhrase.get(i) != null)
    			mTmpText.put(i, SQLiteUserPhrase.get(i));
    		else{
    			String pathImage = setDir(Environment.getExternalStorageDirectory().toString());
    			String phrase = readData(pathImage, i);
    			if(phrase.length() > 0)
    				mTmpText.put(i, phrase);
    			else
    				if(i < PhraseForUser.length)
    					mTmpText.put(i, PhraseForUser[i].trim());
    				else
    					mTmpText.put(i, "");
    		}
    		HashMap < String, Object > item = new HashMap < String, Object >();
            item.put("ItemName", mTmpText.get(i));
            Item.add(item);
    	}
		// append one empty slot when the last entry is not empty
		if(Item.size() < USER_NUMBER){
			if(!"".equals(Item.get(Item.size()-1).get("ItemName"))){
	    		mTmpText.put(Item.size(), "");
	            HashMap < String, Object > item = new HashMap < String, Object >();
	            item.put("ItemName", "");
	            Item.add(item);
			}
    	}
		return Item;
	}

	private HashMap<Integer, String>  SQLiteData(){
		String tableName = "Phrase";
		String[] column = {"phrase_view_id", "phrase_value"};
		HashMap < Integer, String > use_phrase = new HashMap < Integer, String >();
		SQLite DBHelper = new SQLite(tableName, column);
		// Reads every row of the Phrase table into a map of slot id to text. Errors while
		// iterating are logged, leaving the rows read so far.
		if(DBHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(this.mContext), null)){
			Cursor cursor = DBHelper.queryData(column);
			try{
				if(cursor.moveToFirst()){
					do{
						use_phrase.put(cursor.getInt(0), cursor.getString(1));
						mUserPhraseIndex.add(cursor.getInt(0));
					}while(cursor.moveToNext());
				}
			}
			catch(Exception e){
				iqlog.i("EditEssayDialog", "error: " + e.toString());
			}
			finally{
				if(cursor != null)
					cursor.close();
			}
		}
		DBHelper.closeDB();
		return use_phrase;
	}
	/**
	 * Creates only the last directory level if missing, and returns the path whether or not mkdir
	 * succeeded.
	 */
	private String setDir(String path)
	{
		String DIR_NAME = this.mContext.getString(R.string.com_dalviria_iqqijni_para_sdcard_dir_path);
		path = path + "/" + DIR_NAME;
		File f = new File(path);
		if (!f.exists())
		{
			f.mkdir();
		}
		return path;
	}
	/**
	 * Reads the per-slot file one char at a time. It returns "" when the file is missing or a read
	 * fails, which the caller treats as "no text".
	 */
	private String readData(String pathImage, int ViewID){
		final String fileName = "com.dalviria.iqqijni.persian.essay_" + ViewID;
		String data = "";
		try{
			StringBuffer br = new StringBuffer();
			char[] buff = new char[1];
			FileReader fr = new FileReader(pathImage + "/" + fileName);
			while(fr.read(buff) != -1){
				br.append(buff);
			}
			fr.close();
			data = br.toString();
			br.delete(0, br.length());
			return data;		
		}catch(FileNotFoundException e){
			
		}catch(IOException e){
			
		}
		return data;
	}
	
	private String[] getPhrase(final String FileName){
		String IME = GlobalConfig.imeList[IMEController.getCurrentIMEIndex()].getIMEID();
		// ChangJie shares ZhuYin's phrase assets.
		if(IME.equals("ChangJie")){
			IME = "ZhuYin";
		}
        AssetManager assetManager = this.mContext.getAssets();
        InputStream DefaultIS;
		try {
			// Tries the IME-suffixed asset first, e.g. "<FileName>_ZhuYin". The result of this
			// branch is split without trimming.
			DefaultIS = assetManager.open(FileName+"_"+IME);
			if(readAssetFile(DefaultIS)){
				return mOutStream.toString().split(";;");
			}
		} catch (FileNotFoundException e) {
			// fall back to the file without the IME suffix
			try {
				// Falls back to the unsuffixed asset, which is trimmed before splitting. Any other
				// failure returns null.
				DefaultIS = assetManager.open(FileName); 
				if(readAssetFile(DefaultIS)){
					return mOutStream.toString().trim().split(";;");
				}
			} catch (IOException e1) {
			}
		} catch(Exception e){
			
		}
		return null;   
	}
	
	
	/**
	 * Copies the stream byte by byte into a fresh mOutStream and closes the stream in all cases.
	 * On a read error it nulls mOutStream and returns false. getPhrase later decodes the bytes
	 * with the platform default charset.
	 */
	private boolean readAssetFile(InputStream is)
    {
		boolean result = false;
		mOutStream = new ByteArrayOutputStream();
		try
		{
			int c = is.read(); 
			while (c != -1) 
			{  
				mOutStream.write(c);        
				c = is.read(); 
			}
			result = true;
		} catch (IOException e){
			mOutStream = null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return result;
    }
	
}
