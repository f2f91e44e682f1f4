package com.jalnoren.bbmodule.plugin.webview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.webview.activity.WebActivity;
import com.jalnoren.bbmodule.plugin.webview.activity.WebBoxActivity;
import com.jalnoren.bbmodule.utils.download.BBSuperDownloadUtil;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBResources;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ReflectUtil;

import org.apache.commons.lang.StringUtils;

/**
 * webview插件
 */
public class PluginWebView extends Plugin {

    //获取马甲名
    private String channel = "";
    //请求码
    private int rcOpenWebNavigator = 3;
    //回调js
    private String notification;

    /**
     * This field is shared by all instances. openLocalLink sets it to the last url asked for.
     */
    public static String webUrl;

    // 防连续点击
    private long curTimeOpenLink = 0;
    /**
     * openLink accepts a call only if more than 1000 ms have passed since the last accepted call.
     * Rejected calls do not move this time.
     */
    private long lastTimeOpenLink = 0;

    // 打开链接时区分渠道
    public static int REQUESTCODE = 2;
    /**
     * These values are compared against openType in openLink, which only handles 1, 2 and 4.
     */
    public static int OPENTYPE_JALNOREN = 1;// JalnoRen
    public static int OPENTYPE_THIRD = 2;// Third
    public static int OPENTYPE_UMENG = 3;
    public static int OPENTYPE_PAGE = 4;// 打开页面

    //打开电话
    public static int OPENTYPE_PHONE = 5;
    //打开视频
    public static int OPENTYPE_VIDEO = 6;
    //打开声音
    public static int OPENTYPE_SOUND = 7;
    //打开地图
    public static int OPENTYPE_MAP = 8;

