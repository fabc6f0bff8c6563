/*
 * Builds the label and value arrays for two list settings, keyboard skin and candidate word size,
 * from string resources. Skin labels and skin values come from two separate methods that must add
 * entries in the same order, because position i in one array pairs with position i in the other.
 * When RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE is on, both skin methods first add two
 * custom-background entries. Both append one extra skin at the end when
 * LicenseRegistry.isSamsungS5AndPerpetuity() holds.
 */
package com.dalviria.iqqijni.persian.preference;

import android.content.Context;

import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.globalconfig.RegisterItems;

import java.util.ArrayList;

public class ListPreferenceItem {
	/**
	 * Used for string lookups and to build a LicenseRegistry.
	 */
	private Context mContext;
	
	public ListPreferenceItem(Context context){
		mContext = context;
	}
	
	/**
	 * Returns display labels. Turning the flag off moves every other entry two positions earlier,
	 * so callers must not rely on fixed indexes.
	 */
	public CharSequence[] getSkinItem(){
		ArrayList<String> skin_item = new ArrayList<String>();
		// The Image and Color entries go first, so with the flag on they take positions 0 and 1.
		if (RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
			skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_Image));
			skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_Color));
		}
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_cowboy));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_rose_pink));
		skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_awful));
		skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_android_l));
		skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_halloween));
		skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_middle_eastern));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_baby_blue));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_purple));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_dark_black));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_light_gray));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_yellow));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_special_topic));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_xmas));
	    
	    // Building a LicenseRegistry runs its setup: it reads the accounts, may create the license
	    // directory and may write a machine-code record, so every call here has those effects.
	    LicenseRegistry Registry = new LicenseRegistry(mContext);
	    
	    // The extra skin is added last, so it never moves the positions of the other entries.
	    if (Registry.isSamsungS5AndPerpetuity()) {
	    	skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_royalblue));
	    }
	    
	    CharSequence[] cs = skin_item.toArray(new CharSequence[skin_item.size()]);
	    return cs;
	}
	
	/**
	 * Must add values in exactly the same order and under the same conditions as getSkinItem, or
	 * labels and values would pair wrongly.
	 */
	public CharSequence[] getSkinItemValues(){
		ArrayList<String> skin_item = new ArrayList<String>();
		if (RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
			skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_Image_value));
			skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_Color_value));
		}
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_cowboy_value));
		skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_rose_pink_value));
		skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_awful_value));
		skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_android_l_value));
		skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_halloween_value));
		skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_middle_eastern_value));
		skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_baby_blue_value));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_purple_value));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_dark_black_value));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_light_gray_value));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_yellow_value));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_special_topic_value));
	    skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_xmas_value));
	    
	    LicenseRegistry Registry = new LicenseRegistry(mContext);
	    
	    if (Registry.isSamsungS5AndPerpetuity()) {
	    	skin_item.add(mContext.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_royalblue_value));
	    }
	    
	    CharSequence[] cs = skin_item.toArray(new CharSequence[skin_item.size()]);
	    return cs;
	}
	
	/**
	 * Five labels ordered from the largest size to the smallest; getWordSizeModeValue must keep
	 * the same order.
	 */
	public CharSequence[] getWordSizeMode(){
		ArrayList<String> size_mode = new ArrayList<String>();
		size_mode.add(mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_word_huge));
		size_mode.add(mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_word_large));
		size_mode.add(mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_word_medium));
		size_mode.add(mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_word_small));
		size_mode.add(mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_word_smallest));
		
	    CharSequence[] cs = size_mode.toArray(new CharSequence[size_mode.size()]);
	    return cs;
	}
	
	/**
	 * Values that pair by position with the labels from getWordSizeMode.
	 */
	public CharSequence[] getWordSizeModeValue(){
		ArrayList<String> size_mode = new ArrayList<String>();
		size_mode.add(mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_word_huge_value));
		size_mode.add(mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_word_large_value));
		size_mode.add(mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_word_medium_value));
		size_mode.add(mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_word_small_value));
		size_mode.add(mContext.getString(R.string.com_dalviria_iqqijni_para_candidateview_word_smallest_value));
		
	    CharSequence[] cs = size_mode.toArray(new CharSequence[size_mode.size()]);
	    return cs;
	}
}
