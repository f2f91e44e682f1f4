/*
 * Queues APK downloads through the Android DownloadManager into a fixed folder on external
 * storage, and opens the system installer when a download completes. One shared instance keeps the
 * latest url, key and name in fields. download() records them, checks the file and the manager's
 * status tables, and then shows a toast, installs the existing file, or posts to a handler that
 * enqueues a new request. init() registers the completion and package-install receivers. The
 * completion receiver installs successful downloads and opens the market for failed ones. The
 * install receiver deletes the installed apk. Status checks query DownloadManager by status and
 * match either a download id or a local path containing folder + key.
 */
package com.jalnoren.bbmodule.utils.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnoren.app.App;
import com.jalnoren.utils.BBResources;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.SDCardUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 这是一个超级牛逼的Download的帮助类
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BBSuperDownloadUtil {

    /**
     * 下载到设备后的存放文件夹
     */
    public final static String DOWNLOAD_FOLDER_NAME = "com.ralbetec.jalnoren/apks/";

    /**
     * Its callbacks are delivered on downloadObserverHandler. Any change under the observed URI
     * calls updateDownloadInfo for the current downloadId.
     */
    class BBDownloadChangeObserver extends ContentObserver {

        public BBDownloadChangeObserver() {
            // Reads the outer field when constructed, so the handler must already exist.
            // registerApkDownloadReceiver creates the handler first for this reason.
            super(downloadObserverHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateDownloadInfo();
        }
    }

    /**
     * Set only in download(), and only when downloadManager is still null at that point.
     * updateDownloadInfo does nothing while it is null.
     */
    private BBDownloadManagerPro downloadManagerPro;
    /**
     * Fetched lazily by whichever method first needs it.
     */
    private DownloadManager downloadManager;

    private BBDownloadChangeObserverHandler downloadObserverHandler;
    private BBDownloadChangeObserver downloadObserver;
    private BBDownloadCompleteReceiver completeReceiver;

    /**
     * Static, but overwritten by every download() call. It names the file (key + ".apk") and is
     * the text the status queries look for, so bbDownload always uses the key from the latest
     * call.
     */
    private static String key = "";//用来存放包名，下载后的文件需要放置本地目录下载

    private String name = "";
    private String url = "";
    /**
     * Path of the last file passed to install. The install receiver deletes it when a matching
     * package is added.
     */
    private String deleteFilePath = "";// 装机后删除下载的Apk.
    /**
     * Id of the most recently enqueued request, -1 until the first enqueue. updateDownloadInfo
     * reports on this id only.
     */
    private long downloadId = -1L;
    private BBApkInstallReceiver mApkInstallReceiver;

    /**
     * Lets the completion receiver find the key of a failed download so it can open the right
     * market page. Entries are removed only on failure.
     */
    private Map<Long, BBDownloadPo> webViewDownloadPoMap = new HashMap<Long, BBDownloadPo>();// 存放downloadID与包名的映射关系

    private BBSuperDownloadUtil() {

    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class.
     */
    private static class BBSuperDownloadUtilHolder {

        private static final BBSuperDownloadUtil INSTANCE = new BBSuperDownloadUtil();
    }

    public static synchronized BBSuperDownloadUtil getInstance() {
        return BBSuperDownloadUtilHolder.INSTANCE;
    }

    /**
     * 下载apk.
     *
     * @param url 下载的URL
     * @param key 下载出来的包名
     * @param name 文件的中文名
     */
    public void download(String url, String key, String name, String umKey) {
        // Kept in fields because bbDownload runs later from a handler and reads them there. A
        // second call before then overwrites the first call's values.
        this.url = url;
        BBSuperDownloadUtil.key = key;
        this.name = name;

        // Same path that bbDownload writes to: SD path + DOWNLOAD_FOLDER_NAME + key + ".apk".
        File file = new File(SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME + key + ".apk");
        // 如果apk已经存在,判断是否正在下载或者暂停，如果处于暂停或者下载状态，则不进行下载操作。
        if (file.exists()) {
            if (isDownloadInPaused(key) || isDownloadInRunning(key)) {
                // Only a running download produces a toast. A paused one is left alone silently.
                if (isDownloadInRunning(key)) {
                    Message m = new Message();
                    Bundle data = new Bundle();
                    data.putString("message", "^_^ " + App.get().getApplicationContext().getResources()
                            .getString(BBResources.getIdentifier(App.get().getApplicationContext(), "bb_downloading",
                                    "string")));
                    m.setData(data);
                    mHandler.sendMessage(m);
                }
            } else {
                // The file exists and is neither paused nor running, so it is taken as complete
                // and handed to the installer. install itself rejects empty or missing files.
                install(App.get().getApplicationContext(), SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME + key + ".apk");
            }
        } else {
            // 如果apk不存在，判断是否正在下载
            if (isDownloadInPending(key) || isDownloadInRunning(key)) {
                // A pending request is also left alone silently. The toast appears only when the
                // download is running.
                if (isDownloadInRunning(key)) {
                    Message m = new Message();
                    Bundle data = new Bundle();
                    data.putString("message", "^_^ " + App.get().getApplicationContext().getResources()
                            .getString(BBResources.getIdentifier(App.get().getApplicationContext(), "bb_downloading",
                                    "string")));
                    m.setData(data);
                    mHandler.sendMessage(m);
                }
            } else {
                // First enqueue: get the manager, wrap it, and create the parent folder and the
                // apk folder if they are missing.
                if (null == downloadManager) {
                    downloadManager = (DownloadManager) App.get().getApplicationContext()
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManagerPro = new BBDownloadManagerPro(downloadManager);

                    // 如果要保存到SD卡，则在sd卡上创建目录
                    if (!SDCardUtil.checkDirExist(SDCardUtil.getSDPATH() + SDCardUtil.JALNOREN_PATH)) {
                        SDCardUtil.createDir2SDCard(SDCardUtil.getSDPATH() + SDCardUtil.JALNOREN_PATH);
                    }

                    if (!SDCardUtil.checkDirExist(SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME)) {
                        SDCardUtil.createDir2SDCard(SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME);
                    }
                }
                // Enqueueing goes through mBBDownloadHandler, so bbDownload runs on that handler's
                // looper after this call returns.
                mBBDownloadHandler.sendEmptyMessage(0);

            }
        }

    }

    /**
     * 判断包名对应的下载是否已成功
     *
     * @param key
     *            包名
     * @return true 上次下载成功
     */
    public boolean isDownloadSuccess(String key) {
        // True when any successful download's local URI contains folder + key. This is a substring
        // match, so key "a.b" also matches "a.bc.apk". A null or empty key gives false.
        boolean result = false;

        if (null != key && !"".equals(key)) {
            if (null == downloadManager) {
                downloadManager = (DownloadManager) App.get().getApplicationContext()
                        .getSystemService(Context.DOWNLOAD_SERVICE);
            }

            Cursor c = null;
            try {
                c = downloadManager
                        .query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        String localPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (localPath != null && localPath.contains(DOWNLOAD_FOLDER_NAME + key)) {
                            result = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return result;
    }

    /**
     * Scans every failed row for the given id. Returns false if no row matches or the query
     * throws.
     */
    private boolean isDownloadFailed(long downloadid) {
        boolean result = false;

        if (null == downloadManager) {
            downloadManager = (DownloadManager) App.get().getApplicationContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }

        Cursor c = null;
        try {
            c = downloadManager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_FAILED));
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {

                    // The column is read as int and widened to long for the comparison.
                    int id = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    if (id == downloadid) {
                        result = true;
                        break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    /**
     * 使用下载id判断是否下载成功
     *
     * @param downloadid
     * @return true 上次下载成功
     */
    private boolean isDownloadSuccess(long downloadid) {
        // Same scan as isDownloadFailed, but over successful rows.
        boolean result = false;

        if (null == downloadManager) {
            downloadManager = (DownloadManager) App.get().getApplicationContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }

        Cursor c = null;
        try {
            c = downloadManager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {

                    int id = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    if (id == downloadid) {
                        result = true;
                        break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    /**
     * 获取已经下载成功的文件路径，如果下载失败或者不存在，返回空字符串
     *
     * @param downloadid
     * @return 空字符串 或者 成功下载后的文件路径
     */
    private String getDownloadSuccessLocalFilePath(long downloadid) {
        // An empty string means not found. install then sees a zero-length File and launches
        // nothing.
        String localFilePath = "";

        if (null == downloadManager) {
            downloadManager = (DownloadManager) App.get().getApplicationContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }

        Cursor c = null;
        try {
            c = downloadManager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    int id = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    if (id == downloadid) {
                        localFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return localFilePath;

    }

    /**
     * Same lookup over failed rows. Returns "" when the id is absent.
     */
    private String getDownloadFailedLocalFilePath(long downloadid) {
        String localFilePath = "";

        if (null == downloadManager) {
            downloadManager = (DownloadManager) App.get().getApplicationContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }

        Cursor c = null;
        try {
            c = downloadManager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_FAILED));
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    int id = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    if (id == downloadid) {
                        localFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return localFilePath;

    }

    /**
     * 判断下载是否准备中
     *
     * @param key
     * @return
     */
    private boolean isDownloadInPending(String key) {
        // Same folder + key substring match as isDownloadSuccess, over pending rows.
        boolean result = false;

        if (null != key && !"".equals(key)) {
            if (null == downloadManager) {
                downloadManager = (DownloadManager) App.get().getApplicationContext()
                        .getSystemService(Context.DOWNLOAD_SERVICE);
            }

            Cursor c = null;
            try {
                c = downloadManager
                        .query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PENDING));

                c.getCount();

                while (c.moveToNext()) {
                    String localPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (localPath != null && localPath.contains(DOWNLOAD_FOLDER_NAME + key)) {
                        result = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return result;

    }

    /**
     * 判断下载是否暂停中
     *
     * @param key
     * @return
     */
    private boolean isDownloadInPaused(String key) {

        // Same folder + key substring match, over paused rows.
        boolean result = false;

        if (null != key && !"".equals(key)) {
            if (null == downloadManager) {
                downloadManager = (DownloadManager) App.get().getApplicationContext()
                        .getSystemService(Context.DOWNLOAD_SERVICE);
            }

            Cursor c = null;
            try {
                c = downloadManager
                        .query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PAUSED));
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        String localPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (localPath != null && localPath.contains(DOWNLOAD_FOLDER_NAME + key)) {
                            result = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return result;
    }

    /**
     * 判断下载是否正在中
     *
     * @param key
     * @return
     */
    private boolean isDownloadInRunning(String key) {

        // Same folder + key substring match, over running rows.
        boolean result = false;

        if (null != key && !"".equals(key)) {
            if (null == downloadManager) {
                downloadManager = (DownloadManager) App.get().getApplicationContext()
                        .getSystemService(Context.DOWNLOAD_SERVICE);
            }

            Cursor c = null;
            try {
                c = downloadManager
                        .query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING));
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        String localPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (localPath != null && localPath.contains(DOWNLOAD_FOLDER_NAME + key)) {
                            result = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return result;
    }

    /**
     * Shows the "message" string from the Message's data as a short toast. Handler() binds to the
     * looper of the thread that creates the instance, so that thread must have one.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String content = msg.getData().getString("message");
            Toast.makeText(App.get().getApplicationContext(), content, Toast.LENGTH_SHORT).show();
        }

    };

    private void bbDownload() {
        String content = "^_^ " + App.get().getApplicationContext().getResources().getString(
                BBResources.getIdentifier(App.get().getApplicationContext(), "bb_ready_to_download", "string"));
        Toast.makeText(App.get().getApplicationContext(), content, Toast.LENGTH_SHORT).show();
        // If a pending request for this key already exists, nothing new is queued. The toast above
        // is shown either way.
        if (!isDownloadInPending(key)) {

            if (null != url && !"".equals(url)) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Saves to the external public directory under DOWNLOAD_FOLDER_NAME as key +
                // ".apk", the location that download() and the status queries check.
                request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, key + ".apk");
                request.setTitle(name);
                // The system notification stays visible while the download runs and after it
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(true);

                // 加入下载队列
                if (null != downloadManager) {
                    // If downloadManager is null, nothing is queued and no id is recorded.
                    downloadId = downloadManager.enqueue(request);
                    // Records the new id with its key, so a failure can open the market page for
                    // that key.
                    addDownloadPo(downloadId, key);
                }
            } else {
                // With no URL, the market page for key is opened instead of downloading.
                MarketUtil.openMarket(key);
            }
        }

    }

    /**
     * download() posts empty messages here. The message content is ignored.
     */
    private Handler mBBDownloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            bbDownload();
        }

    };

    private void addDownloadPo(long id, String key) {
        BBDownloadPo po = new BBDownloadPo();
        po.setId(id);
        po.setKey(key);
        webViewDownloadPoMap.put(id, po);
    }

    private void removeDownloadPo(long id) {
        // The id is boxed so it matches the map's Long keys.
        webViewDownloadPoMap.remove(new Long(id));
    }

    /**
     * Must run before downloads complete, or the completion receiver never installs them.
     */
    public void init() {
        // 注册下载监听器
        registerApkDownloadReceiver();
        registerApkInstallReceiver();
    }

    /**
     * Fed by updateDownloadInfo: arg1 and arg2 carry the first two entries of getBytesAndStatus,
     * and obj carries the third, boxed.
     */
    private class BBDownloadChangeObserverHandler extends Handler {

        public static final int UPDATEVIEW = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATEVIEW:
                    // The unboxing assumes obj is an Integer, as updateDownloadInfo always posts.
                    int status = (Integer) msg.obj;

                    if (isDownloading(status)) {
                        int totalBytes = msg.arg2;

                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    private class BBDownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Defaults to -1 when the extra is missing.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // 使用下载id判断是否下载成功
            if (isDownloadSuccess(completeDownloadId)) {
                // Takes the local filename from the successful row and launches the installer for
                // it.
                String localFilePath = getDownloadSuccessLocalFilePath(completeDownloadId);
                install(context, localFilePath);
            } else if (isDownloadFailed(completeDownloadId)) {
                // 下载失败时跳转到应用市场
                BBDownloadPo po = webViewDownloadPoMap.get(new Long(completeDownloadId));
                // The map lives only in memory, so a failure from an id not recorded by
                // addDownloadPo gets no market fallback.
                if (null != po) {
                    MarketUtil.openMarket(po.getKey());
                    removeDownloadPo(po.getId());
                }
            }
        }
    }

    /**
     * Registered only here and removed in onPause, so progress updates arrive only between these
     * calls, and only after init has created the observer. Passing true also reports changes to
     * descendant URIs.
     */
    public void onResume() {
        if (null != downloadObserver) {
            App.get().getApplicationContext().getContentResolver()
                    .registerContentObserver(BBDownloadManagerPro.CONTENT_URI, true, downloadObserver);
        }
    }

    public void onPause() {
        if (null != downloadObserver) {
            App.get().getApplicationContext().getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    /**
     * Unregisters both receivers and nulls them, so a later init creates and registers fresh ones.
     * The content observer is not touched here.
     */
    public void onDestory() {
        if (mApkInstallReceiver != null) {
            App.get().getApplicationContext().unregisterReceiver(mApkInstallReceiver);
            mApkInstallReceiver = null;
        }
        if (null != completeReceiver) {
            App.get().getApplicationContext().unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
    }

    /**
     * 由ContentObserver回调，会在下载过程中被不断调用 更新downloadObserverHandler
     */
    public void updateDownloadInfo() {
        // Reads progress only for the latest downloadId.
        if (null != downloadManagerPro) {
            int bytesAndStatus[] = downloadManagerPro.getBytesAndStatus(downloadId);
            if (null != downloadObserverHandler) {
                // what 0 equals UPDATEVIEW. The status goes in obj because a Message has only two
                // int args.
                downloadObserverHandler.sendMessage(downloadObserverHandler.obtainMessage(0, bytesAndStatus[0],
                        bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
            }
        }
    }

    /**
     * static int STATUS_PENDING = 1; static int STATUS_RUNNING = 2; static int
     * STATUS_PAUSED = 4;下载中
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        // Pending, running and paused all count as in progress. Successful and failed do not.
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING
                || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }

    /**
     * 安装页面
     *
     * @param context
     * @param filePath
     * @return
     */
    private boolean install(Context context, String filePath) {
        // Set before the file checks, so it changes even when no installer is launched.
        deleteFilePath = filePath;// 安装完后需要删除sd卡上的apk.
        Intent i = new Intent(Intent.ACTION_VIEW);
        boolean result = false;
        File file = new File(filePath);
        // length() is 0 for a missing file, so an empty path or a missing file fails here.
        if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
            i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            // Needed because the context may be the application context or a receiver's context,
            // neither of which is an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            result = true;
        }

        return result;
    }

    private void registerApkInstallReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED broadcasts carry a package: data URI, so the filter needs this scheme to
        // match them.
        intentFilter.addDataScheme("package");
        if (null == mApkInstallReceiver) {
            mApkInstallReceiver = new BBApkInstallReceiver();
        }
        // Registered on the application context and kept until onDestory unregisters it.
        App.get().getApplicationContext().registerReceiver(mApkInstallReceiver, intentFilter);
    }

    private void registerApkDownloadReceiver() {
        if (null == downloadObserverHandler) {
            // Created before the observer, whose constructor reads this field.
            downloadObserverHandler = new BBDownloadChangeObserverHandler();
        }
        if (null == downloadObserver) {
            downloadObserver = new BBDownloadChangeObserver();
        }
        if (null == completeReceiver) {
            completeReceiver = new BBDownloadCompleteReceiver();
        }

        // DownloadManager sends ACTION_DOWNLOAD_COMPLETE for each finished download, whether it
        // succeeded or failed.
        App.get().getApplicationContext().registerReceiver(completeReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 接收系统安装广播，在安装完成后删除sd卡的安装包.
     */
    private class BBApkInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only package installs matter here. Media-mounted broadcasts also reach this receiver
            // and are ignored.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

                // deleteFilePath holds only the last path passed to install, so at most that one
                // file is deleted.
                File file = new File(deleteFilePath);
                // Only the installed package's own apk (key.apk) is deleted.
                if (file != null && file.length() > 0 && file.exists() && file.isFile()
                        && file.getName().equals(intent.getData().getSchemeSpecificPart() + ".apk")) {
                    SDCardUtil.deleteFile4SDCard(file.getPath());
                }
            }
        }

    }

}