    public void openWebNavigator(String url, String notification, Integer kind) {
        this.notification = notification;
        // This read comes from the app metadata, whereas openLink reads App.get().channel instead.
        channel = App.get().METADATA.getString("UMENG_CHANNEL");
        if ("A005".equals(channel)) {// 该马甲没有内嵌页面
            // The "A005" channel shows no embedded page and opens the publisher's market listing
            // instead, passing request code 3.
            MarketUtil.openPublisherMarket(null, "4946022439885210717", rcOpenWebNavigator);
            return;
        } else {
            try {
                // The version is added as an extra query parameter, which assumes the url already
                // contains '?'. For example, "...?a=1" with version code 42 becomes
                // "...?a=1&version=42".
                url += "&version=";
                url += App.get().getVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(mActivity, WebBoxActivity.class);
        Bundle myBundle = new Bundle();
        myBundle.putString("url", url);
        myBundle.putString("notification", notification);
        // kind is unboxed here, so a null kind throws on this path.
        myBundle.putInt("kind", kind);
        intent.putExtras(myBundle);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(
                BBResources.getIdentifier(mActivity, "fade_in", "anim"),
                BBResources.getIdentifier(mActivity, "fade_out", "anim"));
    }

    public void giveMePraise(String packageName) {
        channel = App.get().METADATA.getString("UMENG_CHANNEL");
        MarketUtil.getAllMarketApps();
        if (null == packageName || "".equals(packageName)) {
            return;
        }

        packageName = packageName.trim();
        // Each channel uses its own store when that store is detected, otherwise openOtherMarket.
        // Unknown channels go straight to openOtherMarket.
        if ("A005".equals(channel)) {
            if (MarketUtil.checkGoogleMarket()) {
                MarketUtil.openGoogleMarket(packageName);
            } else {
                openOtherMarket(packageName);
            }
        } else if ("A002".equals(channel)) {
            if (MarketUtil.checkQihooMarket()) {
                MarketUtil.openQihooMarket(packageName);
            } else {
                openOtherMarket(packageName);
            }
        } else if ("A003".equals(channel)) {
            if (MarketUtil.checkTencentMarket()) {
                MarketUtil.openTencentMarket(packageName);
            } else {
                openOtherMarket(packageName);
            }
        } else if ("A004".equals(channel)) {
            if (MarketUtil.checkXiaoMiMarket()) {
                MarketUtil.openXiaoMiMarket(packageName);
            } else {
                openOtherMarket(packageName);
            }
        } else {
            openOtherMarket(packageName);
        }
    }

    // 打开链接
    public void openLink(final String urlRecommend, String packageName, String name, String image, Integer openType) {
        curTimeOpenLink = System.currentTimeMillis();
        // For example, with lastTimeOpenLink = 5000, a call at 5800 (difference 800) is ignored. A
        // call at 6100 (difference 1100) is accepted and becomes the new last time.
        if (curTimeOpenLink - lastTimeOpenLink > 1000) {
            lastTimeOpenLink = curTimeOpenLink;
            // The value stored here is the one openMarket later reads.
            channel = App.get().channel;
            if ("A005".equals(channel)) {
                if (packageName != null && !"".equals(packageName) && NetUtil.get().isNetActive()) {
                    // A referrer query is appended to the package name before it reaches the
                    // Google or fallback market.
                    openMarket(packageName + "&referrer=utm_source%3DMainpage");
                }
            } else if ("A022".equals(channel)){
                if (packageName != null && !"".equals(packageName) && NetUtil.get().isNetActive()) {
                    MarketUtil.openSamsungMarket(packageName);
                }
            } else {
                // jalnoren
                if (openType == OPENTYPE_JALNOREN) {
                    if (MarketUtil.checkXiaoMiMarket()) {// 小米
                        if (packageName != null && !"".equals(packageName)) {
                            openMarket(packageName.trim());
                        }
                    } else {
                        if(NetUtil.get().isWiFiActive()) {
                            // On Wi-Fi, the app is downloaded directly when the download manager
                            // is enabled, otherwise its store page is opened. Without Wi-Fi
                            // nothing happens.
                            if(App.get().downloadManagerIsEnabled()) {
                                //点击下载
                                BBSuperDownloadUtil.getInstance().download(urlRecommend,packageName,  name, "");
                            }else if (packageName != null && !"".equals(packageName)) {
                                openMarket(packageName.trim());
                            }
                        }
                    }
                } else if (openType == OPENTYPE_THIRD) {// thrid
                    if (MarketUtil.checkXiaoMiMarket()) {// 小米
                        if (packageName != null && !"".equals(packageName)) {
                            openMarket(packageName.trim());
                        }
                    } else {
                        if (packageName != null && !"".equals(packageName)) {
                            // The new plugin's channel is still "", so its openMarket takes the
                            // non-"A005" branch.
                            PluginWebView webView = new PluginWebView();
                            webView.setActivity(mActivity);
                            webView.openMarket(packageName);
                        }
                    }
                } else if (openType == OPENTYPE_PAGE) {
                    if (NetUtil.get().isWiFiActive()) {
                        // Pages open in a browser only when Wi-Fi is active.
                        App.get().openBrowser(mActivity, urlRecommend, 0);
                    }
                }
            }
        }
    }

    /**
     * 打开webview页面
     *
     * @param urlLocal
     * @param isHaveBB
     */
    public void openPageLink(final String urlLocal, Boolean isHaveBB) {
        // isHaveBB is not used. The page opens in WebActivity with only the url passed.
        Intent intent = new Intent(mActivity, WebActivity.class);
        Bundle myBundle = new Bundle();
        myBundle.putString("url", urlLocal);
        intent.putExtras(myBundle);
        mActivity.startActivity(intent);

        //页面渐隐
        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 打开市场
     *
     * @param marketUrl 应用包名
     */
    public void openMarket(String marketUrl) {
        // Depends on channel having been set by an earlier call. On a fresh instance it is "",
        // which selects the XiaoMi branch.
        if ("A005".equals(channel)) {
            if (MarketUtil.checkGoogleMarket()) {
                MarketUtil.openGoogleMarket(marketUrl);
            } else {
                openOtherMarket(marketUrl);
            }
        } else { // 小米
            if (MarketUtil.checkXiaoMiMarket()) {
                MarketUtil.openXiaoMiMarket(marketUrl);
            } else {
                openOtherMarket(marketUrl);
            }
        }
    }

    /**
     * 打开商店
     */
    private void openOtherMarket(final String packageName) {
        try {
            // The work runs on the UI thread, and the outer catch only covers posting the
            // Runnable.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Uri uri = Uri.parse("market://details?id=" + packageName.trim());
                    if (MarketUtil.hasAnyMarketInstalled()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        PluginWebView.this.mActivity.startActivityForResult(intent, 0);
                    } else {
                        // Only this branch catches a failed start, showing the "network not
                        // available" toast when no activity can handle the intent.
                        try {
                            Intent it = new Intent();
                            it.setAction(Intent.ACTION_VIEW);
                            it.setData(uri);
                            PluginWebView.this.mActivity.startActivityForResult(it, 0);
                        } catch (Exception e) {
                            Toast.makeText(mActivity, BBResources.getIdentifier(mActivity, "bb_network_not_available",
                                    "string"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开本地网页
    public void openLocalLink(final String urlLocal, final Boolean isHaveBB) {
        // The Runnable opens its own call's url: webUrl may be overwritten before it runs.
        webUrl = urlLocal;
        // Null and empty urls open nothing.
        if (webUrl != null && !"".equals(webUrl)) {
            try {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!WebActivity.isCreated) {
                            // The flag is set before launching, so while it stays true any further
                            // call opens nothing.
                            WebActivity.isCreated = true;
                            Intent intent = new Intent(mActivity, WebActivity.class);
                            int screenHeight = App.get().screenHight;
                            int baseHeight = App.get().baseHeight;
                            Bundle myBundle = new Bundle();

                            // The screen height and base height are passed so the page activity
                            // can size itself.
                            myBundle.putInt("screenHeight", screenHeight);
                            myBundle.putInt("baseHeight", baseHeight);
                            myBundle.putString("url", urlLocal);
                            intent.putExtras(myBundle);
                            PluginWebView.this.mActivity.startActivity(intent);
                        }
                    }
                });
            } catch (Exception e) {
                System.out.println("====================================");
                System.out.println("[PluginWebView] openLocalLink error!");
                System.out.println("====================================");
                e.printStackTrace();
            }


        }
    }

    /**
     * 判断应用是否安装
     * @param appLabel
     * @return
     */
    public boolean isAppInstalled(String appLabel) {
        return ApkUtil.isAppInstalled(appLabel);
    }

    /**
     * 打开应用
     * @param appPackage
     */
    public void launchApp(String appPackage) {
        // The same as the two-argument overload with isCleanup false.
        ApkUtil.launchApp(appPackage,false);
    }

    public void launchApp(String appPackage,boolean isCleanup) {
        ApkUtil.launchApp(appPackage,isCleanup);
    }

    /**
     * 判断apk是否已经下载好了
     * @param urlRecommend
     */
    public boolean existsApk(String urlRecommend) {
        return BBSuperDownloadUtil.getInstance().isDownloadSuccess(urlRecommend);
    }

    @Override
    public void onCreate() {
        // Each lifecycle callback is passed on to the download helper, except onStop and onFinish,
        // which do nothing.
        BBSuperDownloadUtil.getInstance().init();
    }

    @Override
    public void onResume() {
        BBSuperDownloadUtil.getInstance().onResume();
    }

    @Override
    public void onPause() {
        BBSuperDownloadUtil.getInstance().onPause();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {
        BBSuperDownloadUtil.getInstance().onDestory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // isNotEmpty is false for both null and "", so the notification is only posted when one
        // was given to openWebNavigator.
        if (rcOpenWebNavigator == requestCode && StringUtils.isNotEmpty(notification)) {
            try {
                // Calls the static postNotification method of the named class by reflection, with
                // the stored string as its only argument. Failures are printed and ignored.
                ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "postNotification", new Object[]{
                        notification
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinish() {

    }
}
