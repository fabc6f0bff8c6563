/*
 * Builds a LinearLayout that, on SDK levels above 8, creates a banner AdView, adds it as its only
 * child and starts loading a request that marks the emulator as a test device. The ad unit id
 * comes from a statically registered ADModKeyListener, so setADModKeyListener must run before any
 * instance is constructed. The ad view, context and listener are static and shared by every
 * instance, and the static onDestroy releases the most recently created ad view and context for
 * all of them at once.
 */
package admob.iqt.iqqijni;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class IQQIAdmobController extends LinearLayout{
    // AdMob
    private static AdView mAdView;
    /**
     * Read once per constructed instance inside loadAd; it must be set beforehand.
     */
    private static ADModKeyListener mADModKeyListener;

    private static Context mContext;

    public IQQIAdmobController(Context context) {
        super(context);
        mContext = context;
        if(Build.VERSION.SDK_INT > 8) {
            loadAd();
        }
    }

    public IQQIAdmobController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if(Build.VERSION.SDK_INT > 8) {
            loadAd();
        }
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        // The stored context is cast to Activity, so the view must be created or inflated with an
        // Activity context.
        mAdView = new AdView((Activity) mContext);
        mAdView.setAdUnitId(mADModKeyListener.getADModKey());
        mAdView.setAdSize(AdSize.BANNER);
        addView(mAdView);
        mAdView.loadAd(adRequest);
    }

    public static void onDestroy() {
        if(mContext != null) {
            mContext = null;
        }

        // Only the last AdView is held, so an earlier instance's view is not destroyed here.
        if(mAdView != null) {
            mAdView.removeAllViews();
            mAdView.destroy();
            mAdView = null;
        }

        System.gc();
    }

    public static int getViewResource() {
        return R.layout.admob_iqt_iqqijni_admob;
    }

    /*
     * Set ADMod Key Listener
     */
    public static void setADModKeyListener(ADModKeyListener l) {
        mADModKeyListener = l;
    }

    /* ********************************************* */
    /* Interface: ADModKeyListener                   */
    /* ********************************************* */
    /**
     * Callback interface to get ADMod key.
     */
    public interface ADModKeyListener {
        public String getADModKey();
    }
}
