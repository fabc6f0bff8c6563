/*
 * Adapter that shows candidate words, one TextView per row. getView inflates or reuses a row, sets
 * its text, click listener, background and base size. adjustmentTextSize then shrinks the text to
 * fit a column width derived from screen width and orientation, caching the size per position
 * until resetTextList. A click hands the word, its index and the suggestion list to IMEController
 * and then notifies the finish listener. mSuggestions and mFinishListener are static, so all
 * instances share the most recently set values.
 */
package com.dalviria.iqqijni.persian.feature;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.globalconfig.GlobalConfig;

import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CandidateTextAdapter extends BaseAdapter {

	private final String TAG = "CandidateTextAdapter";
	
	private final double PRAP_DOWNSCALING_TEXT = 0.8;
	/**
	 * The same 0.8 factor scales the base text size and every shrink step.
	 */
	private final double PRAP_SCALE_TEXT = 0.80;
	/**
	 * Row height is twice the pixel text size, then scaled by 0.8; for 40px this gives a text size
	 * of 32 and a row height of 64.
	 */
	private final double PRAP_TEXT_HEIGHT = 2;
	
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mTextList;
	private int mResource;
	private String[] mKeyString;
	private int[] mValueID;
	private HashMap<Integer, Float> mTextSizeList;
	static private List<CharSequence> mSuggestions;
	
	private int mTextHeight;
	private int mTextSize;	
	private Paint mPaint;
	private int mBackground;
	private int mColumnWitdh;
	private boolean mTowRowState = false;
    private static OnFinishListener mFinishListener;    
    private ItemView mItemView;	
    
    public CandidateTextAdapter(Context context, ArrayList<HashMap<String, Object>> textList, int resource, final String[] from, final int[] to){
    	
    	mTextList = textList;
 	    mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mResource = resource;
		mKeyString = from;
		mValueID = to;
		
		// Landscape columns are 95% of a quarter of the screen width and portrait columns 80% of a
		// third; for a 1080px portrait screen this gives 288.
		int width = context.getResources().getDisplayMetrics().widthPixels;			
		if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			mColumnWitdh = (int)(width/4.0 * 0.95);
		}
		else{
			mColumnWitdh = (int)(width/3.0 * 0.8);
		}
		
		initial();
    }

    public void setFinishListener(OnFinishListener listener) {
        mFinishListener = listener;
    }

    private void close(boolean playVolume) {
        if( mFinishListener != null ) {
            mFinishListener.finish(playVolume);
        }
    }

    private void initial(){
    	
		mTextSizeList = new HashMap<Integer, Float>();
		mTextSize = (int)(CustomCandidateTextSize.getPixelTextSize() * PRAP_SCALE_TEXT);
		mTextHeight = (int)((CustomCandidateTextSize.getPixelTextSize() * PRAP_TEXT_HEIGHT) * PRAP_SCALE_TEXT);
		
		// For the ZhuYin input method the column is doubled and two-row mode is enabled, which
		// changes the shrink rule in adjustmentTextSize.
		if( GlobalConfig.imeList[IMEController.getCurrentIMEIndex()].getIMEID().equals("ZhuYin") ){
			mColumnWitdh *= 2;
			mTowRowState = true;
		}
		
    }

    /**
     * The size cache is keyed by position, so it must be cleared when positions map to new words.
     */
    public void resetTextList(ArrayList<HashMap<String, Object>> textList){
    	
    	mTextList = textList;
    	mTextSizeList.clear();
    	
    }

    @Override
	public int getCount() {
		return mTextList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTextList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setBackground(int InputViewBackground) {
		mBackground=InputViewBackground;

	}
	public void setSuggestions(List<CharSequence> suggestions){
		mSuggestions = suggestions;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		iqlog.i(TAG, "getView position: "+position);
		
		// Fixed-height layout parameters; they are applied only to newly inflated rows.
		AbsListView.LayoutParams rl = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mTextHeight);		
		
		if (convertView != null) {
			iqlog.i(TAG, "convertView != null ");
			// mItemView is a field that holds the current row's holder only for the duration of
			// this call.
			mItemView = (ItemView) convertView.getTag();
		}else{
		    iqlog.i(TAG, "convertView == null ");
			convertView = mInflater.inflate(mResource, null);
			mItemView = new ItemView();
			mItemView.ItemName = (TextView) convertView.findViewById(mValueID[0]);
			convertView.setLayoutParams(rl);
			convertView.setTag(mItemView);
		}
    	
    	HashMap<String, Object> appInfo = mTextList.get(position);
    	
    	if(appInfo != null){
    		String name = (String) appInfo.get(mKeyString[0]);
    		
			mPaint = mItemView.ItemName.getPaint();
			
			mItemView.ItemName.setText(name);
			// Each bind creates a new listener that captures this row's word and position.
			mItemView.ItemName.setOnClickListener(new ItemButton_Click(name, position));
			mItemView.ItemName.setBackgroundResource(mBackground);
			
			mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			mItemView.ItemName.setEms(10);
			
			adjustmentTextSize(name, position);
    	}
    	
		return convertView;
	}
	
	/**
	 * A cached size is reapplied directly. Otherwise, in two-row mode, a width between half and
	 * the full column is shrunk once by 0.8. Any other width at or above the column is shrunk by
	 * 0.8 repeatedly until it fits. Example: column 288, width 400 at 32px gives 25.6px (about
	 * 320), then 20.48px (about 256), which stops.
	 */
	private void adjustmentTextSize(String name, int position){
		
			float textWidth = mPaint.measureText(name);
			float textSize = (float) mTextSize;

	    	if(mTextSizeList.containsKey(position)){
				mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeList.get(position));		    
			}
			else{
			  if(mTowRowState && textWidth > mColumnWitdh/2 && textWidth <= mColumnWitdh){	
				  textSize = (float) (mItemView.ItemName.getTextSize() * PRAP_SCALE_TEXT);
				  mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);								
			  }
			  else {
				while (textWidth >= mColumnWitdh) {						
					  textSize = (float) (mItemView.ItemName.getTextSize() * PRAP_SCALE_TEXT);
					  mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);								
					  textWidth = mItemView.ItemName.getPaint().measureText(name);
				}
			  }
			  
			  // Stores the last applied size, or the base size when the text already fit.
			  mTextSizeList.put(position, textSize);
			}
	}

    private class ItemView{
    	private TextView ItemName;
    }

    public interface SelectionListener {

        public void setSelection(int start);
    }

    public interface OnFinishListener {

        public void finish(boolean playVolume);
    }
    
    public void clean() {
        mSuggestions = null;
        mFinishListener = null;
    }
    
	/**
	 * The click reports the selection, then calls close(true) to notify the finish listener.
	 */
	public class ItemButton_Click implements View.OnClickListener {
		private String mSelectedString;
		private int mSelectedIndex;
	    		
	    ItemButton_Click(String name, int index){
	    	mSelectedString = name;
	    	mSelectedIndex = index;
	    }
	    
		@Override
		public void onClick(View v) {
			IMEController.MotionEvent_ACTION_UP(mSelectedString, mSelectedIndex, false, false, mSuggestions);
	        close(true);
		}
	}

}
