/*
 * Robolectric tests of the web facade WebViewBo. They cover opening local and remote pages, the
 * web box with its background sound and no-network view, and the rules that turn download links
 * into store pages, downloads or browser views. ShadowCallNative collects what the game is told
 * and ShadowDownloads records download rows; each test clears both and starts a new Main. Helpers
 * read the next started intent, call a method of a page's JavaScript bridge by reflection, and
 * install fake packages. Several rules allow only one action per second, so the tests sleep
 * between calls.
 */
package com.jalnoren.bbmodule.plugin.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.webview.activity.WebActivity;
import com.jalnoren.bbmodule.plugin.webview.activity.WebBoxActivity;
import com.jalnoren.bbmodule.system.jni.plugin.manager.WebViewBo;
import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.test.ShadowCallNative;
import com.jalnoren.test.ShadowDownloads;
import com.jalnoren.test.ShadowLegacyRequest;
import com.jalnoren.test.TestSupport;
import com.ralbetec.jalnoren.packagename.Main;

import org.cocos2dx.lib.BBMediaPlayerUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;

/** Web pages and store links as the game opens them: WebViewBo → PluginWebView → WebActivity / WebBoxActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCallNative.class, ShadowDownloads.class, ShadowLegacyRequest.class})
public class WebJobTest {

    private static final String GAME = "com.other.game";

    private Main main;
    private App app;

    @Before
    public void startMain() {
        ShadowCallNative.reset();
        ShadowDownloads.rows.clear();
        // Gives every sound a length of 1500 ms, so that the box sound can be prepared and played
        // under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        main = Robolectric.buildActivity(Main.class).setup().get();
        app = App.get();
    }

    private Intent next() {
        // Returns null when nothing new was started, which the tests use to prove a call was
        // ignored.
        return shadowOf(app).getNextStartedActivity();
    }

    private static Object js(Activity page, String method, Object... args) throws Exception {
        // The WebView is the first child of the page's root layout, and the bridge is registered
        // under the name "activity".
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        Object bridge = shadowOf(web).getJavascriptInterface("activity");
        // Matches by name only, so the first declared method with that name is called regardless
        // of overloads; private bridge methods work too because accessibility is forced.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers only a PackageInfo, so the package counts as installed but has no launchable
        // activity unless a resolve info is added.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The once-a-second rules read the wall clock. */
    private static void aSecondLater() throws InterruptedException {
        // Uses 1001 ms rather than 1000 so that the elapsed time is strictly over a second.
        Thread.sleep(1001);
    }

    private void expectStore(String store, String details) {
        Intent intent = next();
        assertEquals("market://details?id=" + details, intent.getDataString());
        // A null package means the market intent is left to any app that handles market links.
        assertEquals(store, intent.getPackage());
    }

    @Test
    public void openLocalLinkOpensOneWebPageWithItsBarAndScript() throws Exception {
        // Cleared first because it governs whether a page may open: the two calls that follow must
        // give only one intent.
        WebActivity.isCreated = false;
        WebViewBo.openLocalLink("file:///android_asset/help.html", true);
        WebViewBo.openLocalLink("file:///android_asset/other.html", true);
        Intent intent = next();
        assertNull(next());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The test expects three children, with the WebView first.
        assertEquals(3, root.getChildCount());
        WebView web = (WebView) root.getChildAt(0);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        // The bridge's getDsn must return the app's own value, and backToGame must close the page.
        assertEquals(app.getDsn(), js(page, "getDsn"));
        js(page, "backToGame");
        assertTrue(page.isFinishing());

        WebViewBo.openPageLink("https://example.org/page", true);
        assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void linksToOtherSitesLeaveThePagesForTheBrowser() {
        WebActivity.isCreated = false;
        WebViewBo.openLocalLink("https://help.example/a.html", true);
        Activity page = Robolectric.buildActivity(WebActivity.class, next()).setup().get();
        WebViewBo.openWebNavigator("https://box.example/index?x=1", "", 1);
        Activity box = Robolectric.buildActivity(WebBoxActivity.class, next()).setup().get();
        for (Activity activity : new Activity[]{page, box}) {
            WebView web = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            String own = shadowOf(web).getLastLoadedUrl().replaceAll("/[^/]*$", "/next.html");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/");
            // The same-site link loads inside the view, and the other site leaves as a browser
            // intent.
            assertEquals(own, shadowOf(web).getLastLoadedUrl());
            assertEquals("https://elsewhere.example/", next().getDataString());
        }
    }

    @Test
    public void webNavigatorPlaysItsSoundAndTheA005StoreResultReachesTheGame() throws Exception {
        WebViewBo.openWebNavigator("https://box.example/index?x=1", "BOX_CLOSED", 1);
        Intent intent = next();
        // The navigator appends the version as a query parameter, which the bridge's getVersion
        // also returns.
        assertEquals("https://box.example/index?x=1&version=1", intent.getStringExtra("url"));
        ActivityController<WebBoxActivity> box = Robolectric.buildActivity(WebBoxActivity.class, intent).setup();
        // Opening the box is expected to start exactly one sound, playing, in BBMediaPlayerUtil's
        // map.
        assertEquals(1, BBMediaPlayerUtil.get().playerHashMap.size());
        assertTrue(((android.media.MediaPlayer) BBMediaPlayerUtil.get().playerHashMap.values().toArray()[0]).isPlaying());
        assertEquals("1", js(box.get(), "getVersion"));

        WebView web = (WebView) ((ViewGroup) ((ViewGroup) box.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ViewGroup root = (ViewGroup) web.getParent();
        // Error code -2 is a host lookup failure. The page must add a no-network view as the
        // root's last child, and the first child of that view opens Wi-Fi settings.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://box.example/");
        ViewGroup noNetwork = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        noNetwork.getChildAt(0).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next().getAction());

        box.get().onBackPressed();
        // Destroying the box page must release its sound.
        box.pause().stop().destroy();
        assertTrue(BBMediaPlayerUtil.get().playerHashMap.isEmpty());

        app.METADATA.putString("UMENG_CHANNEL", "A005");
        WebViewBo.openWebNavigator("https://box.example/index?x=1", "BOX_CLOSED", 1);
        // Under A005 the navigator starts a store page for a result instead of the box. An OK
        // result then passes the given callback string to the game.
        Intent store = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("market://dev?id=4946022439885210717", store.getDataString());
        shadowOf(main).receiveResult(store, Activity.RESULT_OK, null);
        assertEquals("[BOX_CLOSED]", ShadowCallNative.notifications.toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void webBoxPlaysTheChineseSoundOnAChinesePhone() throws Exception {
        WebViewBo.openWebNavigator("https://box.example/index?x=1", "", 1);
        ActivityController<WebBoxActivity> box = Robolectric.buildActivity(WebBoxActivity.class, next()).setup();
        android.media.MediaPlayer player = BBMediaPlayerUtil.get().playerHashMap.values().iterator().next();
        // Looked up by reflection because the map's values are typed as plain MediaPlayer.
        Method soundName = player.getClass().getMethod("getSoundName");
        soundName.setAccessible(true);
        assertEquals("res/snd/g/boxbg_zh.ogg", soundName.invoke(player));
        assertTrue(player.isPlaying());
        box.pause().resume();
        assertTrue(player.isPlaying());
    }

    @Test
    public void storeRulesOfPraiseLinksAndWebBoxApps() throws Exception {
        // Each channel maps to one store package. giveMePraise targets that store only once it is
        // installed; before that, the market intent has no package.
        String[][] praise = {{"A005", "com.android.vending"}, {"A002", "com.qihoo.appstore"},
                {"A003", "com.tencent.android.qqdownloader"}, {"A004", "com.xiaomi.market"}};
        for (String[] channelStore : praise) {
            app.METADATA.putString("UMENG_CHANNEL", channelStore[0]);
            WebViewBo.giveMePraise(GAME);
            expectStore(null, GAME);
            install(channelStore[1]);
            WebViewBo.giveMePraise(GAME);
            expectStore(channelStore[1], GAME);
        }
        app.METADATA.putString("UMENG_CHANNEL", "A001");

        // These openLink calls are steered by app.channel, while giveMePraise above was steered by
        // UMENG_CHANNEL.
        app.channel = "A005";
        WebViewBo.openLink("https://dl.example/a.apk", GAME, "Game", "", 1);
        // A005 adds a URL-encoded referrer naming the source: utm_source%3DMainpage is
        // utm_source=Mainpage.
        expectStore("com.android.vending", GAME + "&referrer=utm_source%3DMainpage");
        // A repeat within the same second is ignored.
        WebViewBo.openLink("https://dl.example/a.apk", GAME, "Game", "", 1);
        assertNull(next());
        aSecondLater();
        app.channel = "A022";
        WebViewBo.openLink("https://dl.example/a.apk", GAME, "Game", "", 1);
        expectStore("com.sec.android.app.samsungapps", GAME);
        aSecondLater();
        app.channel = "A001";
        // A001 sends type 1 to the store package installed earlier in the loop, and type 2 below
        // goes there too.
        WebViewBo.openLink("https://dl.example/a.apk", GAME, "Game", "", 1);
        expectStore("com.xiaomi.market", GAME);
        aSecondLater();
        WebViewBo.openLink("https://dl.example/a.apk", GAME, "Game", "", 2);
        expectStore("com.xiaomi.market", GAME);
        shadowOf(app.getPackageManager()).removePackage("com.xiaomi.market");
        aSecondLater();
        TestSupport.wifi(app);
        // With that store removed and no download provider, type 1 falls back to a market intent
        // without a package.
        WebViewBo.openLink("https://dl.example/a.apk", GAME, "Game", "", 1);
        expectStore(null, GAME);
        install("com.android.providers.downloads");
        aSecondLater();
        // Once the downloads provider is installed, the APK link becomes download row 1, whose
        // field 5 holds the URL.
        WebViewBo.openLink("https://dl.example/a.apk", GAME, "Game", "", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://dl.example/a.apk", ShadowDownloads.rows.get(1L)[5]);
        aSecondLater();
        // Type 4 opens the link as a page in the browser.
        WebViewBo.openLink("https://dl.example/page", GAME, "Game", "", 4);
        assertEquals("https://dl.example/page", next().getDataString());

        WebViewBo.openWebNavigator("https://box.example/index?x=1", "", 1);
        WebBoxActivity box = Robolectric.buildActivity(WebBoxActivity.class, next()).setup().get();
        // openApp2 for the app's own package starts nothing.
        js(box, "openApp2", "k", "", app.getPackageName(), "", "Self", "2");
        assertNull(next());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.friend");
        ResolveInfo friend = new ResolveInfo();
        friend.activityInfo = new ActivityInfo();
        friend.activityInfo.packageName = "com.friend";
        friend.activityInfo.name = "com.friend.Start";
        install("com.friend");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, friend);
        aSecondLater();
        // An installed package with a launcher activity is started directly; the call right after
        // it falls in the same second and is blocked.
        js(box, "openApp2", "k", "", "com.friend", "", "Friend", "2");
        assertEquals("com.friend", next().getComponent().getPackageName());
        js(box, "openApp2", "k", "", GAME, "", "Game", "2");
        assertNull(next());
        aSecondLater();
        app.METADATA.putString("UMENG_CHANNEL", "A005");
        // The store rules match openLink's, with the referrer naming Webbox. Under A001, with no
        // store installed, the intent has no package.
        js(box, "openApp2", "k", "", GAME, "", "Game", "2");
        expectStore("com.android.vending", GAME + "&referrer=utm_source%3DWebbox");
        aSecondLater();
        app.METADATA.putString("UMENG_CHANNEL", "A022");
        js(box, "openApp2", "k", "", GAME, "", "Game", "2");
        expectStore("com.sec.android.app.samsungapps", GAME);
        aSecondLater();
        app.METADATA.putString("UMENG_CHANNEL", "A001");
        js(box, "openApp2", "k", "", GAME, "", "Game", "2");
        expectStore(null, GAME);
        aSecondLater();
        // For type 1 the download URL arrives XOR-ed with the first argument "k" and
        // Base64-encoded; it becomes download row 2.
        byte[] url = "https://dl.example/b.apk".getBytes();
        for (int i = 0; i < url.length; i++) {
            url[i] ^= 'k';
        }
        js(box, "openApp2", "k", Base64.encodeToString(url, Base64.NO_WRAP), "com.third.game", "", "Third", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://dl.example/b.apk", ShadowDownloads.rows.get(2L)[5]);
        aSecondLater();
        // Type 4 takes a plain URL in the same argument slot.
        js(box, "openApp2", "k", "https://dl.example/page2", GAME, "", "Game", "4");
        assertEquals("https://dl.example/page2", next().getDataString());
        aSecondLater();
        // Reinstalling the store makes type 1 go to it again instead of downloading.
        install("com.xiaomi.market");
        js(box, "openApp2", "k", "", GAME, "", "Game", "1");
        expectStore("com.xiaomi.market", GAME);
    }

    @Test
    public void aDownloadLinkWithoutAPackageOpensNothing() {
        TestSupport.wifi(app);
        app.channel = "A001";
        ((PluginWebView) BBPluginManager.get().getPlugin(PluginWebView.class.getName())).openLink("https://dl.example/a.apk", null, "Game", "", 1);
        // Called on the plugin directly because the package argument is null; the test expects
        // nothing to start.
        assertNull(next());
    }

    @Test
    public void existsApkOnceTheDownloadSucceeded() {
        assertFalse(WebViewBo.existsApk(GAME));
        install("com.android.providers.downloads");
        TestSupport.wifi(app);
        app.channel = "A001";
        WebViewBo.openLink("https://dl.example/a.apk", GAME, "Game", "", 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A queued but unfinished download does not count as an existing APK; once row 1 is marked
        // successful, it does.
        assertFalse(WebViewBo.existsApk(GAME));
        ShadowDownloads.setStatus(1L, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(WebViewBo.existsApk(GAME));
    }
}
