/*
 * On completion, frees a non-looping player and removes it from VideoMediaPlayerUtil.playerHashMap
 * by its id; looping players are left as they are.
 */
package com.jalnoren.bbmodule.plugin.videoview.utils;

import android.media.MediaPlayer;

/**
 * 视频伴音播放完成监听器：非循环的播放对象释放并按其Id移出Map
 */
public class VideoSoundOnCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        try {
            if (!mediaPlayer.isLooping()) {
                mediaPlayer.reset();
                mediaPlayer.release();
                // The cast assumes the player is a VideoMediaPlayer; it runs after release, and
                // any exception is only printed.
                VideoMediaPlayerUtil.playerHashMap.remove(((VideoMediaPlayer) mediaPlayer).getPlayerId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
