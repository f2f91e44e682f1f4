/*
 * Forwards ad calls to one plugin, found in BBPluginManager under a fixed class-name key, by
 * invoking methods of the same name through ReflectUtil. The methods share no state, and each call
 * repeats the lookup rather than caching the plugin. A null lookup makes a call a no-op.
 * Exceptions from either the lookup or the reflected call are printed to stderr and swallowed
 * rather than passed to the caller.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import android.widget.FrameLayout;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * C++ call java
 * AdmobPlugin类
 */
public class AdmobBo extends BaseBo {
    /**
     * 添加广告
     */
    public static void addAd(int layout) {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.admob.PluginAdmob");
            // A missing plugin skips the call silently, with no log line, unlike a thrown
            // exception.
            if (null != plugin) {
                try {
                    // The int is autoboxed to Integer inside the argument array; how the plugin
                    // method is matched against that boxed type is left to ReflectUtil.
                    ReflectUtil.invokeMethod(plugin, "addAd", new Object[]{layout});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]addAd() fail!");
                }
            }
        } catch (Exception e) {
            // This outer handler only sees failures from BBPluginManager.get() or getPlugin, since
            // the reflected call has its own catch; the message text is shared by every method in
            // these classes.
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
                    .getPlugin("com.jalnoren.bbmodule.plugin.admob.PluginAdmob");
            if (null != plugin) {
                try {
                    // An empty array means the plugin method is called with no arguments.
                    ReflectUtil.invokeMethod(plugin, "removeAd", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]removeAd() fail!");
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
        // Returned unchanged when the plugin is missing or the call fails, so callers must handle
        // null.
        FrameLayout.LayoutParams result = null;
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.admob.PluginAdmob");
            if (null != plugin) {
                try {
                    // A non-LayoutParams return throws ClassCastException here, which is caught
                    // below, leaving result null.
                    result = (FrameLayout.LayoutParams) ReflectUtil.invokeMethod(plugin, "getADLayoutParams", new Object[]{layout});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]getADLayoutParams() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 显示广告
     */
    public static void showAdVideo() {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.admob.PluginAdmob");
            if (null != plugin) {
                try {
                    // Nothing here checks that loadAdVideo ran before showAdVideo; any such
                    // ordering is up to the plugin.
                    ReflectUtil.invokeMethod(plugin, "showAdVideo", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]showAdVideo() fail!");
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
    public static void removeAdVideo() {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.admob.PluginAdmob");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "removeAdVideo", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]removeAdVideo() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }


    /**
     * 加载广告
     */
    public static void loadAdVideo() {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.admob.PluginAdmob");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "loadAdVideo", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]loadAdVideo() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }


}
