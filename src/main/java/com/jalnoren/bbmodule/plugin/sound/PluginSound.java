/*
 * Exposes per-sound and global playback control on top of the BBMediaPlayerUtil singleton, and
 * forwards the activity lifecycle to it. playSound returns an id that pauseSound, resumeSound,
 * stopSound and changeAudioVolume take back, with -1 meaning no sound. onCreate only prints its
 * failures, and onResume, onPause and onDestory let theirs reach the caller.
 */
package com.jalnoren.bbmodule.plugin.sound;

import android.content.Intent;

import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.MessageUtil;

import org.cocos2dx.lib.BBMediaPlayerUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps BBMediaPlayerUtil so that failures in the sound calls are printed and reported through
 * MessageUtil.error instead of reaching the caller.
 */
public class PluginSound extends Plugin {

    public PluginSound() {
        super();
    }

    public int playSound(String soundName, Boolean isLoop) {
        // Stays -1 when soundName is null or playback throws; the per-id methods treat -1 as no
        // sound.
        int soundId = -1;
        if (soundName != null) {
            try {
                soundId = BBMediaPlayerUtil.get().playSound(soundName, isLoop);
            } catch (Exception e) { // Prevent exceptions crash program
                e.printStackTrace();
                Map<String, String> params = new HashMap<>();
                params.put("soundName", soundName);
                // String.valueOf of a null isLoop gives "null", so the report can still be built.
                params.put("isLoop", String.valueOf(isLoop));
                MessageUtil.error(getClass().getSimpleName(), "playSound", params);
            }
        }
        return soundId;
    }

    public float getSoundDuration(String soundName) {
        float duration = 0;
        if (soundName != null) {
            try {
                duration = BBMediaPlayerUtil.get().getSoundDuration(soundName);
            } catch (Exception e) {
                e.printStackTrace();
                Map<String, String> params = new HashMap<>();
                params.put("soundName", soundName);
                MessageUtil.error(getClass().getSimpleName(), "getSoundDuration", params);
            }
        }
        // Stays 0 for a null name or a failure. The util's value is divided by 1000, so 2500 comes
        // back as 2.5.
        return duration / 1000;
    }

    public void pauseSound(Integer soundId) {
        try {
            // Skips the -1 value from playSound. A null soundId is unboxed here and throws
            // NullPointerException, which the catch reports with soundId as "null".
            if (soundId > -1) {
                BBMediaPlayerUtil.get().pauseSound(soundId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            params.put("soundId", soundId + "");
            MessageUtil.error(getClass().getSimpleName(), "pauseSound", params);
        }
    }

    public void resumeSound(Integer soundId) {
        try {
            // Same -1 guard and null handling as pauseSound.
            if (soundId > -1) {
                BBMediaPlayerUtil.get().resumeSound(soundId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            params.put("soundId", soundId + "");
            MessageUtil.error(getClass().getSimpleName(), "resumeSound", params);
        }
    }

    public void stopSound(Integer soundId) {
        try {
            // Same -1 guard and null handling as pauseSound.
            if (soundId > -1) {
                BBMediaPlayerUtil.get().stopSound(soundId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            params.put("soundId", soundId + "");
            MessageUtil.error(getClass().getSimpleName(), "stopSound", params);
        }
    }

    public void pauseAllSound() {
        try {
            BBMediaPlayerUtil.get().pauseAllSound();
        } catch (Exception e) {
            e.printStackTrace();
            // There are no arguments to report, so an empty map is passed.
            Map<String, String> params = new HashMap<>();
            MessageUtil.error(getClass().getSimpleName(), "pauseAllSound", params);
        }
    }

    public void resumeAllSound() {
        try {
            BBMediaPlayerUtil.get().resumeAllSound();
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            MessageUtil.error(getClass().getSimpleName(), "resumeAllSound", params);
        }
    }

    public void stopAllSound() {
        try {
            BBMediaPlayerUtil.get().stopAllSound();
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            MessageUtil.error(getClass().getSimpleName(), "stopAllSound", params);
        }
    }

    public void changeAudioVolume(Integer soundId, Float volume) {
        try {
            // Same -1 guard and null handling as pauseSound.
            if (soundId > -1) {
                BBMediaPlayerUtil.get().changeAudioVolume(soundId, volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            params.put("soundId", soundId + "");
            // volume is reported as text, and as "null" if it is null.
            params.put("volume", volume + "");
            MessageUtil.error(getClass().getSimpleName(), "changeAudioVolume", params);
        }
    }

    @Override
    public void onCreate() {
        try {
            // An init failure is only printed; it is not sent to MessageUtil.
            BBMediaPlayerUtil.get().onInit(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Unlike the control methods, these calls are not wrapped in a try, so an exception here
        // reaches the caller.
        BBMediaPlayerUtil.get().onResume();
    }

    @Override
    public void onPause() {
        BBMediaPlayerUtil.get().onPause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestory() {
        // Forwards teardown to the shared player; it is not wrapped in a try either.
        BBMediaPlayerUtil.get().onDestory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onFinish() {

    }

}
