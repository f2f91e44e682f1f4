/*
 * Robolectric tests that drive the movie facade VideoBo and check what the video pages do and what
 * the game is told. Each test starts from a freshly set-up Main and a ShadowCallNative with no
 * notifications. Media in the shadow player is 1500 ms long, and a local TestServer's address
 * replaces BOX_VIDEO_URL. Helpers build the next activity Main started, find the BBVideoView
 * inside a page, and advance the main looper in 100 ms steps until the game is notified. The
 * box-video tests also sleep in real time between looper steps while they wait on the server.
 */
package com.jalnoren.bbmodule.plugin.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.videoview.activity.BoxVideoActivity;
import com.jalnoren.bbmodule.plugin.videoview.activity.VideoActivity;
import com.jalnoren.bbmodule.plugin.videoview.utils.VideoMediaPlayerUtil;
import com.jalnoren.bbmodule.system.jni.plugin.manager.VideoBo;
import com.jalnoren.test.ShadowCallNative;
import com.jalnoren.test.TestServer;
import com.jalnoren.test.TestSupport;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.widgets.BBVideoView;
import com.ralbetec.jalnoren.packagename.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** Movies as the game plays them: VideoBo → PluginVideoView → VideoActivity / BoxVideoActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCallNative.class)
public class VideoJobTest {

    /**
     * Notification the game gets when a movie plays to its end; CLOSED is the one sent when the
     * close button is used.
     */
    private static final String END = "PLAY_MOVIE_CALLBACK GLOBAL_PLAY_MOVIE_OK 1";
    private static final String CLOSED = "PLAY_MOVIE_CALLBACK GLOBAL_PLAY_MOVIE_OK 0";

    private Main main;
    private TestServer server;

