/*
 * Starts a download triggered from a WebView, installs the finished APK and deletes it once that
 * package is installed, all through the platform DownloadManager and one shared instance.
 * download() picks one of three paths: install a file already on external storage, show a toast if
 * a matching task is already running, or post a message whose handler runs bbDownload() to enqueue
 * a new request. The caller must run init() first so the completion and install receivers are
 * registered, since they do the installing, the store fallback and the cleanup. Matching is by
 * key: the file is saved as key + ".apk" in DOWNLOAD_FOLDER_NAME, and status checks look for that
 * folder plus key in each task's local URI.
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
 * 类描述：宝宝巴士App webview专用的一套下载机制
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BBWebViewSuperDownloadUtil {
    //文件夹名称
    public static final String DOWNLOAD_FOLDER_NAME = "com.ralbetec.jalnoren/apks/";

    /**
     * Key of the most recent download() call; bbDownload() reads it later when the posted message
     * is handled, so it holds the latest caller's value at that moment.
     */
    private static String key = "";
    /**
     * Title shown for the enqueued request; overwritten by each download() call.
     */
    private String name = "";
    private String url = "";


    /**
     * Created lazily by download() or by whichever status query runs first; every query method
     * repeats the null check so it can run before download().
     */
    private DownloadManager downloadManager;
    /**
     * Wraps downloadManager; created together with it in download() and read by
     * updateDownloadInfo(), which does nothing while it is still null.
     */
    private BBDownloadManagerPro downloadManagerPro;
    /**
     * Created in registerApkDownloadReceiver() and registered only between onResume() and
     * onPause(); both skip it while it is null.
     */
    private BBDownloadChangeObserver downloadObserver;
    private BBDownloadChangeObserverHandler downloadObserverHandler;
    private BBDownloadCompleteReceiver completeReceiver;

    /**
     * Registered by init() and unregistered and set back to null by onDestory().
     */
    private BBApkInstallReceiver mApkInstallReceiver;
    /**
     * Path passed to the last install() call; the install receiver deletes this file once its
     * package is added.
     */
    private String deleteFilePath = "";

    /**
     * Id of the last enqueued task, -1 before any enqueue; updateDownloadInfo() reports progress
     * only for this id.
     */
    private long downloadId = -1;

    // 存储webview 下载信息对象
    private Map<Long, BBDownloadPo> webViewDownloadPoMap = new HashMap<Long, BBDownloadPo>();

    //弹出提示消息
    private Handler mHandler = new Handler() {
        // Shows the text stored under "message" in the bundle as a short toast, on the thread this
        // handler was created on.
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String message = bundle.getString("message");
            Toast.makeText(App.get().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Any message to this handler, whatever its what value, runs bbDownload(); download() only
     * sends an empty message.
     */
    private Handler mWebViewBBDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bbDownload();
        }
    };


    /**
     * 获取单例
     *
     * @return BBWebViewSuperDownloadUtil
     */
    public static synchronized BBWebViewSuperDownloadUtil getInstance() {
        // The holder class is loaded on the first call, so the instance and its no-argument
        // Handler fields are built on that caller's thread, which must already have a Looper or
        // the Handler constructor throws.
        return BBWebViewSuperDownloadUtilHolder.INSTANCE;
    }

    /**
     * 静态内部类持有唯一实例
     */
    private static class BBWebViewSuperDownloadUtilHolder {
        /**
         * Class initialization makes sure this runs exactly once, even with several threads.
         */
        private static final BBWebViewSuperDownloadUtil INSTANCE = new BBWebViewSuperDownloadUtil();
    }

    /**
     * 私有构造函数
     */
    private BBWebViewSuperDownloadUtil() {
    }


    /**
     * 功        能：从webview发起，主动或被动下载
     * SDCard（key.apk）->安装  ||   正在下载 （强制刷新）->消息   ||    点击下载 ->下载
     * 下载文件路径：SDCard/com.ralbetec.jalnoren/apks/
     *
     * @param url  下载文件的url地址
     * @param key  对应标识
     * @param name 对应名称
     */
    public void download(String url, String key, String name,String umKey) {
        // These three are read when bbDownload() runs rather than now, because the request is
        // built from the fields and not passed in the message.
        this.url = url;
        this.key = key;
        this.name = name;


        //判断sdcard上是否已经存在key.apk
        if (SDCardUtil.checkFileExist(SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME + key + ".apk")) {

            // A paused or running task for this key means the file on disk is not finished, so it
            // must not be installed; a paused task is left alone with no message.
            if (isDownloadInPaused(key) || isDownloadInRunning(key)) {

                // Only a running task gets the toast, with the text looked up by name through
                // BBResources.
                if (isDownloadInRunning(key)) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    String toastMessage = "^_^ " + App.get().getApplicationContext().getResources().getString(BBResources.getIdentifier(App.get().getApplicationContext(), "bb_downloading", "string"));
                    bundle.putString("message", toastMessage);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            } else {
                // The file exists and no paused or running task matches the key, so it is taken as
                // a finished download and handed to the installer.
                install(App.get().getApplicationContext(), SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME + key + ".apk");
            }
        } else {
            //如果该文件没有在等待或下载中，则执行下载
            if (isDownloadInPending(key) ||
                    isDownloadInRunning(key))  // 状态改变，触发 ContentObserver监听函数
            {

            } else {
                // Both objects are built together here, and the storage folders are created only
                // on this first pass, before any request targets them.
                if (downloadManager == null || downloadManagerPro == null) {
                    downloadManager = (DownloadManager) App.get().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManagerPro = new BBDownloadManagerPro(downloadManager);

                    // 创建文件夹
                    if (!SDCardUtil.checkDirExist(SDCardUtil.getSDPATH() + SDCardUtil.JALNOREN_PATH)) {
                        // The parent folder is created before DOWNLOAD_FOLDER_NAME so the nested
                        // folder has somewhere to go.
                        SDCardUtil.createDir2SDCard(SDCardUtil.getSDPATH() + SDCardUtil.JALNOREN_PATH);
                    }
                    if (!SDCardUtil.checkDirExist(SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME)) {
                        SDCardUtil.createDir2SDCard(SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME);
                    }
                }
                try {
                    // Posting instead of calling bbDownload() directly runs the enqueue on this
                    // handler's thread once the current work returns.
                    mWebViewBBDownloadHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 功        能：是否已经下载成功
     */
    private boolean isDownloadSuccess(String key) {
        boolean b = false;

        // A null or empty key returns false without a query, because an empty key would match any
        // task in the folder.
        if (key == null || "".equals(key)) return b;

        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.get().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor c = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(
                    DownloadManager.STATUS_SUCCESSFUL);
            // Gets every successful task in DownloadManager, and the loop below scans them for a
            // local URI containing the folder plus key.
            c = downloadManager.query(query);
            if (c != null) {
                while (c.moveToNext()) {
                    String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // A substring match: for key "demo" a local URI ending in DOWNLOAD_FOLDER_NAME
                    // + "demo.apk" matches.
                    if (url != null && url.contains(DOWNLOAD_FOLDER_NAME + key)) {
                        b = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return b;
    }


    /**
     * 功        能：某个任务是否下载失败
     */
    private boolean isDownloadFailed(long id) {
        boolean b = false;

        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.get().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor c = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(
                    DownloadManager.STATUS_FAILED);
            c = downloadManager.query(query);
            if (c != null) {
                while (c.moveToNext()) {
                    // Compares against the id delivered in the broadcast; the loop stops at the
                    // first match, otherwise false comes back after the cursor is closed.
                    long downloadId = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    if (downloadId == id) {
                        b = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return b;
    }


    /**
     * 功        能：某个任务是否已经下载成功
     */
    private boolean isDownloadSuccess(long id) {
        boolean b = false;

        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.get().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }

        Cursor c = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(
                    DownloadManager.STATUS_SUCCESSFUL);
            c = downloadManager.query(query);
            if (c != null) {
                while (c.moveToNext()) {
                    long downloadId = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    if (downloadId == id) {
                        b = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return b;
    }


    /**
     * 功        能：获取已经下载成功的某个任务文件路径
     */

    private String getDownloadSuccessLocalFilePath(long id) {
        // Empty string means no successful task with this id; install() then sees a zero-length
        // file and starts nothing.
        String result = "";
        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.get().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor c = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(
                    DownloadManager.STATUS_SUCCESSFUL);
            c = downloadManager.query(query);
            if (c != null) {
                while (c.moveToNext()) {
                    long downloadId = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    if (downloadId == id) {
                        result = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return result;
    }


    /**
     * 功        能：获取失败的某个任务文件路径
     */

    private String getDownloadFailedLocalFilePath(long id) {
        // Same scan as the success variant, filtered on failed tasks, and it also returns "" when
        // no id matches.
        String result = "";
        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.get().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor c = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(
                    DownloadManager.STATUS_FAILED);
            c = downloadManager.query(query);
            if (c != null) {
                while (c.moveToNext()) {
                    long downloadId = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    if (downloadId == id) {
                        result = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return result;
    }


    /**
     * 功        能：本地判断该Key的文件是否在等待下载
     *
     * @param parseKey 解析后的key
     */
    private boolean isDownloadInPending(String parseKey) {
        boolean b = false;
        // Same empty-key guard as the other key lookups, so an empty key never counts as pending.
        if (parseKey == null || "".equals(parseKey)) return b;

        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.get().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor c = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterByStatus(DownloadManager.STATUS_PENDING);
            c = downloadManager.query(query);
            if (c != null) {
                while (c.moveToNext()) {
                    String url = c
                            .getString(
                                    c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // Pending tasks are matched by the same folder-plus-key substring test on the
                    // local URI as successful ones.
                    if (url != null && url.contains(DOWNLOAD_FOLDER_NAME + parseKey)) {
                        b = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return b;
    }


    /**
     * 功        能：本地判断该Key的文件是否在下载暂停中
     *
     * @param parseKey 解析后的key
     */
    private boolean isDownloadInPaused(String parseKey) {
        boolean b = false;
        // 从头找某个文件是否在我的下载任务中
        if (parseKey == null || "".equals(parseKey)) return b;

        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.get().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor c = null;

        try {
            // Only paused tasks; download() uses this to keep a partly written file from being
            // installed.
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PAUSED);
            c = downloadManager.query(query);
            if (c != null) {
                while (c.moveToNext()) {
                    String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (url != null && url.contains(DOWNLOAD_FOLDER_NAME + parseKey)) {
                        b = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return b;
    }


    /**
     * 功        能：本地判断该Key的文件是否在下载中
     *
     * @param parseKey 解析后的key
     */
    private boolean isDownloadInRunning(String parseKey) {
        boolean b = false;
        // 从头找某个文件是否在我的下载任务中
        if (parseKey == null || "".equals(parseKey)) return b;

        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.get().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor c = null;
        try {

            // Only running tasks; download() checks this on both branches, to show the toast and
            // to avoid enqueuing the same task twice.
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING);
            c = downloadManager.query(query);
            if (c != null) {
                while (c.moveToNext()) {
                    String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (url != null && url.contains(DOWNLOAD_FOLDER_NAME + parseKey)) {
                        b = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return b;
    }


    /**
     * 功        能：宝宝巴士自创的下载逻辑，以便下完包以后，可以自动安装
     */
    private void bbDownload() {

        // The "ready to download" toast is shown on every call, including when nothing is enqueued
        // because a pending task already exists.
        String message = "^_^ " + App.get().getApplicationContext().getResources().getString(BBResources.getIdentifier(App.get().getApplicationContext(), "bb_ready_to_download", "string"));
        Toast.makeText(App.get().getApplicationContext(), message, Toast.LENGTH_SHORT).show();

        // 如果文件并不在队列中，就执行下载
        if (!isDownloadInPending(key)) {
            // With no URL there is nothing to enqueue, so the key is passed to
            // MarketUtil.openMarket instead.
            if (url != null && !"".equals(url)) {
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));

                // 路径
                request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, key + ".apk");

                // The title and the visible-and-notify-on-completion setting decide how the task
                // appears in the system notification and the downloads list.
                request.setTitle(name);
                // 设置其在Notification中的可见性
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                //下载管理Dialog中的可见性
                request.setVisibleInDownloadsUi(true);
                // downloadManager is normally set by download() before the message is posted; if
                // it were null the request would be dropped without a download id.
                if (downloadManager != null) {
                    downloadId = downloadManager.enqueue(request); // 追加到管理队列中
                    // Records the id-to-key mapping so the completion receiver can find the key
                    // again if this task fails.
                    addDownloadPo(downloadId, key);
                }
            } else {
                // Reached when url is null or empty, for example download("", "demo", ...), which
                // opens the store for "demo".
                MarketUtil.openMarket(key);
            }
        }

    }

    /*
     * 功能：存储下载信息对象
     */
    private void addDownloadPo(long id, String key) {
        // The stored object carries both id and key, so the failure path can remove it by id after
        // reading the key.
        BBDownloadPo webViewDownloadPo = new BBDownloadPo();
        webViewDownloadPo.setId(id);
        webViewDownloadPo.setKey(key);
        webViewDownloadPoMap.put(id, webViewDownloadPo);
    }

    private void removeDownloadPo(long id) {
        // The map is keyed by Long, so the id is boxed before removal; the failure path is the
        // only caller.
        webViewDownloadPoMap.remove(new Long(id));
    }

    /**
     * 启用apk下载安装
     */
    public void init() {
        // The completion receiver and the observer are created here, so onResume() registers
        // nothing until init() has run.
        registerApkDownloadReceiver();
        registerApkInstallReceiver();
    }


    /**
     * 监听downloadObserver
     */
    public void onResume() {
        // Observes the downloads content URI and its descendants, so any change to any task
        // triggers updateDownloadInfo().
        if (downloadObserver != null) {
            App.get().getApplicationContext().getContentResolver()
                    .registerContentObserver(BBDownloadManagerPro.CONTENT_URI,
                            true, downloadObserver);
        }
    }

    public void onPause() {
        //当不是当前界面的时候，注销掉downloadObserver
        if (downloadObserver != null) {
            // Paired with onResume(); the observer object is kept so a later onResume() can
            // register it again.
            App.get().getApplicationContext().getContentResolver()
                    .unregisterContentObserver(downloadObserver);
        }
    }

    public void onDestory() {
        // Both receivers are set back to null after unregistering, so a second onDestory() skips
        // them.
        if (mApkInstallReceiver != null) {
            App.get().getApplicationContext().unregisterReceiver(mApkInstallReceiver);
            mApkInstallReceiver = null;
        }
        if (completeReceiver != null) {
            App.get().getApplicationContext().unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
    }


    /**
     * 查询当前下载进度并通知handler
     */
    public void updateDownloadInfo() {
        if (downloadManagerPro != null) {
            // Progress is read for downloadId only, so while it is still -1 the query targets no
            // enqueued task.
            int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
            if (downloadObserverHandler != null) {
                // Sends the first two array values as arg1 and arg2 and boxes the third into obj,
                // which the handler casts back to an Integer status.
                downloadObserverHandler.sendMessage(downloadObserverHandler.obtainMessage(BBDownloadChangeObserverHandler.UPDATEVIEW, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
            }
        }
    }


    private class BBApkInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter also lets ACTION_MEDIA_MOUNTED through, and this check makes the receiver
            // ignore it.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Uses the path from the last install() call, so only the most recently offered
                // APK can be deleted.
                File file = new File(deleteFilePath);
                // Only the installed package's own apk (key.apk) is deleted.
                if (file != null && file.length() > 0 && file.exists() && file.isFile()
                        && file.getName().equals(intent.getData().getSchemeSpecificPart() + ".apk")) {
                    // Deleted only when the file name equals the added package name plus ".apk":
                    // key "com.example.app" saved as com.example.app.apk is removed when package
                    // com.example.app is added.
                    SDCardUtil.deleteFile4SDCard(file.getPath());
                }
            }
        }
    }


    /**
     * 功        能：true表示正在下载、等待或暂停，false表示下完了或者失败了
     */
    public static boolean isDownloading(final int status) {
        // Running, paused and pending count as still downloading, and successful or failed
        // statuses return false.
        return (status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_PENDING);
    }


    class BBDownloadChangeObserver extends ContentObserver {
        public BBDownloadChangeObserver() {
            // The observer captures downloadObserverHandler when it is built, which is why
            // registerApkDownloadReceiver() creates the handler first so onChange runs on that
            // handler's thread.
            super(downloadObserverHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every content change turns into a fresh progress query rather than using the change
            // details.
            updateDownloadInfo();
        }
    }


    private class BBDownloadChangeObserverHandler extends Handler {
        public static final int UPDATEVIEW = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATEVIEW:
                    // Expects the Integer that updateDownloadInfo() boxed into obj; a message with
                    // another obj type would fail this cast.
                    int status = (Integer) msg.obj;
                    if (isDownloading(status)) {
                        int totalBytes = msg.arg2;
                    }
                    break;
            }
            // Passes the message on to the base Handler after the switch whatever its what value.
            super.handleMessage(msg);
        }
    }


    private class BBDownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the broadcast carries no id, and neither status check then
            // matches a task.
            long completeDownloadIds = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Each broadcast id is checked against successful tasks first, so tasks enqueued
            // elsewhere that completed are also handed to install().
            if (isDownloadSuccess(completeDownloadIds)) {
                String localFilePath = getDownloadSuccessLocalFilePath(completeDownloadIds);

                install(context, localFilePath);
            } else if (isDownloadFailed(completeDownloadIds)) {
                // 下载失败，启动商店
                BBDownloadPo downloadPo = webViewDownloadPoMap.get(new Long(completeDownloadIds));
                // Only tasks enqueued by bbDownload() have an entry, so failures of other
                // downloads are ignored here.
                if (downloadPo != null) {
                    MarketUtil.openMarket(downloadPo.getKey());
                    // The entry is removed after the store is opened, so a repeated failure
                    // broadcast for the same id does nothing.
                    removeDownloadPo(downloadPo.getId());
                }
            }
        }
    }


    /**
     * 功        能：开启新应用安装页面
     */

    private boolean install(Context context, String filePath) {
        // Stored before the file checks, so even a path that fails them becomes the install
        // receiver's delete target.
        deleteFilePath = filePath;
        boolean result = false;
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // A missing, empty or directory path returns false without starting any activity, which
        // covers the "" returned for an unknown id.
        if ((file != null) && (file.length() > 0) && file.exists() && file.isFile()) {
            i.setDataAndType(Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");
            // Needed because the context here is the application or receiver context, and starting
            // an activity from outside an activity requires a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            result=true;
        }
        return result;
    }


    /**
     * 功        能：apk安装的广播接受者
     */
    private void registerApkInstallReceiver() {
        // The "package" data scheme added below is required because ACTION_PACKAGE_ADDED carries a
        // package: URI, and without it the filter would not match.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        if (mApkInstallReceiver == null) {
            mApkInstallReceiver = new BBApkInstallReceiver();
        }
        // Registered on the application context, so it lasts until onDestory() unregisters it.
        App.get().getApplicationContext().registerReceiver(mApkInstallReceiver, filter);
    }


    /**
     * 注册下载监听回调
     */
    private void registerApkDownloadReceiver() {
        if (downloadObserverHandler == null) {
            // The handler is created before the observer, which takes it in its constructor.
            downloadObserverHandler = new BBDownloadChangeObserverHandler();
        }
        if (downloadObserver == null) {
            // Created here but registered with the content resolver only in onResume().
            downloadObserver = new BBDownloadChangeObserver();
        }
        if (completeReceiver == null) {
            completeReceiver = new BBDownloadCompleteReceiver();
        }
        // ACTION_DOWNLOAD_COMPLETE is sent for both successful and failed tasks, which is why the
        // receiver checks both statuses.
        App.get().getApplicationContext().registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

}
