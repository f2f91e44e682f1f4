/*
 * Base class for plugins bound to an activity. Lifecycle callbacks are abstract, while broadcast
 * hooks default to doing nothing. onExResume and onExPause call onResume or onPause only when the
 * tracked status changes, so repeated resume or pause requests collapse into one call.
 */
package com.jalnoren.plugins;

import android.app.Activity;
import android.content.Intent;

public abstract class Plugin {

	public static final int STATUS_ON_RESUME = 1;
	public static final int STATUS_ON_PAUSE = 2;
	/**
	 * Starts at 0, which is neither status, so the first onExResume or onExPause always runs its
	 * hook.
	 */
	private int status;

	protected Activity mActivity;

	public void setActivity(Activity act) {
		mActivity = act;
	}

	public abstract void onCreate();

	public abstract void onDestory();

	public abstract void onStop();

	public abstract void onFinish();

	protected abstract void onResume();

	protected abstract void onPause();

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	/**
	 * 来电电话被取消响铃（挂断或者拒接）
	 */
	public void onCallStateIdle() {
	}

	/**
	 * 来电电话响铃
	 */
	public void onCallStateRinging() {
	}

	/**
	 * 执行进行通话时
	 */
	public void onCallStateOffHook() {
	}

	/**
	 * 屏幕暗
	 */
	public void onActionScreenOff() {
	}

	/**
	 * 屏幕亮
	 */
	public void onActionScreenOn() {
	}

	/**
	 * 屏幕解锁
	 */
	public void onActionUserPresent() {
	}

	public void onExResume() {
		if (status != STATUS_ON_RESUME) {
			this.onResume();
			status = STATUS_ON_RESUME;
		}
	}

	public void onExPause() {
		if (status != STATUS_ON_PAUSE) {
			this.onPause();
			status = STATUS_ON_PAUSE;
		}
	}
}
