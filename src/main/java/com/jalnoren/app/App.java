/*
 * Holds process-wide state that is read once at startup. onCreate stores the instance that get
 * returns, loads the manifest meta-data into METADATA and derives flags and the design size from
 * it. initScreen then fits that design size into the physical screen. Other classes read the
 * public fields directly, so those fields are valid only after onCreate has run, and mainActivity
 * only after some other code assigns it.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：读取manifest的meta-data，计算屏幕与游戏区域
 */
public class App extends Application {

    /**
     * Set in onCreate; get returns null before that.
     */
    private static App instance;

    public Bundle METADATA;
    public String channel;
    public boolean debug;
    public boolean isScreenVertical;
    public boolean closeScreenRotate;
    public int baseWidth;
    public int baseHeight;
    public int screenWidth;
    public int screenHight;
    public int gameWidth;
    public int gameHight;
    public int gameLeft;
    public int gameTop;
    /**
     * Assigned outside App; LuaCaller, GoogleAdManager and others cast or use it, so it must be
     * set before they run.
     */
    public Activity mainActivity;
    private List<Activity> activityList = new ArrayList<Activity>();

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // metaData is null when the manifest declares no meta-data, and a
            // NameNotFoundException leaves METADATA null too; the check below replaces both with
            // an empty Bundle.
            METADATA = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (METADATA == null) {
            METADATA = new Bundle();
        }
        channel = METADATA.getString("UMENG_CHANNEL");
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Missing keys read as false and 0, so an absent size falls back to the screen size in
        // initScreen.
        isScreenVertical = METADATA.getBoolean("SCREEN_VERTICAL");
        closeScreenRotate = METADATA.getBoolean("CLOSE_SCREEN_ROTATE");
        baseWidth = METADATA.getInt("BASE_WIDTH");
        baseHeight = METADATA.getInt("BASE_HEIGHT");
        // Must come after the meta-data reads, because initScreen depends on isScreenVertical,
        // baseWidth and baseHeight.
        initScreen();
    }

    /**
     * 屏幕尺寸（横屏游戏取长边为宽，竖屏取短边为宽），设计尺寸按比例放入屏幕，两侧或上下留边
     */
    private void initScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Taking max and min makes the result independent of the current rotation.
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        screenWidth = isScreenVertical ? shortSide : longSide;
        screenHight = isScreenVertical ? longSide : shortSide;
        if (baseWidth <= 0 || baseHeight <= 0) {
            baseWidth = screenWidth;
            baseHeight = screenHight;
        }
        // Compares aspect ratios by cross-multiplying in long to avoid int overflow; true means
        // the screen is wider than the design. Example: screen 2340x1080, base 1280x720: 1684800 >
        // 1382400, so gameHight 1080, gameWidth 1280*1080/720 = 1920, gameLeft (2340-1920)/2 =
        // 210.
        if ((long) screenWidth * baseHeight > (long) screenHight * baseWidth) {
            gameHight = screenHight;
            gameWidth = baseWidth * screenHight / baseHeight;
            // Integer division truncates, so when the leftover is odd the extra pixel ends up on
            // the right or bottom side.
            gameLeft = (screenWidth - gameWidth) / 2;
            gameTop = 0;
        } else {
            gameWidth = screenWidth;
            gameHight = baseHeight * screenWidth / baseWidth;
            gameTop = (screenHight - gameHight) / 2;
            gameLeft = 0;
        }
    }

    public void addActivity(Activity activity) {
        // contains uses equals, so adding the same activity twice keeps one entry.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public int getVersionCode() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }

    /**
     * 用浏览器打开链接
     */
    public void openBrowser(Activity activity, String url, int requestCode) {
        // The result comes back to the given activity's onActivityResult with requestCode.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 系统下载管理器是否可用
     */
    public boolean downloadManagerIsEnabled() {
        try {
            // Both DEFAULT and ENABLED count as available; any disabled state returns false.
            int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (IllegalArgumentException e) {
            // getApplicationEnabledSetting throws this when the package does not exist, which is
            // reported as unavailable.
            return false;
        }
    }

    /**
     * 设备标识
     */
    public String getDsn() {
        // Reads ANDROID_ID from the secure settings on every call; nothing is cached.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
