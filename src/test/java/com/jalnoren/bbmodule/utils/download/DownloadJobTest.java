/*
 * Drives apk downloads through three entry points, with Robolectric shadows standing in for the
 * system download manager and a local HTTP server for the service. Each test starts the Main
 * activity, calls openLink, the web box's openApp2 bridge method or BBDownloadService, and reads
 * the rows ShadowDownloads recorded. The helper complete writes the file and then broadcasts the
 * finish, and next runs queued main-thread work before taking the next started activity, so the
 * installer or store intent only shows after both. Download ids restart at 1 in every test because
 * startMain clears the shared rows.
 */
package com.jalnoren.bbmodule.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.webview.activity.WebBoxActivity;
import com.jalnoren.bbmodule.system.jni.plugin.manager.WebViewBo;
import com.jalnoren.test.ShadowDownloads;
import com.jalnoren.test.ShadowLegacyRequest;
import com.jalnoren.test.TestServer;
import com.jalnoren.test.TestSupport;
import com.ralbetec.jalnoren.packagename.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

/** Apk downloads as the program reaches them: PluginWebView.openLink, the web box's openApp2, and the service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDownloads.class, ShadowLegacyRequest.class})
public class DownloadJobTest {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private App app;
    private File apks;

    @Before
    public void startMain() {
        // The rows map is static and ShadowDownloads numbers ids by its size, so clearing it here
        // is what makes the first download of each test id 1.
        ShadowDownloads.rows.clear();
        // Gives every media source a 1500 ms duration and no preparation delay, since
        // Robolectric's media player needs media info for any data source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        Robolectric.buildActivity(Main.class).setup();
        app = App.get();
        // Where the tests expect downloaded apks, named by package, for example com.game.apk.
        apks = new File(Environment.getExternalStorageDirectory(), "com.ralbetec.jalnoren/apks");
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // Makes the downloads provider package show as installed to the package manager.
        shadowOf(app.getPackageManager()).installPackage(downloads);
        TestSupport.wifi(app);
    }

    // Runs what is queued on the main looper first, so intents posted there are started; each call
    // takes one started activity and returns null when none is left.
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    // Success writes two bytes to the path in column 3, the local file name, so the apk exists
    // when the completion is handled. The status is set before the broadcast so a query made by
    // the receiver already sees the final status.
    private void complete(long id, int status) throws Exception {
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            FileOutputStream out = new FileOutputStream((String) ShadowDownloads.rows.get(id)[3]);
            out.write(new byte[]{'P', 'K'});
            out.close();
        }
        ShadowDownloads.setStatus(id, status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    private void assertInstaller(File apk, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file://" + apk.getPath(), intent.getDataString());
        assertEquals(APK_TYPE, intent.getType());
    }

    @Test
    public void openLinkDownloadsThenInstallsAndDeletesTheApk() throws Exception {
        app.channel = "A001";
        // The first request only queues a download: no activity starts, and row 1 holds the target
        // file and the title.
        WebViewBo.openLink("https://dl.example/game.apk", "com.game", "Game", "", 1);
        assertNull(next());
        Object[] row = ShadowDownloads.rows.get(1L);
        File apk = new File(apks, "com.game.apk");
        assertEquals(apk.getPath(), row[3]);
        assertEquals("Game", row[4]);
        assertTrue(apks.isDirectory());

        ShadowDownloads.setStatus(1L, DownloadManager.STATUS_RUNNING);
        // Keeps more than one second between the two openLink calls; the test expects the repeat
        // to be handled and answered with the toast.
        Thread.sleep(1001);
        WebViewBo.openLink("https://dl.example/game.apk", "com.game", "Game", "", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("^_^ Downloading…", ShadowToast.getTextOfLatestToast());
        // A second click while the download runs adds no row.
        assertEquals(1, ShadowDownloads.rows.size());

        complete(1L, DownloadManager.STATUS_SUCCESSFUL);
        assertInstaller(apk, next());
        // Once the download has finished, a later click opens the installer again from the same
        // file without queuing another row.
        Thread.sleep(1001);
        WebViewBo.openLink("https://dl.example/game.apk", "com.game", "Game", "", 1);
        assertInstaller(apk, next());

        // Announcing com.game as installed is what deletes its apk.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
    }

    @Test
    public void failedDownloadOpensTheStore() throws Exception {
        app.channel = "A001";
        WebViewBo.openLink("https://dl.example/broken.apk", "com.broken", "Broken", "", 1);
        next();
        // A failed download of com.broken leads to its store page instead of an installer.
        complete(1L, DownloadManager.STATUS_FAILED);
        assertEquals("market://details?id=com.broken", next().getDataString());
    }

    private Object webBoxBridge() {
        WebViewBo.openWebNavigator("https://box.example/index?x=1", "", 1);
        // The web box is built from the intent openWebNavigator started, so that intent must still
        // be unread here.
        WebBoxActivity box = Robolectric.buildActivity(WebBoxActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The WebView is the first child of the first child of the content view; the bridge is the
        // JavaScript interface it exposes as activity.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        return shadowOf(web).getJavascriptInterface("activity");
    }

    /** The box page asks for an apk download: opentype 1, the url xor-ed with the key and in Base64. */
    private static void openApp2(Object bridge, String url, String pkg) throws Exception {
        // The bridge is reached by reflection because its class is only known at run time;
        // setAccessible lets the call through whatever access the method has.
        Method openApp2 = bridge.getClass().getDeclaredMethod("openApp2", String.class, String.class, String.class,
                String.class, String.class, String.class);
        openApp2.setAccessible(true);
        byte[] bytes = url.getBytes();
        // Each byte is xor-ed with 's', the key passed as the first argument, then Base64-encoded
        // on one line; the bridge must reverse both steps to get the url back.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 's';
        }
        openApp2.invoke(bridge, "s", Base64.encodeToString(bytes, Base64.NO_WRAP), pkg, "", "Box game", "1");
    }

    @Test
    public void webBoxDownloadsThenInstalls() throws Exception {
        openApp2(webBoxBridge(), "https://dl.example/box.apk", "com.boxgame");
        assertNull(next());
        // Column 5 holds the source uri, so the plain url here shows the bridge decoded what
        // openApp2 encoded.
        assertEquals("https://dl.example/box.apk", ShadowDownloads.rows.get(1L)[5]);

        complete(1L, DownloadManager.STATUS_SUCCESSFUL);
        assertInstaller(new File(apks, "com.boxgame.apk"), next());
    }

    @Test
    public void failedWebBoxDownloadOpensTheStoreOfItsOwnApp() throws Exception {
        Object bridge = webBoxBridge();
        openApp2(bridge, "https://dl.example/first.apk", "com.first");
        assertNull(next());
        Thread.sleep(1001);
        openApp2(bridge, "https://dl.example/second.apk", "com.second");
        assertNull(next());
        // Two downloads queued from the same bridge get ids 1 and 2.
        assertEquals(2, ShadowDownloads.rows.size());

        complete(1L, DownloadManager.STATUS_FAILED);
        // Failing download 1 opens the store of com.first, not of com.second, the last package
        // asked for, so each download keeps its own package.
        assertEquals("market://details?id=com.first", next().getDataString());
    }

    @Test
    public void serviceDownloadsToItsFolderAndOpensTheInstaller() throws Exception {
        TestServer server = new TestServer();
        server.serve("/service.apk", new byte[]{'P', 'K', 3, 4});
        File dir = app.getExternalFilesDir(null);
        // The folder extra ends with a slash, key names the file in that folder, and url points at
        // the local server.
        Intent start = new Intent(app, BBDownloadService.class).putExtra("babybusdir", dir.getPath() + "/")
                .putExtra("key", "service.apk").putExtra("url", server.url("/service.apk"));
        ServiceController<BBDownloadService> service = Robolectric.buildService(BBDownloadService.class, start).create();
        service.startCommand(0, 1);

        Intent installer = null;
        // Polls up to 100 times at 50 ms, about five seconds, for the installer the service starts
        // from its download thread.
        for (int i = 0; i < 100 && installer == null; i++) {
            Thread.sleep(50);
            installer = next();
        }
        server.stop();
        assertInstaller(new File(dir, "service.apk"), installer);
        // The file holds the four bytes served, and the service stopped itself after finishing.
        assertEquals(4, new File(dir, "service.apk").length());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void serviceDownloadsAKeyOnceInstallsOnlyWhatArrivedAndEndsOnAnEmptyRestart() throws Exception {
        TestServer server = new TestServer();
        server.serve("/same.apk", new byte[]{'P', 'K'});
        // The gate holds the first request open after it is counted, so the second start below
        // arrives while the same key is still downloading.
        server.gate = new CountDownLatch(1);
        Intent start = new Intent(app, BBDownloadService.class).putExtra("babybusdir", app.getExternalFilesDir(null).getPath() + "/")
                .putExtra("key", "same.apk").putExtra("url", server.url("/same.apk"));
        ServiceController<BBDownloadService> service = Robolectric.buildService(BBDownloadService.class, start).create();
        service.startCommand(0, 1);
        for (int i = 0; i < 100 && server.hits.get() == 0; i++) {
            Thread.sleep(20);
        }
        // Start 2 repeats the same key; releasing the gate afterwards lets the first download
        // finish.
        service.startCommand(0, 2);
        Thread.sleep(200);
        server.gate.countDown();
        for (int i = 0; i < 100 && next() == null; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        // Only one request reached the server, so the repeated key did not start a second
        // download.
        assertEquals(1, server.hits.get());

        // The server has no body for missing.apk and answers 404; after that second hit no
        // installer may start.
        service.withIntent(new Intent(start).putExtra("key", "missing.apk").putExtra("url", server.url("/missing.apk"))).startCommand(0, 3);
        for (int i = 0; i < 100 && server.hits.get() < 2; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        server.stop();
        assertNull(next());

        // A restart with a null intent, as after a retry, returns START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(null, Service.START_FLAG_RETRY, 4));
    }
}
