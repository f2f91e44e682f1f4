/*
 * Opens links and web pages and asks whether an APK exists for a package name, all through the
 * plugin that BBPluginManager holds under the PluginWebView class name. Each method fetches the
 * plugin on every call and invokes the same-named plugin method via ReflectUtil with its arguments
 * packed in order. The void methods do nothing when the plugin is absent, and existsApk returns
 * false in that case. Exceptions from the lookup or the invocation are printed and swallowed, so
 * none reach the caller.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * 功能：webview相关业务逻辑处理类<br>
 */
public class WebViewBo extends BaseBo {


    //启动本地浏览器
    public static void openLocalLink(String url, boolean tryAppFirst) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    // tryAppFirst is boxed to Boolean and sent after the url.
                    ReflectUtil.invokeMethod(plugin, "openLocalLink",
                            new Object[]{url, tryAppFirst});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]openLocalLink() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void giveMePraise(String url) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    // The url is the only argument.
                    ReflectUtil.invokeMethod(plugin, "giveMePraise",
                            new Object[]{url});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]giveMePraise() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void openLink(String url, String id, String openType, String package_name, int appType) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    // appType is the one int and is boxed to Integer; the four strings are
                    // forwarded as given, null included, since nothing here checks them.
                    ReflectUtil.invokeMethod(plugin, "openLink",
                            new Object[]{url, id, openType, package_name, appType});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]openLink() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }


    //启动公司站页面
    public static void openPageLink(String url, boolean tryAppFirst) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    // Same argument shape as openLocalLink, a url and a boxed tryAppFirst flag,
                    // but aimed at a different plugin method.
                    ReflectUtil.invokeMethod(plugin, "openPageLink",
                            new Object[]{url, tryAppFirst});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]openPageLink() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }

    //打开网页
    public static void openWebNavigator(String url, String style, int openType) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    // openType is boxed to Integer and sent after url and style.
                    ReflectUtil.invokeMethod(plugin, "openWebNavigator",
                            new Object[]{url, style, openType});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]openWebNavigator() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }


    //判断apk是否存在
    public static boolean existsApk(String package_name) {
        // Declared as Boolean but starts at false and is only replaced by a non-null result, so
        // the unboxing on return never meets null.
        Boolean returnValue = false;
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    Object tmpObj = ReflectUtil.invokeMethod(plugin, "existsApk",
                            new Object[]{package_name});
                    // A null result keeps false; a non-Boolean result throws ClassCastException in
                    // the cast, which the inner catch logs, also leaving false.
                    if (tmpObj != null) {
                        returnValue = (Boolean) tmpObj;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]existsApk() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
        // For example, a plugin returning Boolean.TRUE yields true, while a missing plugin or a
        // failed call yields false.
        return returnValue;
    }
}
