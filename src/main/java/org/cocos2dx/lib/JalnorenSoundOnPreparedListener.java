package org.cocos2dx.lib;

import android.media.MediaPlayer;

/**
 * 音频播放准备监听器
 *
 */
class JalnorenSoundOnPreparedListener implements MediaPlayer.OnPreparedListener {
	
	/**
	 * 准备完成时回调，不做处理
	 * {@inheritDoc}
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
	}

}
