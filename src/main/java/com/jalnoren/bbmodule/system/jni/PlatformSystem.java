/*
 * Static pass-throughs: getLanguage defers to UIUtil.getLanguage and postNotification to the
 * native CallNative.postNotification.
 */
package com.jalnoren.bbmodule.system.jni;

import com.jalnoren.utils.UIUtil;

/**
 * 系统相关：语言与发往游戏的通知
 */
public class PlatformSystem {

    public static String getLanguage() {
        return UIUtil.getLanguage();
    }

    public static void postNotification(String notification) {
        CallNative.postNotification(notification);
    }
}
