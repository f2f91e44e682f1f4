/*
 * Accepts the prepared callback and does nothing, so preparation alone never starts playback.
 */
package com.jalnoren.bbmodule.plugin.videoview.utils;

import android.media.MediaPlayer;

/**
 * 视频伴音准备监听器：playSound同步准备后直接播放，此处无需处理
 */
public class VideoSoundOnPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
    }
}
