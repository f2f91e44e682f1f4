/*
 * Three static wrappers forward ad requests to one plugin found in BBPluginManager by a fixed
 * class-name key, invoking the method of the same name via ReflectUtil each time. The lookup is
 * repeated on every call rather than cached. Errors from the lookup or the call are printed and
 * swallowed, so the void methods simply do nothing and getADLayoutParams returns null.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import android.widget.FrameLayout;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * C++ call java
 * 百度广告插件类
 */
public class BaiduAdBo extends BaseBo {

    /**
     * 添加广告
     */
    public static void addAd(int layout) {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.baiduad.PluginBaiduAd");
            // If the plugin is not registered, the call is skipped without any log output.
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "addAd", new Object[]{layout});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBaiduAd]addAd() fail!");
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
                    .getPlugin("com.jalnoren.bbmodule.plugin.baiduad.PluginBaiduAd");
            if (null != plugin) {
                try {
                    // removeAd takes no layout, so it does not say which addAd placement to undo.
                    ReflectUtil.invokeMethod(plugin, "removeAd", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBaiduAd]removeAd() fail!");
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
        // Stays null if the plugin is missing, the call throws, or the return is not a
        // FrameLayout.LayoutParams, since the failed cast is caught below.
        FrameLayout.LayoutParams result = null;
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.baiduad.PluginBaiduAd");
            if (null != plugin) {
                try {
                    result = (FrameLayout.LayoutParams) ReflectUtil.invokeMethod(plugin, "getADLayoutParams", new Object[]{layout});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBaiduAd]getADLayoutParams() fail!");
                }
            }
        } catch (Exception e) {
            // Catches only lookup failures; reflected-call failures are handled by the inner
            // catch.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return result;
    }


}
