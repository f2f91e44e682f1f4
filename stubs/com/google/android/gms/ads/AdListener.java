package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's listener: every event is ignored unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