    @Before
    public void startMain() throws Exception {
        // Every data source the shadow player sees lasts 1500 ms with no preparation delay, so a
        // movie ends after a few 100 ms steps.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        ShadowCallNative.reset();
        main = Robolectric.buildActivity(Main.class).setup().get();
        server = new TestServer();
        // Points the box-video server address at the local test server; UrlUtil reads this key.
        App.get().METADATA.putString("BOX_VIDEO_URL", server.url("/"));
        TestSupport.wifi(App.get());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the page play until the game hears of it (the clock also moves with the page's animations). */
    private static void playUntilNotified() {
        // At most 50 steps of 100 ms, five seconds of looper time, which covers the 1500 ms movie
        // with room for the page's animations.
        for (int i = 0; i < 50 && ShadowCallNative.notifications.isEmpty(); i++) {
            idle(100);
        }
    }

    private <T extends android.app.Activity> T open(Class<T> type) {
        // Consumes Main's next started intent, so each open() call must follow exactly one call
        // that started a page.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static BBVideoView videoView(android.app.Activity activity) {
        // Assumes the page's layout root is a ViewGroup whose first child is the video view; the
        // close button, when present, is the second child.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (BBVideoView) root.getChildAt(0);
    }

    @Test
    public void playMovieReportsTheEndAndTheCloseButton() {
        // The first call has a sound track and is expected to play, then notify END and finish the
        // page on its own.
        VideoBo.playMovie("assets/res/mov/box.mp4", "res/snd/g/boxbg.ogg", true, true, "", "", "0", 1);
        VideoActivity page = open(VideoActivity.class);
        assertTrue(videoView(page).isPlaying());
        playUntilNotified();
        assertEquals(END, ShadowCallNative.notifications.get(0));
        assertTrue(page.isFinishing());

        ShadowCallNative.reset();
        // The second call, with the fourth argument false and no sound, is expected to show a
        // close view as child 1.
        VideoBo.playMovie("assets/res/mov/box.mp4", "", true, false, "", "", "0", 1);
        page = open(VideoActivity.class);
        ViewGroup root = (ViewGroup) videoView(page).getParent();
        View close = root.getChildAt(1);
        assertTrue(close instanceof ImageView);
        long now = SystemClock.uptimeMillis();
        // A down then an up on the close view makes a full tap; the game must hear exactly one
        // CLOSED and no END.
        close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("[" + CLOSED + "]", ShadowCallNative.notifications.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theMovieSoundIsReleasedWhenStoppedOrWhenItFails() throws Exception {
        // A missing sound file must leave no player behind in the sound map once the page opens.
        VideoBo.playMovie("assets/res/mov/box.mp4", "res/snd/g/missing.ogg", true, false, "", "", "0", 1);
        open(VideoActivity.class);
        assertTrue(VideoMediaPlayerUtil.playerHashMap.isEmpty());

        VideoBo.playMovie("assets/res/mov/box.mp4", "res/snd/g/boxbg.ogg", true, false, "", "", "0", 1);
        VideoActivity page = open(VideoActivity.class);
        MediaPlayer sound = VideoMediaPlayerUtil.playerHashMap.values().iterator().next();
        View close = ((ViewGroup) videoView(page).getParent()).getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // Here an up event alone closes the page, and closing must release the sound player (END
        // state) and empty the map.
        close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertTrue(VideoMediaPlayerUtil.playerHashMap.isEmpty());

        // The same sound is started twice; stopAllSound must also release the player from the
        // first call, not only the latest.
        int id = VideoMediaPlayerUtil.getInstance().playSound("res/snd/g/boxbg.ogg", true);
        VideoMediaPlayerUtil.getInstance().playSound("res/snd/g/boxbg.ogg", true);
        MediaPlayer first = VideoMediaPlayerUtil.playerHashMap.get(id);
        VideoMediaPlayerUtil.getInstance().stopAllSound();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void twoVideosPlayInTurnBeforeTheEndIsReported() {
        // Two sources joined by '|', with no assets/ prefix. The loop below waits until the
        // playback position drops, which means the second clip has started.
        VideoBo.playMovie("res/mov/box.mp4|res/mov/box.mp4", "", false, false, "", "", "0", 1);
        VideoActivity page = open(VideoActivity.class);
        BBVideoView view = videoView(page);
        int position = 0;
        // Within one clip the position only rises. When it goes backwards, the view has moved on
        // to the second video, and the game must not have been told of the end yet.
        while (view.getCurrentPosition() >= position) {
            position = view.getCurrentPosition();
            idle(100);
        }
        assertTrue(ShadowCallNative.notifications.isEmpty());
        assertTrue(view.isPlaying());
        playUntilNotified();
        assertEquals(END, ShadowCallNative.notifications.get(0));
        assertTrue(page.isFinishing());
    }

    /**
     * XORs each URL byte with the key repeated (byte i uses key byte i mod key length; with "k3y",
     * byte 3 uses 'k' again), then Base64-encodes without line breaks.
     */
    private static String encode(String url, String key) {
        byte[] data = url.getBytes();
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key.getBytes()[i % key.length()];
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private void serveBoxVideo() throws Exception {
        server.serve("/box/mov.mp4", Files.readAllBytes(Paths.get("src/main/assets/res/mov/box.mp4")));
        // The API reply carries the served video's URL in encoded form, together with its key;
        // with a query and a download, a full first run counts two hits.
        server.serve("/api.php?s=/Init/show_video/lang/en", ("{\"data\":{\"timestmp\":\"1001\",\"anim\":\""
                + encode(server.url("/box/mov.mp4"), "k3y") + "\",\"key\":\"k3y\"}}").getBytes());
    }

    @Test
    public void boxMovieIsDownloadedAndPlayedFromTheCacheNextTime() throws Exception {
        serveBoxVideo();
        // The download is expected to land as mov2.mp4 under external storage. On the next play
        // the test expects mov.mp4 to be passed and mov2.mp4 to be gone.
        File dir = new File(Environment.getExternalStorageDirectory(), "com.ralbetec.jalnoren/mov/en");
        File downloaded = new File(dir, "mov2.mp4");

        VideoBo.playBoxMovie("assets/res/mov/box.mp4");
        BoxVideoActivity page = open(BoxVideoActivity.class);
        assertTrue(videoView(page).isPlaying());
        for (int i = 0; i < 100 && !downloaded.exists(); i++) {
            idle(100);
            // A real sleep next to the looper steps gives the server and the download time to
            // finish, for up to 100 rounds.
            Thread.sleep(50);
        }
        assertTrue(downloaded.exists());
        assertEquals(2, server.hits.get());

        VideoBo.playBoxMovie("assets/res/mov/box.mp4");
        Intent next = shadowOf(main).getNextStartedActivity();
        // The second play must use the cached file instead of the asset, and the earlier page is
        // expected to close.
        assertEquals(new File(dir, "mov.mp4").getPath(), next.getStringExtra("videoPath"));
        assertFalse(downloaded.exists());
        for (int i = 0; i < 50 && !page.isFinishing(); i++) {
            idle(100);
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void boxMovieAsksTheServerAtMostOnceAnHourAndNeverOnA005() throws Exception {
        serveBoxVideo();
        // Two plays in a row must still bring only two server hits: one query and one download.
        VideoBo.playBoxMovie("res/mov/box.mp4");
        VideoBo.playBoxMovie("res/mov/box.mp4");
        for (int i = 0; i < 100 && server.hits.get() < 2; i++) {
            idle(100);
            Thread.sleep(50);
        }
        // An extra real wait shows that no further hit arrives late.
        Thread.sleep(300);
        assertEquals(2, server.hits.get());

        // Back-dates the last-check key by one hour and one millisecond, so the hourly rule would
        // allow a new query.
        KeyChainUtil.get().setKeyChain(PluginVideoView.PRESTR + "box", (System.currentTimeMillis() - 3600001) + "");
        // Under channel A005 the box movie plays the given source with assets/ removed, rather
        // than any cached file.
        App.get().METADATA.putString("UMENG_CHANNEL", "A005");
        shadowOf(main).clearNextStartedActivities();
        VideoBo.playBoxMovie("assets/res/mov/box.mp4");
        assertEquals("res/mov/box.mp4", shadowOf(main).getNextStartedActivity().getStringExtra("videoPath"));
        App.get().METADATA.putString("UMENG_CHANNEL", "A001");

        // Back on A001, with the timestamp still old, a third hit must come.
        VideoBo.playBoxMovie("res/mov/box.mp4");
        for (int i = 0; i < 100 && server.hits.get() < 3; i++) {
            idle(100);
            Thread.sleep(50);
        }
        assertTrue(server.hits.get() >= 3);
    }
}
