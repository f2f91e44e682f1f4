/*
 * Robolectric tests of the ad and analytics facades, checked through the views they add to Main's
 * window and through logs kept under each library's tag. ShadowMobclickAgent records analytics
 * calls as strings and is cleared before each test. find walks a view tree depth-first and
 * collects every view of the requested type, including the root itself. idle runs the main
 * looper's queued work, so posted view changes take effect before the assertions.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import static com.jalnoren.test.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jalnoren.bbmodule.plugin.admob.PluginAdmob;
import com.jalnoren.bbmodule.plugin.videoview.activity.BoxVideoActivity;
import com.jalnoren.bbmodule.plugin.webview.activity.WebActivity;
import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.test.ShadowMobclickAgent;
import com.ralbetec.jalnoren.packagename.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Ads and analytics from their facades: AdmobBo, TalkingDataBo, UmengBo, and what the plugins send on their own. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class AdsAnalyticsJobTest {

    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void startMain() {
        ShadowMobclickAgent.calls.clear();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerShowsAtItsPositionAndHidesWithoutANewRequest() {
        // Position code 5 is bottom centre, as the table in the last test shows.
        AdmobBo.addAd(5);
        idle();
        AdView banner = find(main.getWindow().getDecorView(), AdView.class, new ArrayList<AdView>()).get(0);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Hiding only sets the banner GONE and showing reuses it, so the log holds exactly one
        // load.
        AdmobBo.removeAd();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        AdmobBo.addAd(5);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("[AdView loadAd admob-banner-unit-id 320x50]", logs("GoogleAds").toString());

        Main second = Robolectric.buildActivity(Main.class).setup().get();
        // With a plugin registered under this name, the next banner is expected as a window on the
        // newest activity, placed top left for code 1.
        BBPluginManager.get().register("com.jalnoren.bbmodule.plugin.camera.PluginCamera", new Plugin() {
            public void onCreate() { }
            public void onDestory() { }
            public void onStop() { }
            public void onFinish() { }
            protected void onResume() { }
            protected void onPause() { }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { }
        });
        AdmobBo.addAd(1);
        idle();
        ShadowWindowManagerImpl windowManager = Shadow.extract(second.getSystemService(Context.WINDOW_SERVICE));
        // The most recently added window view must be the banner.
        View windowed = windowManager.getViews().get(windowManager.getViews().size() - 1);
        assertTrue(windowed instanceof AdView);
        assertEquals(Gravity.LEFT | Gravity.TOP, ((WindowManager.LayoutParams) windowed.getLayoutParams()).gravity);
    }

    @Test
    public void videoAdShowsOnlyOnceLoadedAndRemovesItsContainer() {
        // Showing before loading must add nothing.
        AdmobBo.showAdVideo();
        idle();
        assertTrue(find(main.getWindow().getDecorView(), NativeExpressAdView.class, new ArrayList<NativeExpressAdView>()).isEmpty());

        AdmobBo.loadAdVideo();
        AdmobBo.showAdVideo();
        idle();
        NativeExpressAdView ad = find(main.getWindow().getDecorView(), NativeExpressAdView.class, new ArrayList<NativeExpressAdView>()).get(0);
        RelativeLayout container = (RelativeLayout) ad.getParent();
        // The loaded ad is expected at index 1 of a container with three children.
        assertEquals(3, container.getChildCount());
        assertEquals(ad, container.getChildAt(1));
        assertTrue(logs("GoogleAds").get(0).startsWith("NativeExpressAdView loadAd admob-video-unit-id"));

        // A click on the ad is reported to the analytics shadow as an event.
        ad.performClick();
        assertTrue(ShadowMobclickAgent.calls.get(ShadowMobclickAgent.calls.size() - 1).startsWith("onEvent admob_video_click"));

        AdmobBo.removeAdVideo();
        // Removal detaches the whole container and logs the ad view's destroy.
        assertNull(container.getParent());
        assertEquals("NativeExpressAdView destroy admob-video-unit-id", logs("GoogleAds").get(1));
    }

    @Test
    public void videoAdShownTwiceIsRemovedAndALoadedAdRemovesUnshown() {
        PluginAdmob admob = (PluginAdmob) BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.admob.PluginAdmob");
        // Loading and then removing without showing must leave nothing that a later show would
        // find.
        admob.loadAdVideo();
        admob.removeAdVideo();

        AdmobBo.loadAdVideo();
        AdmobBo.showAdVideo();
        // A second show while one is already shown must not add another ad.
        AdmobBo.showAdVideo();
        idle();
        assertEquals(1, find(main.getWindow().getDecorView(), NativeExpressAdView.class, new ArrayList<NativeExpressAdView>()).size());
        AdmobBo.removeAdVideo();
        assertTrue(find(main.getWindow().getDecorView(), NativeExpressAdView.class, new ArrayList<NativeExpressAdView>()).isEmpty());
    }

    @Test
    public void talkingDataStartsWithTheManifestIdsAndGetsEvents() {
        // An empty label is dropped from the logged event name.
        TalkingDataBo.sendEventTD("level", "");
        TalkingDataBo.sendEventTD("level", "3");
        TalkingDataBo.sendDurationTD("play", "3", 1200);
        // Pausing Main ends the session, so the log closes with onPause Main.
        controller.pause();
        assertEquals("[init talkingdata-app-id A001, onResume Main, onEvent level, onEvent level 3, "
                + "onEvent play 3 {value=3}, onPause Main]", logs("TCAgent").toString());
    }

    @Test
    public void googleAnalyticsSendsTheGameScreenOnEachResume() {
        // One screen-view hit per resume: the resume from setup and this one give two.
        controller.pause().resume();
        List<String> hits = logs("GoogleAnalytics");
        assertEquals(2, hits.size());
        assertTrue(hits.get(1).contains("&t=screenview"));
        assertTrue(hits.get(1).contains("&tid=ga-tracking-id"));
        assertTrue(hits.get(1).contains("&cd=gameView"));
    }

    @Test
    public void umengHearsTheFacadeAndThePages() {
        UmengBo.sendEventUMeng("share", "");
        UmengBo.sendEventUMeng("share", "qq");
        UmengBo.sendDurationUMeng("play", "level1", 3000);
        UmengBo.beginPage("menu");
        UmengBo.endPage("menu");
        // Feedback goes to its own log rather than to the analytics calls.
        UmengBo.feedback();
        assertEquals(1, logs("FeedbackAgent").size());

        WebActivity.isCreated = false;
        // The web page's resume and pause must be reported to the analytics shadow under the
        // page's class name.
        Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "file:///android_asset/a.html"))
                .setup().pause();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // The box video page must send one event carrying the video path.
        Robolectric.buildActivity(BoxVideoActivity.class, new Intent().putExtra("videoPath", "res/mov/box.mp4")).setup();
        controller.pause();

        assertEquals("[onResume Main, onEvent share, onEvent share qq, onEventValue play {label=level1} 3000, "
                + "onPageStart menu, onPageEnd menu, onResume WebActivity, onPause WebActivity, "
                + "onEvent 736cd29b8b9b4f44b7ae7aebb804024d res/mov/box.mp4, onPause Main]", ShadowMobclickAgent.calls.toString());
    }

    @Test
    public void positionCodesGiveTheirGravity() {
        // Indexed by code minus 1: codes 1 to 3 are top left, centre and right, and codes 4 to 6
        // are the same along the bottom.
        int[] gravities = {Gravity.LEFT | Gravity.TOP, Gravity.CENTER_HORIZONTAL | Gravity.TOP, Gravity.RIGHT | Gravity.TOP,
                Gravity.LEFT | Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, Gravity.RIGHT | Gravity.BOTTOM};
        for (int code = 1; code <= 6; code++) {
            assertEquals(gravities[code - 1], AdmobBo.getADLayoutParams(code).gravity);
        }
        // Any code outside 1 to 6 gives no layout params.
        assertNull(AdmobBo.getADLayoutParams(7));
    }
}
