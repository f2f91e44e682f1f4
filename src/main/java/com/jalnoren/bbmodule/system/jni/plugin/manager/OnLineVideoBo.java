/*
 * Static facade that forwards online-video playback commands to a plugin found at call time
 * through BBPluginManager, calling the plugin's methods by name with ReflectUtil so this class
 * needs no compile-time link to the plugin class. Every method has the same shape: look the plugin
 * up by its fully qualified class name, do nothing when the lookup yields null, and print and
 * swallow any exception, so no failure ever reaches the caller. No state is kept between calls,
 * and each call does its own fresh lookup, so nothing here enforces an order such as preparing
 * before playing. Every method except playOnlineVideo targets the same onlinevideo plugin.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * 在线视频插件
 */
public class OnLineVideoBo extends BaseBo {

    /**
     * Calls the plugin's "pepare" method with no arguments; because the name is matched by
     * reflection at run time, this string must stay identical to the plugin's own method name, or
     * the call only shows up as a logged exception.
     */
    public static void pepare() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.onlinevideo.PluginOnLineVideo");
            // A null plugin means the manager has nothing registered under that name; the method
            // then returns quietly, without any log line.
            if (null != plugin) {
                try {
                    // The inner try keeps exceptions from the reflective call apart from those of
                    // the lookup in the outer try, so each gets its own log line and neither
                    // propagates.
                    ReflectUtil.invokeMethod(plugin, "pepare");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]pepare() fail!");
                }
            }
        } catch (Exception e) {
            // The outer handler catches exceptions thrown by BBPluginManager.get() or getPlugin,
            // and every wrapper in these classes logs them under the same generic tag.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Passes url to the plugin unchanged; this wrapper does no null or format check on it.
     */
    public static void playMovie(String url) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.onlinevideo.PluginOnLineVideo");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "playMovie", url);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]playMovie() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void resumeMovie() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.onlinevideo.PluginOnLineVideo");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "resumeMovie");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]resumeMovie() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void pauseMovie() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.onlinevideo.PluginOnLineVideo");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "pauseMovie");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]pauseMovie() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void stopMovie() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.onlinevideo.PluginOnLineVideo");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "stopMovie");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]stopMovie() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Forwards time unchanged; this wrapper sets no unit and checks no range, so any int, negative
     * values included, reaches the plugin.
     */
    public static void playTo(int time) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.onlinevideo.PluginOnLineVideo");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "playTo", time);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]playTo() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static boolean isPlaying() {
        // Starts as false, so a missing plugin, a thrown exception, or an answer that is not a
        // Boolean (the cast then throws inside the inner try and is caught) all report "not
        // playing".
        Boolean isPlaying = false;
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.onlinevideo.PluginOnLineVideo");
            if (null != plugin) {
                try {
                    isPlaying = (Boolean) ReflectUtil.invokeMethod(plugin, "isPlaying");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]isPlaying() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return isPlaying;
    }

    public static boolean existsMovie(String url) {
        // Same default as isPlaying: the result is false unless the plugin answers with a Boolean,
        // so a missing plugin cannot be told apart from a movie that does not exist.
        Boolean exists = false;
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.onlinevideo.PluginOnLineVideo");
            if (null != plugin) {
                try {
                    exists = (Boolean) ReflectUtil.invokeMethod(plugin, "existsMovie", url);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]existsMovie() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * The four ints are passed positionally as x, y, width, height; the plugin's setSize must take
     * them in that order, because nothing here checks or reorders them.
     */
    public static void setSize(int x, int y, int width, int height) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.onlinevideo.PluginOnLineVideo");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "setSize", x, y, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]setSize() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Forwards release to the plugin; this class holds no reference of its own, so the plugin's
     * own code decides what is freed.
     */
    public static void release() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.onlinevideo.PluginOnLineVideo");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "release");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]release() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * The only method that looks up a different plugin class (videool.PluginVideoOl) and calls a
     * differently named method, "playVideoOl", passing url, callbackFunc and the two visibility
     * flags in that order.
     */
    public static void playOnlineVideo(String url,int callbackFunc,boolean isShowButtonClose,boolean isShowControllerBar) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.videool.PluginVideoOl");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "playVideoOl", url,
                            callbackFunc,isShowButtonClose,isShowControllerBar);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginVideoOl]playVideoOl() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

}
