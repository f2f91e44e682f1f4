package org.cocos2dx.lib;

import android.media.MediaPlayer;

/**
 * 音频播放对象
 *
 */
class JalnorenMediaPlayer extends MediaPlayer {
	
	/** 音频Id */
	private int id;
	/** 音频名称（主要指音频所在路径） */
	private String sn;
	/** 是否被外部中断过 */
	private boolean isPeoplePause;
	
	/**
	 * 设置当前播放对象的Id
	 * @param id 播放对象的Id
	 */
	public void setPlayerId(int id) {
		// playSound sets this id to the player's map key, and the completion listener removes the
		// player under the same value.
		this.id = id;
	}
	
	/**
	 * 获取当前播放对象的Id
	 * @return 播放对象的Id
	 */
	public int getPlayerId() {
		return id;
	}
	
	/**
	 * 设置当前播放对象指向资源路径
	 * @param sn 播放资源路径
	 */
	public void setSoundName(String sn) {
		this.sn = sn;
	}
	
	/**
	 * 获取当前播放对象指向资源路径
	 * @return 播放资源路径
	 */
	public String getSoundName() {
		return sn;
	}

	/**
	 * 是否人为中断（即外部调用了pause方法）
	 * @return 是否人为中断
	 */
	public boolean isPeoplePause() {
		// Only pauseSound and pauseAllSound set this flag, and resumes clear it. onPause and
		// onResume read it but never change it.
		return isPeoplePause;
	}

	/**
	 * 设置当前播放对象是否人为中断（即外部是否调用了pause方法）
	 * @param isPeoplePause 是否人为中断
	 */
	public void setPeoplePause(boolean isPeoplePause) {
		this.isPeoplePause = isPeoplePause;
	}

}
