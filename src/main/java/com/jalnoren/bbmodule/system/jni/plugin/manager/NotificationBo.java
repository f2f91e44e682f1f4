/*
 * Asks the plugin looked up by com.jalnoren.bbmodule.plugin.notification.PluginNotification to run
 * its no-argument createNotification method by reflection. A null plugin is skipped silently. A
 * throwing lookup or call is printed to stderr and swallowed, so the caller gets no result in any
 * case.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

public class NotificationBo extends BaseBo
{
    public static void createNotification()
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.notification.PluginNotification");
            if (plugin != null)
            {
                try
                {
                    ReflectUtil.invokeMethod(plugin, "createNotification", new Object[] {});
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginNotification]createNotificaiton() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginNotification] instance class fail!");
            e.printStackTrace();
        }
    }
}
