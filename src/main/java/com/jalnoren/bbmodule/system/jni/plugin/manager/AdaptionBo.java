/*
 * Exposes two static getters that look up one plugin by a fixed class-name string in
 * BBPluginManager and call its same-named method through ReflectUtil, returning the string it
 * yields. Every failure is printed and swallowed. Callers receive the initial empty string when
 * the plugin is missing or the call throws, and null if the plugin itself returns null.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * C++ call java
 * 广告适配插件类
 */
public class AdaptionBo extends BaseBo {
    /**
     * 获得用于广告算法的控制参数的JSON串信息
     */
    public static String getThirdAdControl() {
        String result = "";
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.adaptation.PluginAdaptation");
            if (null != plugin) {
                try {
                    // The cast is inside the inner try, so a non-String return throws
                    // ClassCastException here and leaves result as "".
                    result = (String) ReflectUtil.invokeMethod(plugin, "getThirdAdControl", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdaption]getThirdAdControl() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得用于广告算法的控制参数的JSON串信息
     */
    public static String getJalnorenAdControl() {
        String result = "";
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.adaptation.PluginAdaptation");
            if (null != plugin) {
                try {
                    // Same pattern as getThirdAdControl; only the reflected method name differs.
                    result = (String) ReflectUtil.invokeMethod(plugin, "getJalnorenAdControl", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdaption]getJalnorenAdControl() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return result;
    }
}
