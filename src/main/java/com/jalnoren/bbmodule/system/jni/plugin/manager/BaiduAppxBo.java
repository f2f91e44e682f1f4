/*
 * Routes ad requests to a plugin fetched from BBPluginManager by a fixed class-name key, calling
 * its identically named methods through ReflectUtil, with a fresh lookup per call. Failures never
 * reach the caller: they are printed to stderr and the call returns nothing or null. A missing
 * plugin is a silent no-op.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import android.widget.FrameLayout;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * C++ call java
 * 百度 APPX
 */
public class BaiduAppxBo extends BaseBo {

    /**
     * 添加广告
     */
    public static void addAd(int layout) {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.baiduappx.PluginBaiduAppx");
            if (null != plugin) {
                try {
                    // The layout int is autoboxed into the single-element argument array; any
                    // value is forwarded without checks.
                    ReflectUtil.invokeMethod(plugin, "addAd", new Object[]{layout});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBaiduAppx]addAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 移除广告
     */
    public static void removeAd() {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.baiduappx.PluginBaiduAppx");
            if (null != plugin) {
                try {
                    // Called with no arguments, so the plugin decides what to remove.
                    ReflectUtil.invokeMethod(plugin, "removeAd", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBaiduAppx]removeAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 得到广告的位置坐标
     */
    public static FrameLayout.LayoutParams getADLayoutParams(int layout) {
        // null is the fallback for a missing plugin, a thrown call, or a return of another type.
        FrameLayout.LayoutParams result = null;
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.baiduappx.PluginBaiduAppx");
            if (null != plugin) {
                try {
                    // The cast sits inside the inner try, so a ClassCastException is caught here
                    // rather than escaping to the caller.
                    result = (FrameLayout.LayoutParams) ReflectUtil.invokeMethod(plugin, "getADLayoutParams", new Object[]{layout});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBaiduAppx]getADLayoutParams() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return result;
    }

}
