/*
 * Loads the symbols for a symbol panel from string-array resources, asset text files and line
 * files on disk, and keeps a recency list of used symbols in an SQLite table. storeSymbol and
 * storeSymbols write on an AsyncTask, inserting a symbol with the current time or refreshing the
 * time of an existing row. SQLiteData reads that table back, newest first and capped at
 * MAX_LOVE_SYMBOL_NUMBER. It then reorders the list so symbols that fit one column come before
 * wider ones. The width test uses mTextSize and mColumnCount, so setColumnCount must be given a
 * nonzero value before SQLiteData runs.
 */
package com.dalviria.iqqijni.persian.feature.symbols;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.SQLite;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MultiSymbolData {
    
    private final String mSQLiteTableName      = "LoveSymbols";
    /**
     * Index 0 holds the symbol text and index 1 its last-use time in milliseconds; SQLiteData
     * reads cursor column 0 as the symbol and column 1 as the date, in this order.
     */
    private final String[] mSQLiteColumnName   = {"love_symbols_symbol","love_symbols_date"};
    /**
     * SQLiteData returns at most this many symbols, the most recently used ones.
     */
    private final int MAX_LOVE_SYMBOL_NUMBER   = 40;
    private String mRemotePath;
    private SQLite mDBHelper;
    private Context mContext;

    /**
     * Pixel text size used only to measure symbol widths in sortTextLength.
     */
    private int mTextSize;
    /**
     * Divides the screen width in sortTextLength; an integer division by zero throws if this is
     * left at 0.
     */
    private int mColumnCount;
    
    public MultiSymbolData(Context context,int textsize){
        mContext = context;
        mTextSize = textsize;
        mDBHelper = new SQLite(mSQLiteTableName,mSQLiteColumnName);
    }
    
    public void setColumnCount(int columncount){
        mColumnCount = columncount;
    }
    
    /**
     * Returns the resource's strings exactly as stored, with no hex conversion.
     */
    public String[] getDateResource(int resource_id){
        return 
             mContext.getResources().getStringArray(resource_id);
    }
    
    public String[] getDataResourceUnicode(int resource_id){
        return changeStringToUnicode(mContext.getResources().getStringArray(resource_id));
    }
    
    /**
     * Keeps order: every entry of data_1 comes first, then every entry of data_2, with no
     * duplicates removed.
     */
    public String[] mergeSringArray(String[] data_1,String[] data_2){
        ArrayList<String> result = new ArrayList<String>(); 
        for(String content:data_1){
            result.add(content);
        }
        for(String content:data_2){
            result.add(content);
        }
        String[] array = new String[result.size()];
        return result.toArray(array);
    }
       
    /**
     * Rewrites the given array in place, turning each hex code point into its character, e.g.
     * "263A" parses to 0x263A and becomes a one-character string. The first entry that is not
     * valid hex ends the loop, so that entry and all later ones stay as they were.
     */
    private String[] changeStringToUnicode(String[] data){
        try{
            for(int i = 0 ; i<data.length ; i++){
                data[i] = new String(Character.toChars(Integer.parseInt(data[i], 16)));
            }
        }catch(java.lang.NumberFormatException error){
        }
        return data;
    }
    
    
    /**
     * Opens the database, collects non-empty symbols keyed by their stored time, sorts the times
     * newest first, keeps up to MAX_LOVE_SYMBOL_NUMBER symbols and returns them reordered by
     * width.
     */
    public String[] SQLiteData(){
        ArrayList<Long> Index = new ArrayList<Long>();
        HashMap<Long,String> data = new HashMap<Long,String>();
                
        Cursor cursor;
        
        if(mDBHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext),null)){
            mDBHelper.openOrCreateTable();
            cursor = mDBHelper.queryData(mSQLiteColumnName);
            
            try {
                if (cursor.moveToFirst()) {
                    do {    
                        // Rows whose symbol text is empty are skipped, so they never reach the
                        // result.
                        if(cursor.getString(0).length() > 0){
                            data.put(cursor.getLong(1), cursor.getString(0));
                            Index.add(cursor.getLong(1));
                        }
                        
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        
        // Runs whether or not the open succeeded; when it fails, the result is an empty array.
        mDBHelper.closeDB();
        // newest date first
        Comparator<Object> comparator = new Comparator<Object>(){
            
            @Override
            public boolean equals(Object o) {
                return false;
            }
            
            public int compare(Object c1, Object c2) {
                long i1 = (Long) c1;
                long i2 = (Long) c2;
                // Descending order: compare(5, 9) returns 1, so time 9 sorts before time 5.
                return i1 < i2 ? 1 : (i1 == i2 ? 0 : -1);
                }
        };
        Collections.sort(Index, comparator);
        
        int count = 0;
        ArrayList<String> sybols = new ArrayList<String>();
        
        
        
        // The loop stops once the cap is reached, so older entries past the cap are dropped.
        for(long dataline : Index){
            if(count >= MAX_LOVE_SYMBOL_NUMBER){
                break;
            }
            
            if(data.get(dataline)!= null){
                sybols.add(data.get(dataline));
                count=count+1;
            }
        }
        
        return sortTextLength(sybols);
    }
    
    /**
     * Reads a whole asset into memory, decodes it with the platform default charset and splits it
     * on newline; returns null if the asset cannot be opened or read.
     */
    public String[] getWord(String FileName){
        AssetManager assetManager = mContext.getAssets();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = assetManager.open(FileName);
            if (readAssetFile(is, outStream)) {
                String StrFromRawFile = outStream.toString();
                return StrFromRawFile.split("\n");
            }
        }catch(Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException err) {
                }
            }
        }
        return null;
    }
    
    /**
     * Copies one byte at a time until end of stream; returns false on an IOException, leaving
     * whatever was copied so far in outStream.
     */
    private boolean readAssetFile(InputStream is, ByteArrayOutputStream outStream) {
        boolean result = false;
        try {
            int data = is.read();
            while(data != -1){
                outStream.write(data);
                data = is.read();
            }
            result = true;
        } catch(IOException err){
        }
        return result;
    }
    /**
     * The file path is mRemotePath with the number appended, e.g. a base ending in "sym" and
     * fileNumber 3 give "sym3". Returns an empty array if the file cannot be read.
     */
    public String[] readRemoteFile(int fileNumber){
        String[] data = new String[]{};
        ArrayList<String> content = new ArrayList<String>();
        
        String path = mRemotePath+fileNumber;
        
        try{
            BufferedReader buff = new BufferedReader(new FileReader(path));
            String str = null;
            while((str=buff.readLine())!= null){
                try{
                    // A line that parses as hex becomes its character; any other line is kept as
                    // text; both are trimmed before being added.
                    str = new String(Character.toChars(Integer.parseInt(str, 16)));
                }catch(java.lang.NumberFormatException error){
                    
                }
                content.add(str.trim());
                
            }
            buff.close();
            data = new String[content.size()];
            data = content.toArray(data);
        }catch (IOException e) {
            e.printStackTrace();
        }
        return data;
            
    }
    /**
     * Looks up rows whose symbol equals para: it inserts a new row when none exists, otherwise it
     * overwrites the time, so a reused symbol moves to the top of the recency order.
     */
    private void updateSQLSymbol(String para,long time){
        Cursor cursor;
        if(mDBHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext),null)){
            mDBHelper.openOrCreateTable();
            cursor = mDBHelper.queryData(
                                new String[]{mSQLiteColumnName[0]},
                                new String[]{mSQLiteColumnName[0]},
                                new String[]{para});
            if(cursor == null || cursor.getCount()==0){
                String values[]={para,String.valueOf(time)};
                mDBHelper.insertData(
                        mSQLiteColumnName,
                        values);
            }else{
                mDBHelper.updateDate(
                        mSQLiteColumnName,
                        new String[]{para,String.valueOf(time)},
                        new String[]{mSQLiteColumnName[0]},
                        new String[]{para});
            }
            if(cursor != null){
                cursor.close();
            }
            
        }
        mDBHelper.closeDB();
        
    }
    
    /**
     * Runs the database write off the calling thread; any exception is swallowed, so a failed
     * write is silent.
     */
    private class StoreSymbolAsyncTask extends AsyncTask<String, Long, String> {
        @Override
        protected String doInBackground(String... para) {
            try{
                updateSQLSymbol(para[0],System.currentTimeMillis());
            }catch(Exception ex){
                
            }
            return null;
        }
    }
    
    
    /**
     * Gives each symbol its own call to currentTimeMillis, so symbols later in the list get the
     * same or a newer time.
     */
    private class StoreSymbolsAsyncTask extends AsyncTask<ArrayList<String>, Long, String> {
        @Override
        protected String doInBackground(ArrayList<String>... para) {
            try{
                for(String symbol:para[0]){
                    updateSQLSymbol(symbol,System.currentTimeMillis());
                }
            }catch(Exception ex){
                
            }
            return null;
        }
    }
    
    
    /**
     * Returns at once; the row is written later on the background task.
     */
    public void storeSymbol(String symbol){
        StoreSymbolAsyncTask task = new StoreSymbolAsyncTask();
        task.execute(symbol);
    }
    
    public void storeSymbols(ArrayList<String> symbols){
        StoreSymbolsAsyncTask task = new StoreSymbolsAsyncTask();
        task.execute(symbols);
    }
    
    // symbols narrower than one column come first, wider ones after
    private String[] sortTextLength(ArrayList<String> item){
        ArrayList<String> output = new ArrayList<String>();
        ArrayList<String> tmp = new ArrayList<String>();
        TextView textView = new TextView(mContext);
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,mTextSize);
        textView.setEms(10);
        float testLeight;
        // Width budget per column, e.g. a 1080-pixel screen with 4 columns gives 1080 / 4 - 15 =
        // 255 pixels.
        int quarter = mContext.getResources().getDisplayMetrics().widthPixels / mColumnCount - 15;
        for(String symbol:item){
            if(symbol!=null){
                textView.setText(symbol.trim());
                testLeight = textView.getPaint().measureText(textView.getText().toString());
                // A symbol measuring 200 pixels against 255 joins the first group; one measuring
                // 300 goes to tmp. Within each group, the input order is kept.
                if(testLeight<quarter){
                    output.add(symbol);
                }else {
                    tmp.add(symbol);
                }
            }
        }
        // Wide symbols are appended after all narrow ones; null entries were already dropped.
        for(String symbol:tmp){
            output.add(symbol);
        }
        String[] tmp2 = new String[output.size()];
        for(int i = 0 ; i<output.size() ; i++){
            tmp2[i] = output.get(i);
        }
        return tmp2;
    }
}
