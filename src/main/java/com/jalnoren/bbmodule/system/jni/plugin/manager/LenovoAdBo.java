/*
 * Sends ad requests to the plugin looked up by
 * com.jalnoren.bbmodule.plugin.lenovoad.PluginLenovoAd and calls addAd, removeAd or
 * getADLayoutParams on it by reflective method name. Each call repeats the lookup and skips
 * silently when the plugin is null. A thrown lookup prints under "[Third Login]", and a thrown
 * call prints under "[PluginLenovoAd]". getADLayoutParams is the only method that returns
 * anything, and it returns null on every failure.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import android.widget.FrameLayout;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

public class LenovoAdBo extends BaseBo
{
    public static void addAd(int layout)
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.lenovoad.PluginLenovoAd");
            if (plugin != null)
            {
                try
                {
                    // The int layout is boxed and handed over unchecked; whatever the plugin
                    // returns is dropped.
                    ReflectUtil.invokeMethod(plugin, "addAd", new Object[] { layout });
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginLenovoAd]addAd() fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void removeAd()
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.lenovoad.PluginLenovoAd");
            if (plugin != null)
            {
                try
                {
                    // removeAd sends no arguments, so the plugin alone decides which ad, if any,
                    // is removed.
                    ReflectUtil.invokeMethod(plugin, "removeAd", new Object[] {});
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginLenovoAd]removeAd() fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static FrameLayout.LayoutParams getADLayoutParams(int layout)
    {
        // null is returned when the plugin is absent, when the lookup or call throws, or when the
        // plugin itself returns null.
        FrameLayout.LayoutParams param = null;

        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.lenovoad.PluginLenovoAd");
            if (plugin != null)
            {
                try
                {

                    // The cast runs on the raw invoke result. A non-LayoutParams value throws
                    // ClassCastException into the catch rather than reaching the caller.
                    param = (FrameLayout.LayoutParams) ReflectUtil.invokeMethod(plugin, "getADLayoutParams", new Object[] { layout });

                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginLenovoAd]getADLayoutParams() fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }

        return param;
    }
}
