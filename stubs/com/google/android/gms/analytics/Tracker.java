package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker: each hit is logged with the tracking id and the current
 * screen name.
 */
public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Only logs; the real tracker dispatches the hit to Google Analytics.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", mTrackingId);
        hit.put("&cd", mScreenName);
        Log.i(TAG, "send " + hit);
    }
}
