/*
 * Derives keyboard heights from the screen size and a preference map holding a candidate-bar
 * height and portrait or landscape height percentages. Each constructor runs one calculation at
 * once and stores the results, which the getters return; both stay 0 when the context is null or
 * the percentage for the current orientation is missing. The rows form splits the space left after
 * the candidate bar into a per-row key height and a leftover, while the boolean form stores one
 * total height.
 */
package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;

public class CustomKeyboardHeight {
    private static final String TAG = "CustomKeyboardHeight";
    /**
     * Per-row key height in the rows form, total height in the boolean form; 0 until computed.
     */
    private int mKeyHeight = 0;
    /**
     * Pixels left over after dividing by rows; the boolean form sets it to the same total as the
     * key height.
     */
    private int mRemainder = 0;
 
    /**
     * 設置 鍵盤高度、行數或手機螢幕 (此為計算候選字一定佔有鍵盤之高度)
     * @param mContext
     * @param mPreferencesValue
     * @param rows
     */

    public CustomKeyboardHeight(Context mContext, HashMap<String, String> mPreferencesValue, int rows){
        customKeyboardHeight(mContext, mPreferencesValue, rows);
    }
    
    /**
     * 設置 鍵盤高度、行數或手機螢幕 (此為計算itemKeyboardService是否放置候選字之高度)
     * @param mContext
     * @param mPreferencesValue
     * @param isKeyboardAddCandidateHeight 為true時不扣除候選字區高度
     */

    public CustomKeyboardHeight(Context mContext, HashMap<String, String> mPreferencesValue,
            boolean isKeyboardAddCandidateHeight){
        customKeyboardHeight(mContext, mPreferencesValue, isKeyboardAddCandidateHeight);
    }
    
    
    /**
     * (方法)設置 鍵盤高度、行數或手機螢幕 (此為計算候選字一定佔有鍵盤之高度)
     * @param mContext
     * @param mPreferencesValue
     * @param rows
     */
    private void customKeyboardHeight(Context mContext, HashMap<String, String> mPreferencesValue, int rows){
        iqlog.i(TAG, "customKeyboardHeight() context= " + mContext);
        
        // Orientation is decided on each call from the current display metrics.
        if (mContext != null) {
            DisplayMetrics api = mContext.getResources().getDisplayMetrics();
            
            int screen_width=api.widthPixels;
            int screen_height = api.heightPixels;
            
            
            //從主面輸入法中得知主面選字區之高度，取得其因載入鍵盤無法得之高度，進而得知鍵盤高度
            int candidateHeight=Integer.parseInt(mPreferencesValue.get(mContext.getResources().getString(R.string.iqqi_preference_key_candidateview_height)));
            
            // A square screen counts as portrait; the percentage is stored as a whole number, so
            // 40 means 40%.
            if (screen_height>= screen_width) {
                if(mPreferencesValue.containsKey(mContext.getResources().getString(R.string.iqqi_preference_key_height_portrait))){
                    double Straight=Double.parseDouble(mPreferencesValue.get(mContext.getResources().getString(R.string.iqqi_preference_key_height_portrait)))/100.0;
                    // The cast truncates before dividing: height 1920 at 40% gives 768, minus 168
                    // leaves 600, so 4 rows give 150 with remainder 0 and 7 rows give 85 with
                    // remainder 5. Zero rows throws ArithmeticException.
                    mKeyHeight =( (int)((screen_height*Straight)-(candidateHeight)) /rows );
                    mRemainder =( (int)((screen_height*Straight)-(candidateHeight)) %rows );
                }
            }
            // The landscape branch mirrors the portrait one using the landscape percentage.
            if (screen_height< screen_width) {
                if(mPreferencesValue.containsKey(mContext.getResources().getString(R.string.iqqi_preference_key_height_landscape))){
                    double Horizontal=Double.parseDouble(mPreferencesValue.get(mContext.getResources().getString(R.string.iqqi_preference_key_height_landscape)))/100.0;
                    mKeyHeight =( (int)((screen_height*Horizontal)-(candidateHeight)) /rows );
                    mRemainder =( (int)((screen_height*Horizontal)-(candidateHeight)) %rows );
                }
            }
        }
    }
    
    /**
     * (方法)設置 鍵盤高度、行數或手機螢幕 (此為計算itemKeyboardService是否有放置候選字之高度)
     * @param mContext
     * @param mPreferencesValue
     * @param isKeyboardAddCandidateHeight
     */
    private void customKeyboardHeight(Context mContext, HashMap<String, String> mPreferencesValue,
            boolean isKeyboardAddCandidateHeight){
        iqlog.i(TAG, "customKeyboardHeight() context= " + mContext);
        
        if (mContext != null) {
            DisplayMetrics api = mContext.getResources().getDisplayMetrics();
            
            int screen_width=api.widthPixels;
            int screen_height = api.heightPixels;
            int candidateHeight;
            
            
            //從主面輸入法中得知主面選字區之高度，取得其因載入鍵盤無法得之高度，進而得知鍵盤高度
            if(isKeyboardAddCandidateHeight){
                candidateHeight=0;
            }else{
                candidateHeight=Integer.parseInt(mPreferencesValue.get(mContext.getResources().getString(R.string.iqqi_preference_key_candidateview_height)));
            }
            
            if (screen_height>= screen_width) {
                if(mPreferencesValue.containsKey(mContext.getResources().getString(R.string.iqqi_preference_key_height_portrait))){
                    double Straight=Double.parseDouble(mPreferencesValue.get(mContext.getResources().getString(R.string.iqqi_preference_key_height_portrait)))/100.0;
                    // No division here, so both fields get the whole truncated height; 1920 at 40%
                    // with the flag set gives 768 for each.
                    mKeyHeight =( (int)(((screen_height*Straight)-(candidateHeight))) );
                    mRemainder =( (int)(((screen_height*Straight)-(candidateHeight))) );
                }
            }
            if (screen_height< screen_width) {
                if(mPreferencesValue.containsKey(mContext.getResources().getString(R.string.iqqi_preference_key_height_landscape))){
                    double Horizontal=Double.parseDouble(mPreferencesValue.get(mContext.getResources().getString(R.string.iqqi_preference_key_height_landscape)))/100.0;
                    mKeyHeight =( (int)(((screen_height*Horizontal)-(candidateHeight))) );
                    mRemainder =( (int)(((screen_height*Horizontal)-(candidateHeight))) );
                }
            }
        }
    }

    //=========================
    
    /**
     * public
     * @return Key Height 
     */
    public int getKeyHeight(){
        return mKeyHeight;
    }
        
    /**
     * public
     * @return Remainder
     */
    public int getRemainder(){
        return mRemainder;
    }
}
