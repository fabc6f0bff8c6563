package iqt.iqqi.inputmethod.Resource;

import android.content.Context;

/**
 * 對應KeyboardView設定候選字型、選字框內候選字的比例；全部輸入法套用方式。
 *
 */
public class CustomCandidateTextSize {
    /**
     * Stays 0 until setContext runs, so the dip conversion needs setContext first.
     */
    private static float mScale;
    /**
     * Pixel Value 
     */
    private static int mTextSize = 0 ;
    private static int mSpecifyTextSize = 0 ;
    
    /**
     * Context
     * @param context
     */
    public static void setContext(Context context) {
        mScale = context.getResources().getDisplayMetrics().density;
    }
    
    /**
     * set Pixel Value
     * @param ts px
     */
    public static void setTextSize(int ts) {
        mTextSize = ts;
    }
    
    /**
     * set Specify Pixel Value
     * @param ts px
     */
    public static void setSpecifyTextSize(int ts) {
        mSpecifyTextSize = ts;
    }
    
    /**
     * convert Pixel to Dip
     * @param pxValue
     * @return Dip value
     */
    public static int tranfPxToDip(float pxValue) {
        // Rounds to the nearest dip for positive values. Example: 45 px at density 2 gives 22.5 +
        // 0.5, so 23.
        return (int) (pxValue / mScale + 0.5f);
    }
    
    /**
     * get Pixel Value
     * @return Pixel Value
     */
    public static int getPixelTextSize() {
        return mTextSize;
    }
    
    /**
     * get Specify Pixel Value
     * @return Specify Pixel Value
     */
    public static int getSpecifyPixelTextSize() {
        return mSpecifyTextSize;
    }
    
    /**
     * get Dip Value
     * @return Dip Value
     */
    public static int getDipTextSize() {
        // Derived from the pixel size on each call, so it follows later setTextSize calls.
        return tranfPxToDip(mTextSize);
    }
}
