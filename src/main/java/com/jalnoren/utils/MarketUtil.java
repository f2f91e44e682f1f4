/*
 * Opens store listings and checks for store apps. The check methods ask ApkUtil whether a fixed
 * store package is installed. The open methods build a details link and pass it to open, which
 * either targets a given store package or, with null, lets the system choose, and starts the
 * intent from the application context. getAllMarketApps lists every installed app that can handle
 * such a link, and hasAnyMarketInstalled tests that list for emptiness.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场工具类
 */
public class MarketUtil {

    private static final String GOOGLE_MARKET = "com.android.vending";
    private static final String XIAOMI_MARKET = "com.xiaomi.market";
    private static final String TENCENT_MARKET = "com.tencent.android.qqdownloader";
    private static final String QIHOO_MARKET = "com.qihoo.appstore";
    private static final String SAMSUNG_MARKET = "com.sec.android.app.samsungapps";

    /**
     * The package name is appended directly after this prefix, without escaping.
     */
    private static final String DETAILS = "market://details?id=";

    public static boolean checkGoogleMarket() {
        return ApkUtil.isAppInstalled(GOOGLE_MARKET);
    }

    public static boolean checkXiaoMiMarket() {
        return ApkUtil.isAppInstalled(XIAOMI_MARKET);
    }

    public static boolean checkTencentMarket() {
        return ApkUtil.isAppInstalled(TENCENT_MARKET);
    }

    public static boolean checkQihooMarket() {
        return ApkUtil.isAppInstalled(QIHOO_MARKET);
    }

    /** 任意市场打开应用详情 */
    public static void openMarket(String packageName) {
        // With a null store package, any installed app that handles market links can open it.
        open(DETAILS + packageName, null);
    }

    public static void openGoogleMarket(String packageName) {
        open(DETAILS + packageName, GOOGLE_MARKET);
    }

    public static void openXiaoMiMarket(String packageName) {
        open(DETAILS + packageName, XIAOMI_MARKET);
    }

    public static void openTencentMarket(String packageName) {
        open(DETAILS + packageName, TENCENT_MARKET);
    }

    public static void openQihooMarket(String packageName) {
        open(DETAILS + packageName, QIHOO_MARKET);
    }

    /**
     * There is no matching check method for this store; if the store is missing, open logs the
     * failure instead of throwing.
     */
    public static void openSamsungMarket(String packageName) {
        open(DETAILS + packageName, SAMSUNG_MARKET);
    }

    public static boolean hasAnyMarketInstalled() {
        return !getAllMarketApps().isEmpty();
    }

    /** 已安装的能打开市场链接的应用包名 */
    public static List<String> getAllMarketApps() {
        // The id in the link does not affect matching; apps resolve on the action and the market
        // scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DETAILS + "android.browser"));
        List<String> packages = new ArrayList<String>();
        // One entry is added per matching activity, so an app with two matching activities appears
        // twice.
        for (ResolveInfo info : App.get().getPackageManager().queryIntentActivities(intent, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }

    /**
     * 打开开发者页面，activity为null时由主Activity以requestCode启动
     */
    public static void openPublisherMarket(Activity activity, String publisherId, int requestCode) {
        // Falls back to the main activity only when activity is null; the result then returns to
        // that activity with requestCode.
        Activity starter = activity != null ? activity : App.get().mainActivity;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + publisherId));
        try {
            starter.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e("MarketUtil", "no market for " + publisherId);
        }
    }

    private static void open(String uri, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (marketPackage != null) {
            // setPackage limits resolution to that store; if it is not installed, startActivity
            // throws, which is caught below.
            intent.setPackage(marketPackage);
        }
        // Needed because the start comes from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.get().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("MarketUtil", "no market for " + uri);
        }
    }
}
