package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's feedback SDK, which no registry serves: opening the feedback page is logged.
 */
public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    /**
     * Only logs; Umeng's opens the feedback screen.
     */
    public void startFeedbackActivity() {
        Log.i(TAG, "startFeedbackActivity " + mContext.getPackageName());
    }
}
