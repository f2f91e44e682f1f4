/*
 * Keeps a registry of MediaPlayer-backed sounds keyed by integer ids. playSound creates and starts
 * each player, and callers later pause, resume, stop or change the volume by id or for all players
 * at once. All state is static: the activity, the id map and the id counter. onInit sets that
 * state and must run before playSound or getSoundDuration, which read the map and the activity.
 * The lifecycle hooks pause and resume only players whose peoplePause flag is false, so sounds
 * paused through pauseSound stay paused. A separate single MediaPlayer is reused just to read
 * sound durations.
 */
package com.jalnoren.bbmodule.plugin.videoview.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import org.cocos2dx.lib.BBPathUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * MediaPlayer工具类
 */

public class VideoMediaPlayerUtil {

    /**
     * Used only to reach the asset manager when a path is classified as coming from assets.
     */
    private static Activity activity;
    /**
     * Maps each id returned by playSound to its player. It is null until onInit runs, which is why
     * every method checks it first.
     */
    public static HashMap<Integer, VideoMediaPlayer> playerHashMap;
    /** The id the next player gets */
    private static int nextPlayerId;
    
    /**
     * Private, so the only instance is the one held by MediaPlayerUtilHolder.
     */
    private VideoMediaPlayerUtil() {
    }

    /**
     * The JVM initialises this nested class on the first getInstance call, which creates the
     * instance lazily and once.
     */
    private static class MediaPlayerUtilHolder{
    	private static final VideoMediaPlayerUtil INSTANCE = new VideoMediaPlayerUtil();
    }

    public static synchronized VideoMediaPlayerUtil getInstance() {
        return MediaPlayerUtilHolder.INSTANCE;
    }

    // 用于获取长声音 播放时间
    private static class MediaPayerForGetSoundLengthHolder {
        /**
         * One player shared by every getSoundDuration call, which resets it each time. Whoever
         * obtains it through the getter below works on this same object.
         */
        private static MediaPlayer INSTANCE = new MediaPlayer();
    }

    public static synchronized MediaPlayer getMediaPayerForGetSoundLengthInstance() {
        return MediaPayerForGetSoundLengthHolder.INSTANCE;
    }

    /**
     * 初始化MediaPlayer
     * 
     * @param act
     */
    public void onInit(Activity act) {
        // Each call installs a fresh empty map and restarts ids at 0. Players in the previous map
        // are no longer reachable through this class.
        playerHashMap = new HashMap<Integer, VideoMediaPlayer>();
        nextPlayerId = 0;
        activity = act;
    }

