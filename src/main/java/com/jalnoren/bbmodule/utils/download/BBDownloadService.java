/*
 * Downloads APK files on background threads, one thread per start command, and opens the system
 * installer for each finished file. A static synchronized map, keyed by file name, records the
 * downloads in progress, so a second request for the same key is dropped while the first one runs.
 * A watcher thread started in onCreate wakes every 20 seconds and stops the service once an hour
 * has passed since creation and no download remains. Each worker also stops the service when it
 * removes the last entry from the map.
 */
package com.jalnoren.bbmodule.utils.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.jalnoren.utils.NetUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载Service
 */
public class BBDownloadService extends Service {

    /**
     * Maps each file key to its URL while that download runs. It is static, so all worker threads
     * and service instances in the process share it. Entries are added under the map's lock and
     * removed once downloadFile returns.
     */
    private static Map<String, String> apkMap = Collections.synchronizedMap(new HashMap<String, String>());

    @Override
    public void onCreate() {
        // Set once at creation, so the hour is counted from onCreate and not from the latest
        // request.
        final long lastTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Wakes every 20 seconds (20 * 1000 ms) to check the stop condition.
                        Thread.sleep(20 * 1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    long curTime = System.currentTimeMillis();
                    // After an hour the service stops, unless downloads still run.
                    if (curTime - lastTime > 3600000 && apkMap.isEmpty()) {
                        stopSelf();
                        apkMap.clear();
                        break;
                    }
                }
            }
        }).start();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process died brings no intent and so no download.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The target file is babybusdir + key joined with no separator, so babybusdir must end in
        // one: "/x/apks/" + "a.apk" gives "/x/apks/a.apk".
        String babybusdir = intent.getStringExtra("babybusdir");
        String key = intent.getStringExtra("key");
        String url = intent.getStringExtra("url");

        // Each command gets its own thread, so downloads for different keys run in parallel.
        new Thread(new BBDownloadRunnable(babybusdir, key, url)).start();

        return super.onStartCommand(intent, flags, startId);
    }

    public class BBDownloadRunnable implements Runnable {

        private String babybusdir;
        private String key;
        private String url;

        public BBDownloadRunnable(String babybusdir, String key, String url) {
            this.babybusdir = babybusdir;
            this.key = key;
            this.url = url;
        }

        @Override
        public void run() {
            if (null != apkMap) {
                // The check and the insert share one lock, so two threads with the same key cannot
                // both get past it.
                synchronized (apkMap) {
                    // The same key is already downloading to the same file.
                    if (apkMap.containsKey(key)) {
                        return;
                    }
                    apkMap.put(key, url);
                }
            }

            // Blocks this worker thread until the download ends.
            boolean downloaded = NetUtil.get().downloadFile(url, new File(babybusdir + key));

            // The key is released whether or not the download succeeded, so a later request for it
            // can retry.
            apkMap.remove(key);
            if (0 == apkMap.size()) {
                BBDownloadService.this.stopSelf();
            }
            // A failed download has nothing to install.
            if (!downloaded) {
                return;
            }

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + babybusdir + key), "application/vnd.android.package-archive");
            // The flag is needed because the activity is started from a Service, which has no task
            // of its own.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BBDownloadService.this.startActivity(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service is driven only by start intents.
        return null;
    }

}
