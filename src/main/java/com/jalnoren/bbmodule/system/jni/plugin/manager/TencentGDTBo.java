/*
 * Drives an advertising plugin fetched from BBPluginManager by its PluginGDT class name. addAd and
 * removeAd forward to plugin methods of the same name, and getADLayoutParams fetches a
 * FrameLayout.LayoutParams from it. Each call resolves the plugin afresh and invokes it through
 * ReflectUtil with an argument array. Exceptions are printed and swallowed, so callers see no
 * error, only a missing effect or a null result.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import android.widget.FrameLayout;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * 功能：管理插件类-腾讯广告<br>
 */
public class TencentGDTBo extends BaseBo {


    /**
     * 增加广告图层
     */
    public static void addAd(int ad_id) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.gdt.PluginGDT");
            if (plugin != null) {
                try {
                    // ad_id is boxed inside the argument array; an id of 3 reaches the plugin as
                    // Integer 3.
                    ReflectUtil.invokeMethod(plugin, "addAd",
                            new Object[]{ad_id});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginGDT]addAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 移除广告图层
     */
    public static void removeAd() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.gdt.PluginGDT");
            if (plugin != null) {
                try {
                    // Called with an empty argument array.
                    ReflectUtil.invokeMethod(plugin, "removeAd",
                            new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginGDT]removeAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 获取广告布局信息
     */
    @SuppressWarnings("ResourceType")
    public static FrameLayout.LayoutParams getADLayoutParams(int id) {
        // Stays null unless the plugin exists and the call returns a value, so callers must check
        // for null before using it.
        FrameLayout.LayoutParams layoutParams = null;
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.gdt.PluginGDT");
            if (plugin != null) {
                try {
                    // A result of another type throws ClassCastException here, which the inner
                    // catch logs, leaving layoutParams null; a null result casts without error and
                    // is returned as null.
                    layoutParams = (FrameLayout.LayoutParams) ReflectUtil.invokeMethod(plugin, "getADLayoutParams",
                            new Object[]{id});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginGDT]getADLayoutParams() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }

        return layoutParams;
    }


}
