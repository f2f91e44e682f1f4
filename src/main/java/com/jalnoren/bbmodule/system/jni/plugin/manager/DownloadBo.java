/*
 * Routes download operations to the plugin looked up by the name
 * com.jalnoren.bbmodule.plugin.download.PluginDownload. Each plugin method is invoked by name
 * through ReflectUtil, with the caller's arguments boxed in an Object[]. Every method looks the
 * plugin up again, skips silently when it is null, and prints to stderr when the lookup or the
 * reflective call throws. The two queries return an empty string or 0 on any failure, and the
 * other methods return nothing. No state is held here, so no ordering between download, pause,
 * resume and unzip is enforced by this class.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

public class DownloadBo extends BaseBo
{
    public static void downloadApp(String key, String url)
    {
        try
        {
            // The lookup key is a class-name string, so it must stay in step with the download
            // plugin's real package and name.
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.download.PluginDownload");
            if (plugin != null)
            {
                try
                {
                    // Passes key first and then url, whereas downloadApk takes url first. Each
                    // method forwards its arguments in its own declared order, so swapping two
                    // String arguments at a call site still compiles but reaches the plugin
                    // swapped.
                    ReflectUtil.invokeMethod(plugin, "downloadApp", new Object[] { key, url });
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]downloadApp(key, url) reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * @param name apk名称
     */
    public static void downloadApk(String url, String key, String name)
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.download.PluginDownload");
            if (plugin != null)
            {
                try
                {
                    // The Object[] order url, key, name follows this method's parameters, not the
                    // key-first order of downloadApp.
                    ReflectUtil.invokeMethod(plugin, "downloadApk", new Object[] { url, key, name });
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]downloadApk(key, url, name) reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

    public static String getUrlFromServer(String appKey, int appType)
    {
        // The empty-string default is returned when the plugin is absent, the lookup or call
        // throws, or the plugin returns null.
        String url = "";

        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.download.PluginDownload");
            if (plugin != null)
            {
                try
                {
                    // appType is autoboxed to Integer and sent after appKey.
                    Object valueObject = ReflectUtil.invokeMethod(plugin, "getUrlFromServer", new Object[] { appKey, appType });
                    if (valueObject != null)
                    {
                        // A result that is not a String throws ClassCastException here. The catch
                        // below handles it and url keeps its default.
                        url = (String) valueObject;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]getUrlFromServer( appKey, appType) reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }

        return url;
    }

    /**
     * 从服务器获取下载文件并保存到本地
     */
    public static void downloadFromServer(String url, String savePath, String suffixName)
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.download.PluginDownload");
            if (plugin != null)
            {
                try
                {
                    // Forwards url, savePath and suffixName in that order and returns nothing. In
                    // this class, getDownloadProcess is the only query about a download's state.
                    ReflectUtil.invokeMethod(plugin, "downloadFromServer", new Object[] { url, savePath, suffixName });
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]downloadFromServer( url, savePath) reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 获取下载进度
     */
    public static int getDownloadProcess()
    {
        // Starts at 0, so a missing plugin or a failed call reads the same as a download whose
        // plugin reports 0.
        Integer process = 0;

        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.download.PluginDownload");
            if (plugin != null)
            {
                try
                {
                    Object valueObject = ReflectUtil.invokeMethod(plugin, "getDownloadProcess", new Object[] {});
                    // Checks for null before the cast. A non-Integer result throws into the catch
                    // and leaves process at 0.
                    if (valueObject != null)
                    {
                        process = (Integer) valueObject;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]getDownloadProcess() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }

        return process;
    }

    public static void pauseDownload()
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.download.PluginDownload");
            if (plugin != null)
            {
                try
                {
                    // Takes no arguments and returns no result; failures reach only stderr.
                    ReflectUtil.invokeMethod(plugin, "pauseDownload", new Object[] {});
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]pauseDownload() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void resumeDownload()
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.download.PluginDownload");
            if (plugin != null)
            {
                try
                {
                    // Nothing here checks that pauseDownload was called first. The call goes to
                    // the plugin whatever happened before.
                    ReflectUtil.invokeMethod(plugin, "resumeDownload", new Object[] {});
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]resumeDownload() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void unzip(String savePath)
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.download.PluginDownload");
            if (plugin != null)
            {
                try
                {
                    // Only savePath is forwarded. What gets unpacked, and where, is decided by the
                    // plugin's unzip method.
                    ReflectUtil.invokeMethod(plugin, "unzip", new Object[] { savePath });
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]unzip() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }
}
