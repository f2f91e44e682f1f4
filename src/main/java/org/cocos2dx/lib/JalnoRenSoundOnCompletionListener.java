/*
 * Frees a finished sound player and removes it from the shared BBMediaPlayerUtil map under the id
 * it got in playSound, so later lookups treat it as gone.
 */
package org.cocos2dx.lib;

import android.media.MediaPlayer;

import com.jalnoren.utils.LogUtil;

/**
 * 音频播放完成监听器
 *
 */
class JalnoRenSoundOnCompletionListener implements MediaPlayer.OnCompletionListener {

	/** 音频Id */
	private int soundId;
	
	/**
	 * 构造函数
	 * @param soundId 音频Id
	 */
	public JalnoRenSoundOnCompletionListener(int soundId) {
		this.soundId = soundId;
	}

	/** 
	 * 监听器响应函数
	 * 如果当前音频文件属于非循环播放，则执行以下操作：
	 * 释放其指向的音频播放对象，解除与其的引用，让GC将其回收
	 * {@inheritDoc}
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		try {
			// Looping players keep playing and stay registered; only single-play ones are freed.
			if (!mediaPlayer.isLooping()) {
				mediaPlayer.reset();
				mediaPlayer.release();
				BBMediaPlayerUtil.get().playerHashMap.remove(Integer.valueOf(soundId));
			}
		} catch (Exception e) {
			LogUtil.e("BBMediaPlayer onCompletion error");
		}
	}
}
