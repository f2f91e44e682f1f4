package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the TalkingData analytics SDK (an analytics service, not rebuilt here): each call is
 * logged with its arguments.
 */
public class TCAgent {

    private static final String TAG = "TCAgent";

    /**
     * These calls only log; the real SDK starts its session and reports events from them.
     */
    public static void init(Context context, String appId, String channelId) {
        Log.i(TAG, "init " + appId + " " + channelId);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
        Log.i(TAG, "onEvent " + eventId + " " + eventLabel);
    }

    public static void onEvent(Context context, String eventId, String eventLabel, Map<String, String> params) {
        Log.i(TAG, "onEvent " + eventId + " " + eventLabel + " " + params);
    }
}
