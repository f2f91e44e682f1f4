package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the shared part of
 * AdView and NativeExpressAdView. A load logs the request and tells the listener the ad loaded; a
 * click on the view tells it the ad opened.
 */
public class BaseAdView extends FrameLayout {

    private static final String TAG = "GoogleAds";

    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;

    public BaseAdView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.YELLOW);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdListener != null) {
                    mAdListener.onAdOpened();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Reports a load to the listener at once, on the calling thread, and fetches nothing, unlike
     * the real SDK, which requests an ad over the network and calls back later.
     */
    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, getClass().getSimpleName() + " loadAd " + mAdUnitId + " " + mAdSize);
        if (mAdListener != null) {
            mAdListener.onAdLoaded();
        }
    }

    public void destroy() {
        Log.i(TAG, getClass().getSimpleName() + " destroy " + mAdUnitId);
        mAdListener = null;
    }
}
