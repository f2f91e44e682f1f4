/*
 * Launches full-screen video playback and keeps a per-language cached "box" clip refreshed from a
 * server. playBoxMovie plays the cached mov.mp4 if it exists, otherwise the bundled asset. At most
 * once per throttle window, and only on Wi-Fi, it then starts BoxMovieDownloadHandler on its own
 * thread. The handler compares the server timestamp with the stored one and on a change downloads
 * into mov2.tmp, renaming it to mov2.mp4 when done; the next playBoxMovie promotes that to
 * mov.mp4. Timestamps live in KeyChainUtil under language-prefixed keys, and the lang field set by
 * playBoxMovie steers the download paths.
 */
package com.jalnoren.bbmodule.plugin.videoview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.videoview.activity.BoxVideoActivity;
import com.jalnoren.bbmodule.plugin.videoview.activity.VideoActivity;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BBResources;
import com.jalnoren.utils.CodeC;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Description :播放视频插件
 */
public class PluginVideoView extends Plugin {

    /**
     * 记录请求时间的键前缀
     */
    public static final String PRESTR = "cbbpv_p_";
    /**
     * Key suffix, prefixed with the language code, for the server timestamp of the clip now in
     * mov.mp4; it is written when mov2.mp4 is promoted.
     */
    public static final String kc_key_curTime = "pvvctbm_t";
    /**
     * Key suffix, prefixed with the language code, for the last timestamp the server reported; a
     * value of 0 makes the next response download.
     */
    public static final String kc_key_webTime = "pvvwtbm_t";
    /**
     * Language code from the last playBoxMovie call; the download handler builds its file paths
     * and keys from it.
     */
    private String lang = "";

    @Override
    public void onCreate() {
    }

