/*
 * Sends statistics events to one plugin looked up by class name in BBPluginManager, calling its
 * same-named methods through ReflectUtil with the arguments boxed into an array. Both methods
 * return nothing and swallow every exception after printing it. A failed send is seen only on
 * stderr, and a missing plugin drops the event silently.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * C++ call java
 * babybus的统计(后台版本)
 */
public class BBDataBo extends BaseBo {

    /**
     * 按时间统计事件
     */
    public static void sendEvent4Time(String eventName, String startTime, String endTime) {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusdata.PluginJalnorenData");
            if (null != plugin) {
                try {
                    // Times arrive as strings and are passed untouched in the order name, start,
                    // end; no parsing or range check happens here.
                    ReflectUtil.invokeMethod(plugin, "sendEvent4Time", new Object[]{eventName, startTime, endTime});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenData]sendEvent4Time() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 按关卡统计事件
     */
    public static void sendEvent4Level(int level) {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusdata.PluginJalnorenData");
            if (null != plugin) {
                try {
                    // level is boxed to Integer; any value, including zero or negative, is
                    // forwarded.
                    ReflectUtil.invokeMethod(plugin, "sendEvent4Level", new Object[]{level});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenData]sendEvent4Level() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

}
