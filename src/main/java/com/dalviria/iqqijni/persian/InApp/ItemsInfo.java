/*
 * Loads the in-app purchase item lists from four parallel string-array resources; readFile() must
 * be called after construction before the getters return any entries. Entries at the same index in
 * the lists describe the same item. Item IDs carry the device-specific prefix from
 * CheckSpecialBrand, while the feature IDs keep the plain resource values.
 */
package com.dalviria.iqqijni.persian.InApp;

import android.content.Context;

import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.feature.CheckSpecialBrand;

import java.util.ArrayList;

public class ItemsInfo {
	private Context mContext;

	private ArrayList<String> mItemID;
	private ArrayList<String> mItemTitle;
	private ArrayList<String> mItemScript;
	private ArrayList<String> mItemMoney;
	
	private ArrayList<String> mFeatureItemID;

	private CheckSpecialBrand mCheckSpecialBrand;
	/**
	 * Stays empty when the device matches no special brand, so the item IDs then equal the feature
	 * IDs.
	 */
	private String mSpecial = "";
	
	private boolean readState;
	
	public ItemsInfo(Context context){
		mContext = context;
		mItemID = new ArrayList<String>();
		mItemTitle = new ArrayList<String>();
		mItemScript = new ArrayList<String>();
		mItemMoney = new ArrayList<String>();
		mFeatureItemID=new ArrayList<String>();
		mCheckSpecialBrand = new CheckSpecialBrand();
		if(mCheckSpecialBrand.isSpecial()){
			mSpecial = mCheckSpecialBrand.getSpecialText();
		}
	}
	
	/**
	 * The title, summary and price arrays must have at least as many entries as the id array, or
	 * indexing throws. Each call appends to the lists, so a second call duplicates every item.
	 */
	public void readFile() {
		String[] id = mContext.getResources().getStringArray(R.array.list_inapp_items_id);
		String[] title = mContext.getResources().getStringArray(R.array.list_inapp_items_title);
		String[] Script = mContext.getResources().getStringArray(R.array.list_inapp_items_summary);
		String[] Price = mContext.getResources().getStringArray(R.array.list_inapp_items_price);
		
		for(int i=0; i<id.length; i++) {
			mFeatureItemID.add(id[i].trim());
			// With prefix p and resource id "a", the item ID becomes p followed by "a", while the
			// feature ID stays "a".
			mItemID.add(mSpecial+id[i].trim());
			mItemTitle.add(title[i].trim());
			mItemScript.add(Script[i].trim());
			mItemMoney.add(Price[i].trim());
		}

	}

	public ArrayList<String> getItemID(){ return mItemID; }
	public ArrayList<String> getItemTitle(){ return mItemTitle; }
	public ArrayList<String> getItemScript(){ return mItemScript; }
	public ArrayList<String> getItemMoney(){ return mItemMoney; }
	
	public ArrayList<String> getFeatureItemID(){ return mFeatureItemID; }
	
	public boolean getReadState(){ return readState; }
}
