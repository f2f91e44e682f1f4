/*
 * Plays sounds through SoundBo after Main has been set up, then inspects the MediaPlayer that each
 * returned id maps to in BBMediaPlayerUtil.playerHashMap. It sits in that class's package so it
 * can read that map and BBPathUtil directly. Robolectric's ShadowMediaPlayer takes the place of
 * real playback: every source reports 1500 ms and is ready at once. Time moves only when idle
 * advances the main looper, and that is when completions fire. The tests cover asset and file
 * paths, per-id and global control, activity pause and resume, release of finished one-shots, and
 * distinct ids.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import com.jalnoren.bbmodule.system.jni.plugin.manager.SoundBo;
import com.ralbetec.jalnoren.packagename.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Sound as the game plays it: SoundBo → PluginSound → BBMediaPlayerUtil. */
@RunWith(RobolectricTestRunner.class)
public class SoundJobTest {

    private static final String ASSET = "res/snd/g/boxbg.ogg";

    private ActivityController<Main> main;

    @Before
    public void startMain() {
        // A duration of 1500 ms and a preparation delay of 0 mean players are prepared without any
        // looper time, soundDuration reports 1.5, and idle(1600) carries a one-shot past its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        main = Robolectric.buildActivity(Main.class).setup();
    }

    private static MediaPlayer player(int id) {
        // Null here means the player for that id was removed from the map.
        return BBMediaPlayerUtil.get().playerHashMap.get(id);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void soundBoPlaysAssetsAndFilesAndControlsThemById() throws Exception {
        // An empty file outside the assets gives a path that takes the on-disk branch; its content
        // doesn't matter here, because the media info provider supplies the duration.
        File file = new File(Environment.getExternalStorageDirectory(), "voice.ogg");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();

        int asset = SoundBo.playSound(ASSET, true);
        int onDisk = SoundBo.playSound(file.getAbsolutePath(), true);
        assertNotEquals(asset, onDisk);
        assertTrue(player(asset).isPlaying());
        assertTrue(player(onDisk).isPlaying());
        assertEquals(1.5f, SoundBo.soundDuration(ASSET), 0.001f);

        SoundBo.changeAudioVolume(asset, 0.3f);
        // Only the left channel is read back; the single volume given is expected on it.
        assertEquals(0.3f, shadowOf(player(asset)).getLeftVolume(), 0.001f);
        SoundBo.pauseSound(asset);
        assertFalse(player(asset).isPlaying());
        SoundBo.resumeSound(asset);
        assertTrue(player(asset).isPlaying());

        SoundBo.pauseAllSound();
        assertFalse(player(asset).isPlaying() || player(onDisk).isPlaying());
        SoundBo.resumeAllSound();
        assertTrue(player(asset).isPlaying() && player(onDisk).isPlaying());

        SoundBo.stopSound(onDisk);
        assertNull(player(onDisk));
        SoundBo.stopAllSound();
        assertTrue(BBMediaPlayerUtil.get().playerHashMap.isEmpty());
    }

    @Test
    public void anAssetFolderNamedDataIsStillAnAsset() {
        assertEquals(BBPathUtil.PATH_IS_FROM_ASSETS, BBPathUtil.checkPath("res/snd/data/a.ogg"));
    }

    @Test
    public void activityPauseKeepsTheGamesOwnPause() {
        int paused = SoundBo.playSound(ASSET, true);
        int playing = SoundBo.playSound(ASSET, true);
        SoundBo.pauseSound(paused);

        // Pausing the activity stops the sound that was playing, and resuming restarts only that
        // one: the sound the game paused itself stays paused until SoundBo resumes it.
        main.pause();
        assertFalse(player(playing).isPlaying());
        main.resume();
        assertTrue(player(playing).isPlaying());
        assertFalse(player(paused).isPlaying());

        SoundBo.resumeSound(paused);
        assertTrue(player(paused).isPlaying());
    }

    @Test
    public void finishedOneShotIsReleasedAndLoopStays() {
        int oneShot = SoundBo.playSound(ASSET, false);
        int loop = SoundBo.playSound(ASSET, true);
        MediaPlayer oneShotPlayer = player(oneShot);

        idle(1600);

        assertNull(player(oneShot));
        // Removal from the map is not enough: the finished player must also be released, which
        // leaves its shadow in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(oneShotPlayer).getState());
        assertTrue(player(loop).isPlaying());
    }

    @Test
    public void idsStayDistinctAfterAOneShotEnds() {
        SoundBo.playSound(ASSET, false);
        SoundBo.playSound(ASSET, true);
        int second = SoundBo.playSound(ASSET, true);
        MediaPlayer secondPlayer = player(second);
        idle(1600);

        // After the one-shot is removed the map holds two players; the new id must still differ
        // from second's, and second's player must stay in the map rather than be replaced.
        int next = SoundBo.playSound(ASSET, true);

        assertNotEquals(second, next);
        assertTrue(BBMediaPlayerUtil.get().playerHashMap.containsValue(secondPlayer));
        SoundBo.stopAllSound();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(secondPlayer).getState());
    }
}
