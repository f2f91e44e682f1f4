/*
 * Forwards page-start, page-end, event and duration tracking to the plugin that BBPluginManager
 * holds under the TalkingData plugin class name. Each method looks the plugin up on every call,
 * then hands it a method name and an argument array through ReflectUtil.invokeMethod. No method
 * here keeps state or returns a value. A null plugin turns a call into a no-op, and failures are
 * printed to standard error rather than thrown to the caller.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * 功能：TalkingData统计相关业务逻辑<br>
 */
public class TalkingDataBo extends BaseBo {


    /**
     * Counterpart of trackEndTD; both pass pageName as the only element of the argument array.
     */
    public static void trackBeginTD(String pageName) {
        try {
            // Nothing is cached in this class, so the plugin is fetched again on each call; when
            // the lookup yields null the whole call is skipped silently.
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.talkingdata.PluginTalkingData");
            if (plugin != null) {
                // The inner catch covers only the reflective call, so a failure inside the plugin
                // gets its own log line, while the outer catch handles a failure in getting the
                // manager or the plugin.
                try {
                    ReflectUtil.invokeMethod(plugin, "trackBeginTD",
                            new Object[]{pageName});
                } catch (Exception e) {
                    System.err.println("[Third Login]trackBeginTD() fail!");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * @category 统计TD页面结束
     */
    public static void trackEndTD(String pageName) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.talkingdata.PluginTalkingData");
            if (plugin != null) {
                try {
                    ReflectUtil.invokeMethod(plugin, "trackEndTD",
                            new Object[]{pageName});
                } catch (Exception e) {
                    System.err.println("[Third Login]trackEndTD() fail!");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * @category 统计TD普通事件
     */
    public static void sendEventTD(String idString, String label) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.talkingdata.PluginTalkingData");
            if (plugin != null) {
                try {
                    ReflectUtil.invokeMethod(plugin, "sendEventTD",
                            new Object[]{idString, label});
                } catch (Exception e) {
                    System.err.println("[Third Login]sendEventTD() fail!");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }

    }

    /**
     * @category 统计事件
     */
    public static void sendDurationTD(String idString, String label, int milliseconds) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.talkingdata.PluginTalkingData");
            if (plugin != null) {
                try {
                    // The array carries idString, label and milliseconds in that order, with the
                    // int boxed, so 1500 reaches the plugin as Integer 1500.
                    ReflectUtil.invokeMethod(plugin, "sendDurationTD",
                            new Object[]{idString, label, milliseconds});
                } catch (Exception e) {
                    System.err.println("[Third Login]sendDurationTD() fail!");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

}
