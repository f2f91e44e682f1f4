/*
 * A MediaPlayer that carries three caller-set tags: an id, which the completion listener uses as
 * the key into VideoMediaPlayerUtil.playerHashMap, a sound name, and a paused-by-caller flag;
 * playback itself is inherited unchanged.
 */
package com.jalnoren.bbmodule.plugin.videoview.utils;

import android.media.MediaPlayer;

/**
 * 视频伴音播放对象
 */
public class VideoMediaPlayer extends MediaPlayer {

    /** 音频Id */
    private int id;
    /** 音频路径 */
    private String sn;
    /** 是否被外部暂停 */
    private boolean isPeoplePause;

    public void setPlayerId(int id) {
        this.id = id;
    }

    public int getPlayerId() {
        return id;
    }

    public void setSoundName(String sn) {
        this.sn = sn;
    }

    public String getSoundName() {
        return sn;
    }

    public boolean isPeoplePause() {
        return isPeoplePause;
    }

    public void setPeoplePause(boolean isPeoplePause) {
        this.isPeoplePause = isPeoplePause;
    }
}
