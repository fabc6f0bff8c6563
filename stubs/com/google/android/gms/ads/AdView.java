// Stand-in for the mobile ads SDK, which can't be had here: fetches and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view (the SDK can't be had here). loadAd fetches
 * nothing: it shows a grey placeholder banner of the set size, labelled with the ad unit id.
 */
public class AdView extends FrameLayout {
    private String mAdUnitId = "";
    private AdSize mAdSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }

    public void setAdSize(AdSize adSize) { mAdSize = adSize; }

    public void loadAd(AdRequest request) {
        float dp = getResources().getDisplayMetrics().density;
        TextView banner = new TextView(getContext());
        banner.setText("Ad placeholder: " + mAdUnitId);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setGravity(Gravity.CENTER);
        removeAllViews();
        addView(banner, new LayoutParams((int) (mAdSize.getWidth() * dp), (int) (mAdSize.getHeight() * dp), Gravity.CENTER));
    }

    public void destroy() {
        removeAllViews();
    }
}
