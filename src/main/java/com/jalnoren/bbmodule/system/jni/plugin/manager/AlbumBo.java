/*
 * Two static wrappers pass album requests to one plugin looked up by class name in
 * BBPluginManager, invoking its same-named methods through ReflectUtil. Neither returns a result.
 * A failed call shows only as a trace printed to stderr, and a missing plugin leaves no trace at
 * all.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * C++ call java
 * AlbumPlugin类
 * 相册插件类
 */
public class AlbumBo extends BaseBo {
    /**
     * 打开相册
     */
    public static void openAlbum() {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.album.PluginAlbum");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "openAlbum", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAlbum]openAlbum() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 保存图像到相册
     *
     * @param path 图像路径
     */
    public static void saveImageToAlbum(String path) {
        try {
            // 得到相关插件
            Plugin plugin = BBPluginManager.get()
                    .getPlugin("com.jalnoren.bbmodule.plugin.album.PluginAlbum");
            if (null != plugin) {
                try {
                    // The path is passed as given; a null path still goes into the argument array,
                    // and any check on it is up to the plugin.
                    ReflectUtil.invokeMethod(plugin, "saveImageToAlbum", new Object[]{path});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAlbum]saveImageToAlbum() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }


}
