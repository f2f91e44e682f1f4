/*
 * Sends a Google Analytics screen view named "gameView" each time the host activity resumes.
 * onCreate builds the tracker from the "and_tracking_id" metadata, passed through
 * StringUtil.swapLastTwoChars, and onResume uses it, so onCreate must run before the first
 * onResume.
 */
package com.jalnoren.bbmodule.plugin.googleanalytics;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.StringUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class PluginGoogleAnalytics extends Plugin {
	
	private GoogleAnalytics mAnalytics;
	private Tracker mTracker;
	
	@Override
	public void onCreate() {
		// The null check keeps repeated onCreate calls from creating a second tracker.
		if (mTracker == null) {
			mAnalytics = GoogleAnalytics.getInstance(mActivity);
			String trackingId = App.get().METADATA.getString("and_tracking_id");
			trackingId = StringUtil.swapLastTwoChars(trackingId);
			mTracker = mAnalytics.newTracker(trackingId);
		}
	}

	@Override
	public void onResume() {
		mTracker.setScreenName("gameView");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestory() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onFinish() {
	}

}
