/*
 * Bridges ad calls to a single plugin by invoking methods of the same name via ReflectUtil. The
 * plugin is fetched from BBPluginManager by a fixed class-name key on every call. The methods
 * cover showing, fetching and checking ad content, requests by type, statistics, and adding or
 * removing ads and banners. Each keeps the same two-level error handling: lookup failures and call
 * failures are printed and swallowed. Callers therefore get a default of "", false or null instead
 * of an exception, and no state is shared between the methods.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import android.widget.FrameLayout;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * C++ call java
 * 自有广告系统
 */
public class BBAdSystemBo extends BaseBo {
    /**
     * 播放广告系统的内容
     */
    public static void playADSystem(int kind) {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            // A null plugin makes playADSystem a silent no-op; the kind value goes unchecked here
            // and is only boxed into the argument array.
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "playADSystem", new Object[]{kind});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]playADSystem() fail!");
                }
            }
        } catch (Exception e) {
            // Reached only when the plugin lookup itself throws; exceptions from the reflected
            // call are caught by the inner handler above.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 得到广告系统的内容
     */
    public static String getADData(int kind) {
        // Default when the plugin is missing or the call fails; a plugin that returns null yields
        // null instead, since casting null to String succeeds.
        String result = "";
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            if (null != plugin) {
                try {
                    result = (String) ReflectUtil.invokeMethod(plugin, "getADData", new Object[]{kind});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]getADData() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否有广告
     */
    public static boolean hasAd(int kind) {
        // false means both "no ad" and "could not ask", so callers cannot tell a missing plugin
        // from a plugin reporting none.
        boolean result = false;
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            if (null != plugin) {
                try {
                    // The Boolean cast unboxes into a primitive; if the plugin returns null this
                    // throws NullPointerException, which the inner catch absorbs, so result stays
                    // false.
                    result = (Boolean) ReflectUtil.invokeMethod(plugin, "hasAd", new Object[]{kind});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]hasAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按类型请求广告
     */
    public static void requsetADByType(int type) {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            if (null != plugin) {
                try {
                    // The string must match the plugin's method name exactly and is spelled
                    // differently from this wrapper's own name, so the two are not interchangeable
                    // when searching or renaming.
                    ReflectUtil.invokeMethod(plugin, "requestADByType", new Object[]{type});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]requestADByType() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 自有广告统计
     */
    public static void adStatic(String data, int kind) {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            if (null != plugin) {
                try {
                    // Two arguments are passed in declaration order, data then the boxed kind; the
                    // plugin method must accept them in that order.
                    ReflectUtil.invokeMethod(plugin, "adStatic", new Object[]{data, kind});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]adStatic() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 自有广告统计(shutdown专用)
     */
    public static void adStatic4Shutdown(String data, long clicktime, int kind) {
        // Unlike adStatic, this variant also forwards a click time; nothing here reads or adjusts
        // it.
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            if (null != plugin) {
                try {
                    // The argument order data, clicktime, kind must match the plugin method's
                    // parameters; clicktime is autoboxed to Long.
                    ReflectUtil.invokeMethod(plugin, "adStatic4Shutdown", new Object[]{data, clicktime, kind});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]adStatic4Shutdown() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 添加广告
     */
    public static void addAd(int type, int layout) {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            if (null != plugin) {
                try {
                    // type comes before layout in the array; since both are ints, swapping them
                    // still compiles but calls the plugin with the values reversed.
                    ReflectUtil.invokeMethod(plugin, "addAd", new Object[]{type, layout});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]addAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 移除广告
     */
    public static void removeAd() {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            if (null != plugin) {
                try {
                    // Unlike addAd, no type is passed, so the plugin alone decides what is
                    // removed.
                    ReflectUtil.invokeMethod(plugin, "removeAd", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]removeAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 添加广告(旗子)
     */
    public static void addBannerAd(int layout) {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            if (null != plugin) {
                try {
                    // Banner add and remove reach separate plugin methods from addAd and removeAd;
                    // which one undoes which is decided inside the plugin.
                    ReflectUtil.invokeMethod(plugin, "addBannerAd", new Object[]{layout});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]addBannerAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 移除广告(旗子)
     */
    public static void removeBannerAd() {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "removeBannerAd", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]removeBannerAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 得到广告的位置坐标
     */
    public static FrameLayout.LayoutParams getADLayoutParams(int layout) {
        // null is returned when the plugin is missing, the call throws, or the result is not a
        // FrameLayout.LayoutParams; callers must check before using it.
        FrameLayout.LayoutParams result = null;
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd");
            if (null != plugin) {
                try {
                    result = (FrameLayout.LayoutParams) ReflectUtil.invokeMethod(plugin, "getADLayoutParams", new Object[]{layout});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]getADLayoutParams() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return result;
    }
}