    /**
     * 恢复未被手动暂停的声音
     */
    public void onResume() {
        // A player paused by the user has peoplePause set to true, so it is skipped here and stays
        // paused after the app resumes.
        if (playerHashMap != null && playerHashMap.size()>0) {
            Iterator<Map.Entry<Integer, VideoMediaPlayer>> iter = playerHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, VideoMediaPlayer> entry = iter.next();
                VideoMediaPlayer value = entry.getValue();
                if (value != null &&!value.isPeoplePause()) {
                    value.start();
                }
            }
        }
    }

    /**
     * 暂停未被手动暂停的声音
     */
    public void onPause() {
        if (playerHashMap != null && playerHashMap.size()>0) {
            Iterator<Map.Entry<Integer, VideoMediaPlayer>> iter = playerHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, VideoMediaPlayer> entry = iter.next();
                VideoMediaPlayer value = entry.getValue();
                if (value != null && !value.isPeoplePause()) {
                    // The flag is left untouched, so onResume later restarts exactly the players
                    // paused here.
                    value.pause();
                }
            }

        }
    }

    /**
     * 停止并释放所有声音
     */
    public void onDestory() {
        if (playerHashMap != null && playerHashMap.size()>0) {
            Iterator<Map.Entry<Integer, VideoMediaPlayer>> iter = playerHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, VideoMediaPlayer> entry = iter.next();
                VideoMediaPlayer value = entry.getValue();
                if (value != null) {
                    value.stop();
                    value.release();
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping over the entry set.
                    iter.remove();
                }
            }
            // Also drops entries whose value is null, which the loop above skipped.
            playerHashMap.clear();
        }
    }

    /**
     * 播放声音
     * @param soundName
     * @param isLoop
     * @return
     * @throws IllegalArgumentException
     * @throws SecurityException
     * @throws IllegalStateException
     * @throws IOException
     */
    public int playSound(String soundName, boolean isLoop) throws IllegalArgumentException,
            SecurityException, IllegalStateException,
            IOException {
        VideoMediaPlayer mp = null;
        // Stays 0 if the map is null.
        int playerId = 0;
        try {
            if (playerHashMap != null) {
                // Each new player takes the next number, so no id is handed out again while an
                // earlier player may still be in the map.
                playerId = nextPlayerId++;
            }
            mp = new VideoMediaPlayer();
            mp.setPlayerId(playerId);
            mp.setSoundName(soundName);
            mp.setOnPreparedListener(new VideoSoundOnPreparedListener());
            mp.setOnCompletionListener(new VideoSoundOnCompletionListener());
            // The player is registered before its source is set. One whose loading fails is
            // dropped again below.
            playerHashMap.put(playerId, mp);
            // Only the three BBPathUtil path types set a data source. For any other value
            // prepare() throws IllegalStateException, which the catch below swallows.
            int pathType = BBPathUtil.checkPath(soundName);
            // 设置音频文件到MediaPlayer对象中
            switch (pathType) {
                case BBPathUtil.PATH_IS_FROM_SDCARD:
                    mp.setDataSource(soundName);
                    break;
                case BBPathUtil.PATH_IS_FROM_DATA:
                    mp.setDataSource(soundName);
                    break;
                case BBPathUtil.PATH_IS_FROM_ASSETS:
                    AssetManager assetManager = activity.getAssets();
                    try (AssetFileDescriptor fileDescriptor = assetManager.openFd(soundName)) {
                        mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                    }
                    break;
            }
            // prepare is synchronous: it blocks until the source is loaded and throws if it cannot
            // be.
            mp.prepare();

            // 循环播放开关
            mp.setLooping(isLoop);
            // 让MediaPlayer开始播放音频文件
            mp.start();
        } catch (Exception e) {
            // Any failure is printed and swallowed rather than thrown, even though the method
            // declares these exceptions. The failed player is released and -1 returned.
            System.out.println("===================");
            System.out.println("长声音播放异常！");
            System.out.println("===================");
            e.printStackTrace();
            if (mp != null) {
                playerHashMap.remove(playerId);
                mp.release();
            }
            return -1;
        }
        // For example, after onInit the first successful call returns 0 and the second returns 1.
        // A failed call returns -1 and still uses up its number.
        return mp.getPlayerId();
    }

    /**
     * 获取播放时长
     * @param soundName
     * @return
     * @throws IllegalArgumentException
     * @throws SecurityException
     * @throws IllegalStateException
     * @throws IOException
     */
    public long getSoundDuration(String soundName) throws IllegalArgumentException,
            SecurityException, IllegalStateException,
            IOException {
        // reset puts the shared player back in the idle state. setDataSource is only legal in that
        // state, so a second call would fail without this step.
        MediaPayerForGetSoundLengthHolder.INSTANCE.reset();
        int pathType = BBPathUtil.checkPath(soundName);
        // An unrecognised path type sets no source, so prepare below throws IllegalStateException.
        // Unlike in playSound, that exception reaches the caller.
        switch (pathType) {
            case BBPathUtil.PATH_IS_FROM_SDCARD:
                MediaPayerForGetSoundLengthHolder.INSTANCE.setDataSource(soundName);
                break;
            case BBPathUtil.PATH_IS_FROM_DATA:
                MediaPayerForGetSoundLengthHolder.INSTANCE.setDataSource(soundName);
                break;
            case BBPathUtil.PATH_IS_FROM_ASSETS:
                AssetManager assetManager = activity.getAssets();
                try (AssetFileDescriptor fileDescriptor = assetManager.openFd(soundName)) {
                    MediaPayerForGetSoundLengthHolder.INSTANCE.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                }
                break;
        }
        MediaPayerForGetSoundLengthHolder.INSTANCE.prepare();
        // MediaPlayer reports the duration in milliseconds.
        return MediaPayerForGetSoundLengthHolder.INSTANCE.getDuration();
    }

    /**
     * 重新播放声音
     * @param playerId
     */
    public void resumeSound(int playerId) {
        if (playerHashMap != null && playerHashMap.size()>0) {
            VideoMediaPlayer value = playerHashMap.get(playerId);
            if (value != null) {
                value.start();
                // Clearing the flag lets onPause and onResume manage this player again.
                value.setPeoplePause(false);
            }
        }
    }

    /**
     * 暂停声音播放
     * @param playerId
     */
    public void pauseSound(int playerId) {
        if (playerHashMap != null && playerHashMap.size()>0) {
            VideoMediaPlayer value = playerHashMap.get(playerId);
            if (value != null) {
                value.pause();
                // Marking it as paused by the user keeps onResume from restarting it.
                value.setPeoplePause(true);
            }
        }
    }

    /**
     * 停止播放
     * @param playerId
     */
    public void stopSound(int playerId) {
        if (playerHashMap != null && playerHashMap.size()>0) {
            VideoMediaPlayer value = playerHashMap.get(playerId);
            if (value != null) {
                // A stopped player cannot start again, so it is released and its id dropped.
                value.stop();
                value.release();
                // Unknown ids, and calls made while the map is empty or null, do nothing.
                playerHashMap.remove(playerId);
            }
        }
    }

    /**
     * 重新播放所有声音
     */
    public void resumeAllSound() {
        if (playerHashMap != null && playerHashMap.size()>0) {
            Iterator<Map.Entry<Integer, VideoMediaPlayer>> iter = playerHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, VideoMediaPlayer> entry = iter.next();
                int key = entry.getKey();
                // Looks the value up again by key; this gives the same player as entry.getValue().
                VideoMediaPlayer value = playerHashMap.get(key);
                if (value != null) {
                    value.start();
                    // Every player is restarted, including ones the user paused, and all flags are
                    // cleared.
                    value.setPeoplePause(false);
                }
            }
        }
    }

    /**
     * 暂停所有声音
     */
    public void pauseAllSound() {
        if (playerHashMap != null && playerHashMap.size()>0) {
            Iterator<Map.Entry<Integer, VideoMediaPlayer>> iter = playerHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, VideoMediaPlayer> entry = iter.next();
                int key = entry.getKey();
                VideoMediaPlayer value = playerHashMap.get(key);
                if (value != null) {
                    value.pause();
                    // Sets the flag on every player, so a later onResume restarts none of them.
                    value.setPeoplePause(true);
                }
            }
        }
    }

    /**
     * 停止播放所有声音
     */
    public void stopAllSound() {
        if (playerHashMap != null && playerHashMap.size()>0) {
            Iterator<Map.Entry<Integer, VideoMediaPlayer>> iter = playerHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, VideoMediaPlayer> entry = iter.next();
                int key = entry.getKey();
                VideoMediaPlayer value = playerHashMap.get(key);
                if (value != null) {
                    value.stop();
                    value.release();
                }
            }
            // Entries are not removed inside the loop; the map is emptied in one step after every
            // player is released.
            playerHashMap.clear();
        }
    }

    /**
     * 修改声音的音量
     * @param playerId
     * @param value
     *
     */
    public void changeAudioVolume(int playerId, float value) {
        if (playerHashMap != null && playerHashMap.size()>0) {
            VideoMediaPlayer mp = playerHashMap.get(playerId);
            if (mp != null) {
                // The same scalar is applied to the left and right channels. MediaPlayer expects
                // values from 0.0 to 1.0.
                mp.setVolume(value, value);
            }
        }
    }
}