    /**
     * 播放影片的方法
     *
     * @param assetsPath             内部资源路径
     * @param videoMusic             音源路径
     * @param is_show_control_button 是否显示关闭按钮
     * @param is_show_unable_button  是否显示控制栏
     * @param close_button_path      关闭影片按钮
     * @param scale_button_path      切换播放模式按钮
     * @param scale_mode             播放模式
     * @param play_number            播放次数
     */
    public void playMovie(String assetsPath, String videoMusic, Boolean is_show_control_button, Boolean is_show_unable_button, String close_button_path, String scale_button_path, String scale_mode,
                          Integer play_number) {
        // "assets/" is removed from the video and button paths but not from the sound path; null
        // or empty paths pass through unchanged. The Boolean and Integer arguments are unboxed by
        // putBoolean and putInt, so they must not be null.
        Bundle bundle = new Bundle();
        String dealVedioAssetsPath = null;
        if (assetsPath != null && !"".equals(assetsPath)) {
            dealVedioAssetsPath = StringUtils.replace(assetsPath, "assets/", "");
        } else {
            dealVedioAssetsPath = assetsPath;
        }

        String dealCloseButtonPath = null;
        if (close_button_path != null && !"".equals(close_button_path)) {
            dealCloseButtonPath = StringUtils.replace(close_button_path, "assets/", "");
        } else {
            dealCloseButtonPath = close_button_path;
        }
        String dealScaleButtonPath = null;
        if (scale_button_path != null && !"".equals(scale_button_path)) {
            dealScaleButtonPath = StringUtils.replace(scale_button_path, "assets/", "");
        } else {
            dealScaleButtonPath = scale_button_path;
        }
        bundle.putString("videoPath", dealVedioAssetsPath);
        bundle.putString("pathClose", dealCloseButtonPath);
        bundle.putString("pathChange", dealScaleButtonPath);
        bundle.putString("soundPath", videoMusic);
        bundle.putString("scaleMode", scale_mode);
        bundle.putBoolean("isShowButtonClose", is_show_control_button);
        bundle.putBoolean("isShowControllerBar", is_show_unable_button);
        bundle.putInt("playCount", play_number);
        Intent intent = new Intent(mActivity, VideoActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(BBResources.getIdentifier(mActivity, "fade_in", "anim"), BBResources.getIdentifier(mActivity, "fade_out", "anim"));
    }

    /**
     * 播放盒子影片的方法
     *
     * @param assetsPath 内部资源路径
     */
    public void playBoxMovie(String assetsPath) {
        String account = App.get().METADATA.getString("UMENG_CHANNEL");
        // For the channel value "A005" only the bundled clip plays, and no cache lookup or
        // download is attempted.
        if("A005".equals(account)){
            playResBoxMovie(assetsPath);
            return;
        }

        lang = UIUtil.getLanguage();
        // 获取当前的路径、Web的路径，当前的路径
        String movPath = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/mov/" + lang + "/mov.mp4";
        String mov2Path = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/mov/" + lang + "/mov2.mp4";
        String mov2PathTmp = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/mov/" + lang + "/mov2.tmp";
        // A leftover mov2.tmp is an unfinished download, since finished ones are renamed to
        // mov2.mp4, so it is discarded.
        if (existBoxMovie(mov2PathTmp)) {
            this.deleteBoxMovie(mov2PathTmp);
        }
        // A finished download replaces the played clip here, before playback starts. The web
        // timestamp recorded with it becomes the current one, so the handler sees the two as equal
        // and skips re-downloading.
        if (existBoxMovie(mov2Path)) {
            if (existBoxMovie(movPath)) {
                this.deleteBoxMovie(movPath);
            }
            File mov2File = new File(mov2Path);
            mov2File.renameTo(new File(movPath));
            // 同步时间
            long webtime = this.getWebTimeBoxMovie();
            KeyChainUtil.get().setKeyChain(lang + kc_key_curTime, webtime + "");
        }

        if (existBoxMovie(movPath)) {
            playSDCardBoxMovie(movPath);
            if (canRequest()) {
                downloadBoxMovie();
            }
        } else {
            // With no cached clip the web timestamp is reset to 0, which makes the next server
            // response download whatever the stored current time is.
            if (this.getWebTimeBoxMovie() != 0) {
                KeyChainUtil.get().setKeyChain(lang + kc_key_webTime, 0 + "");
            }
            playResBoxMovie(assetsPath);
            if (canRequest()) {
                downloadBoxMovie();
            }
        }
    }

    /**
     * 判断是否允许请求
     */
    private boolean canRequest() {
        // Returning true also records the current time, so two calls in a row allow at most one
        // request. Example: with nothing stored the last time is 0, the difference is far above
        // 3,600,000 ms, and the result is true; in debug the window is 1,000 ms.
        boolean canRequest = false;
        long curTime = System.currentTimeMillis();
        long lastTime = getLastRequestTime(PRESTR + "box");
        long val = 60 * 60 * 1000;
        if (App.get().debug) {
            val = 1 * 1000;
        }
        if ((curTime - lastTime) > val) {
            canRequest = true;
            KeyChainUtil.get().setKeyChain(PRESTR + "box", curTime + "");
        }
        return canRequest;
    }

    /**
     * 获取最后请求时间
     *
     * @param key
     * @return
     */
    private long getLastRequestTime(String key) {
        String time = KeyChainUtil.get().getKeyChain(key);
        if (time == null || "".equals(time)) {
            time = "0";
        }
        // A missing or empty value counts as 0, meaning never requested; a non-numeric stored
        // value makes parseLong throw.
        return Long.parseLong(time);
    }

    /**
     * 删除小盒子动画缓存
     */
    private void deleteBoxMovie(String path) {
        SDCardUtil.deleteFile4SDCard(path);
    }

    /**
     * 小盒子动画是否存在
     */
    private boolean existBoxMovie(String path) {
        return SDCardUtil.checkFileExist(path);
    }

    /**
     * 小盒子 动画下载
     */
    private void downloadBoxMovie() {
        // Without Wi-Fi nothing is scheduled, yet canRequest has already stamped the time, so the
        // next attempt waits a full window.
        if (NetUtil.get().isWiFiActive()) {
            // Each download round gets a fresh HandlerThread, which the handler quits after
            // issuing its request.
            HandlerThread handlerThread = new HandlerThread("BoxMovieDownloadHandler");
            handlerThread.start();
            Handler mHandler = new BoxMovieDownloadHandler(handlerThread.getLooper());
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Reads the language-prefixed current timestamp; an empty value is read as 0.
     */
    private long getCurTimeBoxMovie() {
        String lang = UIUtil.getLanguage();
        String time = KeyChainUtil.get().getKeyChain(lang + kc_key_curTime);
        if ("".equals(time))
            time = "0";
        return Long.parseLong(time);
    }

    /**
     * 获取Web时间
     */
    private long getWebTimeBoxMovie() {
        String lang = UIUtil.getLanguage();
        String time = KeyChainUtil.get().getKeyChain(lang + kc_key_webTime);
        if ("".equals(time))
            time = "0";
        return Long.parseLong(time);
    }

    /**
     * 播放盒子内部动画
     */
    private void playResBoxMovie(String assetsPath){
        String dealVedioAssetsPath = null;
        if (assetsPath != null && !"".equals(assetsPath)) {
            dealVedioAssetsPath = StringUtils.replace(assetsPath, "assets/", "");
        } else {
            dealVedioAssetsPath = assetsPath;
        }
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", dealVedioAssetsPath);
        Intent intent = new Intent(mActivity, BoxVideoActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(BBResources.getIdentifier(mActivity, "fade_in", "anim"), BBResources.getIdentifier(mActivity, "fade_out", "anim"));
    }

    /**
     * 播放缓存动画
     */
    private void playSDCardBoxMovie(String assetsPath) {
        String dealVedioAssetsPath = null;
        if (assetsPath != null && !"".equals(assetsPath)) {
            dealVedioAssetsPath = StringUtils.replace(assetsPath, "assets/", "");
        } else {
            dealVedioAssetsPath = assetsPath;
        }
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", dealVedioAssetsPath);
        Intent intent = new Intent(mActivity, BoxVideoActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(BBResources.getIdentifier(mActivity, "fade_in", "anim"), BBResources.getIdentifier(mActivity, "fade_out", "anim"));
    }

    /**
     * Runs on the HandlerThread created in downloadBoxMovie; its single message triggers the
     * server query.
     */
    private class BoxMovieDownloadHandler extends Handler {
        public BoxMovieDownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            String request_url = UrlUtil.getURL4BoxVideo() + "api.php?s=/Init/show_video/lang/" + UIUtil.getLanguage();
            // 请求
            NetUtil.get().volleyGet(mActivity, request_url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        // 将String转为json
                        JSONObject mJsonObj = new JSONObject(response);
                        JSONObject mJsonData = mJsonObj.getJSONObject("data");
                        String timeStmp = mJsonData.getString("timestmp");
                        String enUrl = mJsonData.getString("anim");
                        String key = mJsonData.getString("key");
                        // The key from the response is put into the static CodeC.sk before decode
                        // is called, so the order matters and the value is shared with every other
                        // CodeC use.
                        CodeC.sk = key;
                        String deUrl = CodeC.decode(enUrl);
                        long curTime = getCurTimeBoxMovie();
                        long webTime = getWebTimeBoxMovie();
                        // Example: a stored current time of 100 and web time of 100 skips the
                        // download; a web time of 0, or current 90 against web 100, starts it. The
                        // new timestmp is written afterwards whether or not a download began.
                        if (webTime == 0 || curTime != webTime) {
                            handleDownload(timeStmp, deUrl);
                        }
                        KeyChainUtil.get().setKeyChain(lang + kc_key_webTime, timeStmp);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Each round starts its own thread for this one request; Volley answers on the main thread.
            getLooper().quit();
        }

        private void handleDownload(String timeStmp, final String deUrl) throws Exception {
            // An older partial file is removed and the web timestamp cleared before a new mov2.tmp
            // is created.
            if (SDCardUtil.checkFileExist(SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/mov/" + lang + "/", "mov2.tmp")) {
                SDCardUtil.deleteFile4SDCard(SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/mov/" + lang + "/", "mov2.tmp");
                KeyChainUtil.get().setKeyChain(lang + kc_key_webTime, "");
            }
            SDCardUtil.createFile2SDCard(SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/mov/" + lang + "/", "mov2.tmp");
            final File movFile = new File(SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/mov/" + lang + "/", "mov2.tmp");
            // The transfer runs on a separate plain thread, so the handler returns without waiting
            // for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (deUrl != null && !"".equals(deUrl)) {
                            URL movUrl = new URL(deUrl);
                            HttpURLConnection conn = (HttpURLConnection) movUrl.openConnection();
                            int readTime = conn.getReadTimeout();

                            if (readTime > 8) {
                                conn.disconnect();
                                Toast.makeText(mActivity, "There are some problems int network", Toast.LENGTH_SHORT).show();
                            } else {
                                // The copy goes to mov2.tmp and is renamed to mov2.mp4 only after
                                // it returns, so a half-written file never carries the name that
                                // playBoxMovie promotes.
                                BBFileUtil.copyURLToFile(new URL(deUrl), movFile);
                                movFile.renameTo(new File(SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/mov/" + lang + "/", "mov2.mp4"));

                                // The decoded link is stored Base64-encoded under the key
                                // "boxmov".
                                String enUrl = CodeC.encodeBase64(deUrl);
                                KeyChainUtil.get().setKeyChain("boxmov", enUrl);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onFinish() {

    }
}
