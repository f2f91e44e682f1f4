/*
 * Controls video playback through the plugin that BBPluginManager holds under the PluginVideoView
 * class name: playing a movie with its close and change-page options, playing a box movie,
 * preparing a movie by name and closing playback. Each method resolves the plugin on every call
 * and passes its arguments, in declaration order, through ReflectUtil.invokeMethod under a method
 * name equal to its own. A null plugin makes the call a no-op, and any exception is printed to
 * standard error rather than thrown.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * 描述：VideoView相关业务逻辑<br>
 */
public class VideoBo extends BaseBo {

    /**
     * 播放视频
     */
    public static void playMovie(String strVideoName,
                                 String strVideoWaittingPicName, boolean isFullScale, boolean isShowButtonCloseAndChangePage, String strPicNameClose, String strPicNameChangePage,
                                 String VideoPathForChangePage, int CGPointMake) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.videoview.PluginVideoView");
            if (plugin != null) {
                try {
                    // The eight-element array keeps the parameter order exactly; the two booleans
                    // and CGPointMake are boxed, so a call with true, false and 5 sends
                    // Boolean.TRUE, Boolean.FALSE and Integer 5.
                    ReflectUtil.invokeMethod(plugin, "playMovie",
                            new Object[]{strVideoName, strVideoWaittingPicName, isFullScale, isShowButtonCloseAndChangePage, strPicNameClose, strPicNameChangePage, VideoPathForChangePage, CGPointMake});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginVideoView]playMovie() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginVideoView] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 播放宝箱视频
     */
    public static void playBoxMovie(String strVideoName) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.videoview.PluginVideoView");
            if (plugin != null) {
                try {
                    // Only the video name is passed; none of playMovie's display options can be
                    // set through this path.
                    ReflectUtil.invokeMethod(plugin, "playBoxMovie",
                            new Object[]{strVideoName});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginVideoView]playBoxMovie() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginVideoView] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 准备视频
     */
    public static void prepareMovie(String strVideoName) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.videoview.PluginVideoView");
            if (plugin != null) {
                try {
                    // Takes the same single name argument as playBoxMovie.
                    ReflectUtil.invokeMethod(plugin, "prepareMovie",
                            new Object[]{strVideoName});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginVideoView]prepareMovie() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginVideoView] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 关闭视频
     */
    public static void closeMovie() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.videoview.PluginVideoView");
            if (plugin != null) {
                try {
                    // Called with an empty argument array.
                    ReflectUtil.invokeMethod(plugin, "closeMovie",
                            new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginVideoView]closeMovie() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginVideoView] instance class fail!");
            e.printStackTrace();
        }
    }
}
