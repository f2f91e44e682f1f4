/*
 * Passes video ad commands to the plugin looked up by
 * com.jalnoren.bbmodule.plugin.loopme.PluginLoopme, calling loadVideoAd, showAdVideo or
 * removeAdVideo on it by reflection with no arguments. Each call looks the plugin up again, does
 * nothing when it is null, and prints to stderr when the lookup or the invocation throws. No
 * method returns a result, and no flag records whether a load finished before showAdVideo is
 * called.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

public class LoopmeBo extends BaseBo
{
    public static void loadVideoAd()
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.loopme.PluginLoopme");
            if (plugin != null)
            {
                try
                {
                    // Any value the plugin returns is discarded, so the caller cannot learn here
                    // whether loading succeeded.
                    ReflectUtil.invokeMethod(plugin, "loadVideoAd", new Object[] {});
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginLoopme]loadVideoAd() fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void showAdVideo()
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.loopme.PluginLoopme");
            if (plugin != null)
            {
                try
                {
                    // Runs independently of loadVideoAd; this class tracks no loaded state that
                    // could block an early show.
                    ReflectUtil.invokeMethod(plugin, "showAdVideo", new Object[] {});
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginLoopme]showAdVideo() fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void removeAdVideo()
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.loopme.PluginLoopme");
            if (plugin != null)
            {
                try
                {
                    // A failure prints under "[PluginLoopme]", and the outer catch prints under
                    // "[Third Login]".
                    ReflectUtil.invokeMethod(plugin, "removeAdVideo", new Object[] {});
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginLoopme]removeAdVideo() fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
