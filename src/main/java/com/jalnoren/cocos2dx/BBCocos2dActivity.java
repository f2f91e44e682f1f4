/*
 * Cocos2d-x base activity that puts the GL surface in a full-screen FrameLayout and listens for
 * screen on/off, unlock and phone call-state broadcasts. Each broadcast goes to a protected hook
 * that subclasses override. By default the GL view pauses when the screen goes dark or a call
 * rings, and resumes on unlock or when calls go idle. Receivers are registered in onCreate and
 * unregistered in both finish and onDestroy. Each receiver field is nulled after its first
 * unregistration, so the second of those calls skips it.
 */
package com.jalnoren.cocos2dx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.BBMediaPlayerUtil;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class BBCocos2dActivity extends Cocos2dxActivity{
	
	/**
	 * 拦截电源键的广播 
	 */
	private BroadcastReceiver receiverPowerBtn = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String receiveAction = intent.getAction();
			if(Intent.ACTION_SCREEN_ON.equals(receiveAction)){//屏幕亮
				onActionScreenOn();
			}else if(Intent.ACTION_SCREEN_OFF.equals(receiveAction)){//屏幕暗
				onActionScreenOff();
			}else if (Intent.ACTION_USER_PRESENT.equals(receiveAction)) {//已解锁屏幕
				// An unlock resumes rendering only if this window has focus; otherwise the GL view
				// stays paused.
				if(hasWindowFocus()){//游戏窗口层级处于最上面
					onActionUserPresent();
				}
			}
		}
	};
	
	/**
	 * 拦截电话的广播 
	 */
	private BroadcastReceiver receiverPhone = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doReceivePhone(context, intent);
		}
		
		public void doReceivePhone(Context context, Intent intent) {
			String action = intent.getAction();
			if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Reads the current call state rather than an intent extra; an unlisted value
				// matches no case and calls no hook.
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING://来电响铃

					onCallStateRinging();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK://通话中
					
					onCallStateOffHook();
					break;
				case TelephonyManager.CALL_STATE_IDLE://无通话
					
					onCallStateIdle();
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		registerPowerBtnReceiver();
		registerPhoneReceiver();
		
		//初始化音效播放
		BBMediaPlayerUtil.get().onInit(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// finish usually runs before onDestroy; the null checks in the unregister helpers make the
		// second pair of calls a no-op.
		unregisterPowerBtnReceiver();
		unregisterPhoneReceiver();
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		unregisterPowerBtnReceiver();
		unregisterPhoneReceiver();
		super.finish();
	}


	protected void onActionScreenOn(){}
	/**
	 * 屏幕暗触发该方法<br>
	 * 此时只Pause游戏界面
	 */
	protected void onActionScreenOff(){
		//停止游戏的渲染线程
   		mGLSurfaceView.onPause();
	}
	/**
	 * 已解锁屏幕触发该方法
	 */
	protected void onActionUserPresent(){
		mGLSurfaceView.onResume();
	}
	
	protected void onCallStateIdle(){
		mGLSurfaceView.onResume();
	}
	/**
     * 通话中触发该方法
     */
	protected void onCallStateOffHook(){}
	
    /**
     * 来电响铃时触发该方法<br>
     * 此时Pause游戏界面
     */
	protected void onCallStateRinging(){
		mGLSurfaceView.onPause();
	}
	
	
	@Override
	public void init() {
		// 直接生成FrameLayout
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);

		mGLSurfaceView = onCreateView();
		framelayout.addView(mGLSurfaceView);

		// On an emulator this requests 8 bits each for red, green, blue and alpha, a 16-bit depth
		// buffer and no stencil.
		if (isAndroidEmulator()) {
			mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		}

		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());

		setContentView(framelayout);
	}
	
	private void registerPowerBtnReceiver() {
		IntentFilter filterActionScreenOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
		// The receiver is registered three times, once per action, each with its own filter and
		// priority.
		filterActionScreenOn.setPriority(65520);

		IntentFilter filterActionScreenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filterActionScreenOff.setPriority(65521);

		IntentFilter filterActionUserPresent = new IntentFilter(Intent.ACTION_USER_PRESENT);
		filterActionUserPresent.setPriority(65522);

		// 为各广播设置较高的优先级
		registerReceiver(receiverPowerBtn, filterActionScreenOn);
		registerReceiver(receiverPowerBtn, filterActionScreenOff);
		registerReceiver(receiverPowerBtn, filterActionUserPresent);
	}

	private void unregisterPowerBtnReceiver() {
		if(receiverPowerBtn != null){
			// A single unregisterReceiver removes all three filters registered for this receiver.
			unregisterReceiver(receiverPowerBtn);
			// Nulling the field keeps a second unregister, from finish or onDestroy, from being
			// attempted.
			receiverPowerBtn = null;
		}
	}
	
	private void registerPhoneReceiver() {
        IntentFilter filterPhone = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);//android.intent.action.PHONE_STATE
        registerReceiver(receiverPhone, filterPhone);
	}
	
	private void unregisterPhoneReceiver(){
		if(receiverPhone != null){
			unregisterReceiver(receiverPhone);
			receiverPhone = null;
		}
	}
}
