/*
 * Static facade for an ad plugin that is looked up by class name through BBPluginManager on every
 * call and driven with ReflectUtil by method name. addAd and removeAd forward commands, while
 * getADLayoutParams hands back the plugin's FrameLayout.LayoutParams for the caller to use. A
 * missing plugin or any exception is printed and swallowed, so the call then does nothing.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import android.widget.FrameLayout;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * 360插件的管理类
 */
public class Qihu360Bo extends BaseBo {

    /**
     * layout is forwarded as a plain int with no check; what each value selects depends on the
     * plugin.
     */
    public static void addAd(int layout) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.qihu.Plugin360");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "addAd", layout);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Plugin360]addAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void removeAd() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.qihu.Plugin360");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "removeAd");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Plugin360]removeAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static FrameLayout.LayoutParams getADLayoutParams(int layout) {

        // Starts as null and stays null when the plugin is missing, when the call throws, or when
        // the answer is not a FrameLayout.LayoutParams (the cast throws inside the inner try), so
        // callers must handle a null result.
        FrameLayout.LayoutParams params = null;
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.qihu.Plugin360");
            if (null != plugin) {
                try {
                    params = (FrameLayout.LayoutParams) ReflectUtil.invokeMethod(plugin, "getADLayoutParams", layout);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Plugin360]getADLayoutParams() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return params;
    }

}
