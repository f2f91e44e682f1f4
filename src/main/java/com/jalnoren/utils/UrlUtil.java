/*
 * Returns the box video server address by reading the key BOX_VIDEO_URL from the app's METADATA on
 * every call; nothing is cached here.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * 服务器地址，取自manifest的meta-data
 */
public class UrlUtil {

    /** 宝盒视频服务器地址（以“/”结尾），meta-data BOX_VIDEO_URL */
    public static String getURL4BoxVideo() {
        return App.get().METADATA.getString("BOX_VIDEO_URL");
    }
}
