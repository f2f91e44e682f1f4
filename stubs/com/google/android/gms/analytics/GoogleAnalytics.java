package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (an analytics service, not rebuilt here): it hands out trackers
 * that log the hits they send.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
